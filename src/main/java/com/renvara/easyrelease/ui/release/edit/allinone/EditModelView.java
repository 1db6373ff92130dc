/*
 * Edits a copy of the release's model: initInfo makes it, populate shows it, and collectData reads
 * the widgets back into it. anyChangesMade and getCommand both call collectData before they
 * compare the copy or build an UpdateModelCmd from it. The age buttons update the copy at once and
 * switch the note, date picker and parent hint. The contact button and the picker each apply their
 * own command and close the editor with false, so the copy is dropped.
 */
package com.renvara.easyrelease.ui.release.edit.allinone;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.UpdateModelWithContactUriCmd;
import com.renvara.easyrelease.commands.release.allinone.UpdateModelCmd;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Ethnicity;
import com.renvara.easyrelease.data.release.Gender;
import com.renvara.easyrelease.data.release.ModelInfo;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.UIManager;
import com.renvara.easyrelease.ui.release.edit.EditModelDOBView;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;

import java.util.ArrayList;

/**
 * Edits a working copy of the release's model: name, address, contact, age or date of birth,
 * parent, gender and ethnicity. The release itself is only changed through UpdateModelCmd.
 */
public class EditModelView extends AllInOneView implements RadioGroup.OnCheckedChangeListener
{
	/**
	 * Until UpdateModelCmd runs, only this copy changes; the release's model stays untouched.
	 */
	protected ModelInfo _model;
	protected EditText _editModelName;
	protected EditText _editModelEmail;
	protected EditText _editModelPhone;
	protected EditText _editParentName;
	protected RadioGroup _toggleSet;
	protected DatePicker _picker;
	protected Spinner _spinGender;
	protected Spinner _spinEthnicity;
	/**
	 * Set by populate and used by collectData to map spinner positions back to values, so populate
	 * must run before collectData.
	 */
	protected ArrayList<Choice> _choicesGender;
	protected ArrayList<Choice> _choicesEthnicity;

	public EditModelView(Context context) { super(context); }
	public EditModelView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override protected void initInfo()
	{
		_model = new ModelInfo();
		_model.copyFrom(_rel.model());
	}

	@Override protected boolean anyChangesMade()
	{
		// The widgets are read into the copy first, so the comparison sees what is on screen.
		collectData();
		return !_rel.model().isEqualTo(_model, false);
	}

	@Override protected void collectData()
	{
		_model.setName(gt(_editModelName));
		collectAddress(_model);
		_model.contactInfo().setEmail(gt(_editModelEmail));
		_model.contactInfo().setPhone(gt(_editModelPhone));
		collectAge();
		_model.setParentName(gt(_editParentName));
		// A spinner position indexes the same list its adapter was built from; for example,
		// position 2 gives choice 2's value.
		_model.setGender((Gender)_choicesGender.get(_spinGender.getSelectedItemPosition()).value());
		_model.setEth((Ethnicity)_choicesEthnicity.get(_spinEthnicity.getSelectedItemPosition()).value());
	}

	@Override protected void attach() throws Exception
	{
		super.attach();
		attachButton(R.id.btnContacts);
		_editModelName = (EditText)findViewById(R.id.editModelName);
		attachAddress();
		_editModelEmail = (EditText)findViewById(R.id.editModelEmail);
		_editModelPhone = (EditText)findViewById(R.id.editModelPhone);
		_toggleSet = (RadioGroup)findViewById(R.id.toggleSet);
		_toggleSet.setOnCheckedChangeListener(this);
		_picker = (DatePicker)findViewById(R.id.datePicker);
		_editParentName = (EditText)findViewById(R.id.editParentName);
		_spinGender = (Spinner)findViewById(R.id.spinGender);
		_spinEthnicity = (Spinner)findViewById(R.id.spinEthnicity);
	}

	@Override public void populate() throws Exception
	{
		super.populate();
		_editModelName.setText(_model.name());
		populateAddress(_model);
		_editModelEmail.setText(_model.contactInfo().email());
		_editModelPhone.setText(_model.contactInfo().phone());
		// The date must be set first. checkDOBType checks or clears a button, and that fires
		// onCheckedChanged and collectAge, which read the picker through the calendar stored here.
		setDate(_picker, _model.utcDOB());
		EditModelDOBView.checkDOBType(_toggleSet, _model.dobType(), _model.utcDOB());
		_editParentName.setText(_model.parentName());
		ui().sv(findViewById(R.id.txtParentHelp), _model.needsParent());
		// A value that matches no choice leaves the first choice selected.
		_choicesGender = populateSpinner(_spinGender, ViewInfoId.ModelGender, _model.gender());
		_choicesEthnicity = populateSpinner(_spinEthnicity, ViewInfoId.ModelEthnicity, _model.eth());
	}

	@Override public ERCmd getCommand(ERCmd cmd) throws Exception
	{
		collectData();
		// The passed command is not used; a new one is built from the collected copy.
		return new UpdateModelCmd(_rel, _model);
	}

	/**
	 * The age is only taken when one of its buttons is checked. Returns the checked type, or null.
	 */
	private DOBType collectAge()
	{
		// With no button checked, the copy keeps its age type and date of birth.
		DOBType type = EditModelDOBView.checkedDOBType(_toggleSet);
		if (type != null)
		{
			_model.setDOBType(type);
			// A date of birth takes the picked day with the time of day of the date shown; adult
			// or minor clears the date, so switching from Date to Minor sets it to null.
			_model.setUtcDOB(type == DOBType.Date ? getDate(_picker) : null);
		}
		return type;
	}

	/**
	 * The age buttons show their note, or the date picker, and the parent hint when the age
	 * needs a parent.
	 */
	@Override public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		EditModelDOBView.showForDOBType(this, collectAge());
		// This runs after collectAge, so needsParent reflects the type just checked.
		ui().sv(findViewById(R.id.txtParentHelp), _model.needsParent());
	}

	@Override public void onClick(View v)
	{
		if (v.getId() == R.id.btnContacts)
			ui().showContactPickerForResult(UIManager.COLLECT_WITH_CONTACTS);
		else
			super.onClick(v);
	}

	/**
	 * The contact is applied through its own command, and the editor then closes without its own.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == UIManager.COLLECT_WITH_CONTACTS)
		{
			// The contact's Uri comes from the picker's result intent. Closing with false skips
			// UpdateModelCmd, so the contact's data is not overwritten by the copy.
			cm().exec(new UpdateModelWithContactUriCmd(_rel, intent.getData()));
			fireEditComplete(false);
		}
		else
			super.onActivityResult(requestCode, resultCode, intent);
	}
}
