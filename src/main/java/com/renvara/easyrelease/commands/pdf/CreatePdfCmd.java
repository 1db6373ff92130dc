/*
 * Renders a release into a PDF file and a bitmap image of it, then stores both with the release
 * and marks it as newly created and not yet sent. updateRelease loads the language's PDF
 * properties first because both renderers use them. The PDF is written to a temp file, the same
 * release is then drawn into a bitmap, and the release manager takes the temp file and the bitmap.
 * On success it can open the PDF viewer and sends reporting events.
 */
package com.renvara.easyrelease.commands.pdf;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.release.UpdateReleaseCmd;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.pdfjet.RectD;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

//-------------------------------------------------------------------
public class CreatePdfCmd extends UpdateReleaseCmd {

	boolean _bShowAfter;

	RectD _rBounds;
	Bitmap _bmp;
	
	public CreatePdfCmd(Release rel, boolean bShowAfter) {
		super(rel);
		_bShowAfter = bShowAfter;
		_shouldClearPdf = false;
		_shouldClearSigs = false;
	}
	
	Properties _props;
	
	@Override
	public void updateRelease() throws Exception {
		_props = ui().getPdfProperties(_rel.legalLanguage());
		File filePdfTemp = dm().rm().getTempPdfFile();
		// Buffered at 64 KB; the finally block closes the file even when rendering throws.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(filePdfTemp), 64 * 1024);
		try {
			makePdf(os);
		} finally {
			os.close();
		}
		// Must run before setReleasePdf, which receives the bitmap it fills.
		makePdfJpeg();
		rm().setReleasePdf(_rel, filePdfTemp, _bmp);
		_rel.setUtcPdfCreated(new Date());
		// Cleared because the new PDF has not been sent yet.
		_rel.setUtcPdfLastSent(null);
	}
	
	protected void makePdf(OutputStream os) throws Exception {
		PdfFileRenderer render = new PdfFileRenderer(
				os,
				_rel.legalLanguage(),
				dm().prefs().defaultRelease().pageSize(),
				_props);
		render.init();
		render.renderRelease(_rel);
		// Closing the PDF finishes writing the document to os, so it has to happen before the
		// stream is closed.
		render.getPdf();
	}
	
	protected void makePdfJpeg() throws Exception {
		PdfViewRenderer render = new PdfViewRenderer(
				_rel.legalLanguage(),
				dm().prefs().defaultRelease().pageSize(),
				_props);
		render.init();
		render.renderRelease(_rel);
		_bmp = render.getBitmap();
	}
	
	@Override
	protected void onSuccess() {
		super.onSuccess();
		
		if (_bShowAfter) {
			ui().showPdfActivity(_rel);
		}
		
		// Reporting failures are only logged, so they can't turn a created PDF into a failed
		// command.
		try {
			app().onReportingEvent(
					"PDF Created",
					rm().releaseReportingInfo(_rel));
			app().onReportingEvent("PDF Lang: " + _rel.legalLanguage().toString());
			
			ReleaseTextVersion rtv = rm().releaseTextVersionForRelease(_rel);
			// Built-in text versions are reported by name; any other is reported as "Custom".
			app().onReportingEvent("PDF Version: " + (rtv.isBuiltIn() ? rtv.name() : "Custom"));
		}
		catch (Exception ex) {
			Log.e("EasyRelease", "Could not generate pdf instrumentation", ex);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		showProgressDialog(R.string.msg_creating_pdf);
	}
	
}
