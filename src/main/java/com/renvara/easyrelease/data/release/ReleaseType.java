/*
 * Kinds of release; the pickers branch on Model and Property.
 */
package com.renvara.easyrelease.data.release;

public enum ReleaseType {

	Unknown, 
	Model, 
	Property;

}
