/*
 * Holds the metadata for one version of release legal text: its identity, display name, where its
 * text lives, the release type and legal language it belongs to, and its branding and title
 * options. It is Serializable because VersionManager writes the whole map of custom versions with
 * Java object serialization. It extends VersionedObject so that loaded objects can be brought up
 * to the current internal version through getCurrentIV and updateFromVersion. The no-argument
 * constructor sets the defaults, and the two-argument one adds the type and language that
 * VersionManager uses as its index key.
 */
package com.renvara.easyrelease.data.version;

import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.VersionedObject;
import com.renvara.easyrelease.data.release.ReleaseType;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class ReleaseTextVersion extends VersionedObject implements Serializable
{
    /**
     * Kept fixed so that custom versions already serialized to disk can still be read after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 294359384880216441L;
  // ========================================================================
  // ------------------------------------------------------------[Constants]
    private static final int Version_1 = 1;
    /**
     * Reported through getCurrentIV; with only Version_1 defined, updateFromVersion adds no steps
     * of its own beyond the base class.
     */
    private static final int Version_Current = Version_1;
  // ========================================================================

  // ----------------------------------------------------------------------
    private boolean _bIsBuiltIn;
    private UUID _guid;
    private String _sName;
    private boolean _bIsDefaultForLanguage;
    private String _sPath;
    private Date _utcModified;
  // ----------------------------------------------------------------------

  // ----------------------------------------------------------[>V_Current]
    private boolean _bUseDataColumn;
    private boolean _bUseCustomTitle;
    private boolean _bUseDefaultBrand;
    private String _sCustomTitle;
    private UUID _guidBrand;
    private ReleaseType _rt;
    private LegalLanguage _ll;
  // ========================================================================

  // ========================================================================
  // -------------------------------------------------------------[Methods]
    public ReleaseTextVersion()
    {
        // Every new instance gets a random identity; VersionManager replaces it for built-ins with
        // a UUID derived from type and language, so only custom versions keep the random one.
        _guid = UUID.randomUUID();
        _utcModified = new Date();

        _bUseDataColumn = true;
        _bUseDefaultBrand = true;
    }

    public ReleaseTextVersion(ReleaseType rt, LegalLanguage ll)
    {
        // Runs the defaults first, so type and language are the only fields this constructor adds.
        this();
        _rt = rt;
        _ll = ll;
    }
  // ========================================================================

  // -------------------------------------------------------------[Accessors]
    public void setIsBuiltIn(boolean bBuiltIn) { _bIsBuiltIn = bBuiltIn; }
    public boolean isBuiltIn() { return _bIsBuiltIn; }

    public void setUtcModified(Date utc) { _utcModified = utc; }

    public UUID guid() { return _guid; }
    public void setGuid(UUID guid) { _guid = guid; }

    public void setName(String s) { _sName = s; }

    public void setPath(String sPath) { _sPath = sPath; }
    public String path() { return _sPath; }

    public void setIsDefaultForLanguage(boolean b) { _bIsDefaultForLanguage = b; }

    public ReleaseType releaseType() { return _rt; }

    public LegalLanguage legalLanguage() { return _ll; }

    @Override
    protected int getCurrentIV() { return Version_Current; }

    @Override
    public void updateFromVersion(int nV)
    {
      super.updateFromVersion(nV);
    }

    public String name() { return _sName; }

    public boolean shouldUseDefaultBrand() { return _bUseDefaultBrand; }
    public void setShouldUseDefaultBrand(boolean bUseDefaultBrand) { _bUseDefaultBrand = bUseDefaultBrand; }

    public UUID guidBrand() { return _guidBrand; }

    /**
     * True when either the default brand is chosen or a specific brand id is set; a new instance
     * reports true because _bUseDefaultBrand starts true.
     */
    public boolean usesBrand() { return (shouldUseDefaultBrand() || (guidBrand() != null)); }

    public boolean shouldUseCustomTitle() { return _bUseCustomTitle; }

    public String customTitle() { return _sCustomTitle; }
    /**
     * Setting a title, even a null one, also switches shouldUseCustomTitle on.
     */
    public void setCustomTitle(String sTitle) { _sCustomTitle = sTitle; _bUseCustomTitle = true; }
//  ========================================================================
}
