/*
 * Takes only the country and region from the picked release's shoot and writes them onto this
 * release's shoot; no other shoot detail is set here.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateShootLocationFromPickerCmd extends UpdateReleasePickerCmd
{
   public UpdateShootLocationFromPickerCmd(Release rel)
   {
      super(rel);
   }
   
   @Override
   protected void updateRelease() throws Exception
   {
      _rel.shoot().setCountry(_relSelected.shoot().country());
      _rel.shoot().setRegion(_relSelected.shoot().region());
   }
}
