/*
 * Read-only display of one version's name, title and main legal text, taken from the
 * VersionViewInfo's version. The only menu action copies the main text to the clipboard. The view
 * never reports unsaved changes, since nothing on it can be edited.
 */
package com.renvara.easyrelease.ui.settings;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.release.edit.EditReleaseView;

public class ViewVersionView extends EditReleaseView {

	private final static int MenuId_Copy = 99;

	TextView _txtName;
	TextView _txtTitle;
	TextView _txtMain;

	public ViewVersionView(Context context) {
		super(context);
	}
	public ViewVersionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void attach() throws Exception {
		super.attach();
		
		_txtName = (TextView)findViewById(R.id.txtName);
		_txtTitle = (TextView)findViewById(R.id.txtTitle);
		_txtMain = (TextView)findViewById(R.id.txtMain);
		// A ScrollingMovementMethod lets a long legal text scroll inside its TextView instead of
		// being cut off.
		_txtMain.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	public void populate() throws Exception {
		super.populate();
		VersionViewInfo vvi = (VersionViewInfo)_vi;
		ReleaseTextVersion rtv = vvi.rtv();

		_txtName.setText(rtv.name());
		_txtTitle.setText(dm().rm().releaseTextTitle(rtv));
		// The main text comes from the version manager, the same source the editor fills and
		// compares against.
		_txtMain.setText(dm().versionManager().legalText(rtv));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(10, MenuId_Copy, 10,
				R.string.mi_copy_text).setIcon(R.drawable.menu_copy_32);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Copy returns true. Any other id returns false so other handlers can take it.
		boolean result = true;

		switch (item.getItemId()) {
			case MenuId_Copy:
				dm().setClipboardText(_txtMain.getText().toString());
				break;
			default:
				result = false;
		}
		return result;
	}
	
	@Override
	protected boolean anyChangesMade() {
		// Never any changes for these
		return false;
	}
}
