/*
 * Shows the photographer's name as a single row under its header and opens the photographer name
 * editor when that row is clicked. The row is set with setRequiredText. The click goes through
 * ConfirmEditRelease in the same way as the other release sections, and its confirm call leads to
 * showEdit.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class PhotogSection extends ReleaseSection
	{
	// fields ----------
	DetailItem _diPhotogName;
	
	// construction ----------
	public PhotogSection(final Activity act, final Release rel) 
		{
		super(act, R.id.diPhotogHeader, R.string.hdr_photog, rel);
		}

	// UI ----------
	@Override
	public void attach() throws Exception 
		{
		super.attach();

		_diPhotogName=attachDetailItem(R.id.diPhotogName);
		}
	
	@Override
	public void populate() throws Exception 
		{
		super.populate();
		
		_diPhotogName.setLabel(R.string.lbl_name);
		_diPhotogName.setRequiredText(_rel.photographerName());
		}

	// when user clicks an item on this section, send them to the matching edit screen
	@Override
	public void onClick(View v)
		{
		ConfirmEditRelease cer=null;
		switch(v.getId())
			{
		// Only the name row is handled; any other id leaves cer null and the click is ignored.
		case R.id.diPhotogName :
			cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditReleasePhotographerNameActivity(rel());
			    	}}; 
			break;
			}
		if (cer!=null)
			cer.confirm();
		}
	}
