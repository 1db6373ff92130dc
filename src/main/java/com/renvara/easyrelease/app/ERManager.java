/*
 * Base for the application's managers, which ERApplication drives through init, start, then stop.
 */
package com.renvara.easyrelease.app;

public abstract class ERManager {
	// public methods

	abstract public void init();
	abstract public void start();
	abstract public void stop();
	
	// protected methods
	
	protected ERApplication app() { return ERApplication.app(); }
}
