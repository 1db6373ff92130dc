/*
 * Shows all release summaries in an expandable list, grouped and ordered by the current sort mode,
 * with a spinner to pick the mode and a button and menu items to add releases. It registers with
 * the data manager for release-set, single-release and preference changes on create and removes
 * those listeners on destroy. A new release set rebuilds the wrappers in loadReleases. Each of
 * these paths can reach sortAndReload, which sorts, groups, builds a new adapter and re-applies
 * the groups the user had collapsed. Picking a mode in the spinner only runs a command that
 * updates the preference. prefsChanged then applies the new mode to the list.
 */
package com.renvara.easyrelease.ui.releases;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.contact.SendBugCmd;
import com.renvara.easyrelease.commands.contact.SendFeedbackCmd;
import com.renvara.easyrelease.commands.prefs.UpdateSortModeCmd;
import com.renvara.easyrelease.commands.release.AddReleaseCmd;
import com.renvara.easyrelease.data.LoadableList;
import com.renvara.easyrelease.data.listeners.PrefsChangedListener;
import com.renvara.easyrelease.data.listeners.ReleaseChangedListener;
import com.renvara.easyrelease.data.listeners.ReleasesChangedListener;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.data.release.ReleaseSummary;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.SortChoice;
import com.renvara.easyrelease.ui.ERExpandableListActivity;
import com.renvara.easyrelease.ui.UIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Releases3Activity extends ERExpandableListActivity implements 
	ReleasesChangedListener, ReleaseChangedListener, PrefsChangedListener,
	AdapterView.OnItemSelectedListener {

	/**
	 * Ids given to Menu.add and matched in onOptionsItemSelected.
	 */
	private static final int
		MenuId_DeleteAll = 100,
		MenuId_Add100 = 101,
		MenuId_ReloadDB = 102,
		MenuId_NewModelRelease = 1, 
		MenuId_NewPropertyRelease = 2, 
		MenuId_Info = 3,
		MenuId_Settings = 5,
		MenuId_Quit = 10,
		MenuId_ReportBug = 12,
		MenuId_SendFeedback = 13;
	
	/**
	 * Wrappers around the current summaries, sorted in place by sortAndReload. The list is null
	 * until the first load, and sortAndReload returns early while it is null.
	 */
	ArrayList<ReleaseData> _rels;
	ReleaseSortMode _sortMode;
	ReleasesListAdapter _adapter;
	Spinner _spinSort;
	ImageButton _btnAdd;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.releases3);
        // The same three listeners are removed in onDestroy, so the data manager stops calling
        // back into a destroyed activity.
        ui().setMainActivity(this);
        dm().addReleasesChangedListener(this);
        dm().addReleaseChangedListener(this);
        dm().addPrefsChangedListener(this);
        
        _spinSort = (Spinner) findViewById(R.id.spinSort);
        
        // The order of these choices must match the spinner indexes used in syncSortMode: 0 Name,
        // 1 Date, 2 Shoot, 3 Status.
        ArrayList<SortChoice> choicesSort = new ArrayList<SortChoice>();
        choicesSort.add(new SortChoice(ReleaseSortMode.Name, R.string.btn_name));
        choicesSort.add(new SortChoice(ReleaseSortMode.Date, R.string.btn_date));
        choicesSort.add(new SortChoice(ReleaseSortMode.Shoot, R.string.btn_shoot));
        choicesSort.add(new SortChoice(ReleaseSortMode.Status, R.string.btn_status));
        SortAdapter adapterForSpinner = new SortAdapter(this, android.R.layout.simple_spinner_item, choicesSort);
        adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinSort.setAdapter(adapterForSpinner);
        _spinSort.setOnItemSelectedListener(this);
        
		_btnAdd = (ImageButton) findViewById(R.id.btnAdd);
		_btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// require Eula
				if (!dm().prefs().hasAgreedToEula()) {
					ui().showDisclaimer(true);
				} else {
					ui().showAddReleaseDialog();
				}
			}
		});
        
        // The mode is read before syncSortMode so the spinner shows it. Passing false skips
        // sorting because _rels is still null, and loadReleases below sorts anyway.
        _sortMode = dm().prefs().sortMode();
        syncSortMode(false);
        
        // A null indicator removes the default expand/collapse arrow from the group headers.
        getExpandableListView().setGroupIndicator(null);
        LoadableList<ReleaseSummary> releases = dm().rm().getReleases();
        loadReleases(releases);
    }

	
	@Override
	public void onDestroy() {
		dm().removeReleasesChangedListener(this);
        dm().removeReleaseChangedListener(this);
        dm().removePrefsChangedListener(this);
		super.onDestroy();
	}


	/**
	 * Runs on every resume. Expiry is checked first, so an expired app shows only that and never
	 * the disclaimer.
	 */
	protected void onPostResume() {
		super.onPostResume();
		if (dm().isExpired()) { 
			ui().showExpired();
		} else if (!dm().prefs().hasAgreedToEula()) {
			ui().showDisclaimer(true);
		}
	}
	
	
	@Override
	public void releasesChanged(LoadableList<ReleaseSummary> releases) throws Exception {
		loadReleases(releases);
	}

	
	/**
	 * _rels is replaced before the loop. Any exception from iterating or sorting is logged rather
	 * than thrown, so releasesChanged never actually propagates one.
	 */
	protected void loadReleases(LoadableList<ReleaseSummary> releases) {
		try {
			_rels = new ArrayList<ReleaseData>();
			for (ReleaseSummary rel : releases) {
				_rels.add(new ReleaseData(rel));
			}
			sortAndReload();
			// A full reload returns the list to the top.
			getExpandableListView().scrollTo(0, 0);
		} catch (Exception ex) {
			Log.e("EasyRelease", "Can't load releases. " + ex.getMessage(), ex);
		}
	}
	
	
	/**
	 * Any mode other than Date, Shoot or Status, Name included, falls back to name order.
	 */
	protected Comparator<ReleaseData> getComparatorForSortMode(
			ReleaseSortMode sortMode) {
		Comparator<ReleaseData> comparator;
		switch (sortMode) {
			case Date: comparator = new DateComparator(); break;
			case Shoot: comparator = new ShootComparator(); break;
			case Status: comparator = new StatusComparator(); break;
			default: comparator = new NameComparator();
		}
		return comparator;
	}
	
	
	/**
	 * _rels must already be sorted. Groups are created in order of first appearance, and each
	 * group's list keeps _rels order, so rows stay sorted within a group. For example, in Name
	 * mode "adam", "Anna" and "bob" give group "A" with two rows and group "B" with one.
	 */
	protected void fillGroupsAndItems(ArrayList<GroupData> groups, ArrayList<ArrayList<ReleaseData>> items) {
		HashMap<String, GroupData> map = new HashMap<String, Releases3Activity.GroupData>();
		for (ReleaseData rd : _rels) {
			String sKey = rd.getGroupKey(_sortMode);
			// grouping by key
			GroupData group = map.get(sKey);
			if (group==null) {
				group = new GroupData(sKey, rd.getGroupSortValue(_sortMode));
				map.put(sKey, group);
				groups.add(group);
			}
			group.list().add(rd);
		}
		
		// sort groups
		Collections.sort(groups, new Comparator<GroupData>() {
			@Override
			public int compare(GroupData gd1, GroupData gd2) {
				int cc = gd1.compareTo(gd2);
				// Only Date groups are reversed, so they appear in descending order of their
				// sortable date strings. The other groups compare their sort values ignoring case.
				if (_sortMode==ReleaseSortMode.Date) cc *= -1;
				return cc;
			}
		});
		
		// split up
		for (GroupData gd : groups) {
			gd.prepCount();
			items.add(gd.list());
		}
	}


	/**
	 * The collapsed-state map is taken from the old adapter before it is replaced. It is keyed by
	 * sort value, so a group stays collapsed across a re-sort or reload as long as its sort value
	 * still appears.
	 */
	protected void sortAndReload() {
		if (_rels==null) return;
		// remember collapsed groups
		java.util.HashMap<String, GroupData> groupKeysCollapsed = null;
		if (_adapter!= null) {
			groupKeysCollapsed = _adapter.getCollapsedKeys();
		}
		
		try {
			Collections.sort(_rels, getComparatorForSortMode(_sortMode));
			
			ArrayList<GroupData> groups = new ArrayList<GroupData>();
			ArrayList<ArrayList<ReleaseData>> items = new ArrayList<ArrayList<ReleaseData>>();
			fillGroupsAndItems(groups, items);
					
			// The group headers bind the "name" and "count" entries to txtMain and txtCount. The
			// child rows are built by ReleasesListAdapter.getChildView, which fills a
			// ReleaseCell3.
			_adapter = new ReleasesListAdapter(this, 
					groups, 
					R.layout.releases_header3, 
					new String[] {GroupData.mapKeyName, GroupData.mapKeyCount}, 
					new int[] { R.id.txtMain, R.id.txtCount },
					items, 
					R.layout.releasecell3, 
					new String[] {ReleaseData.mapKeyName }, 
					new int[] { R.id.txtMain });
			setListAdapter(_adapter);
			
			// expand groups
			ExpandableListView vw = getExpandableListView();
			for (int i=0; i<groups.size(); i++) {
				GroupData group = groups.get(i);
				// The list shows each group collapsed unless it is expanded. A previously
				// collapsed group therefore stays collapsed, and calling onGroupCollapsed records
				// its key in the new adapter's map. Every other group is expanded.
				if (groupKeysCollapsed!=null && groupKeysCollapsed.containsKey(group.sortValue())) {
					_adapter.onGroupCollapsed(i);
				} else {
					vw.expandGroup(i);
				}
			}
		} catch (Exception ex) {
			Log.e("EasyRelease", "Can't sort and load releases. " + ex.getMessage(), ex);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only these six items are added. Both new-release items use the same add icon.
		menu.add(0, MenuId_NewModelRelease, 0, R.string.mi_new_model_release).setIcon(R.drawable.menu_add);
		menu.add(0, MenuId_NewPropertyRelease, 0, R.string.mi_new_property_release).setIcon(R.drawable.menu_add);
		menu.add(0, MenuId_Info, 0, R.string.mi_info).setIcon(R.drawable.menu_info);
    	menu.add(0, MenuId_Settings, 0, R.string.mi_settings).setIcon(R.drawable.menu_options);
    	menu.add(0, MenuId_SendFeedback, 0, R.string.mi_send_feedback).setIcon(R.drawable.send_mail);
    	menu.add(0, MenuId_ReportBug, 0, R.string.mi_report_bug ).setIcon(R.drawable.send_mail);
    	
    	return true;
	}

	
	/**
	 * Returns true for an id handled here and false for any other, leaving it to the framework.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = false;
    	switch (item.getItemId()) {
    		case MenuId_Info :{ 
    			ui().showHelp(R.string.info_app);
        		bResult = true;
        		break;
    		}
    		
    		case MenuId_NewModelRelease: {
    			addReleaseOfType(ReleaseType.Model);
        		bResult = true;
        		break;
    		}
    		
    		case MenuId_NewPropertyRelease: {
    			addReleaseOfType(ReleaseType.Property);
        		bResult = true;
        		break;
    		}
    		
    		case MenuId_DeleteAll: {
    			ui().confirmDeleteAll();
        		bResult = true;
        		break;
    		}
    		
    		case MenuId_ReloadDB: {
    			dm().rm().reloadDB();
        		bResult = true;
        		break;
    		}
    		
    		case MenuId_Add100: {
    			dm().rm().add100Releases();
        		bResult = true;
        		break;
    		}
    	    		
    		case MenuId_Quit: {
    			finish();
    			bResult = true;
    			break;
    		}
    		
    		case MenuId_Settings : {
    			app().uiManager().showSettingsActivity();
    			bResult = true;
    			break;
    		}
    		
    		case MenuId_ReportBug : {
    			SendBugCmd cmd = new SendBugCmd(null, null);
    			cm().exec(cmd);
    			bResult = true;
    			break;
    		}
    		
    		case MenuId_SendFeedback: {
    			SendFeedbackCmd cmd = new SendFeedbackCmd(null);
    			cm().exec(cmd);
    			bResult = true;
    			break;
    		}
    		
    	}
	    
    	return bResult;
	}

	/**
	 * Tapping a child row opens that release's details, the same target as a tap handled inside
	 * ReleaseCell3 itself.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		ui().showReleaseDetails(getRelease(groupPosition, childPosition), false);
		return true;
	}

	protected ReleaseSummary getRelease(int groupPosition, int childPosition) {
		return _adapter.getRelease(groupPosition, childPosition);
	}
	

	/**
	 * Applies the same EULA gate as the add button: without agreement the disclaimer is shown and
	 * no release is created.
	 */
	protected void addReleaseOfType(ReleaseType rt) {
		// require Eula
		if (!dm().prefs().hasAgreedToEula()) {
			ui().showDisclaimer(true);
		} else {
			AddReleaseCmd cmd = new AddReleaseCmd(rt);
			cm().exec(cmd);
		}
	}
	

	
	/**
	 * Each comparator delegates to the matching ReleaseSummary comparison, and equals uses
	 * identity.
	 */
	protected static class NameComparator implements Comparator<ReleaseData> {

		@Override
		public int compare(ReleaseData rd1, ReleaseData rd2) {
			return rd1.rel().compareSummaryName(rd2.rel());
		}

		public boolean equals(Object o) {
			return this==o;
		}
	}

	
	protected static class DateComparator implements Comparator<ReleaseData> {

		@Override
		public int compare(ReleaseData rd1, ReleaseData rd2) {
			return rd1.rel().compareSummaryDate(rd2.rel());
		}

		public boolean equals(Object o) {
			return this==o;
		}
	}

	protected static class ShootComparator implements Comparator<ReleaseData> {

		@Override
		public int compare(ReleaseData rd1, ReleaseData rd2) {
			return rd1.rel().compareSummaryShootInfo(rd2.rel());
		}

		public boolean equals(Object o) {
			return this==o;
		}
	}

	protected static class StatusComparator implements Comparator<ReleaseData> {

		@Override
		public int compare(ReleaseData rd1, ReleaseData rd2) {
			return rd1.rel().compareSummaryStatus(rd2.rel());
		}

		public boolean equals(Object o) {
			return this==o;
		}
	}

	
	
	/**
	 * Extends HashMap so SimpleExpandableListAdapter can read the "name" and "count" entries for
	 * the header. The sort value used to order groups is kept apart from the displayed name.
	 */
	protected static class GroupData extends HashMap<String, String> {
		private static final String
		mapKeyName = "name",
		mapKeyCount = "count";
		private String _sSortValue;
		private ArrayList<ReleaseData> _list;

		protected GroupData(String sName, String sSortValue) {
			_sSortValue = sSortValue;
			_list = new ArrayList<ReleaseData>();
			put(mapKeyName, sName);
		}
		
		protected String sortValue() {
			return _sSortValue;
		}
		
		public ArrayList<ReleaseData> list() {
			return _list;
		}
		
		public int compareTo(GroupData gd) {
			return sortValue().compareToIgnoreCase(gd.sortValue());
		}

		public void prepCount() {
			put(mapKeyCount, String.format("(%d)", _list.size()));
		}
	}
	
	
	/**
	 * Extends HashMap to expose the release name under "name" to the adapter, and keeps the
	 * summary for the comparators and for getRelease.
	 */
	protected static class ReleaseData extends HashMap<String, Object> {
		private static final String mapKeyName = "name";
		ReleaseSummary _rel;

		protected ReleaseData(ReleaseSummary rel) {
			_rel = rel;
			put(mapKeyName, rel.summaryName());
		}

		/**
		 * Date groups order by a sortable date string and Status groups by the status's own sort
		 * value rather than by their displayed labels. Name and Shoot groups order by their
		 * labels.
		 */
		public String getGroupSortValue(ReleaseSortMode sortMode) {
			String s;
			switch (sortMode) {
				case Date: 
					s = ui().formatSortableDate(_rel.summaryDate());
					break;
				
				case Status: 
					s = _rel.summaryReleaseStatus().sortValue(); 
					break;
				
				default:
					s = getGroupKey(sortMode);
			}
			return s;
		}
		
		
		private UIManager ui() {
			return ERApplication.app().uiManager();
		}
		
		
		/**
		 * Name groups by the upper-cased first letter, so "bob" goes under "B". Empty names and
		 * empty shoot info go under placeholder labels. In Date mode, releases whose
		 * medium-formatted dates match share a group.
		 */
		public String getGroupKey(ReleaseSortMode sortMode) {
			String s;
			switch (sortMode) {
				case Name: {
					s = _rel.summaryName();
					if (ERUtils.isEmpty(s)) s = ui().getString(R.string.lbl_noname);
					else s = s.substring(0, 1).toUpperCase();
					break;
				}
				case Date: {
					s = ui().formatMediumDate(_rel.summaryDate());
					break;
				}
				case Shoot: {
					s =_rel.summaryShootInfo();
					if (ERUtils.isEmpty(s)) s = ui().getString(R.string.lbl_no_shoot_info);
					else s = _rel.summaryShootInfo();
					break;
				}
				case Status: {
					s = ui().getStatusString(_rel.summaryReleaseStatus());
					break;
				} 
				default:
					s = "";
			}
			return s;
		}

		
		protected ReleaseSummary rel() {
			return _rel;
		}
	}
	
	
	protected static class ReleasesListAdapter extends SimpleExpandableListAdapter {

		/**
		 * Maps the sort value to the group for each group the user has collapsed. The expand and
		 * collapse callbacks keep it current, and sortAndReload reads it before building the next
		 * adapter.
		 */
		HashMap<String, GroupData> _groupKeysCollapsed;
		Releases3Activity _activity;
		
		protected ReleasesListAdapter(Releases3Activity activity, 
				List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo) {
			super(activity, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
			_activity = activity;
			_groupKeysCollapsed = new HashMap<String, Releases3Activity.GroupData>();
		}
		
		
		protected HashMap<String, GroupData> getCollapsedKeys() {
			return _groupKeysCollapsed;
		}
		
		
		protected ReleaseSummary getRelease(int groupPosition, int childPosition) {
			ReleaseData data = (ReleaseData) getChild(groupPosition, childPosition);
			return data.rel();
		}
		
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ReleaseSummary rel = getRelease(groupPosition, childPosition);
			if (convertView==null) {
				// A reused convertView is used as is. The cast below relies on the releasecell3
				// layout's root being a ReleaseCell3.
				convertView = _activity.inflate(R.layout.releasecell3, parent, false);
			}
			((ReleaseCell3) convertView).setRelease(rel);
			return convertView;
		}
		
		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
			GroupData group = (GroupData) getGroup(groupPosition);
			_groupKeysCollapsed.put(group.sortValue(), group);
		}
		
		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
			GroupData group = (GroupData) getGroup(groupPosition);
			_groupKeysCollapsed.remove(group.sortValue());
		}

	}
	
	
	protected static class SortAdapter extends ArrayAdapter<SortChoice> {
		Releases3Activity _activity;
		
		protected SortAdapter(Releases3Activity activity, int residText, ArrayList<SortChoice> choices) {
			super(activity, residText, choices);
			_activity = activity;
		}
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Each drop-down row is a sort_list_cell TextView showing the choice's toString,
			// reusing convertView when one is given.
			SortChoice choice = getItem(position);
			TextView tv = (TextView) convertView;
			if (tv==null) {
				tv = (TextView) _activity.inflate(R.layout.sort_list_cell, parent, false);
			}
			tv.setText(choice.toString());
			return tv;
		}
		
	}


	@Override
	public void onItemSelected(AdapterView<?> spinner, View vwClicked, int index,
			long id) {
		// Falls back to Name if the adapter has no choice at this index.
		ReleaseSortMode sortMode = ReleaseSortMode.Name;
		SortChoice choice = ((SortAdapter) spinner.getAdapter()).getItem(index);
		if (choice!=null) sortMode = choice.sortMode();
		setSortMode(sortMode);
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinner) {}


	/**
	 * The list is not re-sorted here. The command updates the preference, and prefsChanged reacts
	 * to the change.
	 */
	protected void setSortMode(ReleaseSortMode sortMode) {
		UpdateSortModeCmd cmd = new UpdateSortModeCmd(sortMode);
		cm().exec(cmd);
	}

	
	/**
	 * These indexes must stay in line with the order of the choices added in onCreate.
	 */
	protected void syncSortMode(boolean bSortReleases) {
		switch (_sortMode) {
			case Date: _spinSort.setSelection(1); break;
			case Shoot: _spinSort.setSelection(2); break;
			case Status: _spinSort.setSelection(3); break;
			case Name: _spinSort.setSelection(0); break;
		}
		if (bSortReleases) {
			sortAndReload();
		}
	}


	@Override
	public void prefsChanged(ERPrefs prefs) {
		ReleaseSortMode sortMode = prefs.sortMode();
		// An unchanged mode is ignored, so writing the same mode again causes no reload.
		if (sortMode!=_sortMode) {
			_sortMode = sortMode;
			syncSortMode(true);
		}
	}


	/**
	 * Every single-release change rebuilds the whole adapter, while collapsed groups are kept
	 * through the adapter's map.
	 */
	@Override
	public void releaseChanged(Release release) {
		// sort order may have changed
		sortAndReload();
	}
	
}
