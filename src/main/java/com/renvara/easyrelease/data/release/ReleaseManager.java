/*
 * Keeps release records in step across an in-memory summary list held by the data manager, a
 * database reached through ReleaseDBHelper, and per-release files under a "rel" tree: serialized
 * details, an ID image, a PDF and its JPEG preview, all named from the release GUID. Full Release
 * objects are read lazily from their details file and kept in a GUID-keyed cache. start() must run
 * before any other call, because it creates the directories and opens the database helper. The
 * class also works out a release's completion status and builds its legal text, title and name
 * from text versions, brand preferences and localized strings.
 */
package com.renvara.easyrelease.data.release;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.pdf.CreatePdfCmd;
import com.renvara.easyrelease.commands.persist.LoadReleasesCmd;
import com.renvara.easyrelease.data.BrandingInfo;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.DataSubManager;
import com.renvara.easyrelease.data.LoadableList;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.UIManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * _dm, app() and data() come from DataSubManager and are used throughout as the owning data
 * manager, the application and the shared data holder.
 */
public class ReleaseManager extends DataSubManager {

	// Storage sub-directories
	private static String Directory_RelRoot 	 	= "/rel";
	private static String Directory_RelDetails 	= "/details";
	private static String Directory_RelImages 	= "/images";
	private static String Directory_RelPdfs 	 	= "/pdfs";
	/**
	 * Each %s is replaced by the release GUID string, so a release's details, image, PDF and
	 * preview files sit side by side under different sub-directories with predictable names.
	 */
	private static String FileNameFormat_Details = "rel_%s_details.dat";
	private static String FileNameFormat_Image = "rel_%s_id.jpg";
	private static String FileNameFormat_Pdf = "rel_%s_pdf.pdf";
	private static String FileNameFormat_PdfJpeg = "rel_%s_pdfjpeg.jpg";
		
	// This directory is used for storing temporary images or files. 
	private final static String Directory_Temp = ".EasyReleaseTemp";
	
	/**
	 * Holds full releases by GUID; getRelease and addRelease fill it, deleteRelease drops one
	 * entry and reloadDB clears it.
	 */
	private HashMap<UUID,Release> _mapReleaseCache = new HashMap<UUID,Release>();
	/**
	 * Stays null until start() runs, so every database method depends on start() having been
	 * called.
	 */
	private ReleaseDBHelper _dbHelper;	
	
	public ReleaseManager(DataManager dm) {
		super(dm);
	}
	
	
	@Override
	public void start() {		
		// Directories are created before anything is read or written, so the later
		// FileOutputStream calls always have a parent directory.
		ensureDirs();
		_dbHelper = new ReleaseDBHelper(app());
		_dbHelper.open();
	}
	
	
	
	// ----------------------------------------------
	// Storage and file management
	// ----------------------------------------------
	
	protected String getRelRootDir() {
		StringBuffer sb = _dm.getRootDirSB(Directory_RelRoot);
		return sb.toString();
	}
	
	protected String getRelDir(String sSubDir) {
		// The sub-directory is appended to the buffer returned for the rel root, e.g. "/images"
		// for the ID image folder.
		StringBuffer sb = _dm.getRootDirSB(Directory_RelRoot);
		sb.append(sSubDir);
		return sb.toString();		
	}
	
	protected String getReleasePath(String sDir, String sFormat, ReleaseSummary release) {
		return getReleasePath(sDir, sFormat, release.guid());
	}
	
	protected String getReleasePath(String sDir, String sFormat, UUID guid) {
		// The GUID is formatted into the file name pattern and joined to the sub-directory by the
		// data manager.
		return _dm.getPath(getRelDir(sDir), String.format(sFormat, guid.toString()));
	}
	
	
	public File getImageFile(ReleaseSummary rel) {
		return new File(getReleasePath(Directory_RelImages, FileNameFormat_Image, rel));
	}
	
	
	public Uri getImageUri(Release rel) {
		// Uri.parse on a plain path yields a URI without a scheme, unlike the PDF URIs below,
		// which Uri.fromFile builds as file URIs.
		return Uri.parse(getImageFile(rel).toString());
	}
	
	
	public Bitmap getImage(Release rel) {
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(getReleasePath(Directory_RelImages, FileNameFormat_Image, rel));
	}
	

