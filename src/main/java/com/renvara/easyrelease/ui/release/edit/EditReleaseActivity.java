/*
 * Loads a ViewInfoId from saved state or the launching intent, resolves it to a ViewInfo for the
 * current release, inflates the matching EditReleaseView and places it in the body layout. Button
 * clicks, the back key, menu events and activity results are passed to that view. The view can
 * veto a cancel, take over Done, supply the command to run, and signal completion through the
 * EditActionListener callbacks. handleEditComplete is where completion ends: it may run the view's
 * command synchronously, then sets the result and finishes. _viewEdit is set to null on detach or
 * when lookup fails, so handlers check it before use.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.UIManager;
import com.renvara.easyrelease.ui.release.ReleaseBaseActivity;

/**
 * Hosts one EditReleaseView chosen by a ViewInfoId and turns its completion into an activity
 * result: RESULT_OK after Done or a completed edit, RESULT_CANCELED after cancel or a failed edit.
 */
public class EditReleaseActivity extends ReleaseBaseActivity implements View.OnClickListener
,EditReleaseView.EditActionListener
{
	/**
	 * Id of the help menu item, which is added only when the view info has a help resource.
	 */
	private static final int MenuId_Info = 1;

	/**
	 * Container that the edit view is added to in attachMainView and removed from in
	 * unattachMainView.
	 */
	protected int _resIdMainView; 
	protected ViewInfoId _viid;
	protected ViewInfo _vi;

	protected ViewGroup _toolbar;
	protected TextView _txtTitle;
	protected Button _btnCancel;
	protected Button _btnDone;

	protected EditReleaseView _viewEdit;

	/**
	 * Set only after the view is loaded; while true, the back key goes through the same cancel
	 * confirmation as the Cancel button.
	 */
	protected boolean _bTreatBackAsCancel;

	@Override protected void loadParams(Bundle savedInstanceState) throws Exception
	{
		_resIdMainView = R.id.lytBody;
		
		super.loadParams(savedInstanceState);
		loadInitialView(savedInstanceState);
		
		_bTreatBackAsCancel = true;
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Saving the id lets a recreated activity take the savedInstanceState branch of
		// loadInitialView and rebuild the same edit view.
		outState.putSerializable(UIManager.Key_Viid, _viid);
	}

	protected void loadInitialView(Bundle savedInstanceState) throws Exception
	{
		if (savedInstanceState != null)
		{
			_viid = (ViewInfoId)savedInstanceState.getSerializable(UIManager.Key_Viid);
		}
		else
		{
			Intent intent = getIntent();
			// On a fresh launch the id comes from the starting intent's extras under the same key.
			_viid = (ViewInfoId)intent.getExtras().get(UIManager.Key_Viid);
		}

		loadView(_viid);
	}

	protected void loadView(ViewInfoId viid) throws Exception
	{
		// Uses the release held by the base activity, which loadParams has loaded by the time this
		// runs. When the lookup fails, an error is recorded and _viewEdit stays null.
		_vi = ui().getViewInfo(viid, _rel);
		if (_vi == null)
		{
			dm().setError("Could not find view info by id", null, _rel);
			return;
		}
		// Inflation triggers EditReleaseView.onFinishInflate, so the subclass's attach wires its
		// controls before init supplies the release, view info and this activity as listener.
		_viewEdit = (EditReleaseView)inflate(_vi.resIdView(), null);
		_viewEdit.init(_rel, _vi, this);
	}

	@Override protected void setContent() { setContentView(R.layout.edit_release); }

	@Override protected void attach() throws Exception
	{
		_btnCancel = (Button)findViewById(R.id.btnCancel);
		_btnCancel.setOnClickListener(this);

		_btnDone = (Button)findViewById(R.id.btnDone);
		_btnDone.setOnClickListener(this);

		_txtTitle = (TextView)findViewById(R.id.txtTitle);
		_toolbar = (ViewGroup)findViewById(R.id.toolbar);

		attachMainView();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (_bTreatBackAsCancel)
		{
			// Only the first back event, with repeat count 0, is intercepted, so holding the key
			// does not start repeated cancels.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			{
				handleCancelClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void adjustDoneVisibility()
	{
		// The view info decides whether a Done button exists for this view.
		_btnDone.setVisibility(_vi.shouldShowDone() ? View.VISIBLE : View.GONE);
	}
	protected void attachMainView()
	{
		// The view is added first, then its listeners are registered, then it chooses the keyboard
		// state: the base view hides the keyboard, while text views focus their field and show it.
		adjustDoneVisibility();

		ViewGroup vg = (ViewGroup)findViewById(_resIdMainView);
		vg.addView(_viewEdit);
		
		_viewEdit.addListeners();
		_viewEdit.prepareFocus(this);
	}

	protected void killIMM() { ui().killIMM(_viewEdit); }
	/**
	 * Reverses attachMainView: listeners are removed, the keyboard is hidden, the body is emptied,
	 * the view reference is cleared and any toolbar contents the view supplied are dropped.
	 */
	protected void unattachMainView()
	{
		if (_viewEdit != null)
		{
			_viewEdit.removeListeners();
			killIMM();
			ViewGroup vg = (ViewGroup)findViewById(_resIdMainView);
			vg.removeAllViews();
			_viewEdit = null;
			clearToolbar();
		}
	}
	
	@Override protected void populate()
	{
		// The title is set even when the view failed to load.
		_txtTitle.setText(_vi.resIdTitle());
		try {
			if (_viewEdit != null)
			{
				_viewEdit.populate(); // init control with model, populate static data
			}
		} catch (Exception ex) {
			ERApplication.app().dataManager().setError("Error populating release view", ex, _rel);
		}
	}
	
	@Override protected void onPostResume()
	{
		super.onPostResume();

		// Focus and keyboard state are applied again on every resume, for example after returning
		// from a picker.
		prepareFocus(this);
	}
	@Override public void onDestroy()
	{
		// Removes listeners that may still be registered, such as the shoot-location view's
		// address listener.
		if (_viewEdit != null)
		{
			_viewEdit.removeListeners();
		}
		super.onDestroy();
	}
	@Override protected void onPause()
	{
		killIMM();
		super.onPause();
	}

	protected void prepareFocus(EditReleaseActivity act)
	{
		if (_viewEdit != null)
		{
			_viewEdit.prepareFocus(this);
		}
	}

	/**
	 * The view may fill in the command from the view info; EditTextItemView stores its text in it.
	 * A null command means there is nothing to run and counts as success. A thrown exception
	 * records an error and counts as failure. Otherwise the command runs to completion and its
	 * didSucceed value is returned.
	 */
	protected boolean doAction()
	{
		try {
			
			ERCmd cmd = _viewEdit.getCommand(_vi.cmd());
			if (cmd != null)
			{
				cm().execAndWait(cmd);
				return cmd.didSucceed();
			}
		} catch (Exception ex) {
			dm().setError("Error performing edit action", ex, _rel);
			return false;
		}
		return true;
	}

	/**
	 * Without a view, cancel proceeds at once; otherwise canCancel may show a confirmation and
	 * return false, leaving the activity open.
	 */
	protected void handleCancelClick() { if (_viewEdit == null || _viewEdit.canCancel()) handleCancel(); }
	/**
	 * A view returns true from handleDoneClick to consume the click, as the signature view does to
	 * clear itself; otherwise the edit completes and takes action.
	 */
	protected void handleDoneClick() { if (_viewEdit == null || !_viewEdit.handleDoneClick()) handleEditComplete(true); }

	// user interface (button clicks)
	// ------------------------------------------------------------------------
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnCancel:
			handleCancelClick();
			break;
		case R.id.btnDone:
			handleDoneClick();
			break;
		}
	}

	// EditActionListener interface
	//----------------------------------------------------------------------
	public void onEditComplete(EditReleaseView v, boolean bTakeAction)
	{
		handleEditComplete(bTakeAction);
	}
	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Cancelled picker or contacts results are ignored; only RESULT_OK is forwarded to the
		// view.
		if (resultCode == RESULT_OK)
		{
			_viewEdit.onActivityResult(requestCode, resultCode, intent);
		}
	}

	// ------------------------------------------------------------------------
	public void handleCancel()
	{
		Intent intent = getIntent();
		setResult(RESULT_CANCELED, intent);

		killIMM();
		finish();
	}

	protected boolean canTakeAction()
	{
		return _viewEdit != null ? _viewEdit.canTakeAction() : true; 
	}
	/**
	 * With bTakeAction false, the activity finishes with RESULT_OK and runs no command; the picker
	 * and contacts paths use this after doing their own work. If canTakeAction is false, it
	 * returns and the activity stays open. For example, the signature view's Finished button leads
	 * to doAction running its SignatureHandler, and didSucceed() == false yields RESULT_CANCELED.
	 */
	protected void handleEditComplete(boolean bTakeAction)
	{
		boolean bDone = true;
		if (bTakeAction)
		{
			if (!canTakeAction())
			{
				return;
			}
			bDone = doAction();
		}

		Intent intent = getIntent();
		setResult(bDone ? RESULT_OK : RESULT_CANCELED, intent);
		
		killIMM();
		finish();
	}


	// EditActionListener
	//----------------------------------------------------------------------------------
	public void setToolbar(View v)
	{
		// Called from the view's populate with the view's toolbarContents group, which moves into
		// this toolbar and makes it visible.
		_toolbar.addView(v);
		_toolbar.setVisibility(View.VISIBLE);
	}
	public void clearToolbar()
	{
		_toolbar.removeAllViews();
		_toolbar.setVisibility(View.GONE);
	}

	// options menu
	// ------------------------------------------------------------------------
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean bHandled = true;
		if (_vi.resIdHelp() != 0)
		{
			MenuItem mi = menu.add(100,MenuId_Info,100,R.string.mi_info);
			mi.setIcon(R.drawable.menu_info);
		}
		// The view can add its own items after the help item; with no view, true is returned so
		// the menu is shown.
		return _viewEdit != null ? _viewEdit.onCreateOptionsMenu(menu) : bHandled;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bHandled = true;
		switch (item.getItemId())
		{
		case MenuId_Info:
	        ui().showHelp(_vi.resIdHelp());
	        bHandled = true;
	        break;
		default:
			// Every item except help goes to the view; with no view, the item is reported as
			// unhandled.
			bHandled = _viewEdit != null ? _viewEdit.onOptionsItemSelected(item) : false;
		}
		return bHandled;
	}

	// misc
	// ------------------------------------------------------------------------
	public void showPicker(ViewInfoId idPicker, int rc) throws Exception
	{
		// The picker's result returns through onActivityResult under the request code rc.
		ui().showPickerActivityForResult(idPicker, _rel, rc);
	}

	public void setDoneLabel(int resId)
	{
		_btnDone.setText(resId);
	}

	@Override protected void setRelease(Release release)
	{
		super.setRelease(release);
		if (_viewEdit != null)
		{
			// Keeps the hosted view's release reference the same as the activity's.
			_viewEdit.setRelease(release);
		}
	}
}
