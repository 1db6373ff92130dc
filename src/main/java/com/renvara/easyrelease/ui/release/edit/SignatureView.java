package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.data.SmoothPoints;
import com.renvara.easyrelease.data.release.Signature;

import java.util.ArrayList;

/**
 * A View that allows a drawn signature to appear
 *
 */
public class SignatureView extends View
{
	/**
     * A mechanism for receiving notifications from SignatureView when a
     * signature contents have changed
     *
     */
    public interface SignatureChangeListener
	{
		/**
		 * Called after every point added while drawing, with the same Signature object the view
		 * holds, not a copy made here.
		 */
		void signatureChanged(Signature sigNew);
	}

	Signature _sig;
	SignatureChangeListener _listener;
	boolean _bReadOnly;
	int _colorStroke;
	float _fDensity;
	boolean _bScaleToFit;
	
	public SignatureView(Context context)
	{
		super(context);
		init();
	}

	public SignatureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SignatureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public void setOnChangeListener(SignatureChangeListener listener)
	{
		_listener = listener;
	}

	/**
	 * Initialize all variables
	 */
	protected void init()
	{
		_bScaleToFit = false;  // not-scale to fit
		// Density is read once at construction; points are stored in dip so a signature keeps its
		// size across screens.
		_fDensity = ERApplication.app().uiManager().density();

		// default to not read only
		_bReadOnly = false;
		
		// default to white for the stroke color
		_colorStroke = Color.WHITE;
	}
	
	/**
	 * Override the stroke color (default is white)
	 * @param color New stroke color
	 */
	public void setStrokeColor(int color)
	{
		_colorStroke = color;
	}
	
	/**
	 * Assign a signature to draw or update
	 * @param sig
	 */
	public void setSig(Signature sig)
	{
		_sig = sig;
	}

	/**
	 * Mark the signature as read only (ignore user edits)
	 * @param b <b>true</b> if the signature is read only, <b>false</b> if it can be edited. Default is <b>false</b>
	 */
	public void setReadOnly(boolean b)
	{
		_bReadOnly = b;
	}
	
	/**
	 * Should the signature be scaled to fit or should it be natively drawn
	 * @param b <b>true</b> if the signature should be scaled, <b>false</b> to draw native dimensions
	 */
	public void setScaleToFit(boolean b)
	{
		_bScaleToFit = b;
	}

	/**
	 * Integrate a new point into the signature
	 * @param x x-coordinate of point (px)
	 * @param y y-coordinate of point (px)
	 * @param bIsNewGlyph <b>true</b> if the point is a new glyph, <b>false</b> if it is a continuation of the current glyph
	 */
	protected void handlePt(float x, float y, boolean bIsNewGlyph)
	{
		// clamp points above the view to its top edge
		if (y < 0)
		{
			y = 0;
		}
		
		// calculate the normalized coordinates (dip)
		x /= _fDensity;
		// Dividing by density stores points in dip; for example, 300px at density 2 is stored as
		// 150.
		y /= _fDensity;

		// add the point to the signature tracking
		_sig.addPoint(new PointF(x, y), bIsNewGlyph);
		
		// notify the delegate that the signature has changed
		if (_listener!= null)
		{
			_listener.signatureChanged(_sig);
		}
		// Listener runs before the redraw request, and runs once per point, so a single
		// ACTION_MOVE with history can notify many times.
		invalidate();  // re-draw the view
	}

	/**
	 * Handle the user beginning a new glyph in the signature
	 * @param x x-coordinate of beginning point
	 * @param y y-coordinate of beginning point
	 */
	protected void handleNewGlyph(float x, float y)
	{
		handlePt(x, y, true);
	}

	/**
	 * Handle the user continuing a glyph in the signature
	 * @param x x-coordinate of next point
	 * @param y y-coordinate of next point
	 */
	protected void handleStrokeTo(float x, float y)
	{
		handlePt(x, y, false);
	}

