/*
 * Base for release screens made of Section objects. It creates the section list before the base
 * onCreate runs, so subclasses can add sections in setContent. It then attaches and populates each
 * section in list order, before the base class hooks run.
 */
package com.renvara.easyrelease.ui.release;

import android.os.Bundle;
import android.view.View;

import com.renvara.easyrelease.ui.Section;

import java.util.ArrayList;

/**
 * An activity that consists of a number of Sections. 
 */
public class SectionedActivity extends ReleaseBaseActivity implements View.OnClickListener {

	protected ArrayList<Section> _sections;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		_sections = new ArrayList<Section>();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void attach() throws Exception {
		for (Section s : _sections)
			s.attach();

		super.attach();
	}

	@Override
	protected void populate() {
		// A failure in any section is reported to dm().setError and skips the sections after it,
		// but super.populate still runs.
		try {
			for (Section s : _sections)
				s.populate();
		} catch (Exception ex) {
			dm().setError("Could not populate activity", ex, _rel);
		}

		super.populate();
	}

	@Override
	public void onClick(View v) {
	}

}
