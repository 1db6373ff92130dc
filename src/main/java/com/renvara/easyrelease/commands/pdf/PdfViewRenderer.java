/*
 * Renders release page content as Android views inside a PdfView rather than into a PDF document,
 * so the page can be shown on screen or captured as a bitmap. Each drawing method creates a child
 * view, sizes it with relative layout params whose left and top margins set its position, adds it
 * to the PdfView, and measures and lays it out at once so a size can be returned. Callers pass
 * positions and sizes in dips, which are turned into pixels through ui(), and sizes are handed
 * back in dips. getBitmap draws every child added so far onto a white bitmap.
 */
package com.renvara.easyrelease.commands.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.ui.pdf.PdfView;
import com.renvara.easyrelease.ui.release.edit.SignatureView;
import com.pdfjet.PointD;
import com.pdfjet.RectD;
import com.pdfjet.SizeD;

import java.util.Properties;

public class PdfViewRenderer extends PdfRenderer
{
	public PdfViewRenderer(LegalLanguage lang, ReleasePageSize ps, Properties props) throws Exception
	{
		super(lang, ps, props);
		
		// Caches the page bounds as an integer Rect, which getBitmap later uses as the output
		// size.
		_r = _rBounds.getRect();
		// Every element drawn by this renderer becomes a child of this view.
		_vw = new PdfView(ui().actMain());
		_vw.setLayoutParams(getLayoutParams(_r.width(), _r.height()));
	}

	private Rect _r;
	private PdfView _vw;

	/**
	 * Holds an Android Typeface for view rendering; addBlock and lineHeight cast info.font to this
	 * class, so their fonts must come from initFonts here.
	 */
	public static class PdfViewFont extends PdfRenderer.RenderFont
	{
		private Typeface _tf;
		
		private ERApplication app() {return ERApplication.app();}
		
		public PdfViewFont(LegalLanguage lang, PdfRenderer.FontWeight weight) throws Exception
		{
			switch (lang)
			{
			case Russian:
			case Polish:
				switch (weight)
				{
				case Plain:
					_tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
					break;
				case Bold:
					_tf = Typeface.create(Typeface.SERIF, Typeface.BOLD);
					break;
				case Italic:
					_tf = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
					break;
				}
			}
			
			// Loads the bundled TrueType asset that matches the requested weight.
			switch (weight)
			{
			case Plain:
				_tf = Typeface.createFromAsset(app().getAssets(), "fonts/times.ttf");
				break;
			case Bold:
				_tf = Typeface.createFromAsset(app().getAssets(), "fonts/timesbd.ttf");
				break;
			case Italic:
				_tf = Typeface.createFromAsset(app().getAssets(), "fonts/timesi.ttf");
				break;
			}
		}
		
		public Typeface typeface() {return(_tf);}
	}
	
	/**
	 * Runs super first, then swaps in view fonts so the casts to PdfViewFont in the text methods
	 * succeed.
	 */
	@Override
	protected void initFonts() throws Exception
	{
		super.initFonts();

		_fontPlain = new PdfViewFont(_lang, PdfRenderer.FontWeight.Plain);
		_fontBold = new PdfViewFont(_lang, PdfRenderer.FontWeight.Bold);
		_fontItalic = new PdfViewFont(_lang, PdfRenderer.FontWeight.Italic);
	}

	@Override
	public void addInfo()
	{
	}

	@Override
	public void drawUnderline(PointD ptStart, PointD ptEnd)
	throws Exception
	{
		// The underline is a gray bar 1 dip tall whose bottom edge sits on the given y; from
		// (10,50) to (110,50) gives x 10, y 49, width 100, height 1.
		RectD r = new RectD(ptStart.x, ptStart.y - 1, ptEnd.x - ptStart.x, 1);
		addRect(Color.GRAY, r);
	}

