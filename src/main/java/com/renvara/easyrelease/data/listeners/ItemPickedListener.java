/*
 * Empty interface with no methods to implement.
 */
package com.renvara.easyrelease.data.listeners;

public interface ItemPickedListener
{
}
