/*
 * Applies a property description and its owner details to the release in one update, copying each
 * into the release's existing property and owner objects.
 */
package com.renvara.easyrelease.commands.release.allinone;

import com.renvara.easyrelease.commands.release.UpdateReleaseCmd;
import com.renvara.easyrelease.data.release.OwnerInfo;
import com.renvara.easyrelease.data.release.PropertyInfo;
import com.renvara.easyrelease.data.release.Release;

public class UpdatePropertyCmd extends UpdateReleaseCmd
{
   private PropertyInfo _property;
   private OwnerInfo _owner;
   
   public UpdatePropertyCmd(Release rel, PropertyInfo property, OwnerInfo owner)
   {
      super(rel);
      _property = property;
      _owner = owner;
   }
   
   @Override
   protected void updateRelease() throws Exception
   {
      // The property copy passes false, as the model copy does, while the owner copy takes no such
      // flag.
      _rel.property().copyFrom(_property, false);
      _rel.owner().copyFrom(_owner);
   }
}
