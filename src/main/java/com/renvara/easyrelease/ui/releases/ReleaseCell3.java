/*
 * Shows one release summary as a list row and handles its own touch gestures. After inflation it
 * looks up its child views and registers itself as its own touch listener. setRelease fills the
 * name, shoot info, date, coloured status and either the thumbnail or an icon for the release
 * type. On release of a touch, a mostly horizontal move of more than 40 pixels reveals the delete
 * button, and a shorter touch opens the release details. The next touch-down while the button
 * shows only hides it, and a click on the button runs a delete command for the bound release.
 */
package com.renvara.easyrelease.ui.releases;

import android.content.Context;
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
import com.renvara.easyrelease.commands.release.DeleteReleaseCmd;
import com.renvara.easyrelease.data.release.ReleaseSummary;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.ui.UIManager;

public class ReleaseCell3 extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

	public ReleaseCell3(Context context) {
		super(context);	
	}

	public ReleaseCell3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected UIManager ui() {
    	return ERApplication.app().uiManager();
    }
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views exist only once inflation has finished, so attach must run here and not
		// in a constructor.
		attach();
		setOnTouchListener(this);
	}
	
	protected void attach() {
		_txt = (TextView) findViewById(R.id.txtMain);
		_vwImg = (ImageView) findViewById(R.id.img);
		_txtShoot = (TextView) findViewById(R.id.txtShoot); 
		_txtDate = (TextView) findViewById(R.id.txtDate); 
		_txtStatus = (TextView) findViewById(R.id.txtStatus); 
		_btnDelete = (Button) findViewById(R.id.btnDelete);
		_btnDelete.setOnClickListener(this);
	}
		
	TextView _txt, _txtShoot, _txtDate, _txtStatus;
	ImageView _vwImg;
	ReleaseSummary _rel;
	Button _btnDelete;
	
	/**
	 * Empty name or shoot info falls back to placeholder labels, and a missing thumbnail shows a
	 * person icon for Model releases and a city icon for any other type.
	 */
	public void setRelease(ReleaseSummary rel) {
		_rel = rel;
		String s = rel.summaryName();
		if (ERUtils.isEmpty(s)) s = ui().getString(R.string.lbl_noname);
		_txt.setText(s);
		s = rel.summaryShootInfo();
		if (ERUtils.isEmpty(s)) s = ui().getString(R.string.lbl_no_shoot_info);
		_txtShoot.setText(s);
		_txtDate.setText(ui().formatMediumDate(rel.summaryDate()));
		_txtStatus.setText(ui().getStatusStringId(rel.summaryReleaseStatus()));
		_txtStatus.setTextColor(ui().colorForStatus(rel.summaryReleaseStatus()));
		
		Bitmap bmp = rel.summaryThumb();
		if (bmp==null) {
			_vwImg.setImageResource(rel.summaryReleaseType()==ReleaseType.Model ?
					R.drawable.person_black : R.drawable.city_black);
		} else {
			_vwImg.setImageBitmap(bmp);
		}
		// The adapter reuses cells, so a delete button revealed for an earlier release must not
		// stay visible for this one.
		hideDelete();
	}
	
	/**
	 * The touch-down position is compared with the position on release. _bIgnoreUp marks a gesture
	 * whose down event only dismissed the delete button, so the rest of that gesture does nothing.
	 */
	private float _xStart = 0f, _yStart = 0f;
	private boolean _bDeleteShowing = false, _bIgnoreUp = false;
		
	protected void doSwipe() {
		if (!_bDeleteShowing) {
			_btnDelete.setVisibility(View.VISIBLE);
			_bDeleteShowing = true;
		}
	}
	
	protected void hideDelete() {
		if (_bDeleteShowing) {
			_btnDelete.setVisibility(View.GONE);
			_bDeleteShowing = false;
		}
	}
	
	protected void setItemsSelected(boolean b) {
		setBackgroundColor(b ? Color.DKGRAY : Color.WHITE);
		setSelected(b);
		_txt.setSelected(b);
		_txtDate.setSelected(b);
		_txtShoot.setSelected(b);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action==MotionEvent.ACTION_DOWN) {
			_xStart = event.getX();
			_yStart = event.getY();
			_bIgnoreUp = false;
			if (_bDeleteShowing) {
				hideDelete();
				_bIgnoreUp = true;
			} else {
				// The row is shaded dark grey while the finger is down and restored to white on up
				// or cancel.
				setItemsSelected(true);
			}
		} else if (action==MotionEvent.ACTION_UP) {
			if (!_bIgnoreUp) {
				setItemsSelected(false);
				float dx = Math.abs(_xStart - event.getX());
				float dy = Math.abs(_yStart - event.getY());
				// For example, down at (100, 50) and up at (30, 60) gives dx=70 and dy=10, which
				// is a swipe. Up at (80, 60) gives dx=20, which opens the details instead.
				if (dx>dy && dx>40) {
					doSwipe();
				} else {
					ui().showReleaseDetails(_rel, false);
				}
			}
		} else if (action==MotionEvent.ACTION_CANCEL) {
			if (!_bIgnoreUp) {
				setItemsSelected(false);
				hideDelete();
			}
		} else {
			// Other actions, such as moves, keep the button hidden while the gesture is being
			// tracked.
			if (!_bIgnoreUp) {
				hideDelete();
			}
		}
		// Consuming every event makes this view receive the rest of the gesture, including the up
		// that decides between swipe and tap.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			// Deletes the release bound by the most recent setRelease call.
			case R.id.btnDelete: {
				// delete
				DeleteReleaseCmd cmd = new DeleteReleaseCmd(_rel, false);
				ERApplication.app().commandManager().exec(cmd);
				break;
			}
		}
		
	}
	
}
