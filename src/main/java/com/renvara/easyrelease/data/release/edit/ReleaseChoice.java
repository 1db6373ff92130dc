/*
 * Picker entry built from a release summary, where each nested subclass picks which summary field
 * becomes the display text. PickerManager uses the lowercase display text as the key to merge
 * duplicates. The entry's date is the release's modification time, so the newest duplicate can
 * win. Model and property entries also carry a thumbnail.
 */
package com.renvara.easyrelease.data.release.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.release.ReleaseSummary;
import com.renvara.easyrelease.data.release.ReleaseType;

public class ReleaseChoice extends Choice {
	
	String	_sKey;
	
	public ReleaseChoice(ReleaseSummary rel,String sDisplay)
	{
		super(rel,sDisplay);
		// A null display leaves the key null, so hasKey is false and PickerManager skips the
		// entry; toLowerCase uses the default locale.
		if (sDisplay != null)
			_sKey = sDisplay.toLowerCase();	//	Distinct key
		_utc = rel.utcModified();
	}
	
	public boolean hasKey() { return !ERUtils.isEmpty(_sKey); }
	public String key() { return _sKey; }
	
	protected Bitmap getEffectiveThumb(ReleaseSummary rel) {
		Bitmap bmp = rel.summaryThumb();
		// When there is no stored thumbnail, Model releases get the person_black drawable and
		// every other type, Unknown included, gets city_black.
		if (bmp==null) {
			BitmapDrawable		bd ;
			bd = (BitmapDrawable)ERApplication.app().getResources().getDrawable(rel.summaryReleaseType()==ReleaseType.Model? R.drawable.person_black : R.drawable.city_black);
			bmp = bd.getBitmap();
		}
		return bmp;
	}

	
	static public class ModelChoice extends ReleaseChoice {
		public ModelChoice(ReleaseSummary rel) {
			super(rel,rel.summaryName());
			setThumb(getEffectiveThumb(rel));
		}
	}
	
	static public class PropertyChoice extends ReleaseChoice {
		public PropertyChoice(ReleaseSummary rel) {
			super(rel,rel.summaryName());
			setThumb(getEffectiveThumb(rel));
		}
	}

	static public class ShootInfoChoice extends ReleaseChoice {
		public ShootInfoChoice(ReleaseSummary rel) {
			super(rel,rel.summaryShootInfo());
		}
	}

	static public class ShootLocationChoice extends ReleaseChoice {
		public ShootLocationChoice(ReleaseSummary rel) {
			super(rel,rel.summaryLocation());
		}
	}
	
	static public class AddendumChoice extends ReleaseChoice {
		public AddendumChoice(ReleaseSummary rel) {
			super(rel,rel.summaryAddendum());
		}
	}
	
	static public class WitnessChoice extends ReleaseChoice {
		public WitnessChoice(ReleaseSummary rel) {
			super(rel,rel.summaryWitnessName());
		}
	}
	
	
	//	END OF CLASS
}
