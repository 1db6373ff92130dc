/*
 * Roles a signature may belong to, plus an Unknown value.
 */
package com.renvara.easyrelease.data.release;

public enum SignatureType {

	Unknown,
	Witness,
	MOP,
	Photographer,
	PhotographerDefault;

	
}
