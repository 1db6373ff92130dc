/*
 * Replaces this release's witness details with those of the release picked in the picker, using
 * the witness copyFrom.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateWitnessFromPickerCmd extends UpdateReleasePickerCmd
{
   public UpdateWitnessFromPickerCmd(Release rel)
   {
      super(rel);
   }
   
   @Override
   protected void updateRelease() throws Exception
   {
      _rel.witness().copyFrom(_relSelected.witness());
   }
}
