/*
 * Shows the property owner's details when the release is not a model release, the reverse of
 * ModelSection's test, and hides all five rows otherwise. Type, name and contact rows are always
 * shown while visible, and the title and company name rows appear only when the owner needs
 * corporate information. onClick maps the edit button or a row to its editor through
 * ConfirmEditRelease and calls confirm.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class OwnerSection extends ReleaseSection
	{
	// fields ----------
	DetailItem _diOwnerType, _diOwnerName, _diOwnerCorpName, _diOwnerTitle, _diOwnerContact;
	
	// construction ----------
	public OwnerSection(final Activity act, final Release rel) 
		{
		super(act, R.id.diOwnerHeader, R.string.hdr_owner, rel);
		}
	
	// overrides ----------
	@Override
	protected boolean isVisible() { return !_rel.isModel(); }

	// UI ----------	
	@Override
	public void attach() throws Exception 
		{
		super.attach();

		// All five rows are bound up front, because populate changes their visibility on each pass
		// depending on release type and owner type.
		_diOwnerType=attachDetailItem(R.id.diOwnerType);
		_diOwnerName=attachDetailItem(R.id.diOwnerName);
		_diOwnerTitle=attachDetailItem(R.id.diOwnerTitle);
		_diOwnerCorpName=attachDetailItem(R.id.diOwnerCorpName);		
		_diOwnerContact=attachDetailItem(R.id.diOwnerContact);
		}
	
	@Override
	public void populate() throws Exception 
		{
		super.populate();

		if (isVisible())
			{
			_diOwnerType.setVisibility(View.VISIBLE);
			_diOwnerName.setVisibility(View.VISIBLE);
			// Only the three unconditional rows are made visible here; title and company name are
			// decided by needsCorpInfo just below.
			_diOwnerContact.setVisibility(View.VISIBLE);
			
			_diOwnerType.setLabel(R.string.lbl_owner_type);
			// The owner type is mapped by the ui helper to a string resource id before display.
			_diOwnerType.setText(ui().ownerTypeStringIdForType(_rel.owner().ownerType()));
			
			_diOwnerName.setLabel(R.string.lbl_name);
			_diOwnerName.setRequiredText(_rel.owner().name());

			// Title and company name rows depend on the owner type. Company name is shown in the
			// required form, title as plain text.
			if (_rel.owner().needsCorpInfo())
				{
				_diOwnerTitle.setVisibility(View.VISIBLE);
				_diOwnerCorpName.setVisibility(View.VISIBLE);
				
				_diOwnerTitle.setLabel(R.string.lbl_title);
				_diOwnerTitle.setText(_rel.owner().title());
				
				_diOwnerCorpName.setLabel(R.string.lbl_corp_name);
				_diOwnerCorpName.setRequiredText(_rel.owner().companyName());
				}
			else
				{
				// Hidden explicitly so that rows shown by an earlier populate, with a different
				// owner type, do not remain visible.
				_diOwnerTitle.setVisibility(View.GONE);
				_diOwnerCorpName.setVisibility(View.GONE);
				}
			_diOwnerContact.setLabel(R.string.lbl_contact);
			// Email and phone are merged into a single display string for the contact row.
			_diOwnerContact.setText(ui().getDisplayString(_rel.owner().contactInfo().email(), _rel.owner().contactInfo().phone()));	
			}
		else
			{
			// Non-model branch: all five owner rows are hidden, including the two corporate ones.
			_diOwnerType.setVisibility(View.GONE);
			_diOwnerName.setVisibility(View.GONE);
			_diOwnerTitle.setVisibility(View.GONE);
			_diOwnerCorpName.setVisibility(View.GONE);		
			_diOwnerContact.setVisibility(View.GONE);
			}
		}

	// when user clicks anything on this section, send them to the matching edit screen
	@Override
	public void onClick(View v)
		{
		ConfirmEditRelease cer=null;
		switch(v.getId())
			{
		// The section edit button opens the property editor, and each row id opens the editor for
		// that owner field.
		case R.id.btnEdit :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditPropertyActivity(rel());
			    	}}; 
			break;
			
		case R.id.diOwnerType :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditOwnerTypeActivity(rel());
			    	}}; 
			break;
			
		case R.id.diOwnerName :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditOwnerNameActivity(rel());
			    	}}; 
			break;
			
		case R.id.diOwnerTitle :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditOwnerTitleActivity(rel());
			    	}}; 
			break;
			
		case R.id.diOwnerCorpName :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditOwnerCorpNameActivity(rel());
			    	}}; 
			break;
			
		case R.id.diOwnerContact :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditOwnerContactActivity(rel());
			    	}}; 
			break;
			}
		
		// Any unhandled id leaves cer null, and nothing is opened.
		if (cer!=null)
			cer.confirm();
		}
	}
