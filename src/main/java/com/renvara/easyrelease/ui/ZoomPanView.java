package com.renvara.easyrelease.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one main view at its own fixed size, scaled and panned: drag to pan, zoomIn and zoomOut to
 * change the scale, the D-pad to pan by steps.
 */
public class ZoomPanView extends FrameLayout {
	private static final float MinScale = 0.25f;
	private static final float MaxScale = 4.0f;
	private static final float ZoomStep = 1.25f;
	/**
	 * In pixels of translation per D-pad press.
	 */
	private static final int KeyPanStep = 40;

	private float _fScale = 1.0f;
	private float _x;
	private float _y;
	private float _xLast;
	private float _yLast;

	public ZoomPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setMainView(View v) {
		removeAllViews();
		addView(v);
		applyTransform();
	}

	public void setScale(float fScale) {
		// Clamped to 0.25 to 4, e.g. zoomIn from 3.5 gives 4 rather than 4.375, and from 4 stays
		// at 4.
		_fScale = Math.max(MinScale, Math.min(MaxScale, fScale));
		applyTransform();
	}

	public void zoomIn() { setScale(_fScale * ZoomStep); }
	public void zoomOut() { setScale(_fScale / ZoomStep); }

	private void panBy(float dx, float dy) {
		_x += dx;
		_y += dy;
		applyTransform();
	}

	/**
	 * The main view keeps the size its layout params give it, however small this view is.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This view takes whatever size the parent allows, so the child's size never grows or
		// shrinks it.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		View v = getChildAt(0);
		if (v != null) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			v.measure(specFor(lp.width), specFor(lp.height));
		}
	}

	private static int specFor(int size) {
		// A positive layout size is applied exactly; 0, MATCH_PARENT and WRAP_CONTENT let the
		// child take its own size.
		return size > 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View v = getChildAt(0);
		if (v != null) {
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			// Clamped again after layout, since the pan limits depend on both this view's and the
			// child's size.
			applyTransform();
		}
	}

	/**
	 * Scales about the main view's top left corner and keeps the pan inside the scaled content.
	 */
	private void applyTransform() {
		View v = getChildAt(0);
		if (v == null)
			return;
		// The pan stays between 0 and the view size less the scaled size. E.g. a 400 wide view
		// with content 300 wide at scale 2 (600) keeps _x in -200..0; content narrower than the
		// view keeps _x at 0.
		_x = Math.max(Math.min(0, getWidth() - v.getWidth() * _fScale), Math.min(0, _x));
		_y = Math.max(Math.min(0, getHeight() - v.getHeight() * _fScale), Math.min(0, _y));
		v.setPivotX(0);
		v.setPivotY(0);
		v.setScaleX(_fScale);
		v.setScaleY(_fScale);
		v.setTranslationX(_x);
		v.setTranslationY(_y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is taken from the child, so drags always pan and the child never gets touch
		// events.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Pans by the distance moved since the previous event.
			panBy(ev.getX() - _xLast, ev.getY() - _yLast);
			// fall through to remember this position
		case MotionEvent.ACTION_DOWN:
			_xLast = ev.getX();
			_yLast = ev.getY();
			break;
		}
		// Consumed so that move events keep coming after the down.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The content moves against the key: left shifts it right, showing more of its left side.
		case KeyEvent.KEYCODE_DPAD_LEFT: panBy(KeyPanStep, 0); return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT: panBy(-KeyPanStep, 0); return true;
		case KeyEvent.KEYCODE_DPAD_UP: panBy(0, KeyPanStep); return true;
		case KeyEvent.KEYCODE_DPAD_DOWN: panBy(0, -KeyPanStep); return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
