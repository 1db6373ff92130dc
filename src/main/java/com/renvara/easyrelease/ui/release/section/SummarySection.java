/*
 * Shows the release's headline: its name and thumbnail, its status and its last-modified time,
 * under a header worded for a model or a property release. A tap on the summary opens the release
 * wizard through a ConfirmEditRelease. The status item takes taps only when the release is
 * ReadyToSend, and a tap then shows the release's PDF or starts creating one.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseStatus;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class SummarySection extends ReleaseSection
{
	DetailItem _diSummary;
	DetailItem _diStatus;
	DetailItem _diUpdated;
	
	public SummarySection(Activity act, Release rel)
	{
		// The header text is chosen once here from isModel, so it stays fixed for the life of the
		// section.
		super(act, 
				R.id.diSummaryHeader, 
				rel.isModel() ? R.string.hdr_model_summary : R.string.hdr_property_summary,
				rel);
	}
	
	@Override
	public void attach() throws Exception
	{
		super.attach();

		_diSummary = (DetailItem) _act.findViewById(R.id.diSummary);
		_diSummary.setOnClickListener(this);

		_diStatus = (DetailItem) _act.findViewById(R.id.diStatus);
		_diUpdated = (DetailItem) _act.findViewById(R.id.diUpdated);
	}
	
	@Override
	public void populate() throws Exception
	{
		super.populate();

		String s = _rel.name();
		// An empty name falls back to the lbl_noname string, so the summary is not left blank.
		if (ERUtils.isEmpty(s))
			s = ui().getString(R.string.lbl_noname);
		
		_diSummary.setText(s);
		if (!_rel.hasThumb()) 
		{
			// Without a thumbnail, a model release gets person_black and a property release gets
			// city_black.
			_diSummary.setImage(_rel.isModel() ? R.drawable.person_black : R.drawable.city_black);
		}
		else
		{
			_diSummary.setImage(_rel.getThumb());
		}
		
		_diStatus.setLabel(R.string.lbl_status);
		_diStatus.setText(ui().getStatusStringId(_rel.status()));
		_diStatus.setTextColor(ui().colorForStatus(_rel.status()));

		_diUpdated.setLabel(R.string.lbl_updated);
		_diUpdated.setText(ui().formatMediumDateTime(_rel.utcModified()));
		
		// Any status other than ReadyToSend clears the listener, so the status item is clickable
		// only in that state.
		_diStatus.setOnClickListener((_rel.status() != ReleaseStatus.ReadyToSend) ? null : this);
	}

	public void onClick(View v)
	{
		ConfirmEditRelease cer = null;
		switch (v.getId())
		{
		case R.id.diSummary:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showReleaseWizard(rel());
					}
				};
			break;
			
		case R.id.diStatus:
			if (_rel.hasPdf())
			{
				ui().showPdfActivity(_rel);
			}
			else
			{
				dm().rm().createPdf(_rel, true);
			}
			break;
		}

		if (cer != null)
			cer.confirm();
	}
}
