/*
 * Keeps the catalogue of release text versions: built-in versions whose text ships as app assets,
 * and user-made custom versions. Custom metadata is serialized to one file, and each custom's text
 * is stored in its own UTF-16 file. start must run before any other call: it creates the storage
 * directory, builds the built-ins, loads the customs, then builds an index keyed by release type
 * and language that holds both kinds together. Add, update and delete change the text files and
 * the in-memory maps, while only saveCustoms writes the metadata file. Lookups by guid check
 * built-ins before customs.
 */
package com.renvara.easyrelease.data.version;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.DataSubManager;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.release.ReleaseType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class VersionManager extends DataSubManager
{
    /**
     * Passed to the DataManager to form the directory that holds the metadata file and every
     * custom text file.
     */
    private static String Directory_RtvRoot = "/rtv";

    /**
     * Used as a plain file name; it has no format specifiers.
     */
    private static String FileNameFormat_Rtv = "rtv_v1.001.dat";

    private static String FileNameFormat_RtvText = "rtv_%s.txt"; // rtv guid

  // ========================================================================
  // ------------------------------------------------------------[Variables]
    HashMap<UUID, ReleaseTextVersion> _mapCustom;
    /**
     * Built-in versions keyed by their derived guid; rebuilt in memory on each start and never
     * saved.
     */
    HashMap<UUID, ReleaseTextVersion> _mapBuiltIns;
    /**
     * Lists keyed by makeKey strings, holding built-ins and customs together; rebuilt fully by
     * buildIndex and kept in step by indexRtv and deindexRtv.
     */
    HashMap<String, ArrayList<ReleaseTextVersion>> _mapIndex;
  // ========================================================================

  // ========================================================================
  // -------------------------------------------------------------[Methods]
    public VersionManager(DataManager dm)
    {
        super(dm);
    }

    @Override
    public void start()
    {
        // Order matters: buildIndex walks both maps, so it must follow loadBuiltIns and
        // loadCustoms, which each leave their map non-null.
        ensureDirs();

        loadBuiltIns();
        loadCustoms();
        buildIndex();
    }

    protected void loadBuiltIns()
    {
    // set up the built in heavy versions

        _mapBuiltIns = new HashMap<UUID, ReleaseTextVersion>();
        // Fifteen languages, each with two release types, give thirty built-in entries.
        loadBuiltInsForLanguage(LegalLanguage.ChineseSimplified);
        loadBuiltInsForLanguage(LegalLanguage.ChineseTraditional);
        loadBuiltInsForLanguage(LegalLanguage.English);
        loadBuiltInsForLanguage(LegalLanguage.EnglishUS);
        loadBuiltInsForLanguage(LegalLanguage.French);
        loadBuiltInsForLanguage(LegalLanguage.FrenchAlternate);
        loadBuiltInsForLanguage(LegalLanguage.German);
        loadBuiltInsForLanguage(LegalLanguage.Italian);
        loadBuiltInsForLanguage(LegalLanguage.Japanese);
        loadBuiltInsForLanguage(LegalLanguage.Polish);
        loadBuiltInsForLanguage(LegalLanguage.PortugueseBrasil);
        loadBuiltInsForLanguage(LegalLanguage.PortugueseEurope);
        loadBuiltInsForLanguage(LegalLanguage.Russian);
        loadBuiltInsForLanguage(LegalLanguage.Swedish);
        loadBuiltInsForLanguage(LegalLanguage.Spanish);
    }

    protected void loadBuiltInsForLanguage(LegalLanguage ll)
    {
        loadBuiltInsForTypeAndLanguage(ReleaseType.Model, ll);
        loadBuiltInsForTypeAndLanguage(ReleaseType.Property, ll);
    }

    protected void loadBuiltInsForTypeAndLanguage(ReleaseType rt, LegalLanguage ll)
    {
        ReleaseTextVersion rtv = new ReleaseTextVersion(rt, ll);
        rtv.setIsBuiltIn(true);

    // built ins are all the same UTC
        rtv.setUtcModified(null);

        rtv.setName(getBuiltInName(rt, ll));
        // Replaces the random guid with one derived from type and language, so the same pair gets
        // the same id on every run and defaultVersion can find it.
        rtv.setGuid(defaultGuid(rt, ll));
        rtv.setIsDefaultForLanguage(true);
        // An asset-relative path, opened through the app's assets in legalText rather than as a
        // file on disk.
        rtv.setPath(standardPath(rt, ll));

        _mapBuiltIns.put(rtv.guid(), rtv);
    }

    private String standardPath(ReleaseType rt, LegalLanguage ll)
    {
        // For example, if rt and ll print as Model and English, the path is
        // versions/ModelReleaseHeavyEnglish.txt.
        return String.format("versions/%sReleaseHeavy%s.txt", rt.toString(), ll.toString());
    }

    private String getBuiltInName(ReleaseType rt, LegalLanguage ll)
    {
        // Every built-in gets the same localized name whatever its type or language.
        return app().getString(R.string.built_in_name);
    }

    protected void loadCustoms()
    {
        File f = new File(getRtvPath());
        // No file means no customs have been saved yet; the map then starts empty below.
        if(f.exists())
        {
            FileInputStream fis = null;
            ObjectInputStream is = null;
            try
            {
                fis = new FileInputStream(f);
                is = new ObjectInputStream(fis);
                // Replaces the whole map with the deserialized one; the cast is unchecked.
                _mapCustom = (HashMap<UUID, ReleaseTextVersion>)is.readObject();

                for(ReleaseTextVersion rtv : _mapCustom.values())
                {
                    // Brings each loaded object up to the current internal version.
                    rtv.updateToCurrentIV();
                }
            }
            catch(Exception e)
            {
                // Errors go to the DataManager instead of being thrown, so start carries on; if
                // reading failed before the map was assigned, _mapCustom is still null and becomes
                // an empty map below.
                _dm.setError("Could not load custom versions", e);
            }
            finally
            {
                // Closes the object stream before the file stream, the reverse of opening order.
                safeClose(is);
                safeClose(fis);
            }
        }

    // construct default if didn't find one on disk
        if(_mapCustom == null)
        {
            _mapCustom = new HashMap<UUID, ReleaseTextVersion>();
        }
    }

    /**
     * synchronized so that two saves cannot interleave writes to the same file; each save
     * overwrites the file with the full current map.
     */
    public synchronized void saveCustoms()
    {
        File f = new File(getRtvPath());

        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try
        {
            fos = new FileOutputStream(f);
            os = new ObjectOutputStream(fos);
            os.writeObject(_mapCustom);
            os.flush();
        }
        catch(Exception e)
        {
            _dm.setError("Error saving custom versions", e);
        }
        finally
        {
            safeClose(os);
            safeClose(fos);
        }
    }

    /**
     * The text file is named from the rtv's guid and written before the rtv is added, so if the
     * write throws, the rtv is neither in the map nor indexed, though its path is already set.
     * Metadata is not saved here; it reaches disk on the next saveCustoms call.
     */
    public void addCustomRtv(ReleaseTextVersion rtv, String sText) throws Exception
    {
        File f = getRtvTextFile(rtv);

        rtv.setPath(f.getPath());

        writeCustomText(f, sText);

        _mapCustom.put(rtv.guid(), rtv);
        indexRtv(rtv);
    }

    /**
     * Rewrites only the text at the stored path; the maps and index entries are untouched.
     */
    public void updateCustomRtv(ReleaseTextVersion rtv, String sText) throws Exception
    {
        File f = new File(rtv.path());

        writeCustomText(f, sText);
    }

    protected void writeCustomText(File f, String sText) throws Exception
    {
        // Null text is written as an empty file.
        if(sText == null)
        {
            sText = "";
        }

        FileOutputStream os = null;
        try
        {
            os = new FileOutputStream(f);
            // Java's UTF-16 encoder writes a byte-order mark first, which the UTF-16 decoding in
            // legalText reads back.
            os.write(sText.getBytes("UTF-16"));
            os.flush();
        }
        finally
        {
            safeClose(os);
        }
    }

    /**
     * The text file is located from the guid, not from path(), and deleted before the rtv leaves
     * the index and map; the result of delete is not checked.
     */
    public void deleteCustomRtv(ReleaseTextVersion rtv) throws Exception
    {
        File f = getRtvTextFile(rtv);
        if(f.exists())
        {
            f.delete();
        }

        deindexRtv(rtv);
        _mapCustom.remove(rtv.guid());
    }

    /**
     * Built-ins are indexed first, so each list holds its built-in entry ahead of the customs
     * loaded from disk.
     */
    protected void buildIndex()
    {
        _mapIndex = new HashMap<String, ArrayList<ReleaseTextVersion>>();

        for(ReleaseTextVersion rtv : _mapBuiltIns.values())
        {
            indexRtv(rtv);
        }

        for(ReleaseTextVersion rtv : _mapCustom.values())
        {
            indexRtv(rtv);
        }
    }

    /**
     * Adds without checking for an existing entry, so indexing the same rtv twice lists it twice.
     */
    protected void indexRtv(ReleaseTextVersion rtv)
    {
        String sKey = makeKey(rtv.releaseType(), rtv.legalLanguage());

        ArrayList<ReleaseTextVersion> al = _mapIndex.get(sKey);
        if(al == null)
        {
            al = new ArrayList<ReleaseTextVersion>();
            _mapIndex.put(sKey, al);
        }

        al.add(rtv);
    }

    protected void deindexRtv(ReleaseTextVersion rtv)
    {
        ArrayList<ReleaseTextVersion> al = versionsFor(rtv.releaseType(),rtv.legalLanguage());
        if(al != null)
        {
            // ArrayList.remove(Object) drops the first element equal to rtv and leaves the list
            // unchanged if there is none.
            al.remove(rtv);
        }
    }

    protected String getRtvRootDir()
    {
        StringBuffer sb = _dm.getRootDirSB(Directory_RtvRoot);

        return sb.toString();
    }

    protected void ensureDirs()
    {
        _dm.ensureDir(getRtvRootDir());
    }

    protected String getRtvPath()
    {
        return _dm.getPath(getRtvRootDir(), FileNameFormat_Rtv);
    }

    protected String getRtvTextPath(ReleaseTextVersion rtv)
    {
        // For example, a guid g gives the file rtv_g.txt in the rtv root directory.
        return _dm.getPath(getRtvRootDir(), String.format(FileNameFormat_RtvText, rtv.guid().toString()));
    }

    protected File getRtvTextFile(ReleaseTextVersion rtv)
    {
        return new File(getRtvTextPath(rtv));
    }

    public String makeKey(ReleaseType rt, LegalLanguage ll)
    {
        return String.format("%s_%s", rt.toString(), ll.toString());
    }

    public ReleaseTextVersion defaultVersion(ReleaseType rt, LegalLanguage ll) throws Exception
    {
        // Only built-ins carry derived guids, so this finds the built-in entry for the pair.
        ReleaseTextVersion rtv = versionForGuid(defaultGuid(rt, ll));
        if(rtv == null)
        {
            throw new Exception("Failed to get default release text version for type and language");
        }

        return rtv;
    }

    public ReleaseTextVersion versionForGuid(UUID guid)
    {
        ReleaseTextVersion rtv = _mapBuiltIns.get(guid);

        if(rtv == null)
        {
            rtv = _mapCustom.get(guid);
        }

        return rtv;
    }

    protected UUID defaultGuid(ReleaseType rt, LegalLanguage ll)
    {
        String sKey = makeKey(rt, ll);

        byte[] rby = sKey.getBytes();

        // nameUUIDFromBytes gives a name-based UUID that depends only on the bytes, so the same
        // key always yields the same id; getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(rby);
    }

    /**
     * Falls back to the pair's default when the guid is unknown, for example after a custom
     * version was deleted; it throws only if that default is missing too.
     */
    public String versionNameForGuid(UUID guid, ReleaseType rt, LegalLanguage ll) throws Exception
    {
        ReleaseTextVersion rtv = versionForGuid(guid);
        if(rtv == null)
        {
            rtv = defaultVersion(rt, ll);
        }

        return rtv.name();
    }

    public String legalText(ReleaseTextVersion rtv) throws Exception
    {
        String sPath = rtv.path();

        InputStream is;
        int length;
        // Built-in paths are asset names and custom paths are file-system paths, so the two
        // branches open them differently.
        if(rtv.isBuiltIn())
        {
            is = app().getAssets().open(sPath);
            // The asset's available() count is taken as its size.
            length = is.available();
        }
        else
        {
            if(ERUtils.isEmpty(sPath))
            {
                // A custom with no stored path has no text, which is returned as null rather than
                // raised as an error.
                return null;
            }
            final File file = new File(sPath);
            length = (int)file.length();
            is = new FileInputStream(file);
        }

        byte[] by = new byte[length];
        is.read(by);

        // Decodes with the same charset that writeCustomText used.
        String s = new String(by, "UTF-16");

        is.close();

        return s;
    }

    public ArrayList<ReleaseTextVersion> builtInVersions(ReleaseType rt, LegalLanguage ll)
    {
        ArrayList<ReleaseTextVersion> aRtv = new ArrayList<ReleaseTextVersion>();
        // versionsFor returns null for a pair with no indexed versions; each pair loaded by
        // loadBuiltIns has a list, and for any other pair this loop throws NullPointerException.
        ArrayList<ReleaseTextVersion> al = versionsFor(rt, ll);
        for(ReleaseTextVersion rtv : al)
        {
            if(rtv.isBuiltIn())
            {
                aRtv.add(rtv);
            }
        }

        return aRtv;
    }

    public ArrayList<ReleaseTextVersion> customVersions(ReleaseType rt, LegalLanguage ll)
    {
        ArrayList<ReleaseTextVersion> aRtv = new ArrayList<ReleaseTextVersion>();
        ArrayList<ReleaseTextVersion> al = versionsFor(rt, ll);
        for(ReleaseTextVersion rtv : al)
        {
            if(!rtv.isBuiltIn())
            {
                aRtv.add(rtv);
            }
        }

        return aRtv;
    }

    public boolean isNameInUse(String sName, ReleaseType rt, LegalLanguage ll)
    {
        boolean bInUse = false;

        ArrayList<ReleaseTextVersion> al = versionsFor(rt, ll);
        for(ReleaseTextVersion rtv : al)
        {
            // Case-insensitive, and it includes the built-ins, which all carry the shared built-in
            // name.
            if(rtv.name().equalsIgnoreCase(sName))
            {
                bInUse = true;
                break;
            }
        }

        return bInUse;
    }

    public ArrayList<ReleaseTextVersion> versionsFor(ReleaseType rt, LegalLanguage ll)
    {
        String sKey = makeKey(rt, ll);

        // Returns the live index list itself, so changes a caller makes to it change the index.
        return _mapIndex.get(sKey);
    }

    public int versionCount(ReleaseType rt, LegalLanguage ll)
    {
        ArrayList<ReleaseTextVersion> al = versionsFor(rt, ll);

        // Same null rule as in builtInVersions: a pair without a list throws NullPointerException
        // here.
        return al.size();
    }
}
