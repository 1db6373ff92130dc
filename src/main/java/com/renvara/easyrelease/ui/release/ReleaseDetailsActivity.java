/*
 * Shows one release as a fixed list of sections, from the summary through the signature and the
 * PDF. The options menu offers help, delete and a bug report. setContent fills _sections right
 * after setting the layout, so the inherited attach and populate run over every section. populate
 * then sets the title from the release name. A ShowWizard flag in the launch intent opens the
 * release wizard once, on the first populate.
 */
package com.renvara.easyrelease.ui.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.contact.SendBugCmd;
import com.renvara.easyrelease.ui.UIManager;
import com.renvara.easyrelease.ui.release.section.LegalSection;
import com.renvara.easyrelease.ui.release.section.ModelSection;
import com.renvara.easyrelease.ui.release.section.OwnerSection;
import com.renvara.easyrelease.ui.release.section.PdfSection;
import com.renvara.easyrelease.ui.release.section.PhotogSection;
import com.renvara.easyrelease.ui.release.section.PropertySection;
import com.renvara.easyrelease.ui.release.section.ShootSection;
import com.renvara.easyrelease.ui.release.section.SigSection;
import com.renvara.easyrelease.ui.release.section.SummarySection;
import com.renvara.easyrelease.ui.release.section.WitnessSection;

public class ReleaseDetailsActivity extends SectionedActivity implements View.OnClickListener {

	private static final int MenuId_Info = 1;
	private static final int MenuId_Delete = 2;
	private static final int MenuId_ReportBug = 3;

	boolean _bShowWizard = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs loadParams and populate, so the flag is set before that call;
		// loadParams then overwrites it.
		_bShowWizard = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {
		super.loadParams(savedInstanceState);			
		// A restored activity never reopens the wizard. Only a fresh launch reads the flag from
		// the intent extras.
		if (savedInstanceState != null)
			_bShowWizard = false;
		else {
			Intent intent = getIntent();
			_bShowWizard = intent.getExtras().getBoolean(UIManager.Key_ShowWizard);
		}
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		// The saved flag is always false, and loadParams also forces false on restore.
		outState.putBoolean(UIManager.Key_ShowWizard, false);
    }

	@Override
	protected void setContent() {
		setContentView(R.layout.release_details);
		// This is the order in which SectionedActivity attaches and populates the sections. Each
		// section receives _rel, which loadParams has already set before setContent runs.
		_sections.add(new SummarySection(this, _rel));
		_sections.add(new LegalSection(this, _rel));		
		_sections.add(new PhotogSection(this, _rel));
		_sections.add(new ShootSection(this, _rel));
		_sections.add(new ModelSection(this, _rel));
		_sections.add(new PropertySection(this, _rel));
		_sections.add(new OwnerSection(this, _rel));
		_sections.add(new WitnessSection(this, _rel));
		_sections.add(new SigSection(this, _rel));
		_sections.add(new PdfSection(this, _rel));
	}

	@Override
	protected void populate() {
		super.populate();

		try {
			// An empty release name shows a placeholder title instead.
			if (ERUtils.isEmpty(_rel.name()))
				setTitle(R.string.title_no_name);
			else
				setTitle(_rel.name());
		} catch (Exception ex) {
			dm().setError("Could not populate activity", ex, _rel);
		}

		// The flag is cleared after the wizard is shown, so later populate calls from
		// releaseChanged do not open it again.
		if (_bShowWizard) {
			ui().showReleaseWizard(_rel);
			_bShowWizard = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MenuId_Info, Menu.NONE, R.string.mi_info).setIcon(R.drawable.menu_info);
		menu.add(Menu.NONE, MenuId_Delete, Menu.NONE, R.string.mi_delete_release).setIcon(R.drawable.menu_delete);
		menu.add(Menu.NONE, MenuId_ReportBug, Menu.NONE, R.string.mi_report_bug).setIcon(R.drawable.send_mail);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bHandled = true;
		switch (item.getItemId()) {
		case MenuId_Info:
			ui().showHelp(R.string.info_release_details);
			break;
		case MenuId_Delete:
			ui().confirmDeleteRelease(_rel, true);
			break;
		case MenuId_ReportBug:
			// The bug report for the current release is wrapped in a command and run through cm(),
			// not the UI manager.
			SendBugCmd cmd = new SendBugCmd(_rel, null);
			cm().exec(cmd);
			break;
		default:
			bHandled = false;
			break;
		}
		return bHandled;
	}

}
