/*
 * Abstract base for the edit panels hosted by EditReleaseActivity. A subclass wires its controls
 * in attach, which runs from onFinishInflate at inflation time, then receives the release, view
 * info and listener through init, and fills its controls in populate. It reports that it is
 * finished through fireEditComplete. The default hooks return the command unchanged, allow action,
 * leave Done to the host, and accept menus. Subclasses must implement anyChangesMade, which
 * canCancel uses to decide whether to ask before discarding edits.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.CommandManager;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.UIManager;

public abstract class EditReleaseView extends LinearLayout implements TextView.OnEditorActionListener
,View.OnClickListener
{
	protected Release _rel;
	protected ViewInfo _vi;
	/**
	 * Null until init runs, which is why populate and fireEditComplete check it.
	 */
	protected EditActionListener _editActionListener;

	public interface EditActionListener
	{
		public void onEditComplete(EditReleaseView v, boolean bTakeAction);
		public void showPicker(ViewInfoId idPicker, int rc) throws Exception;

		public void setToolbar(View v);
		public void setDoneLabel(int resId);
	}

	public EditReleaseView(Context context) { super(context); }
	public EditReleaseView(Context context, AttributeSet attrs) { super(context, attrs); }


	public Release release() { return _rel; }
	/**
	 * Default passes the host's command through unchanged, including null; subclasses can store
	 * their data in it before it runs.
	 */
	public ERCmd getCommand(ERCmd cmd) throws Exception { return cmd; }
	
	
	protected UIManager ui() { return ERApplication.app().uiManager(); }
	protected DataManager dm() { return ERApplication.app().dataManager(); }
	protected CommandManager cm() { return ERApplication.app().commandManager(); }

	@Override protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		try {
			attach();
		} catch (Exception ex) {
			// onFinishInflate cannot throw, so a failing attach is recorded as an error instead.
			dm().setError("Error attaching view", ex);
		}
	}
	protected void attach() throws Exception { }
	
	public void populate() throws Exception
	{
		// A layout that has a toolbarContents group gives it up to the host toolbar. This needs
		// init to have run first, otherwise the group stays inline. Once removed, findViewById no
		// longer finds the group, so it moves only once.
		ViewGroup vg = (ViewGroup)findViewById(R.id.toolbarContents);
		if (vg != null && _editActionListener != null)
		{
			this.removeView(vg);
			_editActionListener.setToolbar(vg);
		}
	}
	protected void focusOnEdit(EditText edit)
	{
	    edit.requestFocus();
	    ui().showIMM(edit);
	}
	public void prepareFocus(EditReleaseActivity act)
	{
	    // Default keeps the soft keyboard hidden; text views override this to focus their field.
	    act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void init(Release rel, ViewInfo vi, EditActionListener listener) throws Exception
	{
		_rel = rel;
		_vi = vi;
		_editActionListener = listener;
	}

	abstract protected boolean anyChangesMade();
	public boolean canCancel()
	{
		boolean bCanCancel = true;
		// With unsaved changes, a confirmation is shown and false is returned so the host does not
		// finish yet.
		if (anyChangesMade())
		{ // confirm losing your data
			bCanCancel = false;
			ui().confirmCancelEdit();
		}
		return bCanCancel;
	}
	public boolean canTakeAction() { return true; }
	/**
	 * Default of false leaves IME and Enter events unconsumed.
	 */
	protected boolean handleFieldEditComplete(TextView v) { return false; }

	protected EditText attachEditText(int resId)
	{
        EditText edit = (EditText)findViewById(resId);
        edit.setOnEditorActionListener(this);
        
        return edit;
	}
	protected Button attachButton(int resId)
	{
        Button btn = (Button)findViewById(resId);
        btn.setOnClickListener(this);
        return btn;
	}

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Starting at true means an Enter key-down is consumed without action, so the down/up pair
        // triggers completion only once, on release.
        boolean bHandledKey = true;
        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE)
        {
            bHandledKey = handleFieldEditComplete(v);
        }
        else if (actionId == EditorInfo.IME_NULL
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                // the user released the "enter" key
                bHandledKey = handleFieldEditComplete(v);
            }
        }
        else
        {
            // Other IME actions are left to the default handling.
            bHandledKey = false;
        }
        return bHandledKey;
    }

	protected void fireEditComplete(boolean bTakeAction)
	{
		if (_editActionListener != null)
		{
			_editActionListener.onEditComplete(this, bTakeAction);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	}

	// user interface (button clicks) for Done button
	// ---------------------------------------------------------
	public boolean handleDoneClick() { return false; }

	// user interface (button clicks)
	// ------------------------------------------------------------------------
	public void onClick(View v)
	{
	}

	public boolean onCreateOptionsMenu(Menu menu) { return true; }
	public boolean onOptionsItemSelected(MenuItem item) { return true; }

    // Helpers
    //----------------------------------------------------------------------------------
	protected boolean didEditTextChange(EditText edit, String sValue)
	{
		// True when the field's current text differs from sValue according to
		// ERUtils.equalStrings.
		return !ERUtils.equalStrings(edit.getText().toString(), sValue);
	}

	public void setRelease(Release release) { _rel = release; }

	/**
	 * No-op hooks; the host calls addListeners after attaching and removeListeners on detach and
	 * destroy.
	 */
	public void addListeners() { }
	public void removeListeners() { }

	/**
	 * Null-safe text read: returns null when there is no field.
	 */
	protected String gt(EditText edit) { return edit == null ? null : edit.getText().toString(); }
}
