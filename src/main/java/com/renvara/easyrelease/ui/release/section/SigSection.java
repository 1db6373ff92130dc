/*
 * Shows signature status for the photographer, the model or property owner and, when the release
 * has one, the witness. Until the release can be signed, a single not-ready message replaces all
 * three items. A signed entry shows its signing time in black and an unsigned one shows a red
 * notice. The witness item accepts taps only once it is signed or allowed to sign, because the
 * witness must sign last.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.data.release.SignatureType;
import com.renvara.easyrelease.ui.release.DetailItem;

public class SigSection extends ReleaseSection
{
	DetailItem _diSigsNotReady;
	DetailItem _diSigsPhotog;
	DetailItem _diSigsMOP;
	DetailItem _diSigsWitness;
	
	public SigSection(Activity act, Release rel)
	{
		super(act, R.id.diSigsHeader, R.string.hdr_sigs, rel);
	}
	
	@Override
	public void attach() throws Exception
	{
		super.attach();

		// The not-ready item is looked up directly here, unlike the three signature items, which
		// go through attachDetailItem.
		_diSigsNotReady = (DetailItem) _act.findViewById(R.id.diSigsNotReady);
		_diSigsPhotog = attachDetailItem(R.id.diSigsPhotog);
		_diSigsMOP = attachDetailItem(R.id.diSigsMOP);
		_diSigsWitness = attachDetailItem(R.id.diSigsWitness);
	}
	
	protected String getSignedString(Signature sig)
	{
		// Builds the signed text by putting the signature's utc, formatted as a short date-time,
		// into val_signed_on.
		return ui().getString(R.string.val_signed_on, ui().formatShortDateTime(sig.utc()));
	}

	@Override
	public void populate() throws Exception
	{
		super.populate();

		if (!_rel.canSign())
		{
			_diSigsNotReady.setVisibility(View.VISIBLE);
			_diSigsNotReady.setText(R.string.val_not_ready_to_sign);
			
			_diSigsPhotog.setVisibility(View.GONE);
			_diSigsMOP.setVisibility(View.GONE);
			_diSigsWitness.setVisibility(View.GONE);
		}
		else
		{
			_diSigsNotReady.setVisibility(View.GONE);
			
			_diSigsPhotog.setVisibility(View.VISIBLE);
			_diSigsPhotog.setLabel(R.string.lbl_photog);
			if (_rel.sigs().sigPhotog() != null)
			{
				_diSigsPhotog.setText(getSignedString(_rel.sigs().sigPhotog()));
				_diSigsPhotog.setTextColor(ui().colorStateListBlack());
			}
			else
			{
				_diSigsPhotog.setText(R.string.val_not_signed);
				_diSigsPhotog.setTextColor(ui().colorStateListRed());
			}
			
			_diSigsMOP.setVisibility(View.VISIBLE);
			// This label id is looked up from the release instead of being fixed like the
			// photographer's label.
			_diSigsMOP.setLabel(ui().getMOPLabelId(_rel));
			if (_rel.sigs().sigModelOwner() != null)
			{
				_diSigsMOP.setText(getSignedString(_rel.sigs().sigModelOwner()));
				_diSigsMOP.setTextColor(ui().colorStateListBlack());
			}
			else
			{
				_diSigsMOP.setText(R.string.val_not_signed);
				_diSigsMOP.setTextColor(ui().colorStateListRed());
			}

			if (_rel.hasWitness())
			{
				_diSigsWitness.setVisibility(View.VISIBLE);
				_diSigsWitness.setLabel(R.string.lbl_witness);
				if (_rel.sigs().sigWitness() != null)
				{
					_diSigsWitness.setText(getSignedString(_rel.sigs().sigWitness()));
					_diSigsWitness.setTextColor(ui().colorStateListBlack());
					_diSigsWitness.setOnClickListener(this);
				}
				else
				{
					// Each witness branch sets the click listener explicitly, so a listener left
					// by an earlier populate is cleared once canWitnessSign is false.
					if (_rel.sigs().canWitnessSign())
					{
						_diSigsWitness.setText(R.string.val_not_signed);
						_diSigsWitness.setTextColor(ui().colorStateListRed());
						_diSigsWitness.setOnClickListener(this);
					}
					else
					{
						_diSigsWitness.setText(R.string.val_witness_must_sign_last);
						_diSigsWitness.setTextColor(ui().colorStateListRed());
						// do not allow sign the witness out of order
						_diSigsWitness.setOnClickListener(null);
					}
				}
			}
			else
			{
				_diSigsWitness.setVisibility(View.GONE);
			}
		}
	}

	public void onClick(View v)
	{
		// A photographer tap opens the signature editor, while MOP and witness taps open the
		// agreement editor with their own SignatureType.
		switch (v.getId())
		{
		case R.id.diSigsPhotog:
			ui().showEditSignatureActivity(_rel, SignatureType.Photographer);
			break;

		case R.id.diSigsMOP:
			ui().showEditAgreementActivity(_rel, SignatureType.MOP);
			break;

		case R.id.diSigsWitness:
			ui().showEditAgreementActivity(_rel, SignatureType.Witness);
			break;
		}
	}
}
