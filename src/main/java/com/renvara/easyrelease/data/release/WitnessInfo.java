package com.renvara.easyrelease.data.release;

/**
 * Witness details; all fields come from NameAddressInfo.
 */
public class WitnessInfo extends NameAddressInfo {
	
	private static final long serialVersionUID	= -3121625716073233780L;
	
}