	/**
	 * Places a TextView at r's top-left and returns its measured size in dips, which can be
	 * smaller than r; with bCanSizeDown the font shrinks until the text fits r's height.
	 */
	@Override
	public SizeD addBlock(String sText, PdfRenderer.FontInfo info, RectD r, boolean bCanSizeDown)
	throws Exception
	{
		Rect rView = r.getRect();
		int dxAdjust = 0;
		int effectiveWidth = rView.width() + dxAdjust;
		// The layout height adds the top offset to r's height, but the returned size comes from
		// measurement, not from this value.
		int effectiveHeight = rView.height() + rView.top;
		TextView txt = new TextView(_vw.getContext());
		txt.setLineSpacing(0, info.lineSpacingMult);
		// Uses the same spacing and padding settings as lineHeight, so measured block heights line
		// up with the line heights it reports.
		txt.setIncludeFontPadding(false);
		RelativeLayout.LayoutParams lp = getLayoutParams(effectiveWidth, effectiveHeight);
		setLayoutMargins(lp, rView.left, rView.top, 0, 0);
		txt.setLayoutParams(lp);
		txt.setText(sText);
		txt.setTypeface(((PdfViewFont)info.font).typeface());
		txt.setTextSize(info.fontSize);
		txt.setTextColor(info.color);
		_vw.addView(txt);
		
		// Width is measured AT_MOST r's width so the text wraps there, and height is UNSPECIFIED
		// so the full wrapped height is reported.
		measureAndLayout(txt, effectiveWidth, effectiveHeight);
		int dx = txt.getMeasuredWidth(), dy = txt.getMeasuredHeight();
		SizeD size = getDipsSize(dx, dy);
		
		// Shrink the font in half-point steps until the text fits the given height
		if (bCanSizeDown)
		{
			float sizeFont = info.fontSize;
			// Stops at the first size that fits or once the size drops below 5; starting at 12 it
			// tries 11.5, 11 and so on down to 4.5 at the lowest, and the last measured size is
			// returned even if it still overflows.
			while (size.height > r.size.height && sizeFont >= 5)
			{
				sizeFont -= 1/2.0;
				txt.setTextSize(sizeFont);
				measureAndLayout(txt, effectiveWidth, effectiveHeight);
				dx = txt.getMeasuredWidth(); dy = txt.getMeasuredHeight();
				size = getDipsSize(dx, dy);
			}
		}
		
		return size;
	}

	@Override
	public SizeD addPngImage(Bitmap bmp, RectD r)
	throws Exception
	{
		return addImage(bmp, r);
	}

	@Override
	public SizeD addImage(Bitmap bmp, RectD r)
	throws Exception
	{
		Rect rView = r.getRect();
		ImageView vwImg = new ImageView(_vw.getContext());
		RelativeLayout.LayoutParams lp = getLayoutParams(rView.width(), rView.height());
		setLayoutMargins(lp, rView.left, rView.top, 0, 0);
		vwImg.setLayoutParams(lp);
		// FIT_XY stretches the bitmap to fill r, ignoring its aspect ratio.
		vwImg.setScaleType(ImageView.ScaleType.FIT_XY);
		vwImg.setImageBitmap(bmp);
		_vw.addView(vwImg);
		
		measureAndLayout(vwImg, rView.width(), rView.height());
		// Returns r's integer size, not the bitmap's own size.
		return(new SizeD(rView.width(), rView.height()));
	}

	/**
	 * Converts dip sizes to pixels; each element pairs this with setLayoutMargins to place itself
	 * inside the PdfView.
	 */
	protected RelativeLayout.LayoutParams getLayoutParams(int wDips, int hDips)
	{
		return(new RelativeLayout.LayoutParams(ui().dipsToPx(wDips), ui().dipsToPx(hDips)));
	}

	protected void setLayoutMargins(RelativeLayout.LayoutParams lp, int leftDips, int topDips, int rightDips, int bottomDips)
	{
		lp.setMargins(ui().dipsToPx(leftDips), ui().dipsToPx(topDips), ui().dipsToPx(rightDips), ui().dipsToPx(bottomDips));
	}
	
	/**
	 * Converts pixel measurements back into the dip units the renderer's callers work in.
	 */
	protected SizeD getDipsSize(int wPx, int hPx)
	{
		return(new SizeD(ui().pxToDips(wPx), ui().pxToDips(hPx)));
	}
	
	/**
	 * Measuring and laying out right away makes getMeasuredWidth and getWidth valid without
	 * waiting for a layout pass; the final position still comes from the margins.
	 */
	protected void measureAndLayout(View vw, int wDips, int hDips)
	{
		vw.measure(View.MeasureSpec.makeMeasureSpec(ui().dipsToPx(wDips), View.MeasureSpec.AT_MOST),
				 View.MeasureSpec.makeMeasureSpec(ui().dipsToPx(hDips), View.MeasureSpec.UNSPECIFIED));
		vw.layout(0, 0, ui().dipsToPx(wDips), ui().dipsToPx(hDips));
	}

