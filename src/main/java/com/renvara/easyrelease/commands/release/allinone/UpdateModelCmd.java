/*
 * Copies a supplied ModelInfo onto the release's existing model object when the update runs. The
 * false second argument is interpreted inside copyFrom.
 */
package com.renvara.easyrelease.commands.release.allinone;

import com.renvara.easyrelease.commands.release.UpdateReleaseCmd;
import com.renvara.easyrelease.data.release.ModelInfo;
import com.renvara.easyrelease.data.release.Release;

public class UpdateModelCmd extends UpdateReleaseCmd
{
   private ModelInfo _model;
   
   public UpdateModelCmd(Release rel, ModelInfo model)
   {
      super(rel);
      _model = model;
   }
   
   @Override
   protected void updateRelease() throws Exception
   {
      _rel.model().copyFrom(_model, false);
   }
}
