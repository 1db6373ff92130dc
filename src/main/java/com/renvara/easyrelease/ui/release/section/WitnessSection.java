/*
 * Shows the witness name of a release and, when that item is tapped, opens the witness-name editor
 * through a ConfirmEditRelease. attach must come before populate, which writes into the item that
 * attach assigns.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class WitnessSection extends ReleaseSection
{
	DetailItem _diWitnessName;
	
	public WitnessSection(Activity act, Release rel)
	{
		super(act, R.id.diWitnessHeader, R.string.hdr_witness, rel);
	}

	@Override
	public void attach() throws Exception
	{
		super.attach();

		_diWitnessName = attachDetailItem(R.id.diWitnessName);
	}
	
	@Override
	public void populate() throws Exception
	{
		super.populate();

		_diWitnessName.setLabel(R.string.lbl_name);
		_diWitnessName.setText(_rel.witness().name());
	}
	
	public void onClick(View v)
	{
		ConfirmEditRelease cer = null;
		// Only the name item is handled; any other view id leaves cer null and the click is
		// ignored.
		switch (v.getId())
		{
		case R.id.diWitnessName:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showEditWitnessNameActivity(rel());
					}
				};
			break;
		}

		if (cer != null)
			cer.confirm();
	}
}
