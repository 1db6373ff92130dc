/*
 * Stores preferences as one Java-serialized ERPrefs object in a file under the data manager's
 * prefs directory, and builds paths inside a separate cache directory. start creates both
 * directories before loading. Loading upgrades the object it reads before handing it to the data
 * manager. Failures when loading or saving are reported through the data manager's error instead
 * of being thrown.
 */
package com.renvara.easyrelease.data.prefs;

import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.DataSubManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PrefsManager extends DataSubManager {

	public PrefsManager(DataManager dm) {
		super(dm);
	}

	@Override
	public void start()
	{
		ensureDirs();
		loadPrefs();
	} 

	
	protected String getPrefsRootDir()
	{
		StringBuffer sb;
		
		sb = _dm.getRootDirSB(Directory_PrefsRoot);
		
		return sb.toString();
		
	}
	
	protected String getOtfCacheDir()
	{
		StringBuffer sb;
		
		sb = _dm.getRootDirSB(Directory_OtfCacheRoot);
		
		return sb.toString();
		
	}

	private static String Directory_PrefsRoot = "/prefs";
	private static String Directory_OtfCacheRoot = "/otfCache";

	protected String getPrefsPath()
	{
		return _dm.getPath(getPrefsRootDir(), FileNameFormat_Prefs);
	}

	protected String getOtfPath(String sName)
	{
		return _dm.getPath(getOtfCacheDir(), sName);
	}

	protected File getOtfFile(String sName)
	{
		return new File(getOtfPath(sName));
	}

	protected void ensureDirs()
	{
		_dm.ensureDir(getPrefsRootDir());
		_dm.ensureDir(getOtfCacheDir());
	}

	/**
	 * Renaming this file means previously saved prefs are no longer found.
	 */
	private static String FileNameFormat_Prefs = "prefs_v002.dat";

	public void loadPrefs()
	{
		File file;
		ObjectInputStream objIn = null;
		FileInputStream fileIn = null;

		file = new File(getPrefsPath());

		// With no file present, nothing is loaded and the data manager's prefs are left untouched.
		if (file.exists())
		{
			try
			{
				try
				{
					fileIn = new FileInputStream(file);
					objIn = new ObjectInputStream(fileIn);

					ERPrefs prefs = (ERPrefs) objIn.readObject();

					// The upgrade runs first, so the data manager receives prefs whose fields are
					// already filled in.
					prefs.updateToCurrentIV();
					_dm.setPrefs(prefs);
				}
				catch (Exception ex)
				{
					// A corrupt or incompatible file leaves the current prefs in place and records
					// the error.
					_dm.setError("Could not load prefs", ex);
				}
			}
			finally
			{
				// Runs on every path; either stream may still be null if opening failed.
				safeClose(objIn);
				safeClose(fileIn);
			}
		}
	}

	/**
	 * Synchronized so that two saves through this manager cannot write the file at the same time;
	 * each save replaces the whole file.
	 */
	public synchronized void savePrefs()
	{
		File file;
		ObjectOutputStream objOut = null;
		FileOutputStream fileOut = null;

		file = new File(getPrefsPath());

		try
		{
			try
			{
				fileOut = new FileOutputStream(file);
				objOut = new ObjectOutputStream(fileOut);
				objOut.writeObject(_dm.prefs());
				objOut.flush();
			}
			catch (Exception ex)
			{
				_dm.setError("Error saving prefs", ex);
			}
		}
		finally
		{
			safeClose(objOut);
			safeClose(fileOut);
		}
	}

}