	public File getPdfFile(ReleaseSummary rel) {
		return new File(getReleasePath(Directory_RelPdfs, FileNameFormat_Pdf, rel));
	}
	
	
	public Uri getPdfUri(Release rel) {
		return Uri.fromFile(getPdfFile(rel));
	}	
	
	
	public Uri getPdfJpegUri(Release release) {
		return Uri.fromFile(getPdfJpegFile(release));
	}
	

	public File getPdfJpegFile(ReleaseSummary release) {
		return new File(getReleasePath(Directory_RelPdfs, FileNameFormat_PdfJpeg, release));
	}
	
	
	protected void ensureDirs() {
		// The root is created first so the three sub-directories beneath it can be made.
		_dm.ensureDir(getRelRootDir());
		_dm.ensureDir(getRelDir(Directory_RelDetails));		
		_dm.ensureDir(getRelDir(Directory_RelImages));
		_dm.ensureDir(getRelDir(Directory_RelPdfs));
	}

	
	// ----------------------------------------------
	// Data storage
	// ----------------------------------------------
	
	public ArrayList<ReleaseSummary> loadReleaseSummaries() throws Exception {
		return _dbHelper.loadReleaseSummaries();
	}
	
	
	public void addReleaseToDb(Release rel) throws Exception {
		_dbHelper.addRelease(rel);
	}
	
	public void updateReleaseInDb(Release rel) throws Exception {
		_dbHelper.updateRelease(rel);
	}
	
	
	/**
	 * Serves from the cache when it can; on a miss it deserializes the details file and caches the
	 * result. If loading throws, the error is passed to the data manager and null is returned
	 * without caching.
	 */
	public Release getRelease(UUID guid) {		
		Release release = null;
		try {
			release = _mapReleaseCache.get(guid);
			if (release == null) {
				release = loadReleaseFromDisk(guid);
				_mapReleaseCache.put(guid, release);
			}			
		} catch (Exception ex) {
			_dm.setError("Failed to load release from disk: " + guid.toString(), ex);
		}
		return release;
	}
	

	
	public LoadableList<ReleaseSummary> getReleases() {
		LoadableList<ReleaseSummary> releases = data().getReleases(); 
		// The same list object is returned whether or not a load command was started.
		if (releases.shouldLoad()) {
			LoadReleasesCmd cmd = new LoadReleasesCmd();
			app().commandManager().exec(cmd);
		}
		return releases;
	}
	
 
	public void setReleases(ArrayList<ReleaseSummary> releases) {
		data().getReleases().setList(releases);
		_dm.fireReleasesChanged();		
	}
	
	
	/**
	 * Writes the database row, then the details file, then refreshes the in-list summary, and only
	 * then fires the event, so listeners see the updated summary. The summary step throws if no
	 * summary with this GUID is in the list, after the database and file have already been
	 * written.
	 */
	public void releaseChanged(Release release) throws Exception {
		updateReleaseInDb(release);
		saveReleaseToDisk(release);
		updateReleaseSummary(release);
		_dm.fireReleaseChanged(release);			
	}
	
	
	protected void updateReleaseSummary(Release rel) throws Exception {
		LoadableList<ReleaseSummary> releases = data().getReleases(); 
		for (ReleaseSummary rs : releases) {
			if (rs.guid().equals(rel.guid())) {
				// The summary is updated in place, so anything holding this list entry sees the
				// new values.
				rs.copyFrom(rel);
				return;
			}
		}
		throw new Exception("Expected to find release summary with same guid");
	}
	
