/*
 * Model-info subtype for contacts that adds only a fixed serialization version identifier.
 */
package com.renvara.easyrelease.data.contacts;

import com.renvara.easyrelease.data.release.ModelInfo;

public class AndroidContactInfo extends ModelInfo
{
	private static final long serialVersionUID = -641854046542596673L;
}
