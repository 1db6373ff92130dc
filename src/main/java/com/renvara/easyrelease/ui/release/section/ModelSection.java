/*
 * Shows the model's details as eight rows when the release is a model release and hides them all
 * otherwise. OwnerSection uses the negated test, so for a given release exactly one of the two
 * sections reports itself visible. attach binds every row whether or not it will be shown,
 * populate switches visibility and fills labels and values from the release's model, and onClick
 * maps the edit button or a row to the matching editor through ConfirmEditRelease.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class ModelSection extends ReleaseSection
	{
	// fields ----------
	DetailItem _diModelName, _diModelEthnicity, _diModelGender, _diModelDOB, _diModelImage, _diModelAddress, _diModelContact, _diModelParent;
	
	// construction ----------
	public ModelSection(final Activity act, final Release rel) 
		{
		super(act, R.id.diModelHeader, R.string.hdr_model, rel);
		}

	// overrides ----------
	@Override
	protected boolean isVisible() { return _rel.isModel(); }
	
	// UI ----------	
	@Override
	public void attach() throws Exception 
		{
		super.attach();

		// Rows are bound even for property releases, because populate sets the visibility of each
		// one in either branch.
		_diModelName=attachDetailItem(R.id.diModelName);
		_diModelImage=attachDetailItem(R.id.diModelImage);
		_diModelDOB=attachDetailItem(R.id.diModelDOB);
		_diModelGender=attachDetailItem(R.id.diModelGender);		
		_diModelEthnicity=attachDetailItem(R.id.diModelEthnicity);
		_diModelAddress=attachDetailItem(R.id.diModelAddress);
		_diModelParent=attachDetailItem(R.id.diModelParent);
		_diModelContact=attachDetailItem(R.id.diModelContact);
		}
	
	@Override
	public void populate() throws Exception 
		{
		super.populate();
		
		// Both branches set visibility explicitly, so populating again after isModel() changes
		// shows or hides every row instead of leaving old state behind.
		if (isVisible())
			{
			_diModelName.setVisibility(View.VISIBLE);
			_diModelImage.setVisibility(View.VISIBLE);
			_diModelDOB.setVisibility(View.VISIBLE);
			_diModelGender.setVisibility(View.VISIBLE);
			_diModelEthnicity.setVisibility(View.VISIBLE);
			_diModelAddress.setVisibility(View.VISIBLE);
			_diModelParent.setVisibility(View.VISIBLE);
			_diModelContact.setVisibility(View.VISIBLE);

			_diModelName.setLabel(R.string.lbl_name);
			_diModelImage.setLabel(R.string.lbl_thumb);
			_diModelDOB.setLabel(R.string.lbl_dob);
			_diModelGender.setLabel(R.string.lbl_gender);		
			_diModelEthnicity.setLabel(R.string.lbl_eth);
			_diModelAddress.setLabel(R.string.lbl_address);
			_diModelParent.setLabel(R.string.lbl_parent);
			_diModelContact.setLabel(R.string.lbl_contact);
			
			// Name and date of birth use setRequiredText, while gender, ethnicity, address and
			// contact use plain setText.
			_diModelName.setRequiredText(_rel.name());
			// With no thumbnail a built-in person drawable is shown, so the image row is never
			// left without an image.
			if(!_rel.hasThumb()) 
				_diModelImage.setImage(R.drawable.person_black);
			else
				_diModelImage.setImage(_rel.getThumb());
			// The DOB string is built from the whole model object by the ui helper rather than
			// from a single field.
			_diModelDOB.setRequiredText(ui().modelDOBString(_rel.model()));
			_diModelGender.setText(ui().genderStringIdForGender(_rel.model().gender()));
			_diModelEthnicity.setText(ui().ethStringIdForEth(_rel.model().eth()));
			_diModelAddress.setText(_rel.model().addressDisplayString());
			// The required form is used only when a parent is needed and none is recorded:
			// needsParent true with hasParent false gives setRequiredText, and every other
			// combination gives setNormalText. parentName is displayed in both cases.
			if(_rel.model().needsParent() && !_rel.model().hasParent()) 
			    _diModelParent.setRequiredText(_rel.model().parentName());
			else
			    _diModelParent.setNormalText(_rel.model().parentName());
			// Email and phone are combined into a single display string for the contact row.
			_diModelContact.setText(ui().getDisplayString(_rel.model().contactInfo().email(), _rel.model().contactInfo().phone()));	
			}
		else
			{
			// All eight rows are hidden, so none of them can be clicked for a non-model release.
			_diModelName.setVisibility(View.GONE);
			_diModelImage.setVisibility(View.GONE);
			_diModelDOB.setVisibility(View.GONE);
			_diModelGender.setVisibility(View.GONE);
			_diModelEthnicity.setVisibility(View.GONE);
			_diModelAddress.setVisibility(View.GONE);
			_diModelParent.setVisibility(View.GONE);
			_diModelContact.setVisibility(View.GONE);
			}
		}

	// when user clicks anything on this section, send them to the matching edit screen
	@Override
	public void onClick(View v)
		{
		ConfirmEditRelease cer=null;
		switch(v.getId())
			{
		// The section's edit button opens the model editor, while each row id below opens the
		// editor named for that field.
		case R.id.btnEdit :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditModelActivity(rel());
			    	}}; 
			break;
			
		case R.id.diModelName :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditNameActivity(rel());
			    	}}; 
			break;
		case R.id.diModelAddress :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditModelAddressActivity(rel());
			    	}}; 
			break;
		case R.id.diModelContact :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditModelContactActivity(rel());
			    	}}; 
			break;
		case R.id.diModelDOB :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditModelDOBActivity(rel());
			    	}}; 
			break;
			
		case R.id.diModelParent :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditModelParentActivity(rel());
			    	}}; 
			break;
			
		case R.id.diModelGender :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditModelGenderActivity(rel());
			    	}}; 
			break;
			
		case R.id.diModelEthnicity :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditModelEthnicityActivity(rel());
			    	}}; 
			break;
			
		case R.id.diModelImage :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditImageActivity(rel());
			    	}}; 
			break;

			}
		// Ids not handled above leave cer null, and nothing happens.
		if (cer!=null)
			cer.confirm();
		}
	}
