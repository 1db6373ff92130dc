/*
 * Copies a supplied ShootInfo into the release's existing shoot object with copyFrom when the base
 * command runs its update.
 */
package com.renvara.easyrelease.commands.release.allinone;

import com.renvara.easyrelease.commands.release.UpdateReleaseCmd;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ShootInfo;

public class UpdateShootCmd extends UpdateReleaseCmd
{
   private ShootInfo _shoot;
   
   public UpdateShootCmd(Release rel, ShootInfo shoot)
   {
      super(rel);
      _shoot = shoot;
   }
   
   @Override
   protected void updateRelease() throws Exception
   {
      _rel.shoot().copyFrom(_shoot);
   }
}