	protected void deleteReleaseFromList(ReleaseSummary rsToDelete) throws Exception {
		LoadableList<ReleaseSummary> releases = data().getReleases(); 
		for (ReleaseSummary rs : releases) {
			if (rs.guid().equals(rsToDelete.guid())) {
				// Returning right after the removal means the for-each iterator is never advanced
				// on the changed list.
				releases.remove(rs);
				return;
			}
		}
		throw new Exception("Expected to find release summary with same guid");	
	}
	
	protected void deleteFile(File file) throws Exception {
		if (file.exists()) {
			// The result of delete() is ignored; a missing file is simply skipped.
			file.delete();
		}		
	}

	protected void deleteReleaseFromDb(ReleaseSummary rs) throws Exception {
		_dbHelper.deleteRelease(rs);
	}
	
	
	public void deleteRelease(ReleaseSummary rs, boolean bSilent) throws Exception {
		// The list removal comes first and throws when the summary is absent, which stops the
		// method before the database row or any file is touched.
		deleteReleaseFromList(rs);
		deleteReleaseFromDb(rs);		
		deleteFile(getDetailsFile(rs));
		deleteFile(getImageFile(rs));
		deleteReleasePdf(rs);
		_mapReleaseCache.remove(rs.guid());
		// Silent mode lets batch callers such as deleteAllReleases fire one event at the end
		// instead of one per release.
		if (!bSilent) {
			_dm.fireReleasesChanged();
		}
	}
	
	
	public void addRelease(Release release) throws Exception {
		// The list holds a LightweightRelease built from the release, while the full object goes
		// to the cache.
		data().getReleases().add(new LightweightRelease(release));
		addReleaseToDb(release);
		saveReleaseToDisk(release);
		_mapReleaseCache.put(release.guid(), release);
		_dm.fireReleasesChanged();
	}

	
	public void setReleaseImage(Release rel, Bitmap bmp) throws Exception {
		File file = getImageFile(rel);
		// A null bitmap removes the stored ID image; otherwise the file is overwritten with a JPEG
		// at quality 80.
		if (bmp == null) {
			deleteFile(file);
		} else {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		}
	}
	
	
	public void deleteAllReleases() throws Exception {
		LoadableList<ReleaseSummary> releases = data().getReleases();
		// A copy is iterated because deleteRelease removes each summary from the live list.
		ArrayList<ReleaseSummary> list = new ArrayList<ReleaseSummary>(releases);
		for (ReleaseSummary rs : list) {
			deleteRelease(rs, true);
		}
		_dm.fireReleasesChanged();		
	}

	
	// ----------------------------------------------
	// PDF creation
	// ----------------------------------------------
	
	public boolean hasPdf(Release rel) {
		return getPdfFile(rel).exists();
	}
	
	
	
	public void createPdf(Release rel, boolean bShowAfter) {
		CreatePdfCmd cmd = new CreatePdfCmd(rel, bShowAfter);
		app().commandManager().exec(cmd);	
	}
	
	
	public void deleteReleasePdf(ReleaseSummary rel) throws Exception {
		deleteFile(getPdfFile(rel));
		deleteFile(getPdfJpegFile(rel));
	}
	
	
	/**
	 * The temporary PDF is copied to the release's PDF path. The JPEG preview is written at
	 * quality 90 only when a bitmap is given; otherwise any existing preview stays.
	 */
	public void setReleasePdf(Release rel, File filePdfTemp, Bitmap bmp) throws Exception {
		ERUtils.copyFile(filePdfTemp, getPdfFile(rel));
		if (bmp != null) {
			FileOutputStream fos = new FileOutputStream(getPdfJpegFile(rel));
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		}
	}
	
	// ----------------------------------------------
	// Release text
	// ----------------------------------------------
	
