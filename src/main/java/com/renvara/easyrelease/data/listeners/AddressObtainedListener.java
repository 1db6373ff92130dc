/*
 * Callback that receives an Android Address once one has been obtained.
 */
package com.renvara.easyrelease.data.listeners;

import android.location.Address;

public interface AddressObtainedListener {

	void addressObtained(Address address);

}
