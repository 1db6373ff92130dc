/*
 * Lets the user edit a release's property name and address, and its owner's type, name, title,
 * company, email and phone, on private copies of the property and owner. initInfo fills the copies
 * from _rel, attach finds the widgets, and populate shows the copies in them. collectData writes
 * the widgets back into the copies; anyChangesMade and getCommand both call it before reading the
 * copies. attach must run before populate, and populate before collectData, because collectData
 * reads the widgets and the owner-type choice list that those steps set.
 */
package com.renvara.easyrelease.ui.release.edit.allinone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.allinone.UpdatePropertyCmd;
import com.renvara.easyrelease.data.release.OwnerInfo;
import com.renvara.easyrelease.data.release.OwnerType;
import com.renvara.easyrelease.data.release.PropertyInfo;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;

import java.util.ArrayList;

/**
 * Edits working copies of the release's property and its owner. The release itself is only
 * changed through UpdatePropertyCmd.
 */
public class EditPropertyView extends AllInOneView
{
	/**
	 * Working copies, filled by initInfo, shown by populate and overwritten by each collectData;
	 * the release's own objects are only read here.
	 */
	protected PropertyInfo _property;
	protected OwnerInfo _owner;
	protected EditText _editPropertyName;
	protected Spinner _spinOwnerType;
	protected EditText _editOwnerName;
	protected EditText _editOwnerTitle;
	protected EditText _editOwnerCorpName;
	protected EditText _editOwnerEmail;
	protected EditText _editOwnerPhone;
	/**
	 * Choices returned by populateSpinner, in the spinner's item order, so a selected position
	 * indexes straight into it; null until populate has run.
	 */
	protected ArrayList<Choice> _choicesOwnerType;

	public EditPropertyView(Context context) { super(context); }
	public EditPropertyView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override protected void initInfo()
	{
		// A fresh object filled by copyFrom, rather than holding _rel.property() itself, so typing
		// never touches the release before UpdatePropertyCmd runs.
		_property = new PropertyInfo();
		_property.copyFrom(_rel.property());
		_owner = new OwnerInfo();
		_owner.copyFrom(_rel.owner());
	}

	@Override protected boolean anyChangesMade()
	{
		// Collects first so the comparison sees what is typed now; a difference in either the
		// property or the owner counts as a change.
		collectData();
		return !_rel.property().isEqualTo(_property, false) || !_rel.owner().isEqualTo(_owner, false);
	}

	@Override protected void collectData()
	{
		_property.setName(gt(_editPropertyName));
		collectAddress(_property);
		// Maps the spinner position back to an OwnerType through the stored choices, e.g. position
		// 1 takes the second choice's value; this needs populate to have run.
		_owner.setOwnerType((OwnerType)_choicesOwnerType.get(_spinOwnerType.getSelectedItemPosition()).value());
		_owner.setName(gt(_editOwnerName));
		_owner.setTitle(gt(_editOwnerTitle));
		_owner.setCompanyName(gt(_editOwnerCorpName));
		_owner.contactInfo().setEmail(gt(_editOwnerEmail));
		_owner.contactInfo().setPhone(gt(_editOwnerPhone));
	}

	@Override protected void attach() throws Exception
	{
		// The base class attaches first; attachAddress binds the address widgets that
		// populateAddress and collectAddress later use.
		super.attach();
		_editPropertyName = (EditText)findViewById(R.id.editPropertyName);
		attachAddress();
		_spinOwnerType = (Spinner)findViewById(R.id.spinOwnerType);
		_editOwnerName = (EditText)findViewById(R.id.editOwnerName);
		_editOwnerTitle = (EditText)findViewById(R.id.editOwnerTitle);
		_editOwnerCorpName = (EditText)findViewById(R.id.editOwnerCorpName);
		_editOwnerEmail = (EditText)findViewById(R.id.editOwnerEmail);
		_editOwnerPhone = (EditText)findViewById(R.id.editOwnerPhone);
	}

	@Override public void populate() throws Exception
	{
		super.populate();
		_editPropertyName.setText(_property.name());
		populateAddress(_property);
		// The spinner is set to the owner's current type, and the returned list is kept so
		// collectData can turn a position back into a value.
		_choicesOwnerType = populateSpinner(_spinOwnerType, ViewInfoId.OwnerType, _owner.ownerType());
		_editOwnerName.setText(_owner.name());
		_editOwnerTitle.setText(_owner.title());
		_editOwnerCorpName.setText(_owner.companyName());
		_editOwnerEmail.setText(_owner.contactInfo().email());
		_editOwnerPhone.setText(_owner.contactInfo().phone());
	}

	@Override public ERCmd getCommand(ERCmd cmd) throws Exception
	{
		// Collects before building the command so it carries the latest typed values in the
		// working copies.
		collectData();
		return new UpdatePropertyCmd(_rel, _property, _owner);
	}
}
