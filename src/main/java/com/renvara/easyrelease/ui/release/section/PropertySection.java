/*
 * Shows the property part of a release (name, thumbnail and address) and hides those items when
 * the release is a model. attach must run before populate, because populate dereferences the
 * DetailItem fields that attach fills. A tap on the edit button or on one of the three items opens
 * the matching property editor through a ConfirmEditRelease rather than directly.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class PropertySection extends ReleaseSection
{
	DetailItem _diPropertyName;
	DetailItem _diPropertyImage;
	DetailItem _diPropertyAddress;

	public PropertySection(Activity act, Release rel)
	{
		super(act, R.id.diPropertyHeader, R.string.hdr_property, rel);
	}

	@Override
	protected boolean isVisible()
	{
		// The section is hidden whenever the release is a model, and populate uses this same check
		// to choose between filling and collapsing the items.
		return !_rel.isModel();
	}

	@Override
	public void attach() throws Exception
	{
		super.attach();

		_diPropertyName = attachDetailItem(R.id.diPropertyName);
		_diPropertyImage = attachDetailItem(R.id.diPropertyImage);
		_diPropertyAddress = attachDetailItem(R.id.diPropertyAddress);
	}
	
	@Override
	public void populate() throws Exception
	{
		super.populate();

		if (isVisible())
		{
			_diPropertyName.setVisibility(View.VISIBLE);
			_diPropertyImage.setVisibility(View.VISIBLE);
			_diPropertyAddress.setVisibility(View.VISIBLE);
			_diPropertyName.setLabel(R.string.lbl_name);
			_diPropertyName.setRequiredText(_rel.property().name());
			
			_diPropertyImage.setLabel(R.string.lbl_thumb);
			// Without a stored thumbnail, the item shows the built-in city_black drawable instead
			// of the release's own image.
			if (!_rel.hasThumb())
			{
				_diPropertyImage.setImage(R.drawable.city_black);
			}
			else
			{
				_diPropertyImage.setImage(_rel.getThumb());
			}
			
			_diPropertyAddress.setLabel(R.string.lbl_address);
			_diPropertyAddress.setText(_rel.property().addressDisplayString());
		}
		else
		{
			// Collapsing with GONE leaves the items unfilled, so any earlier text and image stay
			// set but take no space.
			_diPropertyName.setVisibility(View.GONE);
			_diPropertyImage.setVisibility(View.GONE);
			_diPropertyAddress.setVisibility(View.GONE);
		}
	}

	public void onClick(View v)
	{
		// cer stays null for any view id not listed below, so those clicks do nothing; each listed
		// case puts its editor launch in showEdit and then calls confirm().
		ConfirmEditRelease cer = null;
		switch (v.getId())
		{
		case R.id.btnEdit:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showEditPropertyActivity(rel());
					}
				};
			break;
			
		case R.id.diPropertyName:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showEditNameActivity(rel());
					}
				};
			break;
			
		case R.id.diPropertyAddress:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showEditPropertyAddressActivity(rel());
					}
				};
			break;
			
		case R.id.diPropertyImage:
			cer = new ConfirmEditRelease(_rel)
				{
					public void showEdit()
					{
						ui().showEditImageActivity(rel());
					}
				};
			break;
		}

		if (cer != null)
			cer.confirm();
	}
}
