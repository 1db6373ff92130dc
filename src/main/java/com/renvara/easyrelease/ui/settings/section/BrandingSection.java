/*
 * Settings section that shows the default brand's logo thumbnail, company name and contact as
 * three detail rows, and opens an editor for the row that is tapped. attach binds the rows by view
 * id and must run before populate, which dereferences those fields. populate sets the labels
 * first, then fills the values from the preferences' default brand. Every editor receives the
 * section's _rel.
 */
package com.renvara.easyrelease.ui.settings.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.BrandingInfo;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.section.ReleaseSection;

public class BrandingSection extends ReleaseSection
{
	DetailItem _diBrandingLogo;
	DetailItem _diBrandingCompany;
	DetailItem _diBrandingContact;

	public BrandingSection(Activity act, Release rel)
	{
		super(act, R.id.diBrandingHeader, R.string.hdr_branding, rel);
	}

	@Override
	public void attach() throws Exception
	{
	    super.attach();

	    _diBrandingLogo = attachDetailItem(R.id.diBrandingLogo);
	    _diBrandingCompany = attachDetailItem(R.id.diBrandingCompany);
	    _diBrandingContact = attachDetailItem(R.id.diBrandingContact);
	}

	@Override
	public void populate() throws Exception
	{
	    super.populate();

		_diBrandingLogo.setLabel(R.string.lbl_logo);
		_diBrandingCompany.setLabel(R.string.lbl_company);
		_diBrandingContact.setLabel(R.string.lbl_contact);

		BrandingInfo bi = dm().prefs().defaultBrand();
		// With no default brand, all three rows are explicitly cleared so that stale values from
		// an earlier populate do not remain.
		if (bi != null)
		{
			_diBrandingLogo.setImage(bi.getThumb());
			_diBrandingCompany.setText(bi.companyName());
			_diBrandingContact.setText(bi.companyContact());
		}
		else
		{
			_diBrandingLogo.setImage(null);
			_diBrandingCompany.setText(null);
			_diBrandingContact.setText(null);
		}
	}


	@Override
	public void onClick(View v)
	{
	    // Ids other than the three rows fall through the switch and do nothing.
	    switch (v.getId())
	    {
	    case R.id.diBrandingLogo:
	        ui().showEditBrandingLogoActivity(_rel);
	        break;
	    case R.id.diBrandingCompany:
            ui().showEditBrandingCompanyNameActivity(_rel);
            break;
	    case R.id.diBrandingContact:
            ui().showEditBrandingCompanyContactActivity(_rel);
            break;
	    }
	}
}
