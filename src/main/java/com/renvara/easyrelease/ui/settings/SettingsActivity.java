/*
 * The settings screen, built from five sections in a fixed order, each given the default release
 * from the prefs. The activity listens for prefs changes from onCreate to onDestroy and
 * repopulates on each one. Its options menu offers help, sending feedback and reporting a bug; the
 * last two run as commands through the command manager.
 */
package com.renvara.easyrelease.ui.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.contact.SendBugCmd;
import com.renvara.easyrelease.commands.contact.SendFeedbackCmd;
import com.renvara.easyrelease.data.listeners.PrefsChangedListener;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.ui.release.SectionedActivity;
import com.renvara.easyrelease.ui.settings.section.BrandingSection;
import com.renvara.easyrelease.ui.settings.section.LegalSection;
import com.renvara.easyrelease.ui.settings.section.MiscSection;
import com.renvara.easyrelease.ui.settings.section.PdfEmailSection;
import com.renvara.easyrelease.ui.settings.section.PhotogSection;

public class SettingsActivity extends SectionedActivity implements PrefsChangedListener {
	private static final int MenuId_Info = 1;
	private static final int MenuId_ReportBug = 2;
	private static final int MenuId_SendFeedback = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm().addPrefsChangedListener(this);
	}
	
	@Override
	public void onDestroy() {
		dm().removePrefsChangedListener(this);
		
		super.onDestroy();
	}

	@Override
	protected void loadParams(Bundle savedInstanceState) {
		// Settings work on the prefs' default release, not on a release chosen by id. When there
		// is none, the error is recorded, loading goes on, and _rel stays null for the sections.
		_rel = prefs().defaultRelease();
		if (_rel == null)
			dm().setError("Could not find release by id", null);
	}

	protected ERPrefs prefs() {
		return dm().prefs();
	}

	@Override
	public void prefsChanged(ERPrefs prefs) {
		// Any prefs change repopulates the whole screen, not only the section that caused it.
		populate();
	}

	protected void setContent() {
		setContentView(R.layout.settings);
		
		_sections.add(new PhotogSection(this, _rel));
		_sections.add(new BrandingSection(this, _rel));
		_sections.add(new LegalSection(this, _rel));
		_sections.add(new PdfEmailSection(this, _rel));
		_sections.add(new MiscSection(this, _rel));
    }

	protected void populate() {
		super.populate();
		try {
			// Setting the title comes after the base populate. A failure is recorded against the
			// default release instead of ending the screen.
			setTitle(R.string.title_settings);
		} catch (Exception ex) {
			dm().setError("Could not populate settings activity", ex, _rel);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// All three items share group 0 and order 0, so they appear in the order they are added.
		menu.add(0, MenuId_Info, 0,
			R.string.mi_info).setIcon(R.drawable.menu_info);
		menu.add(0, MenuId_SendFeedback, 0,
				R.string.mi_send_feedback).setIcon(R.drawable.send_mail);
		menu.add(0, MenuId_ReportBug, 0,
				R.string.mi_report_bug).setIcon(R.drawable.send_mail);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true. Unknown ids return false for other handlers.
		boolean result = true;

		switch (item.getItemId()) {
			case MenuId_Info:
				ui().showHelp(R.string.info_settings);
				break;
			case MenuId_SendFeedback: {
				// The command is built with a null argument and carried out by the command
				// manager.
				SendFeedbackCmd cmd = new SendFeedbackCmd(null);
				cm().exec(cmd);
			}
			break;
			case MenuId_ReportBug: {
				SendBugCmd cmd = new SendBugCmd(null, null);
				cm().exec(cmd);
			}
			break;
			default:
				result = false;
		}
		return result;
	}
}
