package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.data.release.edit.Choice;

import java.util.List;

/**
 * Lists the choices of a ChoiceViewInfo. Tapping one commits it through the command's setChoice;
 * in edit mode a tap is handed to handleEditChoice instead. Picker layouts add sort buttons.
 */
public class EditChoiceView extends EditReleaseView implements AdapterView.OnItemClickListener
{
	protected ListView _vwList;
	protected Choice _choiceSelected;
	protected ReleaseSortMode _sortMode = ReleaseSortMode.None;
	protected boolean _bEditMode;
	protected boolean _bUseThumbs;
	/**
	 * Only views that allow editing their choices set this; edit mode stays off otherwise.
	 */
	protected boolean _bCanEdit;

	public EditChoiceView(Context context) { super(context); }
	public EditChoiceView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override protected void attach() throws Exception
	{
		super.attach();
		_vwList = (ListView)findViewById(R.id.list);
		_vwList.setOnItemClickListener(this);
		// The sort buttons are only in the picker layout.
		View btn = findViewById(R.id.btnSortName);
		if (btn != null) btn.setOnClickListener(this);
		btn = findViewById(R.id.btnSortDate);
		if (btn != null) btn.setOnClickListener(this);
	}

	@Override public void populate() throws Exception
	{
		super.populate();
		ChoiceViewInfo cvi = (ChoiceViewInfo)_vi;
		_bUseThumbs = cvi.shouldUseThumbs();
		// A negative index means nothing is selected, and any earlier _choiceSelected is kept.
		if (cvi.selectedIndex() >= 0)
			_choiceSelected = cvi.choices().get(cvi.selectedIndex());
		setAdapter(cvi);
	}

	protected void setAdapter(ChoiceViewInfo cvi)
	{
		// Sorted before the adapter is built, so the rows show in the current sort mode; a new
		// adapter is made each time.
		cvi.sort(_sortMode);
		_vwList.setAdapter(new ChoiceAdapter(getContext(), R.layout.choice_item, R.id.txtMain, cvi.choices(), cvi.selectedIndex(), _bEditMode, _bUseThumbs));
	}

	/**
	 * The mode is stored first, so subclasses that rebuild more lists use the new one.
	 */
	protected void reSort(ReleaseSortMode sortMode)
	{
		_sortMode = sortMode;
		setAdapter((ChoiceViewInfo)_vi);
	}

	protected void setEditMode(boolean b)
	{
		if (_bCanEdit)
		{
			_bEditMode = b;
			// The adapter keeps its own edit mode flag, so it is rebuilt to show or hide the
			// chevrons.
			reSort(_sortMode);
		}
	}
	protected void toggleEditMode() { setEditMode(!_bEditMode); }
	protected void handleEditChoice(Choice choice) { }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The choice is read from the list that was tapped, since subclasses share this listener
		// between lists.
		Choice choice = (Choice)parent.getItemAtPosition(position);
		// In edit mode a tap never changes the selected choice.
		if (_bEditMode)
			handleEditChoice(choice);
		else
		{
			_choiceSelected = choice;
			// Stored before completing, so getCommand hands this choice to the command.
			fireEditComplete(true);
		}
	}

	@Override public ERCmd getCommand(ERCmd cmd) throws Exception
	{
		// A null command is passed back as null, with nothing set.
		if (cmd != null)
			cmd.setChoice(_choiceSelected);
		return cmd;
	}

	/**
	 * A tap applies the choice at once, so nothing is ever left pending.
	 */
	@Override protected boolean anyChangesMade() { return false; }

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		// Sort buttons exist only in picker layouts; other ids are ignored here.
		case R.id.btnSortName: reSort(ReleaseSortMode.Name); break;
		case R.id.btnSortDate: reSort(ReleaseSortMode.Date); break;
		}
	}

	/**
	 * One row per choice: its text, its thumbnail when thumbnails are used, a mark on the selected
	 * row and a chevron in edit mode.
	 */
	public static class ChoiceAdapter extends ArrayAdapter<Choice>
	{
		int _iSelected;
		boolean _bEditMode;
		boolean _bUseThumbs;

		public ChoiceAdapter(Context context, int resource, int textViewResourceId, List<Choice> choices, int iSelected, boolean bEditMode, boolean bUseThumbs)
		{
			super(context, resource, textViewResourceId, choices);
			_iSelected = iSelected;
			_bEditMode = bEditMode;
			_bUseThumbs = bUseThumbs;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			// super.getView fills txtMain from the choice's toString and may reuse a row, so each
			// optional part is set both ways below.
			View v = super.getView(position, convertView, parent);
			Choice choice = getItem(position);
			ImageView img = (ImageView)v.findViewById(R.id.img);
			boolean bThumb = _bUseThumbs && choice.hasThumb();
			// Cleared when hidden, so a reused row does not keep another choice's thumbnail.
			img.setImageBitmap(bThumb ? choice.thumb() : null);
			img.setVisibility(bThumb ? View.VISIBLE : View.GONE);
			// Marks by position, so the mark follows the index given to the adapter, not the
			// Choice object.
			v.findViewById(R.id.iconSelected).setVisibility(position == _iSelected ? View.VISIBLE : View.GONE);
			v.findViewById(R.id.txtChevron).setVisibility(_bEditMode ? View.VISIBLE : View.GONE);
			return v;
		}
	}
}
