/*
 * Shows the release's PDF state: which brand is applied, when the PDF was created and when it was
 * last sent. populate picks the brand text from whether a brand was found and whether the release
 * uses the default brand, and it shows the sent row only once a PDF exists. onClick opens the
 * brand editor through ConfirmEditRelease, views or creates the PDF, or starts sending.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.BrandingInfo;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;

public class PdfSection extends ReleaseSection
	{
	// fields ----------
	DetailItem _diPdfBrand, _diPdfCreated, _diPdfSent;
	
	// construction ----------
	public PdfSection(final Activity act, final Release rel) 
		{
		super(act, R.id.diPdfHeader, R.string.hdr_pdf, rel);
		}

	// UI ----------
	@Override
	public void attach() throws Exception 
		{
		super.attach();
			
		_diPdfBrand=attachDetailItem(R.id.diPdfBrand);
		_diPdfCreated=attachDetailItem(R.id.diPdfCreated);
		_diPdfSent=attachDetailItem(R.id.diPdfSent);
		}

	@Override
	public void populate() throws Exception 
		{
		super.populate();

		BrandingInfo bi=dm().rm().getReleaseBrand(_rel);
		// The brand text has four cases. No brand with default gives the no-branding text wrapped
		// in the default format. No brand without default gives the no-branding text alone. A
		// brand with default gives its company name wrapped in the format, joined with contact. A
		// brand without default gives name and contact.
		boolean bUsesDefaultBrand=_rel.shouldUseDefaultBrand();
		if (bi==null)
			{
			_diPdfBrand.setImage(null);
			if (bUsesDefaultBrand)
				_diPdfBrand.setText(ui().getString(R.string.fmt_brand_with_default, ui().getString(R.string.val_no_branding)));
			else
				_diPdfBrand.setText(R.string.val_no_branding);
			}
		else
			{
			_diPdfBrand.setImage(bi.getThumb());
			if (bUsesDefaultBrand)
				{
				String sName=bi.companyName();
				// A null company name is replaced before formatting so the default-brand text does
				// not contain the word null.
				if (sName==null)
					sName="";
				String s=ui().getString(R.string.fmt_brand_with_default, sName);
				_diPdfBrand.setText(ui().getDisplayString(s, bi.companyContact()));
				}
			else
				{
				_diPdfBrand.setText(ui().getDisplayString(bi.companyName(), bi.companyContact()));
				}
			}
		
		_diPdfCreated.setLabel(R.string.lbl_created);
		_diPdfSent.setLabel(R.string.lbl_last_sent);

		// The created row is always visible and only its text changes; the sent row exists only
		// once a PDF has been made.
		if (_rel.hasPdf())
			{
			_diPdfSent.setVisibility(View.VISIBLE);
			_diPdfCreated.setText(ui().formatShortDateTime(_rel.utcPdfCreated()));
			// A PDF that was never sent shows the never value instead of a time.
			if (_rel.utcPdfLastSent()!=null)
				_diPdfSent.setText(ui().formatShortDateTime(_rel.utcPdfLastSent()));
			else
				_diPdfSent.setText(R.string.val_never);
			}
		else
			{
			_diPdfSent.setVisibility(View.GONE);
			_diPdfCreated.setText(R.string.val_not_yet_created);
			}
		}

	// brand opens the brand editor; created shows or creates the PDF; sent opens sending
	@Override
	public void onClick(View v)
		{
		switch(v.getId())
			{
		case R.id.diPdfBrand :
			// Without a default brand the user gets a message and the brand editor is not opened.
			if (!dm().prefs().hasDefaultBrand())
				{
				ui().showMsg(R.string.title_no_brands, R.string.msg_no_brands);
				break;
				}
			
			ConfirmEditRelease cer=new ConfirmEditRelease(_rel)
				{
			    @Override
			    public void showEdit() 
			    	{
					ui().showEditReleaseBrandActivity(rel());
			    	}}; 
			if (cer!=null)
				cer.confirm();
			break;
			
	    case R.id.diPdfCreated:
            // The same row views an existing PDF or creates one, depending on hasPdf at click
            // time.
            if (_rel.hasPdf()) 
            	ui().showPdfActivity(_rel);
            else
                dm().rm().createPdf(_rel,true);
            break;
            
        case R.id.diPdfSent:
        	// The PDF is not checked here; the row is reachable only while visible, which populate
        	// allows only when a PDF exists.
        	ui().showSendPdf(_rel);
            break;
			}
		}
	}
