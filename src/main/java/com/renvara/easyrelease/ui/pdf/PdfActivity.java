/*
 * Shows a release's PDF view inside a zoomable pan view, with zoom buttons, a send-email button
 * and an options menu. It relies on the onCreate sequence in ReleaseBaseActivity. setContent picks
 * the Letter or A4 layout from the default release's page size. attach then builds the PDF view
 * for _rel, shrinks it to fit narrow screens, and wires the buttons. The email button and the
 * email menu item both call ui().showSendPdf for the same release.
 */
package com.renvara.easyrelease.ui.pdf;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ZoomControls;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.ui.ZoomPanView;
import com.renvara.easyrelease.ui.release.ReleaseBaseActivity;

/**
 * Activity that displays the PDF View of a release and related command buttons.
 */
public class PdfActivity extends ReleaseBaseActivity {

	/**
	 * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MenuId_ViewPdf = 1;
	private static final int MenuId_SendViaEmail = 2;

	private ZoomPanView _vwZoomPan;
	private ZoomControls _zoomer;
	private ImageButton _btnSendEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The page size comes from the default release in preferences, not from _rel, and it also
	 * chooses the width used for fitting in attach.
	 */
	protected boolean isLetter() {
		return dm().prefs().defaultRelease().pageSize() == ReleasePageSize.Letter;
	}

	@Override
	protected void setContent() {
		setContentView(isLetter() ? R.layout.pdf : R.layout.pdf_a4);
	}

	@Override
	protected void attach() throws Exception {
		_vwZoomPan = (ZoomPanView) findViewById(R.id.zoompan);

		View vwPdf = ui().makePdfView(_rel);
		_vwZoomPan.setMainView(vwPdf);

		// Estimate width for which PDF was optimized
		int wPdf = ui().dipsToPx(isLetter() ? 613 : 596);
		DisplayMetrics metrics = ui().getDisplayMetrics();
		int wScreen = metrics.widthPixels;
		// If needed, set initial scale based on current screen size
		if (wScreen < wPdf) {
			// The float cast avoids integer division, which would truncate any ratio below 1 to 0.
			_vwZoomPan.setScale((float) wScreen / wPdf);
		}

		_vwZoomPan.requestFocus();

		_zoomer = (ZoomControls) findViewById(R.id.zoomer);
		_zoomer.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_vwZoomPan.zoomIn();
			}
		});

		_zoomer.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_vwZoomPan.zoomOut();
			}
		});

		_btnSendEmail = (ImageButton) findViewById(R.id.btnSendEmail);
		_btnSendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ui().showSendPdf(_rel);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MenuId_SendViaEmail, Menu.NONE, R.string.lbl_email).setIcon(R.drawable.send_mail);
		menu.add(Menu.NONE, MenuId_ViewPdf, Menu.NONE, R.string.mi_external_viewer).setIcon(R.drawable.menu_share_32);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown ids return false so the framework can pass the item on to other handlers.
		boolean bHandled = true;
		switch (item.getItemId()) {
		case MenuId_ViewPdf:
			ui().viewPdfExternalCmd(_rel);
			break;
		case MenuId_SendViaEmail:
			ui().showSendPdf(_rel);
			break;
		default:
			bHandled = false;
			break;
		}
		return bHandled;
	}

}
