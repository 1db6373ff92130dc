/*
 * Emails a release's PDF, and optionally a JPEG of it, through EmailHelper as a release update
 * command. The constructor turns off clearing of the stored PDF and signatures. updateRelease
 * builds the recipients, subject and body, copies the attachments under display names, sends, and
 * then stamps the release's last-sent time. onStart and onSuccess use didDirectSend to choose the
 * progress and toast messages.
 */
package com.renvara.easyrelease.commands.pdf;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.contact.EmailHelper;
import com.renvara.easyrelease.commands.release.UpdateReleaseCmd;
import com.renvara.easyrelease.data.release.Release;

import java.io.File;
import java.util.Date;

public class SendPdfCmd extends UpdateReleaseCmd
{
	public SendPdfCmd(Release rel, boolean bToPhotographer, boolean bToMOP)
	{
		super(rel);

		_shouldClearPdf = false;
		_shouldClearSigs = false;
		
		_bToPhotographer = bToPhotographer;
		_bToMOP = bToMOP;
		_helper = new EmailHelper();
	}
	
	boolean _bToPhotographer, _bToMOP;
	EmailHelper _helper;
	
	@Override
	public void updateRelease()
	throws Exception
	{
		// Sets the photographer's To and BCC lists before the model or owner address is added, so
		// addTOs extends that list rather than replacing it.
		if (_bToPhotographer)
		{
			_helper.setTOs(dm().prefs().photographersEmail());
			_helper.setBCCs(dm().prefs().photographersBCC());
		}
		
		if (_bToMOP)
		{
			// A model release goes to the model's email and any other release to the property
			// owner's; an empty address is skipped.
			String s = _rel.isModel() ? _rel.model().contactInfo().email() :
				_rel.owner().contactInfo().email();
			if (! ERUtils.isEmpty(s))
				_helper.addTOs(s);
		}
		
		String sSubject = String.format(ui().getString(R.string.fmt_a_for_b),
			ui().getString(_rel.isModel() ? R.string.msg_model_release : R.string.msg_property_release),
			_rel.name());
		_helper.setSubject(sSubject);

		// The body repeats the subject, then adds the shoot, its date if one is set, and the
		// release's sequence id.
		StringBuilder sb = new StringBuilder(sSubject);
		sb.append("\n\n");
		sb.append(ui().getString(R.string.email_shoot));
		sb.append(' ');
		sb.append(_rel.shoot().getDisplayString());
		sb.append('\n');
		if (_rel.shoot().utc() != null)
		{
			sb.append(ui().getString(R.string.email_shoot_date));
			sb.append(' ');
			sb.append(ui().formatMediumDate(_rel.shoot().utc()));
			sb.append('\n');
		}
		sb.append(String.format(ui().getString(R.string.fmt_release_id), _rel.sequenceId()));
		sb.append('\n');
		_helper.setBody(sb.toString());
		
		File file = dm().rm().getPdfFile(_rel);
		
		// Clears earlier temporary files before the PDF is copied under its attachment name; the
		// copy, not the stored file, is what gets attached.
		_helper.clearTemp();
		
		file = _helper.copyFile(file, ui().releasePdfAttachmentName(_rel));
		_helper.attachments().add(file);
		
		if (dm().prefs().shouldAttachJpegOfPdfToEmail())
		{
			file = _helper.copyFile(dm().rm().getPdfJpegFile(_rel), ui().releaseJpegAttachmentName(_rel));
			_helper.attachments().add(file);
		}
		
		_helper.send();
		// Reached only if send returns without throwing.
		_rel.setUtcPdfLastSent(new Date());
	}

	@Override
	protected void onSuccess()
	{
		super.onSuccess();
		
		// The toast appears only when the helper sent the email directly.
		if (_helper.didDirectSend())
			ui().showToast(R.string.msg_email_sent);
	}

	@Override
	protected void onFailure()
	{
		super.onFailure();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		showProgressDialog(_helper.didDirectSend() ? R.string.msg_sending_email : R.string.msg_preparing_email);
	}
}
