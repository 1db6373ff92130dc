package com.renvara.easyrelease.ui.release;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.ui.UIManager;

/**
 * Reusable ListItem for the more common detail views such as text or a text field.
 * To use, may be declared within a layout, after which will call populate to initialize.
 * Should still call setLabel and possibly other common initialization settings.
 */

public class DetailItem extends RelativeLayout implements View.OnTouchListener {

	protected TextView _txtMain;
	protected TextView _txtChevron;
	protected Button _btnEdit;
	protected ImageView _img;
	protected TextView _txtLabel;

	/**
	 * Whether the text handles a touch event from the user. If not, won't change color on press.
	 * This should be set by setOnClickListener.
	 */
	protected boolean _bHandlesClick = false;

	public DetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected UIManager ui() {
		return ERApplication.app().uiManager();
	}

	/**
	 * attach must run before populate, because populate reads _btnEdit, which attach looks up.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attach();
		populate();
	}

	protected void attach() {
		_txtMain = (TextView) findViewById(R.id.txtMain);
		_txtChevron = (TextView) findViewById(R.id.txtChevron);
		_img = (ImageView) findViewById(R.id.img);
		_txtLabel = (TextView) findViewById(R.id.txtLabel);

		_btnEdit = (Button) findViewById(R.id.btnEdit);

		// The item listens to its own touches only to draw the pressed state; see onTouch.
		setOnTouchListener(this);
	}

	protected void populate() {
		if (_btnEdit != null)
			ui().sv(_btnEdit, true);
	}

	public void setText(int resId) {
		_txtMain.setText(resId);
	}

	public void setText(String s) {
		_txtMain.setText(s);
	}

	public void setNormalText(String s) {
		setText(s);
		setTextColor(ui().colorStateListBlack());
	}

	/**
	 * An empty value shows the required-field text in red in place of the value.
	 */
	public void setRequiredText(String s) {
		if (!ERUtils.isEmpty(s)) {
			setText(s);
			setTextColor(ui().colorStateListBlack());
		} else {
			setText(R.string.val_required);
			setTextColor(ui().colorStateListRed());
		}
	}

	public void setTextColor(ColorStateList csl) {
		_txtMain.setTextColor(csl);
	}

	public void setTextColor(int color) {
		_txtMain.setTextColor(color);
	}

	public void setLabel(int resId) {
		_txtLabel.setText(resId);
	}
	
	public void setOnEditListener(OnClickListener listener) {
		if (_btnEdit != null)
			_btnEdit.setOnClickListener(listener);
	}

	/**
	 * Sets onClick listener on entire row and not just the "edit" button.
	 * If null, then will do nothing (use empty function instead if you just want a up/down image).
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Besides setting the listener, this shows the chevron only when a listener exists and
		// turns the pressed highlight on or off.
		super.setOnClickListener(listener);
		if (listener == null)
			_txtChevron.setVisibility(GONE);
		else
			_txtChevron.setVisibility(VISIBLE);
		_bHandlesClick = (listener != null);
	}

	/**
	 * Clickable rows draw the press and return false so the click still arrives. Rows with no
	 * click listener return true, which eats the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (_bHandlesClick) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN)
				setItemsSelected(true);
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				setItemsSelected(false);

			// Don't consume the event so that the click still gets handled.
			return false;
		}

		return true;
	}

	// Hack to provide an item-style press state such that will be able to see
	// what was pressed. Not the best of solutions but allows reuse and
	// consistent behavior.
	protected void setItemsSelected(boolean b) {
		// Only background and text selection change, so the item comes back white whatever
		// background the layout set.
		setBackgroundColor(b ? Color.DKGRAY : Color.WHITE);
		if (_txtChevron != null)
			_txtChevron.setSelected(b);
		if (_txtLabel != null)
			_txtLabel.setSelected(b);
		if (_txtMain != null)
			_txtMain.setSelected(b);
	}

	public void setImage(int resId) {
		_img.setImageResource(resId);
	}

	public void setImage(Bitmap bmp) {
		_img.setImageBitmap(bmp);
	}

}