	protected ReleaseStatus computeReleaseStatus(Release rel) {
		ReleaseStatus status;
		if		(ERUtils.isEmpty(rel.photographerName()))				status = ReleaseStatus.Incomplete;		
		else if	(rel.shoot().utc()==null)								status = ReleaseStatus.Incomplete;
		else {
			if (rel.isModel()) { 
				if 		(ERUtils.isEmpty(rel.model().name())) 		return ReleaseStatus.Incomplete;
				else if 	(rel.model().ageType()==ModelInfo.AgeType.Unknown)	return ReleaseStatus.Incomplete;
				else if 	(rel.model().needsParent() 
								&& !rel.model().hasParent()) 				return ReleaseStatus.Incomplete;
			} else {
				if 		(ERUtils.isEmpty(rel.property().name()))	return ReleaseStatus.Incomplete;
				else if 	(ERUtils.isEmpty(rel.owner().name()))		return ReleaseStatus.Incomplete;
				else if 	(rel.owner().needsCorpInfo() 
								&& ERUtils.isEmpty(rel.owner().companyName()))	return ReleaseStatus.Incomplete;
			}
			if 		(rel.sigs().sigPhotog()==null)								status = ReleaseStatus.ReadyToSign;
			else if 	(rel.sigs().sigModelOwner()==null)							status = ReleaseStatus.ReadyToSign;
			else if 	(rel.hasWitness() && rel.sigs().sigWitness()==null)		status = ReleaseStatus.ReadyToSign;
			else if	(rel.utcPdfLastSent()!=null)									status = ReleaseStatus.Sent;
			else																			status = ReleaseStatus.ReadyToSend;
		}
		return status;
	}
	
	
	public void updateReleaseStatus(Release rel) {
		rel.setStatus(computeReleaseStatus(rel));		
	}

	
	/**
	 * Creates the temp directory under the app's external files directory if it is missing and
	 * throws if that fails. Each call returns the same fixed file name, so a new temp image
	 * replaces the previous one.
	 */
	public File getTempImageFile() throws Exception {
		File fileExt = getTempStorageDirectory(ReleaseManager.Directory_Temp);
		if (!fileExt.exists()) {
			boolean b = fileExt.mkdir();
			if(!b) throw new Exception("Could not create directory on external storage (SD Card) for temporary images.");
		}
		return new File(ReleaseManager.getTempStorageDirectory(ReleaseManager.Directory_Temp) + "/temp_id_image2.jpg");
	}

	
	public Uri getTempImageUri() throws Exception {
		return Uri.parse(getTempImageFile().toString());
	}


	/**
	 * The release's own brand is used unless it defers to the default. In that case the text
	 * version's brand is used, and if the version also defers, the preferences' default brand.
	 */
	public BrandingInfo getReleaseBrand(Release rel) throws Exception {
		ERPrefs prefs = _dm.prefs();
		BrandingInfo brand;
		if (!rel.shouldUseDefaultBrand()) {
			brand = prefs.getBrand(rel.guidBrand());
		} else {
			ReleaseTextVersion rtv = releaseTextVersionForRelease(rel); 
			if (rtv.shouldUseDefaultBrand()) {
				brand = prefs.defaultBrand();
			} else {
				brand = prefs.getBrand(rtv.guidBrand());
			}
		}
		return brand;
	}

	
	/**
	 * Looks up the release's chosen text version by GUID. It falls back to the default version for
	 * the release type and legal language when no GUID is set or the lookup returns null.
	 */
	public ReleaseTextVersion releaseTextVersionForRelease(Release rel) throws Exception {
		ReleaseTextVersion rtv = null;
		if (rel.guidTextVersion()!=null) {
			rtv = _dm.versionManager().versionForGuid(rel.guidTextVersion());
		}
		if (rtv==null) {
			rtv = _dm.versionManager().defaultVersion(rel.releaseType(), rel.legalLanguage());
		}
		return rtv;
	}
	
	
	public String releaseTextTitle(Release rel, Properties loc) throws Exception {
		ReleaseTextVersion rtv = releaseTextVersionForRelease(rel);
		// Uses the version's custom title if it has one; otherwise the localized title from the
		// caller's properties.
		return rtv.shouldUseCustomTitle() ? rtv.customTitle() : releaseTextTitle(rtv.releaseType(), loc);
	}
	
