/*
 * Edit screen for one release text version: its name, title, main legal text and a branding
 * toggle. The fields are filled from the version held in the view info, compared against it to
 * detect unsaved edits, and checked for a non-empty, unique name. They are then copied into a
 * VersionCmd when the command is built. The options menu acts on the main text with copy, paste,
 * clear and load-from-file. It adds delete for versions that already exist. Loading from a file
 * comes back through onActivityResult with the SELECT_FILE request code.
 */
package com.renvara.easyrelease.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.prefs.VersionCmd;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.UIManager;
import com.renvara.easyrelease.ui.release.edit.EditReleaseView;

public class EditVersionView extends EditReleaseView {
	private final static int MenuId_Copy = 99;
	private final static int MenuId_Paste = 100;
	private final static int MenuId_Clear = 101;
	private final static int MenuId_DeleteVersion = 102;
	private final static int MenuId_FromFile = 103;

	EditText _editName;
	EditText _editTitle;
	EditText _editMain;
	ToggleButton _btnUseBranding;
	
	public EditVersionView(Context context) {
		super(context);
	}
	public EditVersionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void attach() throws Exception {
		super.attach();
		
		_editName = attachEditText(R.id.editName);
		_editTitle = attachEditText(R.id.editTitle);
		_editMain = (EditText)findViewById(R.id.editMain);
		_btnUseBranding = (ToggleButton)findViewById(R.id.btnUseBranding);
	}

	@Override
	public void populate() throws Exception {
		super.populate();
		VersionViewInfo vvi = (VersionViewInfo)_vi;
		ReleaseTextVersion rtv = vvi.rtv();

		_editName.setText(rtv.name());
		_editTitle.setText(dm().rm().releaseTextTitle(rtv));
		_editMain.setText(dm().versionManager().legalText(rtv));
		_btnUseBranding.setChecked(rtv.shouldUseDefaultBrand());
	}

	@Override
	protected boolean anyChangesMade() {
		// This starts true, so if the comparison throws (the error is only logged) the screen
		// counts as changed and its edits are not treated as discardable.
		boolean changed = true;
		VersionViewInfo vvi = (VersionViewInfo)_vi;
		ReleaseTextVersion rtv = vvi.rtv();

		try {
			// All four values must match the stored version exactly, and the text comparisons are
			// case-sensitive. For example, adding one trailing space to the title counts as a
			// change.
			if (_editName.getText().toString().equals(rtv.name())
				&& _editTitle.getText().toString().equals(dm().rm().releaseTextTitle(rtv))
				&& _editMain.getText().toString().equals(dm().versionManager().legalText(rtv))
				&& _btnUseBranding.isChecked() == rtv.shouldUseDefaultBrand()) {
					changed = false;
			}
		} catch (Exception ex) {
			Log.e("EasyRelease", "Error checking for changes: " + ex.getMessage(), ex);
		}
		return changed;
	}

	@Override
	public ERCmd getCommand(ERCmd cmd) throws Exception {
		// The given VersionCmd is filled in place and the same object is returned. A null or a
		// command of any other type is rejected.
		if (cmd == null) {
			throw new Exception("EditVersionView expects non-null cmd");
		}
		if (!(cmd instanceof VersionCmd)) {
			throw new Exception("Expected command of type VersionCmd");
		}
		VersionViewInfo vvi = (VersionViewInfo)_vi;
		VersionCmd cmdV = (VersionCmd)cmd;

		// The command gets the version from the view info, which is new or stored depending on how
		// the activity loaded it, plus the current field values.
		cmdV.setRtv(vvi.rtv());
		cmdV.setInfo(
				_editName.getText().toString(),
				_editTitle.getText().toString(),
				_btnUseBranding.isChecked(),
				_editMain.getText().toString());
		return cmdV;
	}

	@Override
	public boolean canTakeAction() {
		boolean result = false;
		String sName = _editName.getText().toString();
		if (ERUtils.isEmpty(sName)) {
			ui().showMsg(R.string.title_error, R.string.msg_version_name_required);
		}
		else {
			VersionViewInfo vvi = (VersionViewInfo)_vi;
			// The uniqueness lookup is skipped when the name equals the version's current name
			// ignoring case, so renaming "Standard" to "standard" passes. Any other name must not
			// already be used for the same release type and legal language. The base validation
			// runs only after both checks pass.
			if (!sName.equalsIgnoreCase(vvi.rtv().name()) && dm().versionManager().isNameInUse(
					sName, vvi.rtv().releaseType(), vvi.rtv().legalLanguage()))
				ui().showMsg(R.string.title_error, R.string.msg_version_name_unique);
			else
				result = super.canTakeAction();
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(10, MenuId_Copy, 10,
				R.string.mi_copy_text).setIcon(R.drawable.menu_copy_32);
		menu.add(10, MenuId_Paste, 11,
				R.string.mi_paste_over).setIcon(R.drawable.menu_paste_32);
		menu.add(10, MenuId_Clear, 12,
				R.string.mi_clear_text).setIcon(R.drawable.menu_cut_32);
		menu.add(10, MenuId_FromFile, 13,
				R.string.mi_from_file).setIcon(R.drawable.menu_from_file_32);


		VersionViewInfo vvi = (VersionViewInfo)_vi;
		if (!vvi.isNew()) {
			// Only existing versions can be deleted
			menu.add(20, MenuId_DeleteVersion, 21,
					R.string.mi_delete_version).setIcon(R.drawable.menu_delete_32);
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only successful results are handled, so a cancelled picker leaves the main text as it
		// was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case UIManager.SELECT_FILE:
					try {
						String s = dm().getStringFromUri(intent.getData());
						// The file contents replace the whole main text rather than being inserted
						// at the cursor.
						_editMain.setText(s);
					} catch (Exception ex) {
						dm().setError("Error getting picker result", ex, _rel);
					}
					break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True marks the item as handled here. Unknown ids return false so other handlers can take
		// them.
		boolean result = true;

		switch (item.getItemId()) {
			case MenuId_Copy:
				dm().setClipboardText(_editMain.getText().toString());
				break;
			case MenuId_Paste:
				// With nothing copied the editor keeps its text.
				String sClip = dm().getClipboardText();
				if (sClip != null)
					_editMain.setText(sClip);
				break;
			case MenuId_Clear:
				// Passing null empties the main text field.
				_editMain.setText(null);
				break;
			case MenuId_DeleteVersion: {
					VersionViewInfo vvi = (VersionViewInfo)_vi;
					// Delete goes through the UI manager's confirmation instead of removing the
					// version directly.
					ui().confirmDeleteRtv(vvi.rtv(), true);
				}
				break;
			case MenuId_FromFile:
				// The SELECT_FILE request code sends the picked file back to onActivityResult
				// above.
				ui().showOpenFileActivityForResult(UIManager.SELECT_FILE);
				break;
			default:
				result = false;
		}
		return result;
	}
}
