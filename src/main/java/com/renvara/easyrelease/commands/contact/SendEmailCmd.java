/*
 * Base command for sending an email: exec lets a subclass fill the shared helper in buildEmail,
 * then sends it. Progress and success messages depend on whether the helper sends directly or only
 * opens a mail app.
 */
package com.renvara.easyrelease.commands.contact;

import android.os.Build;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;

//----------------------------------------------------------------
public class SendEmailCmd extends ERCmd {

	/**
	 * Created with the command, so the direct-send choice is fixed before onStart reads it.
	 */
	EmailHelper _helper = new EmailHelper();
	
	//--------------------------------------------------------------------
	// Reusable logic for any email task
	@Override
	public void exec() throws Exception {
		
		buildEmail();
		_helper.send();
	}

	// Subclasses fill in the email here
	protected void buildEmail() throws Exception {
		
	}
	
	@Override
	protected void onSuccess() {
		super.onSuccess();
		
		// Only a direct send has actually gone out; the intent path just hands off to a mail app.
		if (_helper.didDirectSend()) {
			ui().showToast(R.string.msg_email_sent);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		showProgressDialog(
			_helper.didDirectSend() ?
				R.string.msg_sending_email :
				R.string.msg_preparing_email);
	}
	
	//--------------------------------------------------------------------
	protected void addDeviceInfo(StringBuilder sb) {
		// Produces one line such as "Device: brand/device/model/product/release" with no trailing
		// newline.
		sb.append("Device: ");
		sb.append(Build.BRAND);
		sb.append('/');
		sb.append(Build.DEVICE);
		sb.append('/');
		sb.append(Build.MODEL);
		sb.append('/');
		sb.append(Build.PRODUCT);
		sb.append('/');
		sb.append(Build.VERSION.RELEASE);
	}
}
