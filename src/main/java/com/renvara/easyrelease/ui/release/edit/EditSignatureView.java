/*
 * Signature capture panel. populate picks the signer's name and stored signature by the
 * SignatureViewInfo type, then draws on sig.clone() or a new Signature rather than on the object
 * the release returns. The host's Done button is relabelled Clear: handleDoneClick wipes the
 * strokes and returns true, so the host stays open. The view's own Finished button hands the
 * signature to the view info's SignatureHandler and completes with action, and the host then runs
 * that command. syncSigState ties the prompt and Finished visibility to whether the signature is
 * empty, and _bSigChanged drives the cancel confirmation.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Properties;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.release.SignatureHandler;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.data.release.SignatureType;

public class EditSignatureView extends EditReleaseView implements SignatureView.SignatureChangeListener
{
	TextView _txtName;
	TextView _txtRotateMsg;
	TextView _txtSignHere;
	SignatureView _vwSig;
	Button _btnFinished;

	Signature _sig;
	
	public EditSignatureView(Context context) { super(context); }
	public EditSignatureView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override protected void attach() throws Exception
	{
		super.attach();
		// Reset on attach, so only strokes made after inflation count as changes.
		_bSigChanged = false;

        _btnFinished = attachButton(R.id.btnFinished);

        _txtName = (TextView)findViewById(R.id.txtName);

        _txtRotateMsg = (TextView)findViewById(R.id.txtRotateMsg);

        _txtSignHere = (TextView)findViewById(R.id.txtSignHere);

        _vwSig = (SignatureView)findViewById(R.id.sig);
        _vwSig.setOnChangeListener(this);
	}

	public void populate() throws Exception
	{
		super.populate();
		if (_editActionListener != null)
		{
			// The host's Done button becomes Clear for this view.
			_editActionListener.setDoneLabel(R.string.lbl_clear);
		}

        String sName = null;
		Signature sig = null;
		String sSignHere = null;

		SignatureViewInfo svi = (SignatureViewInfo)_vi;
		switch (svi.sigType())
		{
		case Witness:
			sName = _rel.witness().name();
			sig = _rel.sigs().sigWitness();
			break;
		case MOP:
		    // For a model release, the parent's name is used when the model needs a parent;
		    // otherwise the model's name is used. For a non-model release, the owner signs.
		    if (_rel.isModel())
		    {
    			if (_rel.model().needsParent())
    			{
    				sName = _rel.model().parentName();
    			}
    			else
    			{
    				sName = _rel.model().name();
    			}
		    }
		    else
		    {
		        sName = _rel.owner().name();
		    }
			sig = _rel.sigs().sigModelOwner();
			break;
		case Photographer:
		case PhotographerDefault:
			sName = _rel.photographerName();
			sig = _rel.sigs().sigPhotog();
			// Only the photographer types take the prompt from string resources; the other types
			// use the Sign_Here_to_Accept entry of the release's legal-language properties.
			sSignHere = ui().getString(R.string.lbl_sign_here);
			break;
		}
		if (sSignHere == null)
		{
			// the "sign here" text comes from the legal language definition
			Properties props = ui().getPdfProperties(_rel.legalLanguage());
			sSignHere = props.getProperty("Sign_Here_to_Accept");
		}

		if (sig == null)
		{
			sig = new Signature();
		}
		else
		{
			sig = sig.clone();
		}
		_sig = sig;

		_txtName.setText(sName);
		_txtRotateMsg.setText(R.string.msg_rotate_to_sign);
		_vwSig.setSig(_sig);
		_txtSignHere.setText(sSignHere);

		_btnFinished.setText(R.string.btn_done);
		
		syncSigState();
	}

	protected void syncSigState()
	{
		_txtSignHere.setVisibility(_sig.isEmpty() ? VISIBLE : GONE);
		SignatureViewInfo svi = (SignatureViewInfo)_vi;
		// For PhotographerDefault, Finished keeps its layout visibility. Other types make it
		// INVISIBLE while empty, which keeps its space, so an empty signature cannot be finished.
		if (svi.sigType() != SignatureType.PhotographerDefault)
			_btnFinished.setVisibility(_sig.isEmpty() ? INVISIBLE : VISIBLE);
	}

	@Override public boolean handleDoneClick()
	{
		// Returning true tells the host the click was consumed, so the activity does not finish.
		handleClear(); return true;
	}
	protected void handleClear()
	{
		_sig.clear();
		// Redraws the view so the cleared strokes disappear.
		_vwSig.invalidate();
		
		syncSigState();
	}
	protected void handleFinished()
	{
		try {
			SignatureViewInfo svi = (SignatureViewInfo)_vi;
			if (svi.sigType() == SignatureType.MOP)
			{
				// Only the model/owner signature also records the release text that the data
				// manager produces for this release.
				_sig.setReleaseText(dm().rm().netReleaseText(_rel));
			}
			// The view info's command must be a SignatureHandler. fireEditComplete(true) makes the
			// host's doAction run it.
			SignatureHandler sh = (SignatureHandler)_vi.cmd();
			sh.setSignature(_sig);
			
			fireEditComplete(true);
		} catch (Exception ex) {
			dm().setError("Failed to update signature", ex);
		}
	}
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnFinished:
			handleFinished();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override public void signatureChanged(Signature sig)
	{
		syncSigState();
		// Any stroke marks the view as changed, so Cancel or Back asks for confirmation.
		_bSigChanged = true;
	}
	
	boolean _bSigChanged;
	@Override protected boolean anyChangesMade() { return _bSigChanged; }
}
