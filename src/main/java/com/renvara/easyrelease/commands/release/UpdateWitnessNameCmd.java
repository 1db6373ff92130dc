/*
 * Writes the string collected by the string base command into the release's witness name when the
 * update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateWitnessNameCmd extends UpdateReleaseStringBaseCmd
{
   public UpdateWitnessNameCmd(Release rel)
   {
      super(rel);
   }

   @Override
   protected void updateRelease() throws Exception
   {
      _rel.witness().setName(_s);
   }
}
