package com.renvara.easyrelease.ui;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.ui.release.DetailItem;

/**
 * One section of a details or settings screen: a header row, with an optional edit button, and the
 * item rows below it. The section is the click listener of its rows and of the header's edit
 * button.
 */
public class Section implements View.OnClickListener {
	protected Activity _act;
	protected int _resIdHeader;
	protected int _resIdHeaderText;
	protected DetailItem _diHeader;

	public Section(Activity act, int resIdHeader, int resIdHeaderText) {
		_act = act;
		_resIdHeader = resIdHeader;
		_resIdHeaderText = resIdHeaderText;
	}

	protected UIManager ui() { return ERApplication.app().uiManager(); }
	protected DataManager dm() { return ERApplication.app().dataManager(); }

	/**
	 * Subclasses override this to hide the whole section.
	 */
	protected boolean isVisible() { return true; }

	public void attach() throws Exception {
		// attach must run before populate, which uses this header; the id must name a DetailItem
		// or the cast throws.
		_diHeader = (DetailItem) _act.findViewById(_resIdHeader);
		_diHeader.setOnEditListener(this);
	}

	/**
	 * The header is hidden with the section; subclasses hide their own rows.
	 */
	public void populate() throws Exception {
		_diHeader.setText(_resIdHeaderText);
		ui().sv(_diHeader, isVisible());
	}

	protected DetailItem attachDetailItem(int resId) {
		DetailItem di = (DetailItem) _act.findViewById(resId);
		// Every row reports to this section's onClick, which subclasses override.
		di.setOnClickListener(this);
		return di;
	}

	/**
	 * Does nothing here; subclasses handle their own rows.
	 */
	@Override
	public void onClick(View v) {
	}
}
