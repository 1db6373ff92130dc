/*
 * Looks up an address for a given location with Android's Geocoder, then on success passes it to
 * the data manager's address-obtained event.
 */
package com.renvara.easyrelease.commands.release.allinone;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.renvara.easyrelease.commands.ERCmd;

import java.util.List;

public class ReverseGeocodeCmd extends ERCmd
{
   private Address _address;
   private Location _loc;
   
   public ReverseGeocodeCmd(Location loc)
   {
      _loc = loc;
   }

   @Override
      public void exec() throws Exception
      {
	  Geocoder geo = new Geocoder(app());
	  // At most one match is requested, so the first entry is the only candidate.
	  List<Address> addresses = geo.getFromLocation(_loc.getLatitude(), _loc.getLongitude(), 1);
         // With no result, _address stays null, and that null is what onSuccess passes on.
         if (addresses == null || addresses.size() == 0)
            return;
                  
         _address = addresses.get(0);
      }

   @Override
   protected void onSuccess()
   {
      dm().fireAddressObtained(_address);
      super.onSuccess();
   }
}
