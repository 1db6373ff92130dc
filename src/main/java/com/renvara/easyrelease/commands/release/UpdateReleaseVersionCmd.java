/*
 * Keeps the UUID picked through a Choice and, when the base command runs its update, stores it on
 * the release with setGuidTextVersion.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;

import java.util.UUID;

public class UpdateReleaseVersionCmd extends UpdateReleaseCmd
{
   UUID _guid;
   
   public UpdateReleaseVersionCmd(Release rel)
   {
      super(rel);
   }

   @Override
   public void setChoice(Choice choice)
   {
      // The cast expects the choice to carry a UUID; any other value type throws
      // ClassCastException here.
      _guid = (UUID)choice.value();
   }

   @Override
   protected void updateRelease() throws Exception
   {
      _rel.setGuidTextVersion(_guid);
   }
}
