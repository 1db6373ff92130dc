package com.renvara.easyrelease.ui.pdf;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * The page that PdfViewRenderer lays out: each child is placed by the left and top margins of its
 * RelativeLayout.LayoutParams.
 */
public class PdfView extends RelativeLayout {
	public PdfView(Context context) {
		super(context);
		// White, so parts of the page with no child still show as blank paper.
		setBackgroundColor(Color.WHITE);
	}
}
