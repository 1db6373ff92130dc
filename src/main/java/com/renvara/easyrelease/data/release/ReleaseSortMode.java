/*
 * Names the orders a release list can be sorted by.
 */
package com.renvara.easyrelease.data.release;

public enum ReleaseSortMode {
	 None
	,Name
	,Date
	,Shoot
	,Status
}
