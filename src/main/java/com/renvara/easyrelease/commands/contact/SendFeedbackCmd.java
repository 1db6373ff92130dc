/*
 * Fills the shared helper with a feedback email to the feedback address from resources, with the
 * app version in the subject and a body of the user's message followed by a blank line and the
 * device line.
 */
package com.renvara.easyrelease.commands.contact;

import com.renvara.easyrelease.R;

//-------------------------------------------------------------------
public class SendFeedbackCmd extends SendEmailCmd {

	String _sMsg;
	
	public SendFeedbackCmd(String sMsg) {
		_sMsg = sMsg;
	}
	
	//-----------------------------------------------------------------------
	// Send Feedback
	@Override
	protected void buildEmail() throws Exception {
		
		_helper.setTOs(app().getString(R.string.email_feedback));
		_helper.setSubject(
				String.format(
						"Feedback about Easy Release for Android version %s", 
						app().getString(R.string.human_version)));
		
		StringBuilder sb = new StringBuilder();
		
		// With no message, the body starts with the blank line.
		if (_sMsg != null) {
			sb.append(_sMsg);
		}
		
		sb.append("\n\n");
		
		addDeviceInfo(sb);
		
		_helper.setBody(sb.toString());
	}	
}
