/*
 * Edits a release's shoot details (name, reference, country, region and date) on a separate
 * ShootInfo held in _shoot, not on the release's own shoot object. initInfo fills that object from
 * the release, attach looks up the widgets, populate writes _shoot into them, and collectData
 * reads them back into _shoot. anyChangesMade compares _shoot with the release's shoot, and
 * getCommand wraps _shoot in an UpdateShootCmd. Country and region can also be filled from another
 * release picked from a list, or from the device's current address, which arrives later through
 * addressObtained. Each of these paths collects the widgets before overwriting the two fields and
 * then repopulates, so other typed edits are kept.
 */
package com.renvara.easyrelease.ui.release.edit.allinone;

import android.content.Context;
import android.location.Address;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.allinone.UpdateShootCmd;
import com.renvara.easyrelease.data.listeners.AddressObtainedListener;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.data.release.ShootInfo;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.ViewManager;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;

public class EditShootView extends AllInOneView implements AddressObtainedListener 
	{
	// fields ----------
	protected ShootInfo _shoot;
	/**
	 * Widgets bound in attach; populate and collectData dereference them, so attach has to run
	 * before either.
	 */
	protected EditText _editShootName;
	protected EditText _editShootRef;
	protected EditText _editShootRegion;
	protected EditText _editShootCountry;
	protected DatePicker _picker;
	protected Button _btnSelectLocation;
	protected ImageButton _btnCurrentLocation;
	
	// construction ----------
	public EditShootView(Context context) { super(context); }
	public EditShootView(Context context, AttributeSet attrs) { super(context,attrs); }

	// populating -------------------------------------------------------------
	@Override
	protected void initInfo() 
		{
		// A new ShootInfo filled from the release's shoot, so edits land here and the release's
		// own shoot stays as it was until the command from getCommand is applied.
		_shoot=new ShootInfo();
		_shoot.copyFrom(_rel.shoot());
		}
		
	@Override
	protected boolean anyChangesMade() 
		{
		// Reads the screen into _shoot before comparing, so asking whether anything changed also
		// refreshes the working copy.
		collectData();
		return !_rel.shoot().isEqualTo(_shoot);
		}
	
	@Override
	protected void collectData() 
		{
		// Every field, the date included, is overwritten from the widgets, so a value set on
		// _shoot but not yet shown would be lost; the location handlers call this first, then
		// change country and region, then repopulate.
		_shoot.setName(gt(_editShootName));
		_shoot.setRef(gt(_editShootRef));
		_shoot.setCountry(gt(_editShootCountry));
		_shoot.setRegion(gt(_editShootRegion));
		_shoot.setUtc(getDate(_picker));
		}
			
	@Override
	protected void attach() throws Exception 
		{
		super.attach();
		
		_editShootName=(EditText)findViewById(R.id.editShootName);
		_editShootRef=(EditText)findViewById(R.id.editShootRef);
		
		_btnSelectLocation=(Button)findViewById(R.id.btnSelectLocation);
		// Both location buttons send clicks to this view's onClick, which tells them apart by view
		// id.
		_btnSelectLocation.setOnClickListener(this);

		_btnCurrentLocation=(ImageButton)findViewById(R.id.btnCurrentLocation);
		_btnCurrentLocation.setOnClickListener(this);
		
		_editShootCountry=(EditText)findViewById(R.id.editShootCountry);
		_editShootRegion=(EditText)findViewById(R.id.editShootRegion);
		_picker=(DatePicker)findViewById(R.id.datePicker);
		}
	
	@Override
	public void populate() throws Exception 	
		{
		super.populate();
		
		_editShootName.setText(_shoot.name());
		_editShootRef.setText(_shoot.ref());

		// The view manager decides per release whether the select-location button is shown, and
		// this is re-evaluated on every populate.
		ui().sv(_btnSelectLocation, ui().vm().shouldShowShootLocationPicker(_rel));
		
		_editShootCountry.setText(_shoot.country());
		_editShootRegion.setText(_shoot.region());
		setDate(_picker,_shoot.utc());
		}
	
	// implement AllInOneView ----------
	@Override
	public ERCmd getCommand(final ERCmd cmd) throws Exception
		{
		// Flushes the widgets so the command carries what is currently on screen rather than the
		// state from the last populate.
		collectData();
		return new UpdateShootCmd(_rel,_shoot);
		}
	
	// on click -------------------------------------------------------------
	@Override
	public void onClick(View v) 
		{
		try
			{
			ui().killIMM(this);
	        switch (v.getId()) 
	        	{
	        	case R.id.btnSelectLocation: 
	        		// have user select a release from the list, and pull the country and region from the one he picks.
	        		ui().vm().showChoiceAlert(ViewInfoId.ShootLocationPicker, _rel, ReleaseSortMode.Name,
	        				new ViewManager.ChoiceAlertListener(){
								// Collects first so name, reference and date typed so far survive,
								// then copies only country and region from the chosen release and
								// redraws; a failure is reported against this release rather than
								// thrown out of the listener.
								@Override
								public void choiceMade(Choice choice) 
								    {
									try 
										{
										collectData();
										Release rel=dm().rm().getChoiceRelease(choice);
										_shoot.setCountry(rel.shoot().country());
										_shoot.setRegion(rel.shoot().region());
										safePopulate();
										}
									catch (final Exception ex) 
										{
										dm().setError("Error getting shoot location", ex, _rel);
										}
								    }});
	        		break;
	        		
	        	case R.id.btnCurrentLocation: 
	        		// use the GPS to try to get the current address
                    dm().addAddressObtainedListener(this);
                    // The listener is registered before the lookup so a result reaches
                    // addressObtained; if the lookup throws, it stays registered until
                    // removeListeners runs.
                    try 
                    	{
						dm().getSingleAddress();									
						}
                    catch (Exception ex) 
                    	{
						dm().setError("Could not look up your location. Location services may be disabled, or this device may not have a GPS.", ex, _rel);
						}
	        		break;
	        		
	        	default:
	        		// Any other id falls through to AllInOneView's click handling.
	        		super.onClick(v);
       		}
			}
		catch (Exception ex) 
			{
			// Catches failures from the cases themselves, such as showing the choice alert, which
			// the inner try blocks do not cover.
			dm().setError("Failed to handle click to show picker", ex);
			}
		}
	
	// Address Obtained
	@Override
	public void removeListeners()
		{
		// Unregisters the address listener before the base class removes its own, which covers the
		// case where no address ever arrived.
		dm().removeAddressObtainedListener(this);
		super.removeListeners();
		}
		
	@Override
	public void addressObtained(Address address) 
		{
		// Removed on the first callback, so one Current Location click updates the fields at most
		// once.
		dm().removeAddressObtainedListener(this);
		try 
			{
			// A null address leaves the fields as they are and only shows a toast; otherwise the
			// same collect, set, repopulate order as the picker is used.
			if (address!=null)
				{
					collectData();
					_shoot.setCountry(address.getCountryName());
					_shoot.setRegion(ui().regionStringFromAddress(address));
					safePopulate();
				}
			else
				{
				ui().showLongToast(R.string.msg_no_current_loc);
				}
			}
		catch (final Exception ex) 
			{
			dm().setError("Error getting current location", ex, _rel);
			}
		}
	}
