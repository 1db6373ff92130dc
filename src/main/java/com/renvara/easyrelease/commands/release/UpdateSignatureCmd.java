/*
 * Keeps a signature handed in through SignatureHandler and, when run, stores it in the release
 * slot chosen by the type given at construction. The constructor flags make a signature change
 * clear the altered pdf but keep the other signatures.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.data.release.SignatureType;

public class UpdateSignatureCmd extends UpdateReleaseCmd implements SignatureHandler 
{
   Signature _sig;
   SignatureType _sigType;
   
   public UpdateSignatureCmd(Release rel, SignatureType sigType)
   {
      super(rel);
      _sigType = sigType;
      // change to sig should clear any altered pdf
      _shouldClearPdf = true;
      // change to just one sig should NOT clear signatures!
      _shouldClearSigs = false;
   }

   @Override
   public void setSignature(Signature sig)
   {
      _sig = sig;
   }

   @Override
   protected void updateRelease() throws Exception 
   {
      // Photographer and its default variant share one slot. Any other type falls to default and
      // leaves the release unchanged.
      switch(_sigType)
      {
         case Photographer :
         case PhotographerDefault :
            _rel.sigs().setSigPhotog(_sig);
            break;
            
         case MOP :
            _rel.sigs().setSigModelOwner(_sig);
            break;
            
         case Witness :
            _rel.sigs().setSigWitness(_sig);
            break;
            
         default :
            break;
      }
   }
}
