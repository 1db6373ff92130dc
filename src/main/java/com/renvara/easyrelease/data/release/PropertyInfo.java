/*
 * A named, addressed item with a thumbnail, adding nothing to NameAddressInfo.
 */
package com.renvara.easyrelease.data.release;

public class PropertyInfo extends NameAddressInfo {

    private static final long serialVersionUID = -9198439595465363640L;
}