	public String releaseTextTitle(ReleaseTextVersion rtv) throws Exception {
		// Same choice as above, but the properties come from the UI's PDF strings for the
		// version's own legal language.
		return rtv.shouldUseCustomTitle() ? rtv.customTitle() : releaseTextTitle(rtv.releaseType(), ui().getPdfProperties(rtv.legalLanguage()));
	}

    protected String releaseTextTitle(ReleaseType rt, Properties loc) throws Exception {
        // Any type other than Model maps to the "Property_Release" key.
        return loc.getProperty(rt== ReleaseType.Model ? "Model_Release" : "Property_Release");
    }


    /**
     * Text stored with the model/owner signature takes precedence; the text is built fresh only
     * when there is no such signature or it carries none.
     */
    public ReleaseText netReleaseText(Release rel) throws Exception {
		ReleaseText rtxt = null;		
		if (rel.sigs().sigModelOwner()!=null) {
			rtxt = rel.sigs().sigModelOwner().releaseText();
		}
		if (rtxt==null) {
			rtxt = releaseText(rel);
		}
		return rtxt;
	}
	
	protected ReleaseText releaseText(Release rel) throws Exception {
		String sName = releaseTextName(rel);
		String sText = legalText(rel);
		return new ReleaseText(sName, sText);
	}
	

	/**
	 * The addendum is appended after tag filling, separated by a blank line, so its own tags are
	 * left unreplaced.
	 */
	public String legalText(Release rel)	throws Exception {			
		String s;			
		if (rel.hasCustomText()) {
			s = rel.customText();
		} else {
			ReleaseTextVersion rtv = releaseTextVersionForRelease(rel);
			s = _dm.versionManager().legalText(rtv);
		}
		s = fillInTags(s, rel);
		if (rel.hasAddendum()) {
			s = String.format("%s\n\n%s", s, rel.addendumText());
		}
		return s;
	}
	
	
	protected String replaceTag(String s, String sTag, String sValue) {
		// String.replace substitutes every occurrence; an empty value becomes a blank underline so
		// the printed text leaves space to write in.
		return s.contains(sTag) ? s.replace(sTag, ERUtils.isEmpty(sValue) ? "__________________________" : sValue) : s;
	}
	

	/**
	 * The photographer tag is always filled. Model releases fill %MODEL%; other releases fill
	 * %PROPERTY%, %OWNER% and %COMPANY%, where an empty company name falls back to the owner's
	 * name.
	 */
	protected String fillInTags(String s, Release rel) {
		String sWithPhotog = replaceTag(s, "%PHOTOGRAPHER%", rel.photographerName());
		String sFilled;
		if (rel.isModel()) {
			sFilled = replaceTag(sWithPhotog, "%MODEL%", rel.model().name());
		} else {
			String sWithOwner = replaceTag(replaceTag(sWithPhotog, "%PROPERTY%", rel.property().name()), "%OWNER%", rel.owner().name());
			String sCoName = rel.owner().companyName();
			if (ERUtils.isEmpty(sCoName)) { sCoName = rel.owner().name(); }
			sFilled = replaceTag(sWithOwner, "%COMPANY%", sCoName);
		}
		return sFilled;
	}
	
	
	protected UIManager ui() {
		return app().uiManager();
	}
	
	
	/**
	 * Joins the custom-text label or version name, the language name and the localized release
	 * word, with the addendum label added when present. For example, version "Standard" in
	 * "English" becomes "Standard English " plus the release string.
	 */
	public String releaseTextName(Release rel) throws Exception {
		String sLangName = ui().languageNameForLanguage(rel.legalLanguage());
		String sName;
		if (rel.hasCustomText()) {
			sName = ui().getString(R.string.pdf_release_specific);
		} else {
			ReleaseTextVersion rtv = releaseTextVersionForRelease(rel);
			sName = rtv.name();
		}
		sName = String.format("%s %s %s", sName, sLangName, ui().getString(R.string.pdf_release));
		if (rel.hasAddendum()) {
			sName = String.format("%s %s", sName, ui().getString(R.string.pdf_with_addendum));
		}
		return sName;		
	}
	

