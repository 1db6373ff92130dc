package com.renvara.easyrelease.commands.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.SmoothPoints;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.data.release.Signature;
import com.pdfjet.Box;
import com.pdfjet.CodePage;
import com.pdfjet.CoreFont;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.Path;
import com.pdfjet.Point;
import com.pdfjet.PointD;
import com.pdfjet.RectD;
import com.pdfjet.SizeD;
import com.pdfjet.TextBlock;
import com.pdfjet.TextLine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

//---------------------------------------------------------------------
public class PdfFileRenderer extends PdfRenderer {

	private boolean _bDrawBezier = false;

	private PDF _pdf;
	private Page _page;

	//---------------------------------------------------------------------
	public PdfFileRenderer(
			OutputStream os, 
			LegalLanguage lang, 
			ReleasePageSize pageSize,
			Properties props) throws Exception
	{
		super(lang, pageSize, props);

		_pdf = new PDF(os);
		// The page is created after the super constructor so it can use the bounds that
		// constructor sets.
		_page = new Page(_pdf, new float[] {_rBounds.size.width, _rBounds.size.height});
	}

	@Override
	protected void initFonts() throws Exception {
		super.initFonts();

		switch (_lang) {

		// Use a smaller legal font for Russian
		case Russian:
			// Russian legal text uses a font one point smaller than other languages.
			_fontsizeLegal--; break;
		default: break;
		}

		_fontPlain = new PdfFont(_pdf, _lang, FontWeight.Plain);
		_fontBold = new PdfFont(_pdf, _lang, FontWeight.Bold);
		_fontItalic = new PdfFont(_pdf, _lang, FontWeight.Italic);
	}

	@Override
	public void drawUnderline(PointD ptStart, PointD ptEnd) throws Exception {
		// Drawn as a filled rectangle of zero height one unit above the start point.
		RectD r = new RectD(ptStart.x, ptStart.y - 1, ptEnd.x - ptStart.x, 0);
		addRect(Color.DKGRAY, r);
	}

	@Override
	public SizeD addBlock(String sText, FontInfo info, RectD r, boolean bCanSizeDown) throws Exception {
		Font font = ((PdfFont)info.font).font();
		font.setSize(info.fontSize);

		// The text block is placed by its top edge, so the top of the text is at r.origin; it wraps
		// to r's width.
		TextBlock block = new TextBlock(font);
		block.setLocation(r.origin.x, r.origin.y);
		block.setWidth(r.size.width);
		block.setBrushColor(info.color);
		float height = setBlockText(block, font, sText, info);

		// Compute optimal font size if the text is too large
		if (bCanSizeDown) {
			float sizeFont = info.fontSize;

			// Shrinks in half-point steps until the text fits the rect height; for example 12 pt
			// tries 11.5, 11 and so on. The lowest size tried is 4.5 pt, after which the text is
			// drawn even if it overflows.
			while (height > r.size.height && sizeFont >= 5) {
				sizeFont -= 0.5;
				font.setSize(sizeFont);
				height = setBlockText(block, font, sText, info);
			}
		}

		block.drawOn(_page);
		return new SizeD(block.getWidth(), height);
	}

	/**
	 * Gives the block its text and line spacing at the font's current size. The block wraps only
	 * at spaces, so a word wider than the block (Japanese or Chinese text has none) is cut into
	 * pieces that fit, each measured with the space the block puts before a word. The line pitch
	 * is the font height times the multiplier; the block adds its spacing to the body height,
	 * which CJK fonts keep at its first value whatever the size. Returns the block's height, a
	 * line pitch for each line: the block ends its last line at the font's height instead of the
	 * body height, so their difference is put back.
	 */
	private static float setBlockText(TextBlock block, Font font, String sText, FontInfo info) throws Exception {
		block.setSpaceBetweenLines(info.lineSpacingMult * font.getHeight() - font.getBodyHeight());
		StringBuilder sb = new StringBuilder();
		int iPiece = 0;
		for (int i = 0; i < sText.length(); i++) {
			char c = sText.charAt(i);
			if (Character.isWhitespace(c))
				iPiece = i + 1;
			else if (i > iPiece && font.stringWidth(" " + sText.substring(iPiece, i + 1)) >= block.getWidth()) {
				sb.append(' ');
				iPiece = i;
			}
			sb.append(c);
		}
		block.setText(sb.toString());
		return block.getHeight() + font.getBodyHeight() - font.getHeight();
	}

