/*
 * Fills the shoot part of a release (info, location and date) from the release's shoot data. A tap
 * on the edit button or on an item opens the matching shoot editor through a ConfirmEditRelease.
 * attach must come before populate, since populate writes to the DetailItem fields that attach
 * assigns.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class ShootSection extends ReleaseSection
{
	DetailItem _diShootInfo;
	DetailItem _diShootLocation;
	DetailItem _diShootDate;

	public ShootSection(Activity act, Release rel)
	{
		super(act, R.id.diShootHeader, R.string.hdr_shoot, rel);
	}

	@Override
	public void attach() throws Exception
	{
		super.attach();

		_diShootInfo = attachDetailItem(R.id.diShootInfo);
		_diShootLocation = attachDetailItem(R.id.diShootLocation);
		_diShootDate = attachDetailItem(R.id.diShootDate);
	}
	
	@Override
	public void populate() throws Exception
	{
		super.populate();

		_diShootInfo.setLabel(R.string.lbl_info);
		_diShootLocation.setLabel(R.string.lbl_location);
		_diShootDate.setLabel(R.string.lbl_date);
		
		// Info joins the shoot name and reference, and location joins country and region;
		// ui().getDisplayString merges each pair.
		_diShootInfo.setText(ui().getDisplayString(_rel.shoot().name(), _rel.shoot().ref()));
		_diShootLocation.setText(ui().getDisplayString(_rel.shoot().country(), _rel.shoot().region()));
		// Only the date goes through setRequiredText, and it shows the shoot's utc value formatted
		// as a medium date.
		_diShootDate.setRequiredText(ui().formatMediumDate(_rel.shoot().utc()));
	}
	
	public void onClick(View v)
	{
		ConfirmEditRelease cer = null;
		switch (v.getId())
		{
		// The edit button opens the whole-shoot editor, while each item id opens an editor for
		// just that field; any other id leaves cer null and nothing happens.
		case R.id.btnEdit:
			cer = new ConfirmEditRelease(_rel)
			{
				public void showEdit()
				{
					ui().showEditShootActivity(rel());
				}
			};
			break;
			
		case R.id.diShootInfo:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showEditShootInfoActivity(rel());
					}
				};
			break;
			
		case R.id.diShootLocation:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showEditShootLocationActivity(rel());
					}
				};
			break;
			
		case R.id.diShootDate:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showEditShootDateActivity(rel());
					}
				};
			break;
		}

		if (cer != null)
			cer.confirm();
	}
}
