/*
 * Builds suggestion lists for the release edit pickers from the data manager's saved releases.
 * Each getter skips the release being edited and wraps every other release in a ReleaseChoice
 * subtype for one field. It drops entries without a key and merges entries whose lowercase display
 * text matches, so each distinct value appears once, taken from its most recently modified
 * release. The model and property lists also filter by release type. The returned order follows
 * HashMap iteration and is not sorted.
 */
package com.renvara.easyrelease.data.release.edit;

import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.DataSubManager;
import com.renvara.easyrelease.data.LoadableList;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseSummary;
import com.renvara.easyrelease.data.release.ReleaseType;

import java.util.ArrayList;
import java.util.HashMap;

public class PickerManager extends DataSubManager {


	//	CONSTRUCTORS
	
	public PickerManager(DataManager dm) {
		super(dm);
	}
	
	//	METHODS
	
	protected void addChoiceToMap(ReleaseChoice rc,HashMap<String,ReleaseChoice> map) {
		ReleaseChoice rcExisting = map.get(rc.key());
		// Keeps the newer of two entries with the same key; on equal times the first one seen
		// stays, because after is strict. E.g. "Anna" modified at 10:00 and "anna" at 11:00 both
		// map to "anna", and the 11:00 entry, shown as "anna", wins. Both entries need non-null
		// dates, since Date.after is called on one and given the other.
		if (rcExisting==null || rc.utc().after(rcExisting.utc()))
			map.put(rc.key(),rc);
	}
	
	
	
	public ArrayList<Choice> getModelChoices(Release relInUse) {
		
		ArrayList<Choice> 		choices = new ArrayList<Choice>();
		LoadableList<ReleaseSummary> 		lst = _dm.rm().getReleases();
		
		// A null or empty release list yields an empty list, never null.
		if (lst != null && lst.size() != 0) {
			HashMap<String,ReleaseChoice> map = new HashMap<String,ReleaseChoice>();
			for (ReleaseSummary rel : lst) {
				// relInUse must be non-null; comparing guids stops the edited release from
				// suggesting itself.
				if (!rel.guid().equals(relInUse.guid())) {
					// Only model releases supply model names; getPropertyChoices does the same for
					// property releases.
					if (rel.summaryReleaseType() == ReleaseType.Model) {
						ReleaseChoice		rc = new ReleaseChoice.ModelChoice(rel);
						if (rc.hasKey())
							addChoiceToMap(rc,map);
					}
				}
			}
			choices.addAll(map.values());
		}

		return choices;
	}
	
	
	public ArrayList<Choice> getAddendumChoices(Release relInUse) {
		
		ArrayList<Choice> 		choices = new ArrayList<Choice>();
		LoadableList<ReleaseSummary> 		lst = _dm.rm().getReleases();
		
		if (lst != null && lst.size() != 0) {
			HashMap<String,ReleaseChoice> map = new HashMap<String,ReleaseChoice>();
			for (ReleaseSummary rel : lst) {
				if (!rel.guid().equals(relInUse.guid())) {
					// There is no type filter here, so addendum text from any release type is
					// offered.
					ReleaseChoice		rc = new ReleaseChoice.AddendumChoice(rel);
					if (rc.hasKey())
						addChoiceToMap(rc,map);
				}
			}
			choices.addAll(map.values());
		}

		return choices;
	}
	


	public ArrayList<Choice> getShootChoices(Release relInUse) {
		
		ArrayList<Choice> 		choices = new ArrayList<Choice>();
		LoadableList<ReleaseSummary> 		lst = _dm.rm().getReleases();
		
		if (lst != null && lst.size() != 0) {
			HashMap<String,ReleaseChoice> map = new HashMap<String,ReleaseChoice>();
			for (ReleaseSummary rel : lst) {
				if (!rel.guid().equals(relInUse.guid())) {
					ReleaseChoice		rc = new ReleaseChoice.ShootInfoChoice(rel);
					if (rc.hasKey())
						addChoiceToMap(rc,map);
				}
			}
			choices.addAll(map.values());
		}

		return choices;
	}
	


	public ArrayList<Choice> getShootLocationChoices(Release relInUse) {
		
		ArrayList<Choice> 		choices = new ArrayList<Choice>();
		LoadableList<ReleaseSummary> 		lst = _dm.rm().getReleases();
		
		if (lst != null && lst.size() != 0) {
			HashMap<String,ReleaseChoice> map = new HashMap<String,ReleaseChoice>();
			for (ReleaseSummary rel : lst) {
				if (!rel.guid().equals(relInUse.guid())) {
					ReleaseChoice		rc = new ReleaseChoice.ShootLocationChoice(rel);
					if (rc.hasKey())
						addChoiceToMap(rc,map);
				}
			}
			choices.addAll(map.values());
		}

		return choices;
	}
	

	
	public ArrayList<Choice> getPropertyChoices(Release relInUse) {
		
		ArrayList<Choice> 		choices = new ArrayList<Choice>();
		LoadableList<ReleaseSummary> 		lst = _dm.rm().getReleases();
		
		if (lst != null && lst.size() != 0) {
			HashMap<String,ReleaseChoice> map = new HashMap<String,ReleaseChoice>();
			for (ReleaseSummary rel : lst) {
				if (!rel.guid().equals(relInUse.guid())) {
					if (rel.summaryReleaseType() == ReleaseType.Property) {
						ReleaseChoice		rc = new ReleaseChoice.PropertyChoice(rel);
						if (rc.hasKey())
							addChoiceToMap(rc,map);
					}
				}
			}
			choices.addAll(map.values());
		}

		return choices;
	}
	
	
	public ArrayList<Choice> getWitnessChoices(Release relInUse) {
		
		ArrayList<Choice> 		choices = new ArrayList<Choice>();
		LoadableList<ReleaseSummary> 		lst = _dm.rm().getReleases();
		
		if (lst != null && lst.size() != 0) {
			HashMap<String,ReleaseChoice> map = new HashMap<String,ReleaseChoice>();
			for (ReleaseSummary rel : lst) {
				if (!rel.guid().equals(relInUse.guid())) {
					// Witness names likewise come from releases of every type.
					ReleaseChoice		rc = new ReleaseChoice.WitnessChoice(rel);
					if (rc.hasKey())
						addChoiceToMap(rc,map);
				}
			}
			choices.addAll(map.values());
		}

		return choices;
	}


	//	END OF CLASS
}
