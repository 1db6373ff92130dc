/*
 * Extends the two-field text item view with a current-location button. A click registers this view
 * with the data manager and requests a single address. The callback fills the first field with the
 * country and the second with a region string built by the UI manager, or shows a toast when no
 * address came back. The listener is removed both in the callback and in removeListeners, so it
 * does not stay registered after the view is detached or destroyed.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.location.Address;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.listeners.AddressObtainedListener;

public class EditShootLocationView extends Edit2TextItemView implements AddressObtainedListener
{
	protected ImageButton   _btnCurrentLocation;

	public EditShootLocationView(Context context) { super(context); }
	public EditShootLocationView(Context context, AttributeSet attrs) { super(context, attrs); }

	// Functionality
    //----------------------------------------------------------------------------------
	@Override protected void attach() throws Exception
	{
		super.attach();
		
        _btnCurrentLocation = (ImageButton)findViewById(R.id.btnCurrentLocation);
        _btnCurrentLocation.setOnClickListener(this);
	}
	
	// user interface (button clicks)
	// ----------------------------------------------------------------------------------
	@Override public void onClick(View v)
	{
		try {
			// Hides the keyboard before any click is handled.
			ui().killIMM(this);
			switch (v.getId())
			{
			case R.id.btnCurrentLocation:
				// Registers before the request, because the address is delivered only through
				// addressObtained.
				dm().addAddressObtainedListener(this);
				dm().getSingleAddress();
				break;
			default:
				super.onClick(v);
				break;
			}
		} catch (Exception ex) {
			dm().setError("Failed to handle click to show picker", ex);
		}
	}
	@Override public void removeListeners()
	{
		// Covers the case where the activity detaches or is destroyed before an address arrives.
		dm().removeAddressObtainedListener(this);
		super.removeListeners();
	}
	
	// AddressObtainedListener
	//----------------------------------------------------------------------------------
	public void addressObtained(Address address)
	{
		// One request gives one callback, so the listener is removed before the result is used.
		dm().removeAddressObtainedListener(this);
		try
		{
			if (address != null)
			{
				_edit.setText(address.getCountryName());
				_edit2.setText(ui().regionStringFromAddress(address));
			}
			else
			{
				ui().showLongToast(R.string.msg_no_current_loc);
			}
		} catch (Exception ex) {
			dm().setError("Error getting current location", ex, _rel);
		}
	}
}
