package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultVersionCmd;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.edit.Choice;

import java.util.ArrayList;

/**
 * A view that allows the user to select a version to edit, view or add
 *
 */
public class VersionsViewInfo extends Choice2ViewInfo
{
	ReleaseType _rt;
	LegalLanguage _ll;
	
	/**
	 * Create the info for the version view info
	 * @param rt Release type whose default version is updated
	 * @param ll Legal language of the versions
	 */
	public VersionsViewInfo(ReleaseType rt, LegalLanguage ll)
	{
		// The command receives the release type, so choosing an item updates that type's default
		// version; -1 and null mean no initial selection.
		super(R.layout.edit_choice2_versions, R.string.title_version, R.string.info_version_default, new UpdateDefaultVersionCmd(rt), null, -1, false, null, -1, R.string.hdr_builtin, R.string.hdr_custom);
		_rt = rt;
		_ll = ll;
	}
	
	public ReleaseType releaseType() { return _rt; }
	public LegalLanguage legalLanguage() { return _ll; }
	
	/**
	 * Replaces both lists and their selected indexes together, so each index refers to its own
	 * list.
	 */
	public void setChoices(ArrayList<Choice> alc, int iSelectedDeluxe, ArrayList<Choice> alc2, int iSelectedUser)
	{
		_choices = alc;
		_iSelectedChoice = iSelectedDeluxe;
		_choices2 = alc2;
		_iSelectedChoice2 = iSelectedUser;
	}
	
}
