/*
 * Single-field text editor. populate fills the field from TextItemViewInfo: initial value, hint
 * and extra input-type flags, plus the optional contacts and select-from-list buttons. Pressing
 * Next, Done or Enter in the field completes with action. The host then calls getCommand, which
 * stores the field's text in the view info's command before running it. The picker and contacts
 * paths do their own work and complete without action. anyChangesMade compares the field with the
 * initial value.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.UpdateModelWithContactUriCmd;
import com.renvara.easyrelease.ui.UIManager;

public class EditTextItemView extends EditReleaseView implements View.OnClickListener
{
	EditText _edit;
	Button _btnContacts;
	Button _btnSelectFromList;

	public EditTextItemView(Context context) { super(context); }
	public EditTextItemView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override public ERCmd getCommand(ERCmd cmd) throws Exception
	{
		// A null command throws; the host's doAction records the error and the activity finishes
		// with RESULT_CANCELED.
		if (cmd == null)
		{
			throw new Exception("EditTextItemView expects non-null cmd");
		}
		cmd.setText(_edit.getText().toString());

		return cmd;
	}
	@Override protected void attach() throws Exception
	{
		super.attach();
		
        _edit = attachEditText(R.id.editMain);

        // The contacts button is optional in the layout, while the select-from-list button must be
        // present.
        _btnContacts = (Button)findViewById(R.id.btnContacts);
        if (_btnContacts != null)
        {
        	_btnContacts.setOnClickListener(this);
        }

        _btnSelectFromList = (Button)findViewById(R.id.btnSelectFromList);
        _btnSelectFromList.setOnClickListener(this);

	}

	@Override public void populate() throws Exception
	{
		super.populate();

		TextItemViewInfo tivi = (TextItemViewInfo)_vi;
        _edit.setText(tivi.initialValue());

        _edit.setHint(tivi.resIdHint());
        int nInputType = _edit.getInputType();
        // OR keeps the layout's input-type bits and adds the view info's. For example,
        // TYPE_CLASS_TEXT from the layout combined with TYPE_TEXT_FLAG_CAP_WORDS gives both.
        nInputType |= tivi.getInputType();
        _edit.setInputType(nInputType);
        if (_btnContacts != null)
        {
        	_btnContacts.setVisibility(tivi.shouldShowContacts() ? View.VISIBLE : View.GONE);
        }

        _btnSelectFromList.setVisibility(tivi.shouldShowSelectFromList() ? View.VISIBLE : View.GONE); 
	}

	@Override public void prepareFocus(EditReleaseActivity act)
	{
		// Unlike the base view, focuses the field and shows the keyboard.
		focusOnEdit(_edit);
	}
	
	@Override protected boolean handleFieldEditComplete(TextView v)
	{
		if (v == _edit)
    	{
    		fireEditComplete(true);
    	}
        // Returns true for any view, so the key is consumed even when it came from a field other
        // than _edit.
        return true;
    }
	

	public void onClick(View v)
	{
		try {
			TextItemViewInfo tivi = (TextItemViewInfo)_vi;
	
			switch (v.getId())
			{
			case R.id.btnSelectFromList:
				// The picker's result comes back through the host, which forwards only RESULT_OK
				// to onActivityResult below.
				_editActionListener.showPicker(tivi.pickerId(), UIManager.COLLECT_WITH_PICKER);
				break;
			case R.id.btnContacts:
				ui().showContactPickerForResult(UIManager.COLLECT_WITH_CONTACTS);
				break;
			}
		} catch (Exception ex) {
			dm().setError("Failed to handle click in edit text item", ex);
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case UIManager.COLLECT_WITH_PICKER:
				// The picker has already done its work, so the edit completes without running this
				// view's command; the host returns RESULT_OK.
				try	{ fireEditComplete(false); } catch (Exception ex) { dm().setError("Error getting picker result", ex, _rel); }
				break;
			case UIManager.COLLECT_WITH_CONTACTS:
				try
				{
					// Applies the chosen contact to the release with exec rather than execAndWait,
					// then completes without action.
					UpdateModelWithContactUriCmd cmd = new UpdateModelWithContactUriCmd(_rel, intent.getData());
					cm().exec(cmd);
					fireEditComplete(false);
				} catch (Exception ex) {
					dm().setError("Error getting picker result", ex, _rel);
				}
				break;
			}
		}
	}
	@Override protected boolean anyChangesMade()
	{
		TextItemViewInfo tivi = ((TextItemViewInfo)_vi);
		// Cancel asks for confirmation only when the text differs from the initial value.
		boolean bChangesMade = didEditTextChange(_edit, tivi.initialValue());
		return bChangesMade;
	}
}