	@Override
	public void addInfo() {

		if (!ERUtils.isEmpty(_rel.name())) {
			String sTitle = String.format(
					ui().getString(R.string.fmt_a_for_b), 
					ui().getString(_rel.isModel() ? R.string.msg_model_release : R.string.msg_property_release), 
					_rel.name());

			_pdf.setTitle(sTitle);
			_pdf.setSubject(_rel.name());
		}

		// The author is the app and version string unless the release names its photographer.
		_pdf.setAuthor(String.format("Easy Release for Android version %s", ui().getString(R.string.human_version)));

		if (!ERUtils.isEmpty(_rel.photographerName())) {
			_pdf.setAuthor(_rel.photographerName());
		}
	}

	@Override
	public SizeD addImage(Bitmap bmp, RectD r) throws Exception {
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos); 
		bos.flush();
		bos.close();
		
		byte[] data = bos.toByteArray();

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		return addImage(bis, ImageType.JPG, r);
	}
	
	@Override
	public SizeD addPngImage(Bitmap bmp, RectD r) throws Exception {
		SizeD d;
		
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bos.flush();
			byte[] data = bos.toByteArray();
			bos.close();
			
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			
			d = addImage(bis, ImageType.PNG, r);
		}
		// Trap for Note 4 pdf / png error
		catch (Exception ex) {
			Log.e("PDFFileRenderer", "Error adding png image -- trapped for Note 4", ex);
			// On failure the image is skipped and the full rect size is returned so the layout
			// continues as if it had been drawn.
			d = r.size;
		}
		
		return d;
	}
	
	public SizeD addImage(InputStream is, int imageType, RectD r) throws Exception {
		Image image = new Image(_pdf, is, imageType);
		image.setPosition(r.origin.x, r.origin.y);
		// Scales each axis independently to fill r, so the aspect ratio is not kept.
		float scaleX = r.size.width / image.getWidth();
		float scaleY = r.size.height / image.getHeight();
		image.scaleBy(scaleX, scaleY);
		image.drawOn(_page);
		return new SizeD(image.getWidth(), image.getHeight());
	}

	@Override
	public SizeD addLine(String sText, FontInfo info, RectD r) throws Exception {
		Font font = ((PdfFont)info.font).font();
		font.setSize(info.fontSize);

		// Steps the size down in half points, as addBlock does, until the line fits r's width; a
		// line has no lower size, since one drawn wider than r can run off the page.
		float sizeFont = info.fontSize;
		while (font.stringWidth(sText) > r.size.width && sizeFont > 0.5) {
			sizeFont -= 0.5;
			font.setSize(sizeFont);
		}
		TextLine line = new TextLine(font, sText);
		line.setPosition(r.origin.x, r.origin.y + font.getAscent());
		line.setColor(info.color);
		line.drawOn(_page);
		return new SizeD(line.getWidth(), line.getHeight());
	}

	@Override
	public SizeD addRect(int color, RectD r) throws Exception {
		Box box = new Box(r.origin.x, r.origin.y, r.size.width, r.size.height);
		box.setColor(color);
		box.setFillShape(true);
		box.drawOn(_page);
		return new SizeD(r.size.width, r.size.height);
	}

	@Override
	public SizeD addRectFrame(int color, RectD r) throws Exception {
		Box box = new Box(r.origin.x, r.origin.y, r.size.width, r.size.height);
		box.setColor(color);
		box.setFillShape(false);
		box.setLineWidth(1.0);
		box.drawOn(_page);
		return new SizeD(r.size.width, r.size.height);
	}

	@Override
	public float lineHeight(FontInfo info) {
		Font font = ((PdfFont)info.font).font();
		font.setSize(info.fontSize);
		return font.getHeight() * info.lineSpacingMult;
	}

	/**
	 * Must be called once after rendering; it closes the PDF and finishes the output.
	 */
	PDF getPdf() throws Exception {
		_pdf.close();
		return _pdf;
	}

	//------------------------------------------------------------------
	@Override
	public void drawSigPattern(Signature sig, RectD r) throws Exception {

		RectF rBounds = sig.bounds();
		// One scale for both axes keeps the signature's aspect ratio, and it is drawn from r's
		// top-left corner.
		float fYScale = r.size.height / rBounds.height();
		float fXScale = r.size.width / rBounds.width();
		float fScale = Math.min(fXScale, fYScale);

		Log.d("PdfFileRenderer", "Drawing signature in file. Bezier: " + _bDrawBezier);
		Log.d("PdfFileRenderer", "Drawing signature in rect. height: " + r.size.height);

		for ( ArrayList<Signature.SigPoint> list : sig.pattern() ) {
			int cItems = list.size();
			
			if (cItems == 0) continue;

			Path path = new Path();
			path.setClosePath(false);
			path.setFillShape(false);
			path.setColor(Color.BLUE);
			path.setWidth(1);

			// Bezier smoothing needs at least three points; it is off by default, so straight
			// segments are drawn.
			if (cItems > 2 && _bDrawBezier) {
				addBezierPoints(path, list, rBounds, fScale, r.origin);
			}
			else {
				for ( Signature.SigPoint pt : list )
				{
					float x = (pt.x - rBounds.left) * fScale + r.origin.x;
					float y = (pt.y - rBounds.top) * fScale + r.origin.y;

					path.add(new Point(x, y));

					// Signatures with one point in them will draw nothing unless we add a point to the path
					if (cItems == 1) {
						// Adding a point one unit away turns a single tap into a visible dot.
						path.add(new Point(x + 1, y + 1));
					}
				}
			}
			
			path.drawOn(_page);
		}
	}

	private void addBezierPoints(Path path, ArrayList<Signature.SigPoint> list, RectF rBounds, float fScale, PointD rOrigin) {

		// Create points to render the bezier curve.
		SmoothPoints spt = new SmoothPoints(list.size());

		// Knots use the same transform as the straight-line path.
		int i = 0;

		for ( Signature.SigPoint pt : list )
		{
			spt.setKnot(
					i,
					((pt.x - rBounds.left) * fScale) + rOrigin.x, 
					((pt.y - rBounds.top) * fScale) + rOrigin.y);
			i++;
		}

		spt.computeControls();

		for (i = 0; i < spt.count(); i++) {
			if (i == 0) {
				path.add(new Point(spt.getKnotX(i), spt.getKnotY(i)));
			}
			else {
				// Each segment after the first knot adds both control points and then the end
				// knot.
				path.add(new Point(spt.getC1X(i-1), spt.getC1Y(i-1), true));
				path.add(new Point(spt.getC2X(i-1), spt.getC2Y(i-1), true));
				path.add(new Point(spt.getKnotX(i), spt.getKnotY(i), true));
			}
		}
	}

	//------------------------------------------------------------------
	public static class PdfFont extends RenderFont 
	{
		private Font _font;

		//------------------------------------------------------------------
		public PdfFont(PDF pdf, LegalLanguage lang, FontWeight weight) throws Exception
		{
			// Change font based on language
			switch (lang)
			{
			case Russian:
			case Polish:

				switch (weight)
				{
				// The fonts are embedded from pdfjet font streams in the assets, made once per PDF
				// since a font belongs to the PDF that created it.
				case Plain: 
					_font = new Font(pdf, ERApplication.app().getAssets().open("fonts/DroidSerif-Regular.ttf.stream"), Font.STREAM);
					break;
				case Bold:  
					_font = new Font(pdf, ERApplication.app().getAssets().open("fonts/DroidSerif-Bold.ttf.stream"), Font.STREAM);
					break;
				case Italic: 
					// Italic has no separate Droid face and reuses the regular one.
					_font = new Font(pdf, ERApplication.app().getAssets().open("fonts/DroidSerif-Regular.ttf.stream"), Font.STREAM);
					break;
				default: break;
				}
				break;

			// The CJK fonts are created again for each PdfFont and are the same for every weight.
			case Japanese:
				_font = new Font(pdf, "KozMinProVI-Regular", CodePage.UNICODE); 
				break;

			case ChineseSimplified:
				_font = new Font(pdf, "AdobeSongStd-Light", CodePage.UNICODE); 
				break;

			case ChineseTraditional:
				_font = new Font(pdf, "AdobeMingStd-Light", CodePage.UNICODE); 
				break;

			case Korean:
				_font = new Font(pdf, "AdobeMyungjoStd-Medium", CodePage.UNICODE); 
				break;

			// Other languages use the built-in Times faces, which need no embedded font file.
			default:

				switch (weight)
				{
				case Plain: _font = new Font(pdf, CoreFont.TIMES_ROMAN); break;
				case Bold: _font = new Font(pdf, CoreFont.TIMES_BOLD); break;
				case Italic: _font = new Font(pdf, CoreFont.TIMES_ITALIC); break;
				default: break;
				}
				break;
			}
		}

		//------------------------------------------------------------------
		public Font font() { return _font; }
	}
}
