package com.renvara.easyrelease.ui.release.edit.allinone;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.NameAddressInfo;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.UIManager;
import com.renvara.easyrelease.ui.release.edit.ChoiceViewInfo;
import com.renvara.easyrelease.ui.release.edit.EditDateItemView;
import com.renvara.easyrelease.ui.release.edit.EditReleaseView;
import com.renvara.easyrelease.ui.release.edit.ViewInfo;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Base of the editors that edit a whole group of a release (shoot, model, property) at once. Each
 * edits a working copy made in initInfo, and reads its widgets back into it in collectData. The
 * "select from list" button opens the view info's picker.
 */
public abstract class AllInOneView extends EditReleaseView
{
	protected Button _btnSelectFromList;
	private Calendar _calDate;
	protected EditText _editStreet;
	protected EditText _editCity;
	protected EditText _editState;
	protected EditText _editZip;
	protected EditText _editCountry;

	public AllInOneView(Context context) { super(context); }
	public AllInOneView(Context context, AttributeSet attrs) { super(context, attrs); }

	protected abstract void initInfo();
	protected abstract void collectData();

	@Override public void init(Release rel, ViewInfo vi, EditActionListener listener) throws Exception
	{
		super.init(rel, vi, listener);
		// initInfo runs after super.init, since subclasses make their copy from _rel.
		initInfo();
	}

	@Override protected void attach() throws Exception
	{
		super.attach();
		_btnSelectFromList = attachButton(R.id.btnSelectFromList);
	}

	@Override public void populate() throws Exception
	{
		super.populate();
		// Hidden when the view info has no picker.
		ui().sv(_btnSelectFromList, ((AllInOneViewInfo)_vi).shouldShowSelectFromList());
	}

	/**
	 * For callbacks that cannot throw.
	 */
	protected void safePopulate()
	{
		try {
			populate();
		} catch (Exception ex) {
			// Errors are reported through the data manager instead of being thrown.
			dm().setError("Error populating view", ex, _rel);
		}
	}

	/**
	 * The address fields of the layouts that include edit_address_merge.
	 */
	protected void attachAddress()
	{
		// Only for layouts with all five fields; populateAddress and collectAddress use each
		// without null checks.
		_editStreet = (EditText)findViewById(R.id.editStreet);
		_editCity = (EditText)findViewById(R.id.editCity);
		_editState = (EditText)findViewById(R.id.editState);
		_editZip = (EditText)findViewById(R.id.editZip);
		_editCountry = (EditText)findViewById(R.id.editCountry);
	}

	protected void populateAddress(NameAddressInfo nai)
	{
		_editStreet.setText(nai.street());
		_editCity.setText(nai.city());
		_editState.setText(nai.state());
		_editZip.setText(nai.zip());
		_editCountry.setText(nai.country());
	}

	protected void collectAddress(NameAddressInfo nai)
	{
		nai.setStreet(gt(_editStreet));
		nai.setCity(gt(_editCity));
		nai.setState(gt(_editState));
		nai.setZip(gt(_editZip));
		nai.setCountry(gt(_editCountry));
	}

	/**
	 * The spinner offers the choices of the single-field editor, with the copy's value selected.
	 */
	protected ArrayList<Choice> populateSpinner(Spinner spin, ViewInfoId viid, Object value) throws Exception
	{
		// The cast throws unless the view info for viid is a ChoiceViewInfo.
		ArrayList<Choice> choices = ((ChoiceViewInfo)ui().getViewInfo(viid, _rel)).choices();
		ArrayAdapter<Choice> adapter = new ArrayAdapter<Choice>(getContext(), android.R.layout.simple_spinner_item, choices);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
		// A value with no matching choice gives -1, which falls back to the first choice, so
		// reading the spinner back yields that choice's value.
		spin.setSelection(Math.max(0, ui().vm().getSelectedIndex(choices, value)));
		// Returned so collectData can map the spinner position back to a value.
		return choices;
	}

	/**
	 * _calDate holds the last date set, so editors with more than one picker share its time of
	 * day.
	 */
	protected Date getDate(DatePicker picker) { return EditDateItemView.getPickerDate(picker, _calDate); }
	protected void setDate(DatePicker picker, Date utc) { _calDate = EditDateItemView.setPickerDate(picker, utc); }

	@Override public void onClick(View v)
	{
		if (v.getId() == R.id.btnSelectFromList)
		{
			try {
				// With no picker the button is hidden, so pickerId is not None here.
				_editActionListener.showPicker(((AllInOneViewInfo)_vi).pickerId(), UIManager.COLLECT_WITH_PICKER);
			} catch (Exception ex) {
				dm().setError("Failed to show picker", ex, _rel);
			}
		}
	}

	/**
	 * The picker's own command has already copied the choice into the release, so the editor
	 * closes without running its command.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Other request codes are ignored here; subclasses handle theirs before calling this.
		if (requestCode == UIManager.COLLECT_WITH_PICKER)
			fireEditComplete(false);
	}
}
