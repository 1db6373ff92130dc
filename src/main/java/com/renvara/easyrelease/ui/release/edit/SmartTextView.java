package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A view that tracks when the end of text has been reached
 *
 */
public class SmartTextView extends TextView
{
	private boolean _bHasTouchedBottom;
	private ScrollListener _listener;
	
	/**
     * A mechanism for receiving notifications from SmartTextView when the
     * bottom of the view has been reached
     *
     */
    public interface ScrollListener
	{
		void touchedBottom(SmartTextView stv);
	}

	public SmartTextView(Context context)
	{
		super(context);
		init();
	}

	public SmartTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SmartTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initialize the class
	 */
	void init()
	{
		_bHasTouchedBottom = false;
       	// A scrolling movement method lets the TextView scroll its own text, which is what
       	// triggers onScrollChanged.
       	setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
	 * Establish a mechanism for receiving updates when the contents have been scrolled to the bottom
	 * @param listener Listener
	 */
	public void setScrollListener(ScrollListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * Has the text been read completely?
	 * @return <b>true</b> if the bottom of the text has been reached, <b>false</b> if not
	 */
	public boolean hasTouchedBottom()
	{
		return _bHasTouchedBottom;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// At the top, the text may already fit entirely in the view; otherwise scrolling will mark it later
		int yOffset = computeVerticalScrollOffset();
		if (yOffset == 0)
		{
			// Text that fits without scrolling has offset 0 and range no more than extent, so it
			// counts as read at layout time.
			checkTouchedBottom(yOffset);
		}
	}
	
	protected void checkTouchedBottom(int yOffset)
	{
		if (!_bHasTouchedBottom)
		{
			int yExtent = computeVerticalScrollExtent();
			int yRange = computeVerticalScrollRange();
			int dyBuffer = 10;  // tolerance (px) for counting as the bottom

			// Bottom is reached when offset is within 10px of the maximum offset; e.g. range 1000,
			// extent 400 means offset 590 or more.
			if (yOffset >= yRange - yExtent - dyBuffer)
			{
				// The flag is set once and never cleared, so the listener fires at most once per
				// view.
				_bHasTouchedBottom = true;
				if (_listener != null)
				{
					_listener.touchedBottom(this);
				}
			}
		}
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		// Checked before the base class handles the scroll, using the new vertical offset.
		checkTouchedBottom(y);
		super.onScrollChanged(x, y, oldx, oldy);
	}
}
