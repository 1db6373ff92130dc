/*
 * Collects an email's subject, body, addresses and attachment files, then sends it one of two
 * ways: directly through MailSender, or by handing a send intent to the main activity so the user
 * finishes it in a mail app. The sender, the from address and the direct-send choice are read from
 * resources and prefs when the helper is constructed, so later prefs changes don't affect an
 * existing helper. Callers copy attachments into a temp directory with copyFile before sending,
 * and clearTemp empties it. Address lists are kept as comma-joined strings.
 */
package com.renvara.easyrelease.commands.contact;

import android.content.Intent;
import android.net.Uri;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.app.mail.MailSender;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.release.ReleaseManager;
import com.renvara.easyrelease.ui.UIManager;

import java.io.File;
import java.util.ArrayList;

public class EmailHelper {
	
	private final static String Directory_Email_Temp 				= ".EasyReleaseEmailTemp";
	
	protected ERApplication app() { return ERApplication.app(); }
	protected DataManager dm() { return app().dataManager(); }

	String _sSubject;
	String _sBody;
	String _sSender = app().getString(R.string.smtp_sender);
	String _sFrom = dm().prefs().photographersEmail();
	String _sTOs;
	String _sCCs;
	String _sBCCs;
	/**
	 * Fixed for this helper's lifetime; the commands use it both to pick the send path and to
	 * choose their progress and toast messages.
	 */
	boolean _bDirectSend = dm().prefs().shouldDirectSend();
	
	ArrayList<File> _attachments = new ArrayList<File>();
	
	public void setSubject(String s) { _sSubject = s; }
	public void setBody(String s) { _sBody = s; }
	public void setSender(String s) { _sSender = s; }
	public void setFrom(String s) { _sFrom = s; }
	public void setTOs(String s) { _sTOs = s; }
	/**
	 * Appends with a comma separator: "a@x" then addTOs("b@y") gives "a@x,b@y"; when the list is
	 * empty the new value replaces it.
	 */
	public void addTOs(String s) {
		if (!ERUtils.isEmpty(_sTOs)) {
			_sTOs += "," + s;
		}
		else {
			_sTOs = s;
		}
	}
	public void setCCs(String s) { _sCCs = s; }
	public void setBCCs(String s) { _sBCCs = s; }
	
	public ArrayList<File> attachments() { return _attachments; }
	
	public boolean didDirectSend() { return _bDirectSend; }
	
	public void send() throws Exception {
		
		// Direct send passes every field as is, including ones never set, and attaches the files
		// themselves rather than Uris.
		if (_bDirectSend) {
			MailSender sender = new MailSender();
			sender.sendMail(
					_sSubject, 
					_sBody, 
					_sSender,
					_sFrom,
					_sTOs,
					_sCCs,
					_sBCCs,
					_attachments);
		}
		else {
			// Start mail intent
			boolean bMultiple = _attachments.size() > 1;
			
			// More than one attachment needs ACTION_SEND_MULTIPLE with a Uri list; zero or one
			// uses ACTION_SEND with at most a single stream.
			Intent sendIntent = new Intent(bMultiple? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			
			if (!ERUtils.isEmpty(_sTOs)) {
				// The comma-joined string becomes the array the intent extra expects, e.g.
				// "a@x,b@y" gives two entries.
				String[] tos = _sTOs.split(",");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, tos);
			}
			
			if (!ERUtils.isEmpty(_sCCs)) {
				String[] ccs = _sCCs.split(",");
				sendIntent.putExtra(Intent.EXTRA_CC, ccs);
			}
			
			if (!ERUtils.isEmpty(_sBCCs)) {
				String[] bccs = _sBCCs.split(",");
				sendIntent.putExtra(Intent.EXTRA_BCC, bccs);
			}
			
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, _sSubject);
			sendIntent.putExtra(Intent.EXTRA_TEXT, _sBody);
			
			// Add attachments
			if (bMultiple) {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				
				for (File file : _attachments) {
					Uri u = Uri.fromFile(file);
					uris.add(u);
				}
				
				sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}
			else if (_attachments.size() > 0) {
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(_attachments.get(0)));
			}
			
			// The SEND_VIA_EMAIL request code comes back to the main activity's result handler
			// when the mail app returns.
			app().uiManager()
				.actMain()
				.startActivityForResult(
						sendIntent, 
						UIManager.SEND_VIA_EMAIL);
		}
	}
	
	public File copyFile(File fileFrom, String fileToName) throws Exception {
		// Copy the file into the email temp directory
		File fileToDir = ReleaseManager.getTempStorageDirectory(Directory_Email_Temp);
		
		if (!fileToDir.exists()) {
			// mkdir creates only the last level, so the parent temp storage directory must already
			// exist.
			boolean b = fileToDir.mkdir();
			if (!b) {
				throw new Exception("Could not create directory on external storage (SD Card) for email attachments.");
			}
		}
		
		File fileTo = new File(fileToDir, fileToName);
		ERUtils.copyFile(fileFrom, fileTo);
		
		return fileTo;
	}
	
	public void clearTemp() {
		// Clear temp dir
		File dir = ReleaseManager.getTempStorageDirectory(Directory_Email_Temp);
		if (dir.exists()) {
			// Deletes only files at the top level of the email temp directory.
			for (File file : dir.listFiles()) { file.delete(); }
		}
	}
}
