/*
 * Shows the release's legal settings (language, form version and addendum) as three detail rows
 * under the legal header, and opens the matching editor when a row is clicked. attach binds the
 * rows, populate sets their labels and text from the release, and onClick builds a
 * ConfirmEditRelease whose showEdit launches the editor for the clicked row, then calls confirm on
 * it.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class LegalSection extends ReleaseSection 
	{
	// fields ----------
	DetailItem _diLegalLanguage, _diLegalAddendum, _diLegalVersion;
	
	// construction ----------
	public LegalSection(final Activity act, final Release rel) 
		{
		super(act, R.id.diLegalHeader, R.string.hdr_legal, rel);
		}

	// UI ----------
	@Override
	public void attach() throws Exception 
		{
		super.attach();

		_diLegalLanguage=attachDetailItem(R.id.diLegalLanguage);
		_diLegalVersion=attachDetailItem(R.id.diLegalVersion);
		_diLegalAddendum=attachDetailItem(R.id.diLegalAddendum);
		}
	
	@Override
	public void populate() throws Exception 
		{
		super.populate();
		
		// Language
		_diLegalLanguage.setLabel(R.string.lbl_language);
		_diLegalLanguage.setText(ui().languageIdForLanguage(_rel.legalLanguage()));
		
		// Form version
		_diLegalVersion.setLabel(R.string.lbl_version);
		// The version name is looked up from three inputs: the text version guid, the release type
		// and the legal language. Changing the language or type can therefore change what this row
		// shows, even with the same guid.
		_diLegalVersion.setText(dm().versionManager().versionNameForGuid(_rel.guidTextVersion(), _rel.releaseType(), _rel.legalLanguage()));

		// Addendum
		_diLegalAddendum.setLabel(R.string.lbl_addendum);
		_diLegalAddendum.setText(_rel.addendumText());
		}

	// when user clicks an item on this section, send them to the matching edit screen
	@Override
	public void onClick(View v)
		{
		// Stays null for any id not listed below, so clicks on other views do nothing here.
		ConfirmEditRelease cer=null;
		switch(v.getId())
			{
		case R.id.diLegalLanguage :
			// Each case supplies its own showEdit; only the confirm call after the switch sets it
			// in motion.
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditLanguageActivity(rel());
			    	}}; 
			break;
		
		case R.id.diLegalVersion :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditReleaseVersionActivity(rel());
			    	}}; 
			break;

		case R.id.diLegalAddendum :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditAddendumActivity(rel());
			    	}}; 
			break;
			}
		if (cer!=null)
			cer.confirm();
		}
			
	}
