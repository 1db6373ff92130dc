package com.renvara.easyrelease.ui.release.edit.allinone;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.UIManager;
import com.renvara.easyrelease.ui.release.edit.EditDateItemView;
import com.renvara.easyrelease.ui.release.edit.EditReleaseView;
import com.renvara.easyrelease.ui.release.edit.ViewInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * Base of the editors that edit a whole group of a release (shoot, model, property) at once. Each
 * edits a working copy made in initInfo, and reads its widgets back into it in collectData. The
 * "select from list" button opens the view info's picker.
 */
public abstract class AllInOneView extends EditReleaseView
{
	protected Button _btnSelectFromList;
	private Calendar _calDate;

	public AllInOneView(Context context) { super(context); }
	public AllInOneView(Context context, AttributeSet attrs) { super(context, attrs); }

	protected abstract void initInfo();
	protected abstract void collectData();

	@Override public void init(Release rel, ViewInfo vi, EditActionListener listener) throws Exception
	{
		super.init(rel, vi, listener);
		initInfo();
	}

	@Override protected void attach() throws Exception
	{
		super.attach();
		_btnSelectFromList = attachButton(R.id.btnSelectFromList);
	}

	@Override public void populate() throws Exception
	{
		super.populate();
		ui().sv(_btnSelectFromList, ((AllInOneViewInfo)_vi).shouldShowSelectFromList());
	}

	/**
	 * For callbacks that cannot throw.
	 */
	protected void safePopulate()
	{
		try {
			populate();
		} catch (Exception ex) {
			dm().setError("Error populating view", ex, _rel);
		}
	}

	protected Date getDate(DatePicker picker) { return EditDateItemView.getPickerDate(picker, _calDate); }
	protected void setDate(DatePicker picker, Date utc) { _calDate = EditDateItemView.setPickerDate(picker, utc); }

	@Override public void onClick(View v)
	{
		if (v.getId() == R.id.btnSelectFromList)
		{
			try {
				_editActionListener.showPicker(((AllInOneViewInfo)_vi).pickerId(), UIManager.COLLECT_WITH_PICKER);
			} catch (Exception ex) {
				dm().setError("Failed to show picker", ex, _rel);
			}
		}
	}

	/**
	 * The picker's own command has already copied the choice into the release, so the editor
	 * closes without running its command.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == UIManager.COLLECT_WITH_PICKER)
			fireEditComplete(false);
	}
}
