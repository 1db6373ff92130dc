package com.renvara.easyrelease.ui.release.edit;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.BrandingInfo;
import com.renvara.easyrelease.data.release.Release;

/**
 * Describes a view that displays an image.
 *
 */
public class ImageViewInfo extends ViewInfo
{
	/**
	 * A null image
	 */
	public ImageViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd)
	{
		super(resIdView, resIdTitle, resIdHelp, cmd);
	}
	
	/**
	 * The type of image to display
	 *
	 */
	public enum ImageType { None, Bitmap, Uri, ResId }
	/**
	 * Base defaults describe no image; subclasses override imageType together with the matching
	 * getter (getBitmap, getUri or getResId).
	 */
	public ImageType imageType() { return ImageType.None; }
	public Bitmap getBitmap() { return null; }
	public Uri getUri() { return null; }
	/**
	 * -1 means no resource id; callers should check imageType before reading it.
	 */
	public int getResId() { return -1; }

	/**
	 * A class for displaying the image of a release
	 *
	 */
	public static class ReleaseImageViewInfo extends ImageViewInfo
	{
		Release _rel;

		/**
		 * Create the info for the release image view
		 * @param rel Release whose image is shown
		 */
		public ReleaseImageViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, Release rel)
		{
			super(resIdView, resIdTitle, resIdHelp, cmd);
			_rel = rel;
		}

		@Override
		public ImageType imageType()
		{
			// Both this and getUri ask hasThumb, so the type and the URI agree; _rel must be
			// non-null or these calls throw.
			return !_rel.hasThumb() ? ImageType.None : ImageType.Uri;
		}

		@Override
		public Uri getUri()
		{
			return !_rel.hasThumb() ? null : ERApplication.app().dataManager().rm().getImageUri(_rel);
		}
	}

	/**
	 * A class for displaying branding info
	 *
	 */
	public static class BrandingLogoViewInfo extends ImageViewInfo
	{
		BrandingInfo _bi;

		public BrandingLogoViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, BrandingInfo bi)
		{
			super(resIdView, resIdTitle, resIdHelp, cmd);
			_bi = bi;
		}

		@Override
		public ImageType imageType()
		{
			// A null branding info is treated the same as one without a thumbnail, so the view
			// shows no image.
			return _bi == null || !_bi.hasThumb() ? ImageType.None : ImageType.Bitmap;
		}
		@Override
		public Bitmap getBitmap() { return _bi == null ? null : _bi.getThumb(); }
	}
}
