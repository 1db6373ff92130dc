package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.UpdateModelDOBCmd;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.ModelInfo;

import java.util.Date;

/**
 * Edits the model's age: adult, minor, or a date of birth picked below. Done hands the type to
 * UpdateModelDOBCmd.setDOBType and the date to its setDate.
 */
public class EditModelDOBView extends EditDateItemView implements RadioGroup.OnCheckedChangeListener
{
	protected RadioGroup _toggleSet;

	public EditModelDOBView(Context context) { super(context); }
	public EditModelDOBView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override protected void attach() throws Exception
	{
		super.attach();
		_toggleSet = (RadioGroup)findViewById(R.id.toggleSet);
		_toggleSet.setOnCheckedChangeListener(this);
	}

	@Override public void populate() throws Exception
	{
		super.populate();
		// Runs after super.populate, so the picker already shows the date of birth when the
		// buttons decide what is visible.
		checkDOBType(_toggleSet, _rel.model().dobType(), _rel.model().utcDOB());
	}

	/**
	 * With no button checked the model's age stays as it is.
	 */
	@Override public ERCmd getCommand(ERCmd cmd) throws Exception
	{
		ModelInfo model = _rel.model();
		DOBType type = checkedDOBType(_toggleSet);
		// With a button checked the date always comes from the picker, even for Adult or Minor;
		// the type goes with it below.
		if (type == null)
		{
			// No button checked: the model's current type and date are sent back unchanged.
			type = model.dobType();
			cmd.setDate(model.utcDOB());
		}
		else
			super.getCommand(cmd);
		((UpdateModelDOBCmd)cmd).setDOBType(type);
		return cmd;
	}

	@Override protected boolean anyChangesMade()
	{
		DOBType type = checkedDOBType(_toggleSet);
		// Only a checked button counts. A new type is a change by itself; the picker only counts
		// while the type stays Date. E.g. Date to Adult is a change whatever the picker shows.
		return type != null && (type != _rel.model().dobType() || (type == DOBType.Date && super.anyChangesMade()));
	}

	@Override public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Only visibility changes here; the type reaches the command in getCommand.
		showForDOBType(this, checkedDOBType(group));
	}

	/**
	 * The type whose button is checked, or null when none is.
	 */
	public static DOBType checkedDOBType(RadioGroup toggleSet)
	{
		switch (toggleSet.getCheckedRadioButtonId())
		{
		case R.id.btnAdult: return DOBType.Adult;
		case R.id.btnMinor: return DOBType.Minor;
		case R.id.btnDate: return DOBType.Date;
		}
		return null;
	}

	/**
	 * Checks the button of the type; none for an unknown age or a date of birth not yet given.
	 */
	public static void checkDOBType(RadioGroup toggleSet, DOBType type, Date utcDOB)
	{
		if (type == DOBType.Adult)
			toggleSet.check(R.id.btnAdult);
		else if (type == DOBType.Minor)
			toggleSet.check(R.id.btnMinor);
		else if (type == DOBType.Date && utcDOB != null)
			toggleSet.check(R.id.btnDate);
		else
			toggleSet.clearCheck();
		// The group's parent is the root, so the notes and the date picker must lie under that
		// parent.
		showForDOBType((View)toggleSet.getParent(), checkedDOBType(toggleSet));
	}

	/**
	 * Shows the note for an adult or a minor, or the date picker for a date of birth.
	 */
	public static void showForDOBType(View root, DOBType type)
	{
		root.findViewById(R.id.txtAdult).setVisibility(type == DOBType.Adult ? View.VISIBLE : View.GONE);
		root.findViewById(R.id.txtMinor).setVisibility(type == DOBType.Minor ? View.VISIBLE : View.GONE);
		root.findViewById(R.id.datePicker).setVisibility(type == DOBType.Date ? View.VISIBLE : View.GONE);
	}
}
