/*
 * Central data hub of the app. It owns the shared ERData model, four sub-managers (versions,
 * releases, prefs and pickers) and five listener sets, one per event kind. init must run first,
 * since it builds the model, the sets and the sub-managers. start then starts the sub-managers and
 * runs the ensureDataDirs hook, and stop clears every listener set. Each fire method hands a
 * Runnable to the command manager's runInMainThread, and its main-thread half walks a snapshot of
 * the set, logging any listener exception so the rest still run. It also offers image decoding
 * with EXIF rotation, thumbnails, clipboard access, an expiry check and location-to-address
 * lookup.
 */
package com.renvara.easyrelease.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;

import com.renvara.easyrelease.app.ERManager;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.release.allinone.ReverseGeocodeCmd;
import com.renvara.easyrelease.data.listeners.AddressObtainedListener;
import com.renvara.easyrelease.data.listeners.ErrorChangedListener;
import com.renvara.easyrelease.data.listeners.PrefsChangedListener;
import com.renvara.easyrelease.data.listeners.ReleaseChangedListener;
import com.renvara.easyrelease.data.listeners.ReleasesChangedListener;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.prefs.PrefsManager;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseManager;
import com.renvara.easyrelease.data.release.edit.PickerManager;
import com.renvara.easyrelease.data.version.VersionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class DataManager extends ERManager
{
    /**
     * Prefix for getRootDirSB, which appends its argument with no separator. The argument must
     * therefore start with "/": "/x" gives "/data/data/com.renvara.easyrelease/x".
     */
    private static String Directory_DataRoot = "/data/data/com.renvara.easyrelease";
    /**
     * Chunk size for copying an image into the temp file that getImageOrientation reads EXIF from.
     */
    private final static int BufSize = 64768;
    
    /**
     * The single shared model. Sub-managers reach it through DataSubManager.data(), and every fire
     * method reads from it.
     */
    private ERData _data;
    
    /**
     * Being sets, adding the same listener twice keeps one entry, so it is notified once. HashSet
     * iteration order is unspecified, so listeners are notified in no defined order.
     */
    protected HashSet<ErrorChangedListener> _listenersErrorChanged;
    protected HashSet<ReleasesChangedListener> _listenersReleasesChanged;
    protected HashSet<PrefsChangedListener> _listenersPrefsChanged;
    protected HashSet<ReleaseChangedListener> _listenersReleaseChanged;
    protected HashSet<AddressObtainedListener> _listenersAddressObtained;
    // The GPS request getSingleAddress is waiting on, if any
    protected LocationListener _locReceiver;
    
    /**
     * Each sub-manager is built with this instance so it can reach the model and report through
     * setError.
     */
    protected VersionManager _mgrVersions;
    protected ReleaseManager _mgrReleases;
    protected PrefsManager _mgrPrefs;
    protected PickerManager _mgrPickers;
    
    public DataManager()
    {
    }
    
    @Override
    public void init()
    {
        // Everything here must exist before start, any add/remove listener call or any fire call,
        // or those calls hit null fields.
        _data = new ERData();
        
        _listenersErrorChanged = new HashSet<ErrorChangedListener>();
        _listenersReleasesChanged = new HashSet<ReleasesChangedListener>();
        _listenersPrefsChanged = new HashSet<PrefsChangedListener>();
        _listenersReleaseChanged = new HashSet<ReleaseChangedListener>();
        _listenersAddressObtained = new HashSet<AddressObtainedListener>();
        
        _mgrVersions = new VersionManager(this);
        _mgrReleases = new ReleaseManager(this);
        _mgrPrefs = new PrefsManager(this);
        _mgrPickers = new PickerManager(this);
    }
    
    @Override
    public void start()
    {
        // Sub-managers are started in this order, and all of them before ensureDataDirs runs.
        _mgrVersions.start();
        _mgrReleases.start();
        _mgrPrefs.start();
        _mgrPickers.start();
        
        // A hook with an empty body in this class; a subclass may override it to create its
        // folders under the data root.
        ensureDataDirs();
    }
    
    /**
     * Returns the buffer rather than a String so callers can keep appending path parts to it.
     */
    public StringBuffer getRootDirSB( String sRoot )
    {
        StringBuffer sb = new StringBuffer(Directory_DataRoot);
        sb.append(sRoot);
        return sb;
    }
    
    /**
     * Joins with exactly one "/" and does no trimming, so getPath("a/", "b") gives "a//b".
     */
    public String getPath( String sDir, String sFile )
    {
        StringBuffer sb = new StringBuffer(sDir);
        sb.append("/");
        sb.append(sFile);
        return sb.toString();
    }
    
    public ERData data()
    {
        return _data;
    }
    
    /**
     * mkdir creates only the last path level, so the parent directory must already exist for sDir
     * to be made. Its boolean result is ignored.
     */
    public void ensureDir( String sDir )
    {
        File file = new File(sDir);
        if (!file.exists()) file.mkdir();
    }
    
    // /////////////////////////////////////////////////////////////////////
    // Events
    
    @Override
    public void stop()
    {
        // Only the listener registrations are dropped here; events fired after stop reach no one.
        _listenersErrorChanged.clear();
        _listenersReleasesChanged.clear();
        _listenersPrefsChanged.clear();
        _listenersReleaseChanged.clear();
        _listenersAddressObtained.clear();
    }
    
    public void addAddressObtainedListener( AddressObtainedListener listener )
    {
        _listenersAddressObtained.add(listener);
    }
    
    public void removeAddressObtainedListener( AddressObtainedListener listener )
    {
        // Removing a listener that is not registered leaves the set unchanged, but the pending-GPS
        // check below still runs.
        _listenersAddressObtained.remove(listener);
        // With no one left waiting for an address, a pending GPS request is stopped.
        if (_listenersAddressObtained.isEmpty() && _locReceiver != null)
        {
            ((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(_locReceiver);
            _locReceiver = null;
        }
    }
    
    /**
     * Safe to call from a background thread: the address is captured by the Runnable and delivered
     * through runInMainThread.
     */
    public void fireAddressObtained( final Address address )
    {
        // Listeners are notified on the main thread
        app().commandManager().runInMainThread(new Runnable() {
            @Override
            public void run()
            {
                fireAddressObtainedMainThread(address);
            }
        });
    }
    
    public void fireAddressObtainedMainThread( Address address )
    {
        // Notifies from an array snapshot, so a listener that unregisters during the loop does not
        // disturb the iteration.
        Object rg[] = _listenersAddressObtained.toArray();
        for (Object oListener : rg)
        {
            AddressObtainedListener listener = (AddressObtainedListener) oListener;
            // A throwing listener is logged and skipped; the remaining listeners are still
            // notified.
            try
            {
                listener.addressObtained(address);
            }
            catch (Exception ex)
            {
                Log.e("EasyRelease", "Error processing addressObtained message. " + ex.getMessage(), ex);
            }
        }
    }
    
    public void addErrorChangedListener( ErrorChangedListener listener )
    {
        _listenersErrorChanged.add(listener);
    }
    
    public void removeErrorChangedListener( ErrorChangedListener listener )
    {
        _listenersErrorChanged.remove(listener);
    }
    
    public void fireErrorChanged()
    {
        // Reading the message and exception before handing the Runnable over ties this delivery to
        // these values. With two quick setError calls, each delivery reports its own message even
        // if both Runnables run later.
        final String sMsg = _data.getErrorMessage();
        final Exception exErr = _data.getErrorException();
        app().commandManager().runInMainThread(new Runnable() {
            
            @Override
            public void run()
            {
                fireErrorChangedMainThread(sMsg, exErr);
            }
        });
    }
    
    public void fireErrorChangedMainThread(String sMsg, Exception exErr)
    {
        // Like the address event, these loops iterate a copy of the set, so a listener may add or
        // remove listeners of the same kind while being notified.
        Iterator<ErrorChangedListener> iter = new ArrayList<ErrorChangedListener>(_listenersErrorChanged).iterator();
        while (iter.hasNext())
        {
            ErrorChangedListener listener = iter.next();
            try
            {
                // Each delivery carries the error as it was when setError ran.
                listener.errorChanged(sMsg, exErr);
            }
            catch (Exception ex)
            {
                Log.e("EasyRelease", "Error processing errorChanged message. " + ex.getMessage(), ex);
            }
        }
    }
    
    public void addReleasesChangedListener( ReleasesChangedListener listener )
    {
        _listenersReleasesChanged.add(listener);
    }
    
    public void removeReleasesChangedListener( ReleasesChangedListener listener )
    {
        _listenersReleasesChanged.remove(listener);
    }
    
    public void fireReleasesChanged()
    {
        app().commandManager().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                fireReleasesChangedMainThread();
            }
        });
    }
    
    protected void fireReleasesChangedMainThread()
    {
        // Same snapshot-and-log pattern as the error event.
        Iterator<ReleasesChangedListener> iter = new ArrayList<ReleasesChangedListener>(_listenersReleasesChanged).iterator();
        while (iter.hasNext())
        {
            ReleasesChangedListener listener = iter.next();
            try
            {
                // Unlike the error event, the release list is read when the listener runs, not
                // when the event was fired, and every listener gets the same live list object.
                listener.releasesChanged(_data.getReleases());
            }
            catch (Exception ex)
            {
                Log.e("EasyRelease", "Error processing releasesChanged message. " + ex.getMessage(), ex);
            }
        }
    }
    
    public void addReleaseChangedListener( ReleaseChangedListener listener )
    {
        _listenersReleaseChanged.add(listener);
    }
    
    public void removeReleaseChangedListener( ReleaseChangedListener listener )
    {
        _listenersReleaseChanged.remove(listener);
    }
    
    public void fireReleaseChanged( final Release release )
    {
        app().commandManager().runInMainThread(new Runnable() {
            @Override
            public void run()
            {
                fireReleaseChangedMainThread(release);
            }
        });
    }
    
    protected void fireReleaseChangedMainThread( Release release )
    {
        // Same snapshot-and-log pattern as the error event.
        Iterator<ReleaseChangedListener> iter = new ArrayList<ReleaseChangedListener>(_listenersReleaseChanged).iterator();
        while (iter.hasNext())
        {
            ReleaseChangedListener listener = iter.next();
            try
            {
                // The release was captured when fireReleaseChanged was called.
                listener.releaseChanged(release);
            }
            catch (Exception ex)
            {
                Log.e("EasyRelease", "Error processing releaseChanged message. " + ex.getMessage(), ex);
            }
        }
    }
    
    public void addPrefsChangedListener( PrefsChangedListener listener )
    {
        _listenersPrefsChanged.add(listener);
    }
    
    public void removePrefsChangedListener( PrefsChangedListener listener )
    {
        _listenersPrefsChanged.remove(listener);
    }
    
    public void firePrefsChanged()
    {
        app().commandManager().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                firePrefsChangedMainThread();
            }
        });
    }
    
    protected void firePrefsChangedMainThread()
    {
        // Same snapshot-and-log pattern as the error event.
        Iterator<PrefsChangedListener> iter = new ArrayList<PrefsChangedListener>(_listenersPrefsChanged).iterator();
        while (iter.hasNext())
        {
            PrefsChangedListener listener = iter.next();
            try
            {
                // Prefs are read at delivery time, so a setPrefs that lands before the Runnable
                // runs is what listeners see.
                listener.prefsChanged(_data.prefs());
            }
            catch (Exception ex)
            {
                Log.e("EasyRelease", "Error processing prefsChanged message. " + ex.getMessage(), ex);
            }
        }
    }
    
    public void setError( String sMsg, Exception ex )
    {
        // ERData.setError also logs the message and exception, so every reported error reaches the
        // log before listeners hear of it.
        _data.setError(sMsg, ex);
        fireErrorChanged();
    }
    
    public void setError( String sMsg, Exception ex, Release rel )
    {
        // Also records which release the error belongs to; ERData.lastErrorRelease returns it
        // until the next setError.
        _data.setError(sMsg, ex, rel);
        fireErrorChanged();
    }
    
    public void setPrefs( ERPrefs prefs )
    {
        // Replaces the prefs object and notifies, but does not save. Use prefsChanged to persist
        // edits made to the current object.
        _data.setPrefs(prefs);
        firePrefsChanged();
    }
    
    public void prefsChanged()
    {
        // Saving comes before notifying, so listeners reacting to the change see prefs that are
        // already stored.
        _mgrPrefs.savePrefs();
        firePrefsChanged();
    }
    
    public ERPrefs prefs()
    {
        return _data.prefs();
    }
    
    public ReleaseManager rm()
    {
        return _mgrReleases;
    }
    
    protected void ensureDataDirs()
    {
    }
    
    public Bitmap getBitmapFromUri( Uri uri ) throws Exception
    {
        // The uri is opened three times (EXIF copy, bounds pass, decode pass), so its source must
        // be readable more than once.
        try
        {
            // EXIF data
            int orientation = getImageOrientation(uri);
            
            // Bounds
            Rect bound = new Rect(0, 0, 0, 0);
            {
                InputStream is = openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass reads only the width and height from the header; no pixel memory is
                // allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                is.close();
                bound.right = options.outWidth;
                bound.bottom = options.outHeight;
            }
            
            // Downsample large images while decoding
            Bitmap bitmap;
            {
                InputStream is = openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel with no alpha, half of the default ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Both sides must exceed a threshold. For example, 3000x2000 gets factor 8 and
                // decodes to about 375x250, 1500x800 gets factor 2 and gives 750x400, and 4000x400
                // is decoded at full size.
                if (bound.height() > 1920 && bound.width() > 1920)
                {
                    options.inSampleSize = 8;
                }
                else if (bound.height() > 960 && bound.width() > 960)
                {
                    options.inSampleSize = 4;
                }
                else if (bound.height() > 480 && bound.width() > 480)
                {
                    options.inSampleSize = 2;
                }
                
                bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
            }
            
            // Only the three rotation tags are applied. Normal, undefined and mirrored
            // orientations leave the bitmap as decoded.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = getRotatedBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = getRotatedBitmap(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = getRotatedBitmap(bitmap, 270);
                    break;
            }
            
            return bitmap;
        }
        catch (Exception ex)
        {
            // The error is recorded for listeners and also rethrown, so the caller fails as well.
            setError("Could not load image", ex);
            throw ex;
        }
    }
    
    /**
     * Builds a new bitmap through the rotation matrix; width and height swap for 90 and 270
     * degrees. The source bitmap is left as it is.
     */
    private Bitmap getRotatedBitmap( Bitmap source, int degrees )
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }
    
    private InputStream openInputStream( Uri uri ) throws Exception
    {
        InputStream is;
        // A uri without a scheme is taken as a plain file path. Anything else goes to
        // ContentResolver, which handles content:, file: and android.resource: uris.
        if (uri.getScheme() == null)
        {
            String sPath = uri.getPath();
            is = new FileInputStream(sPath);
        }
        else
        {
            is = app().getContentResolver().openInputStream(uri);
        }
        
        return is;
    }
    
    // Copies the image to a temp file to read its EXIF orientation
    private int getImageOrientation( Uri uri )
    {
        // The ExifInterface constructor used here takes a file path, which a content uri does not
        // have, so the bytes are first copied into a temp file. Any failure falls back to
        // ORIENTATION_NORMAL, so the image then loads unrotated.
        int result = ExifInterface.ORIENTATION_NORMAL;
        try
        {
            InputStream is = openInputStream(uri);
            // The temp file goes in the default temp directory under a ".er_captured_image"
            // prefix.
            File tempFile = File.createTempFile(".er_captured_image", null);
            String sTempPath = tempFile.getPath();
            try
            {
                FileOutputStream fos = new FileOutputStream(sTempPath);
                try
                {
                    byte data[] = new byte[BufSize];
                    while (true)
                    {
                        int c = is.read(data, 0, data.length);
                        if (c < 0) break;
                        fos.write(data, 0, c);
                    }
                }
                finally
                {
                    fos.close();
                }
            }
            catch (Exception ex)
            {
                // A partial copy is deleted before the exception is passed to the outer catch,
                // which logs it and returns the default.
                tempFile.delete();
                throw ex;
            }
            finally
            {
                // The input stream is closed whether or not the copy succeeded.
                is.close();
            }
            
            ExifInterface exif = new ExifInterface(sTempPath);
            result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // A failed copy deletes the temp file above; a failed EXIF read leaves it behind.
            tempFile.delete();
        }
        catch (Exception e)
        {
            Log.e("EasyRelease", e.getMessage());
        }
        return result;
    }
    
    public Bitmap makeThumb( Bitmap bitmap, double dMaxWidth, double dMaxHeight )
    {
        // An image that already fits is returned as the same object; no copy is made.
        if (bitmap.getWidth() <= dMaxWidth && bitmap.getHeight() <= dMaxHeight) { return bitmap; }
        
        double dW = bitmap.getWidth();
        double dH = bitmap.getHeight();
        double dScaleW = dMaxWidth / dW;
        double dScaleH = dMaxHeight / dH;
        // The smaller scale keeps the aspect ratio and fits both limits. For example, 400x300 into
        // 90x90 gives scales 0.225 and 0.3, so 0.225 is used, giving 90x67 after the int cast
        // truncates 67.5.
        double dScale = Math.min(dScaleW, dScaleH);
        int wScaled = (int) (dW * dScale);
        int hScaled = (int) (dH * dScale);
        
        return Bitmap.createScaledBitmap(bitmap, wScaled, hScaled, true);
    }
    
    public Bitmap makeThumb( Bitmap bitmap )
    {
        return makeThumb(bitmap, 90, 90);
    }
    
    public LegalLanguage defaultLegalLanguageForLocale()
    {
        // The resource string must equal an enum constant name exactly, such as "German".
        // Otherwise valueOf throws IllegalArgumentException.
        String s = app().getString(com.renvara.easyrelease.R.string.legal_language);
        return (LegalLanguage.valueOf(LegalLanguage.class, s));
    }
    
    public int getNextSequenceId()
    {
        // The counter lives in the default release's prefs and is saved before returning, so
        // numbering carries on across restarts. For example, a stored 41 yields 42 and stores 42.
        int i = prefs().defaultRelease().sequenceId() + 1;
        prefs().defaultRelease().setSequenceId(i);
        _mgrPrefs.savePrefs();
        return i;
    }
    
    public VersionManager versionManager()
    {
        return _mgrVersions;
    }
    
    public PickerManager pickerManager()
    {
        return _mgrPickers;
    }
    
    public double ageFromDate( Date utc )
    {
        double d;
        // A null date counts as age 0.
        if (utc == null)
        {
            d = 0;
        }
        else
        {
            long lNow = (new Date()).getTime();
            long lThen = utc.getTime();
            // Integer division truncates to whole hours before converting to years. For example,
            // 8766 hours is 365.25 days, which gives 1.0. A date in the future gives a negative
            // age.
            long lHours = ((lNow - lThen) / 1000) / 60 / 60;
            d = (lHours / 24.0) / 365.25;
        }
        return d;
    }
    
    public String getStringFromUri( Uri uri ) throws Exception
    {
        InputStream is = openInputStream(uri);
        // The whole stream is held in memory before it is turned into a String.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            byte[] data = new byte[8096];
            while (true)
            {
                int c = is.read(data, 0, data.length);
                if (c < 0)
                {
                    break;
                }
                bos.write(data, 0, c);
            }
            // String(byte[]) decodes with the platform default charset.
            String s = new String(bos.toByteArray());
            bos.close();
            return s;
        }
        finally
        {
            // The input stream is closed even when reading fails.
            is.close();
        }
    }
    
    @SuppressWarnings("deprecation")
    public void setClipboardText( String s )
    {
        // This uses the older android.text.ClipboardManager, which is why deprecation warnings are
        // suppressed.
        ClipboardManager clippy = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clippy.setText(s);
    }
    
    @SuppressWarnings("deprecation")
    public String getClipboardText()
    {
        ClipboardManager clippy = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when the clipboard holds no text.
        CharSequence text = clippy.getText();
        return text == null ? null : text.toString();
    }
    
    @SuppressLint("SimpleDateFormat")
    public boolean isExpired()
    {
        boolean b = false;
        
        // An empty expiration_date resource means the app never counts as expired.
        String s = app().getString(com.renvara.easyrelease.R.string.expiration_date);
        if (!ERUtils.isEmpty(s))
        {
            // Parses to local midnight of the given day, so the app counts as expired from the
            // start of that day onward. A value that does not parse is logged and treated as not
            // expired.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                Date utcExpires = df.parse(s);
                if (utcExpires.getTime() < (new Date()).getTime())
                {
                    b = true;
                }
            }
            catch (Exception ex)
            {
                Log.e("EasyRelease", "Failed to parse expiration date", ex);
            }
        }
        return b;
    }
    
    public boolean isSimulator()
    {
        // The product name is logged on every call, then compared case-insensitively with two
        // fixed names.
        String s = Build.PRODUCT;
        Log.i("EasyRelease", "Build.PRODUCT: " + s);
        return s.equalsIgnoreCase("google_sdk") || s.equalsIgnoreCase("GALAXY_Tab");
    }
    
    /**
     * Gets a single address by querying the location service. This might wait, but most likely will
     * just use the last known location, if available.
     * The location is handed to a ReverseGeocodeCmd for lookup.
     */
    public void getSingleAddress()
    {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first and the network provider only if GPS has no cached fix.
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        
        // May be null
        if (loc == null)
        {
            loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        
        // With a cached fix, the lookup starts at once as a ReverseGeocodeCmd, and its result is
        // expected to come back through fireAddressObtained.
        if (loc != null)
        {
            ReverseGeocodeCmd cmd = new ReverseGeocodeCmd(loc);
            app().commandManager().exec(cmd);
        }
        else
        {
            // A request still waiting for a fix is replaced, not added to.
            if (_locReceiver != null)
            {
                lm.removeUpdates(_locReceiver);
            }
            // With no cached fix, a GPS listener is registered, and only its onLocationChanged
            // does any work.
            LocationListener locReceiver = new LocationListener()
            {
                
                @Override
                public void onStatusChanged( String provider, int status, Bundle extras )
                {
                    
                }
                
                @Override
                public void onProviderEnabled( String provider )
                {
                    
                }
                
                @Override
                public void onProviderDisabled( String provider )
                {
                }
                
                @Override
                public void onLocationChanged( Location location )
                {
                    // Unregisters on the first fix, so only one location is ever geocoded per
                    // request.
                    lm.removeUpdates(this);
                    ReverseGeocodeCmd cmd = new ReverseGeocodeCmd(location);
                    app().commandManager().exec(cmd);
                }
            };
            
            // Kept so a later getSingleAddress, or removing the last address listener, can cancel
            // this request.
            _locReceiver = locReceiver;
            // A minimum time and distance of 0 ask for the first fix as soon as possible. This
            // overload delivers on the calling thread's Looper, so it must be called on a thread
            // that has one.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locReceiver);
        }
    }
    
}
