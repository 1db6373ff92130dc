/*
 * Fills an ImageView from the view info according to its image type. The camera and library
 * buttons start activities for a result through the UI manager's base activity. onActivityResult,
 * or the delete button, calls setImage, which records the Uri, marks a change and completes the
 * edit with true. getCommand then passes that Uri to the command, or returns null when nothing
 * changed.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.ImageUriHandler;
import com.renvara.easyrelease.ui.UIManager;

/**
 * Shows the current image of an ImageViewInfo and replaces it with a photo from the camera or the
 * image library, or deletes it. The new image's Uri, or none for delete, goes to the command
 * through ImageUriHandler.setUri, and the edit completes at once.
 */
public class EditImageItemView extends EditReleaseView
{
	protected ImageView _img;
	protected Uri _uri;
	/**
	 * Tells a delete, which leaves _uri null, apart from no action at all.
	 */
	protected boolean _bChanged;

	public EditImageItemView(Context context) { super(context); }
	public EditImageItemView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override protected void attach() throws Exception
	{
		super.attach();
		_img = (ImageView)findViewById(R.id.img);
		findViewById(R.id.btnCamera).setOnClickListener(this);
		findViewById(R.id.btnLibrary).setOnClickListener(this);
		findViewById(R.id.btnDelete).setOnClickListener(this);
	}

	@Override public void populate() throws Exception
	{
		super.populate();
		ImageViewInfo ivi = (ImageViewInfo)_vi;
		switch (ivi.imageType())
		{
		case Uri: _img.setImageURI(ivi.getUri()); break;
		case Bitmap: _img.setImageBitmap(ivi.getBitmap()); break;
		case ResId: _img.setImageResource(ivi.getResId()); break;
		// Any other image type leaves the view empty.
		default: _img.setImageDrawable(null); break;
		}
	}

	/**
	 * Nothing is run unless an image was taken, picked or deleted.
	 */
	@Override public ERCmd getCommand(ERCmd cmd) throws Exception
	{
		if (!_bChanged)
			return null;
		((ImageUriHandler)cmd).setUri(_uri);
		return cmd;
	}

	/**
	 * Never pending, because every action completes the edit at once.
	 */
	@Override protected boolean anyChangesMade() { return false; }

	@Override public void onClick(View v)
	{
		try {
			switch (v.getId())
			{
			case R.id.btnCamera:
				Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its photo to the release manager's temp image file, which
				// onActivityResult then reads back through getTempImageUri rather than from the
				// result intent.
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dm().rm().getTempImageFile()));
				ui().actBase().startActivityForResult(intentCamera, UIManager.COLLECT_WITH_CAMERA);
				break;
			case R.id.btnLibrary:
				ui().actBase().startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), UIManager.COLLECT_WITH_LIBRARY);
				break;
			case R.id.btnDelete:
				setImage(null);
				break;
			}
		} catch (Exception ex) {
			// onClick cannot throw, so failures are reported through setError against the release.
			dm().setError("Failed to handle click in image item", ex, _rel);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		try {
			if (requestCode == UIManager.COLLECT_WITH_CAMERA)
				setImage(dm().rm().getTempImageUri());
			else if (requestCode == UIManager.COLLECT_WITH_LIBRARY)
				setImage(intent.getData());
		} catch (Exception ex) {
			// Failures here, including a result that carries no intent, are reported rather than
			// thrown.
			dm().setError("Error getting image", ex, _rel);
		}
	}

	protected void setImage(Uri uri)
	{
		_uri = uri;
		_bChanged = true;
		fireEditComplete(true);
	}
}
