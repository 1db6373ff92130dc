/*
 * Callback given an error message and its exception; implementations may throw.
 */
package com.renvara.easyrelease.data.listeners;

public interface ErrorChangedListener
{
	void errorChanged(String sMsg, Exception ex) throws Exception;
}