	/**
	 * getAction is used without masking, so pointer-down and pointer-up events for extra fingers
	 * fall to the default case and are ignored.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bRet;
		
		// If the view is read only, pass the message to the base class
		if (_bReadOnly)
		{
			// In read-only mode the signature is never touched, so _sig may be null here.
			bRet = super.onTouchEvent(event);
		}
		
		// otherwise handle the motion events directly
		else
		{
			// what kind of event have we received?
			int c;
			int action = event.getAction();
			switch (action)
			{
				// user began a new stroke
				case (MotionEvent.ACTION_DOWN) :
					float x = event.getX();
					float y = event.getY();
					handleNewGlyph(x, y);
					break;

				// user continued an existing stroke
				case (MotionEvent.ACTION_MOVE) :
					// Batched historical samples are replayed in order before the current point so
					// fast strokes keep all their points.
					c = event.getHistorySize();
					for (int i = 0; i < c; i++)
					{
						// historical event
						x = event.getHistoricalX(i);
						y = event.getHistoricalY(i);
						handleStrokeTo(x, y);
					}
					
					// current point
					x = event.getX();
					y = event.getY();
					handleStrokeTo(x, y);
					break;

				// user finished their stroke (or multiple strokes, if they didn't remove their finger from the screen between strokes)
				case (MotionEvent.ACTION_UP) :
					x = event.getX();
					y = event.getY();
					// The lift point is appended to the current glyph, not started as a new one.
					handleStrokeTo(x, y);
					break;
					
				default :
					break;
			}
			// Every event is consumed while editable, including unhandled actions, so the gesture
			// stream keeps coming to this view.
			bRet = true;
		}
		
		return bRet;
	}

	/**
	 * Should we draw Bezier-curved signatures or straight-line signatures
	 */
	private boolean _bDrawBezier = true;
	public void toggleBezier()
	{
		_bDrawBezier = !_bDrawBezier;
	}
	
	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);

		// offset and scale applied to the signature points
		float xOffset = 0;
		float yOffset = 0;
		float fScale = 1;

		// set the stroke width to be a proportion of the screen density
		float fStrokeWidth = 2 * _fDensity;

		if (_bScaleToFit)
		{
			// Calculate a new view
			fStrokeWidth = 2;  // not a hard-and-fast rule, I just found it to be the best looking when scaled down
			// A single-point signature gives a zero-width and zero-height bound, which has no
			// scale to fit and is drawn unscaled.
			RectF rBounds = _sig.bounds();
			
			// calculate the actual sizes of the view tracking down to px
			int height = getHeight() - 4;  // give a 4px frame around the height
			int width = getWidth() - 2;  // give a 2px frame on the sides (to allow ascenders, descenders and offsets)
			
			// Scale maps dip bounds to the available pixels, then divides by density again because
			// fScaledDensity multiplies it back in.
			float fYScale = height / _fDensity / rBounds.height();
			
			// Calculate the X and Y scales based on how much they differ from the required (view) scales
			float fXScale = width / _fDensity / rBounds.width();
			
			// pick the smaller of the X and Y scale (so we don't over-scale)
			fScale = Math.min(fXScale, fYScale);
			if (Float.isInfinite(fScale))
				fScale = 1;
			
			// figure out the offset we need to use to handle both the 2px frame and the translation to keep the upper-left of the signature in the frame
			xOffset = rBounds.left - 2;  // 2 is 2px frame we're leaving around the signature
			// The 2 is subtracted in dip before scaling, so the actual frame in pixels is 2 times
			// fScaledDensity.
			yOffset = rBounds.top - 2;
		}
		
		// scale the current density to the modified signature size (if any)
		float fScaledDensity = _fDensity * fScale;
		
		// create a standard set of drawing tools
		Paint f = new Paint();
		f.setColor(_colorStroke);
		f.setStrokeWidth(fStrokeWidth);
		f.setStyle(Paint.Style.STROKE);

		// Paint the empty or whole signature (scaled to fit)
		for (ArrayList<Signature.SigPoint> alstpt: _sig.pattern())
		{
			Path pth = null;
			
			// see if we can draw a bezier curve or are stuck with a regular outline
			if (!_bDrawBezier || alstpt.size() <= 2)
			{
				// Use a straight-line (many segments, can look jaggy at anything but 50px strokewidth)
				for (Signature.SigPoint pt: alstpt)
				{
					// we don't assume linear scaling for the signature points
					float x = (pt.x - xOffset) * fScaledDensity;
					float y = (pt.y - yOffset) * fScaledDensity;
					
					if (pth == null)
					{
						pth = new Path();
						pth.moveTo(x, y);
						
						// Hack to get a single-point signature to draw
						if (alstpt.size() == 1)
						{
							// A one-point path has no length and draws nothing; the extra 1px
							// diagonal segment makes a dot visible.
							pth.lineTo(x + 1, y + 1);
						}
					}
					else
					{
						pth.lineTo(x, y);
					}
				}
				// An empty glyph would leave pth null here.
				c.drawPath(pth, f);
			}
			else
			{
				// Use a Bezier curve (many segments are beautiful, single segment type things can look sorta weird)
				SmoothPoints sp = new SmoothPoints(alstpt.size());
				int i = 0;
				for (Signature.SigPoint pt: alstpt)
				{
					// Knots are transformed to pixel space before smoothing, so the control points
					// come out already in pixels.
					sp.setKnot(i, (pt.x - xOffset) * (double) fScaledDensity, (pt.y - yOffset) * (double) fScaledDensity);
					i++;
				}
				sp.computeControls();

				// build the path from the knots and their bezier control points
				pth = new Path();
				for (i = 0; i < sp.count(); i++)
				{
					if (i == 0)
					{
						pth.moveTo(sp.getKnotX(i), sp.getKnotY(i));
					}
					else
					{
						// Segment i uses the control points stored at knot i-1, running from knot
						// i-1 to knot i.
						pth.cubicTo(sp.getC1X(i - 1), sp.getC1Y(i - 1), sp.getC2X(i - 1), sp.getC2Y(i - 1), sp.getKnotX(i), sp.getKnotY(i));
					}
				}

				// Draw the new curve
				c.drawPath(pth, f);
			}
    	}
	}	
}
