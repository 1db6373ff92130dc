package com.renvara.easyrelease.commands.contact;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;

import java.io.File;

//-------------------------------------------------------------------
public class SendBugCmd extends SendEmailCmd {

	Release _rel;
	String _sMsg;
	
	/**
	 * Either argument may be null: a null message leaves only device info in the body, and a null
	 * release sends no attachments.
	 */
	public SendBugCmd(Release rel, String sMsg) {
		_rel = rel;
		_sMsg = sMsg;
	}
	
	//-----------------------------------------------------------------------
	// Build bug report email
	@Override
	protected void buildEmail() throws Exception {
		
		_helper.setTOs(app().getString(R.string.email_support));
		_helper.setSubject(
				String.format(
						"I'd like to report a bug in Easy Release for Android version %s", 
						app().getString(R.string.human_version)));
		
		StringBuilder sb = new StringBuilder();
		
		// The blank lines are added even with no message, so device info always starts after a
		// gap.
		if (_sMsg != null) {
			sb.append(_sMsg);
		}
		
		sb.append("\n\n");
		
		addDeviceInfo(sb);
		
		// Attachments
		if (_rel != null) {
			File file;
			File fileTemp;
			
			if (_rel.hasPdf()) {
				file = dm().rm().getPdfFile(_rel);
				// Attachments are copied into the email temp directory under their own names
				// before being attached.
				fileTemp = _helper.copyFile(file, file.getName());
				_helper.attachments().add(fileTemp);
			}
			
			// The details file, the PDF and the thumbnail are each attached when the release has
			// them; the default release in the prefs has no details file.
			file = dm().rm().getDetailsFile(_rel);
			if (file.exists()) {
				fileTemp = _helper.copyFile(file, file.getName());
				_helper.attachments().add(fileTemp);
			}
			
			if (_rel.hasThumb()) {
				file = dm().rm().getImageFile(_rel);
				fileTemp = _helper.copyFile(file, file.getName());
				_helper.attachments().add(fileTemp);
			}
		}
		
		_helper.setBody(sb.toString());
	}	
}
