/*
 * Settings section for the default photographer: name, email and default signature. attach binds
 * the rows and must precede populate. The name is read from _rel, but the email is read from the
 * preferences. Tapping a row opens its editor with _rel.
 */
package com.renvara.easyrelease.ui.settings.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.SignatureType;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.section.ReleaseSection;

public class PhotogSection extends ReleaseSection
{
	DetailItem _diPhotogName;
	DetailItem _diPhotogEmail;
	DetailItem _diPhotogSig;

	public PhotogSection(Activity act, Release rel)
	{
		super(act, R.id.diPhotogHeader, R.string.hdr_photog, rel);
	}

	@Override
	public void attach() throws Exception
	{
	    super.attach();

	    _diPhotogName = attachDetailItem(R.id.diPhotogName);
	    _diPhotogEmail = attachDetailItem(R.id.diPhotogEmail);
	    _diPhotogSig = attachDetailItem(R.id.diPhotogSig);
	}

	@Override
	public void populate() throws Exception
	{
	    super.populate();

	    _diPhotogName.setLabel(R.string.lbl_name);
		_diPhotogName.setText(_rel.photographerName());

		_diPhotogEmail.setLabel(R.string.lbl_email);
		_diPhotogEmail.setText(dm().prefs().photographersEmail());

		_diPhotogSig.setLabel(R.string.lbl_signature);
		// When a photographer signature exists, the row shows its utc time through
		// formatShortDateTime inside the val_signed_on string. Otherwise it shows the
		// no-default-signature text.
		if (_rel.sigs().sigPhotog() != null)
		{
			_diPhotogSig.setText(ui().getString(R.string.val_signed_on, ui().formatShortDateTime(
					_rel.sigs().sigPhotog().utc())));
		}
		else
		{
			_diPhotogSig.setText(R.string.val_no_default_sig);
		}
	}

	@Override
	public void onClick(View v)
	{
	    switch (v.getId())
	    {
	    case R.id.diPhotogName:
	        ui().showEditDefaultPhotographerNameActivity(_rel);
	        break;
	    case R.id.diPhotogEmail:
            ui().showEditDefaultPhotographerEmailActivity(_rel);
            break;
	    case R.id.diPhotogSig:
	    	// The signature editor is opened with PhotographerDefault, so it targets the same
	    	// default signature that populate reports.
	    	ui().showEditSignatureActivity(_rel, SignatureType.PhotographerDefault);
	    	break;
	    }
	}
}