	@Override
	public SizeD addLine(String sText, PdfRenderer.FontInfo info, RectD r)
	throws Exception
	{
		// Single lines go through the addBlock overload that has no size-down flag.
		return addBlock(sText, info, r);
	}

	@Override
	public SizeD addRect(int color, RectD r)
	throws Exception
	{
		Rect rView = r.getRect();
		FrameLayout vw = new FrameLayout(_vw.getContext());
		RelativeLayout.LayoutParams lp = getLayoutParams(rView.width(), rView.height());
		setLayoutMargins(lp, rView.left, rView.top, 0, 0);
		vw.setLayoutParams(lp);
		vw.setBackgroundColor(color);
		_vw.addView(vw);
		measureAndLayout(vw, rView.width(), rView.height());
		int dx, dy;
		// After layout these equal r's size in pixels, so the result is r's size after a round
		// trip through pixels.
		dx = vw.getWidth(); dy = vw.getHeight();
		return(getDipsSize(dx, dy));
	}

	@Override
	public SizeD addRectFrame(int color, RectD r)
	throws Exception
	{
		Rect rView = r.getRect();
		FrameLayout vw = new FrameLayout(_vw.getContext());
		RelativeLayout.LayoutParams lp = getLayoutParams(rView.width(), rView.height());
		setLayoutMargins(lp, rView.left, rView.top, 0, 0);
		vw.setLayoutParams(lp);
		// Only exact black gets the black border drawable; any other color gets the grey one.
		if (color == Color.BLACK)
			vw.setBackgroundResource(R.drawable.black_border);
		else
			vw.setBackgroundResource(R.drawable.grey_border);
		_vw.addView(vw);
		measureAndLayout(vw, rView.width(), rView.height());
		int dx, dy;
		dx = vw.getWidth(); dy = vw.getHeight();
		return(getDipsSize(dx, dy));
	}
	
	public Bitmap getBitmap()
	{
		int w, h;
		w = ui().dipsToPx(_r.width());
		h = ui().dipsToPx(_r.height());
		// Fixes output at 2 bitmap pixels per dip whatever the screen density; at density 3,
		// dipsToPx(100) is 300, fScale is 0.667, and a page 600 dips wide (1800 px) becomes a
		// 1200-pixel bitmap.
		float fScale = ((float)200) / ui().dipsToPx(100);
		Bitmap bmp = Bitmap.createBitmap((int)(w * fScale), (int)(h * fScale), Bitmap.Config.RGB_565);
		
		// Re-lays out the whole PdfView at page size so every child sits at its margin position
		// before drawing.
		_vw.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
				 View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.UNSPECIFIED));
		_vw.layout(0, 0, w, h);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.WHITE);
		if (fScale != 1)
		{
			// Scaling the canvas maps the pixel layout onto the smaller or larger bitmap.
			c.scale(fScale, fScale);
		}
		_vw.draw(c);
		
		return(bmp);
	}

	/**
	 * Builds a TextView with the same settings as addBlock, without adding it to the page, and
	 * reports one line's height in dips.
	 */
	@Override
	public float lineHeight(PdfRenderer.FontInfo info)
	{
		TextView txt = new TextView(_vw.getContext());
		txt.setLineSpacing(0, info.lineSpacingMult);
		txt.setIncludeFontPadding(false);
		txt.setTypeface(((PdfViewFont)info.font).typeface());
		txt.setTextSize(info.fontSize);
		
		return(ui().pxToDips(txt.getLineHeight()));
	}
	
	public PdfView getView() {return(_vw);}

	/**
	 * Draws the signature as a read-only SignatureView scaled to fit r, with blue strokes and a
	 * transparent background so whatever lies beneath stays visible.
	 */
	@Override
	public void drawSigPattern(Signature sig, RectD r)
	throws Exception 
	{
		Rect rView = r.getRect();
		SignatureView vw = new SignatureView(_vw.getContext());
		vw.setSig(sig);
		vw.setScaleToFit(true);
		vw.setStrokeColor(Color.BLUE);
		vw.setReadOnly(true);
		RelativeLayout.LayoutParams lp = getLayoutParams(rView.width(), rView.height());
		setLayoutMargins(lp, rView.left, rView.top, 0, 0);
		vw.setLayoutParams(lp);
		vw.setBackgroundColor(Color.TRANSPARENT);
		_vw.addView(vw);
		measureAndLayout(vw, rView.width(), rView.height());
	}
}
