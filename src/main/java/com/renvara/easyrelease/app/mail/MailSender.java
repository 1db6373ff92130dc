/*
 * Sends plain-text email with optional file attachments over SMTP with SSL, taking the server,
 * port, user and password from string resources. The constructor builds a JavaMail session with
 * this object as its authenticator. When sendMail hands a message to Transport, the session calls
 * getPasswordAuthentication for the credentials.
 */
package com.renvara.easyrelease.app.mail;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator {
	// public methods

	public MailSender() {
		ERApplication app = ERApplication.app();
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.host", app.getString(R.string.smtp_server));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", app.getString(R.string.smtp_port));
		props.put("mail.smtp.socketFactory.port", app.getString(R.string.smtp_port));
		// Uses SSL from the first byte on the configured port; with fallback off, a failed SSL
		// connect does not retry in plain text.
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.fallback", "false");
		props.setProperty("mail.smtp.quitwait", "false");
		// getDefaultInstance returns the process-wide default session, so every later MailSender
		// uses the properties and authenticator of the first one built.
		_session = Session.getDefaultInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		ERApplication app = ERApplication.app();
		return new PasswordAuthentication(app.getString(R.string.smtp_user), app.getString(R.string.smtp_pass));
	}

	/**
	 * Synchronized, so calls on one instance send one at a time. A null from, to, cc or bcc leaves
	 * that header unset. The body always comes first as a text/plain part, followed by one part
	 * per attachment in list order.
	 */
	public synchronized void sendMail(String sSubject, String sBody, String sSender, String sFrom, String sTo, String sCc, String sBcc, ArrayList<File> rgAttachments) throws Exception {
		MimeMessage message = new MimeMessage(_session);

		message.setSender(new InternetAddress(sSender));

		if (sFrom != null)
			message.setFrom(new InternetAddress(sFrom));

		message.setSubject(sSubject);

		// A comma separates several addresses
		if (sTo != null) {
			if (sTo.indexOf(',') > 0)
				message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(sTo));
			else
				message.setRecipient(Message.RecipientType.TO, new InternetAddress(sTo));
		}

		if (sCc != null) {
			if (sCc.indexOf(',') > 0)
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(sCc));
			else
				message.setRecipient(Message.RecipientType.CC, new InternetAddress(sCc));
		}

		if (sBcc != null) {
			if (sBcc.indexOf(',') > 0)
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(sBcc));
			else
				message.setRecipient(Message.RecipientType.BCC, new InternetAddress(sBcc));
		}

		MimeMultipart mp = new MimeMultipart();

		MimeBodyPart part = new MimeBodyPart();
		part.setContent(sBody, "text/plain");
		mp.addBodyPart(part);

		if (rgAttachments != null) {
			for (File file : rgAttachments) {
				part = getFilePart(file);
				mp.addBodyPart(part);
			}
		}

		message.setContent(mp);
		Transport.send(message);
	}

	// protected methods

	protected MimeBodyPart getFilePart(File file) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		FileInputStream fis = new FileInputStream(file);
		// Reads the whole file into one array sized from its length; readFully throws if the file
		// yields fewer bytes than that.
		byte[] bytes = new byte[(int)file.length()];
		new DataInputStream(fis).readFully(bytes);
		part.setFileName(file.getName());
		part.setContent(bytes, mimeTypeFromExtension(file.getPath()));
		fis.close();
		return part;
	}

	/**
	 * Example: "/sd/report.pdf" gives application/pdf, "/sd/photo.jpg" gives image/jpeg, and any
	 * other path gives the generic byte type.
	 */
	protected String mimeTypeFromExtension(String sPath) {
		String sMimeType = "application/octet-stream";

		// Matching is case sensitive, so ".PDF" or ".jpeg" is sent as plain bytes.
		if (sPath.endsWith(".pdf"))
			sMimeType = "application/pdf";
		else if (sPath.endsWith(".jpg"))
			sMimeType = "image/jpeg";

		return sMimeType;
	}

	// private fields

	private Session _session;
}
