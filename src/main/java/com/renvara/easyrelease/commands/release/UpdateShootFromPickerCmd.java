/*
 * Copies the shoot details of the release chosen in the picker onto this command's release using
 * the shoot's copyFrom.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateShootFromPickerCmd extends UpdateReleasePickerCmd
{
   public UpdateShootFromPickerCmd(Release rel)
   {
      super(rel);
   }
   
   @Override
   protected void updateRelease() throws Exception
   {
      _rel.shoot().copyFrom(_relSelected.shoot());
   }
}
