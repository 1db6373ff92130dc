package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.commands.ERCmd;

/**
 * Define a class which collects all the information needed to intialize a view
 *
 */
public class ViewInfo
{
	int _resIdView;  // the layout file to display
	int _resIdTitle;  // the string resource id used as the title
	int _resIdHelp;  // the string resource id used as the help text for the view
	ERCmd _cmd;  // the command used to handle changes to the view data
	boolean _bShowDone;  // should the view show the done button
	
	/**
	 * Create the view info
	 * @param resIdView View layout
	 * @param resIdTitle RES_ID of the title string for view
	 * @param resIdHelp RES_ID of the help string for view
	 * @param cmd Command used to respond to user manipulating data collected by view
	 */
	public ViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd)
	{
		// Stores the layout, title and help string ids, plus the command used when the user edits
		// the data.
		_resIdView = resIdView;
		_resIdTitle = resIdTitle;
		_resIdHelp = resIdHelp;
		_cmd = cmd;
		// Done shows unless a caller turns it off.
		_bShowDone = true;  // default behavior is to show Done button
	}
	
	/**
	 * Provide access to the RES_ID string resource's containing the title of the view
	 * @return RES_ID's of title string resources
	 */
	public int resIdTitle() { return _resIdTitle; }
	
	/**
	 * Let callers know if they should show the Done button
	 * @return <b>true</b> if the view has a Done button, <b>false</b> if it doesn't
	 */
	public boolean shouldShowDone() { return _bShowDone; }
	
	/**
	 * Change whether or not the Done button should be visible
	 * @param b <b>true</b> if the Done button should show, <b>false</b> if it should be hidden
	 */
	public void setShouldShowDone(boolean b) { _bShowDone = b; }
	
	/**
	 * Get the RES_ID of the layout xml used to draw the view.
	 * @return RES_ID of layout for the view
	 */
	public int resIdView()
	{
		return _resIdView;
	}
	
	public void setResIdView(int resId)
	{
		// Allows the layout to be swapped after construction, for example to reuse one info with a
		// different layout.
		_resIdView = resId;
	}

	/**
	 * Get the RES_ID whose value is a gentle reminder that tells the user what they're doing
	 * @return RES_ID of help text string
	 */
	public int resIdHelp()
	{
		return _resIdHelp;
	}
	
	/**
	 * Get the command used to handle changes to the view data
	 * @return command for the view
	 */
	public ERCmd cmd() { return _cmd; }
}
