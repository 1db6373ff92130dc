/*
 * Contract for anything that accepts an image Uri, as UpdateReleaseImageCmd does.
 */
package com.renvara.easyrelease.commands.release;

import android.net.Uri;

public interface ImageUriHandler {
    public void setUri(Uri uri);
}