	public static File getTempStorageDirectory(String sDir) {
		// The directory is built from the application's external files directory; it is not
		// created here.
		return new File(ERApplication.app().getExternalFilesDir(null) + "/" + sDir);
	}
	
	
	public File getTempPdfFile() throws Exception {
		File fileExt = getTempStorageDirectory(Directory_Temp);
		if (!fileExt.exists()) {
			boolean b = fileExt.mkdir();
			// Same creation and error rule as the temp image directory, with one fixed PDF file
			// name.
			if(!b) throw new Exception("Could not create directory on external storage (SD Card) for temporary PDF files.");
		}
		return new File(ReleaseManager.getTempStorageDirectory(ReleaseManager.Directory_Temp) + "/temp_pdf.pdf");
	}

	
	/**
	 * Picks, among Sent summaries, the one with the earliest modified time and returns null when
	 * none is Sent. Calling getReleases may start a load.
	 */
	public ReleaseSummary getOldestSentRelease() {
		ReleaseSummary rsOldest = null;
		LoadableList<ReleaseSummary> list = getReleases();
		for (ReleaseSummary rs : list) {
			if (rs.summaryReleaseStatus() == ReleaseStatus.Sent) {
				if (rsOldest==null) {
					rsOldest = rs;					
				}else if (rs.utcModified().before(rsOldest.utcModified())) {
					rsOldest = rs;
				}
			}
		}
		return rsOldest;
	}

	

	
	/**
	 * Creates 100 model releases from the default release preferences, each named "Model Release"
	 * plus its sequence id. They are added to the list and the database only; no details file is
	 * written and nothing is cached. An exception skips just that iteration, and one event fires
	 * after the loop.
	 */
	public void add100Releases() {
		for (int i=0; i < 100; i++) {
			try {
				Release rel = new Release(ReleaseType.Model);
				Release relDefaults = _dm.prefs().defaultRelease();
				rel.setPhotographerName(relDefaults.photographerName());
				rel.setLegalLanguage(relDefaults.legalLanguage());
				rel.setGuidTextVersion(_dm.prefs().guidEffectiveTextVersion(rel.releaseType()));
				rel.setSequenceId(_dm.getNextSequenceId());
				rel.model().setName(String.format("Model Release %d", rel.sequenceId()));
				if (relDefaults.sigs().sigPhotog()!=null) {
					rel.sigs().setSigPhotog(relDefaults.sigs().sigPhotog().clone());
				}
				data().getReleases().add(rel);
				addReleaseToDb(rel);
			} catch (Exception e) {}
		}
		_dm.fireReleasesChanged();
	}

	
	/**
	 * Rebuilds the cache, list and database from the details files on disk. It clears all three,
	 * then deserializes each file and re-adds it, deleting any file that fails to load. A failure
	 * outside the per-file step is reported through setError.
	 */
	public void reloadDB() {
		try  {			
			_mapReleaseCache.clear();
			data().getReleases().clear();
			_dbHelper.deleteAll();
			File fileRootPath = new File(getRelDir(Directory_RelDetails));
			File [] files = fileRootPath.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				try {
					Release rel = loadReleaseFromDisk(file);
					data().getReleases().add(rel);
					addReleaseToDb(rel);
				} catch (Exception ex) {
					_dm.setError("Failed to load release. Will delete.", ex);
					deleteFile(file);
				}
			}
			_dm.fireReleasesChanged();
		} catch (Exception ex) {
			_dm.setError("Failed to reload db", ex);
		}
	}
	
	
	
	public File getDetailsFile(ReleaseSummary release) {
		return new File(getReleasePath(Directory_RelDetails, FileNameFormat_Details, release));
	}
	
	protected File getDetailsFile(UUID guid) {		
		return new File(getReleasePath(Directory_RelDetails, FileNameFormat_Details, guid));
	}

	/**
	 * Like reloadDB, each failing file is reported and deleted, but successful loads are only
	 * returned; the list, database and cache are untouched.
	 */
	public ArrayList<Release> loadReleasesFromDisk() throws Exception {		
		ArrayList<Release> releases = new ArrayList<Release>();
        File fileRootPath = new File(getRelDir(Directory_RelDetails));
        File [] files = fileRootPath.listFiles();
        for (int i = 0; i < files.length; i++) {
        	File file = files[i];
        	try {
        		releases.add(loadReleaseFromDisk(file));
        	} catch (Exception ex) {
        		_dm.setError("Failed to load release. Will delete.", ex);
        		deleteFile(file);
        	}
        }	
		return releases;
	}

	
	protected Release loadReleaseFromDisk(UUID guid) throws Exception {
		File file = getDetailsFile(guid);
		return loadReleaseFromDisk(file);
	}
	
	protected Release loadReleaseFromDisk(File file) throws Exception {
		Release rel;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// Details files are Java-serialized Release objects; updateToCurrentIV runs on each
			// object right after it is read.
			rel = (Release) ois.readObject();
			rel.updateToCurrentIV();
		} finally {
			// The object stream is closed before the file stream it wraps, in finally, so both
			// close even when reading fails.
			safeClose(ois);
			safeClose(fis);
		}
		return rel;
	}
	
	
	
	/**
	 * Overwrites the release's details file. A write failure is handed to the data manager with
	 * the release and is not rethrown to the caller.
	 */
	protected void saveReleaseToDisk (Release release) throws Exception {
		File file = getDetailsFile(release);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(release);
			oos.flush();
		} catch (Exception ex) {
			_dm.setError("Error saving release", ex, release);
		} finally {
			safeClose(oos);
			safeClose(fos);
		}
	}
	
	
	
	public void copyReleaseImage(Release relFrom, Release relTo) throws Exception {
		File fileTo = getImageFile(relTo);
		// When the source has no thumbnail, the target's image is deleted so the two match.
		if (!relFrom.hasThumb()) {
			deleteFile(fileTo);
		} else {
			File fileFrom = getImageFile(relFrom);
			ERUtils.copyFile(fileFrom, fileTo);
		}		
	}
	
	
	/**
	 * On an exception the error is logged and the map is returned with whatever entries were
	 * already put.
	 */
	public Map<String,String> releaseReportingInfo(Release rel) {
		HashMap<String,String> map = new HashMap<String,String>();
		try {
			map.put("Language", rel.legalLanguage().toString());			
			map.put("Type", rel.releaseType().toString());
			map.put("Version", releaseTextName(rel));
			map.put("Has ID Image", rel.hasThumb() ? "true" : "false");			
			map.put("Branding", getReleaseBrand(rel) != null ? "true" : "false");
			map.put("Witness", rel.hasWitness() ?  "true" : "false");
			map.put("Addendum", rel.hasAddendum() ?  "true" : "false");
		} catch (Exception ex) {
			Log.e("EasyRelease", "Error getting intrumentation data: " + ex.getMessage());
		}
		return map;
	}
	
	
	public Release getChoiceRelease(Choice choice) {
		// The choice's value is cast to ReleaseSummary, so it must hold one; the full release
		// comes through the cache.
		ReleaseSummary rs = (ReleaseSummary)choice.value();
		return getRelease(rs.guid());
	}
	
}
