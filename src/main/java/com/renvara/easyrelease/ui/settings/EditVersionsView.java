/*
 * Shows the version choices for one release type and legal language, and lets the user add a
 * version or open one. The view registers as a prefs listener when attached and unregisters on
 * detach. Each prefs change refills the choices through the view manager and repopulates the list.
 * Opening an entry shows a read-only viewer for a built-in version and the editor for any other.
 */
package com.renvara.easyrelease.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.listeners.PrefsChangedListener;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.release.edit.EditChoice2View;
import com.renvara.easyrelease.ui.release.edit.VersionsViewInfo;

import java.util.UUID;

public class EditVersionsView extends EditChoice2View implements PrefsChangedListener {
	ImageButton _btnAdd;
	ImageButton _btnEdit;

	public EditVersionsView(Context context) {
		super(context);
		init();
	}

	public EditVersionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		// Both constructors set this, so the list always allows editing.
		_bCanEdit = true;
	}

	@Override

	protected void attach() throws Exception {
		super.attach();
		
		_btnAdd = (ImageButton)findViewById(R.id.btnAdd);
		_btnAdd.setOnClickListener(this);
		_btnEdit = (ImageButton)findViewById(R.id.btnEdit);
		_btnEdit.setOnClickListener(this);
		
		dm().addPrefsChangedListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering here stops later prefs changes from calling reload on a view that has left
		// the window.
		dm().removePrefsChangedListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void populate() throws Exception {
		super.populate();
	}

	@Override
	protected void handleEditChoice(Choice choice) {
		// Show Edit or View version screen based on whether built-in
		try {
			// If the guid matches no stored version, rtv is null. The exception this causes is
			// caught and reported through setError, and no screen opens.
			UUID guid = (UUID)choice.value();
			ReleaseTextVersion rtv = dm().versionManager().versionForGuid(guid);
			if (rtv.isBuiltIn())
				ui().showViewVersionActivity(rtv);
			else
				ui().showEditVersionActivity(rtv);
		} catch (Exception ex) {
			dm().setError("Could not find version", ex);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnEdit:
				toggleEditMode();
				break;
			case R.id.btnAdd: {
				// Adding switches the list into edit mode first. It then opens the add screen for
				// this list's own release type and legal language.
				if (!_bEditMode)
					setEditMode(true);
				VersionsViewInfo vvi = (VersionsViewInfo)_vi;
				ui().showAddVersionActivity(vvi.releaseType(), vvi.legalLanguage());
			}
			break;
		}
	}
	
	@Override
	public void prefsChanged(ERPrefs prefs) {
		reload();
	}
	
	protected void reload() {
		// Prefs have changed - reload all choices
		try {
			VersionsViewInfo vvi = (VersionsViewInfo)_vi;
			// The choices are rebuilt in the view info before populate, so the list shows the
			// updated set.
			ui().vm().fillVersionChoices(vvi);
			populate();
		} catch (Exception ex) {
			dm().setError("Could not reload version choices", ex);
		}
	}
}
