/*
 * Settings section for PDF and email options: the BCC address, whether to attach a JPEG of the
 * PDF, and the page size. attach binds the rows and must come before populate, which sets labels
 * and then reads each value from the preferences. Tapping a row opens its editor with _rel.
 */
package com.renvara.easyrelease.ui.settings.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.section.ReleaseSection;

public class PdfEmailSection extends ReleaseSection
{
	DetailItem _diPdfBCC;
	DetailItem _diPdfAttachJpeg;
	DetailItem _diPdfPageSize;

	public PdfEmailSection(Activity act, Release rel)
	{
		super(act, R.id.diPdfHeader, R.string.hdr_pdf_email, rel);
	}

	@Override
	public void attach() throws Exception
	{
	    super.attach();

	    _diPdfBCC = attachDetailItem(R.id.diPdfBCC);
	    _diPdfAttachJpeg = attachDetailItem(R.id.diPdfAttachJpeg);
	    _diPdfPageSize = attachDetailItem(R.id.diPdfPageSize);
	}

	@Override
	public void populate() throws Exception
	{
	    super.populate();

	    _diPdfBCC.setLabel(R.string.title_bcc);
		_diPdfAttachJpeg.setLabel(R.string.lbl_attach_jpeg);
		_diPdfPageSize.setLabel(R.string.lbl_page_size);
		_diPdfBCC.setText(dm().prefs().photographersBCC());
		// Boolean preference shown as one of two fixed strings.
		_diPdfAttachJpeg.setText(dm().prefs().shouldAttachJpegOfPdfToEmail() ?
				R.string.val_attach_jpeg : R.string.val_dont_attach);
        // The page size is read from the preferences' default release, not from _rel. Letter shows
        // the letter string, and any other ReleasePageSize value shows A4.
        _diPdfPageSize.setText((dm().prefs().defaultRelease().pageSize() == ReleasePageSize.Letter) ?
                R.string.page_size_letter : R.string.page_size_a4);
	}

	@Override
	public void onClick(View v)
	{
	    switch (v.getId())
	    {
	    case R.id.diPdfBCC:
	        ui().showEditPdfBCCActivity(_rel);
	        break;
	    case R.id.diPdfAttachJpeg:
            ui().showEditPdfAttachJpegActivity(_rel);
            break;
	    case R.id.diPdfPageSize:
            ui().showEditPdfPageSizeActivity(_rel);
            break;
	    }
	}
}
