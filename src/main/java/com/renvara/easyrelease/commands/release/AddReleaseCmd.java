package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseSummary;
import com.renvara.easyrelease.data.release.ReleaseType;

/**
 * Creates a release of the given type, seeds it from the default release in preferences, and adds
 * it to the release manager.
 */
public class AddReleaseCmd extends ERCmd {
	
	Release _rel;
	ReleaseType _rt;

	public AddReleaseCmd(ReleaseType rt) {
		_rt = rt;
	}

	@Override public void exec() throws Exception {
		// Create and add our new release...
		_rel = new Release(_rt);

		// Set some defaults from user preferences...
		Release relDefaults = dm().prefs().defaultRelease();
		_rel.setPhotographerName(relDefaults.photographerName());
		_rel.setLegalLanguage(relDefaults.legalLanguage());
		_rel.setGuidTextVersion(dm().prefs().guidEffectiveTextVersion(_rt));
		_rel.setSequenceId(dm().getNextSequenceId());
		// The photographer signature is cloned, so later edits to the new release's signature
		// leave the stored default untouched.
		if (relDefaults.sigs().sigPhotog() != null)
			_rel.sigs().setSigPhotog(relDefaults.sigs().sigPhotog().clone());
		dm().rm().addRelease(_rel);
	}
	
	@Override protected void onSuccess() {
		super.onSuccess();
		ui().showReleaseDetails(_rel, true);
		
		// Pruning only runs when the preference is on and more than 100 releases exist, and at
		// most one release is deleted per creation.
		if (dm().prefs().shouldDeleteSent() && dm().rm().getReleases().size() > 100) {
			// Get rid of the oldest sent release once it is old enough...
			ReleaseSummary rel = dm().rm().getOldestSentRelease();
			
			// Age is based on the release's last modification time, not the shoot date; with no
			// sent release there is nothing old enough to delete...
			double dAgeInYears = rel == null ? 0 : ERApplication.app().dataManager().ageFromDate(rel.utcModified());
			// Converts the age to days, so 0.1 years becomes about 36.5 days, which passes the 30
			// day threshold.
			double dAgeInDays = dAgeInYears * 365.25;
			double dDaysThreshold = 30;
			if (dAgeInDays > dDaysThreshold) {
				// Passing false keeps the details screen that was just shown instead of popping
				// back to the main view.
				DeleteReleaseCmd cmd = new DeleteReleaseCmd(rel, false);
				app().commandManager().exec(cmd);
			}
		}
			
		app().onReportingEvent(String.format("%s Release Created", (_rel.isModel() ? "Model" : "Property")));
	}
}
