/*
 * Holds a serializable branding identity: company name, contact text and a thumbnail kept by a
 * ThumbInfo in PNG format, tagged with a random UUID. The no-argument constructor creates the guid
 * and the ThumbInfo, and the full constructor chains to it before filling fields, so the thumb
 * methods have a ThumbInfo to work with.
 */
package com.renvara.easyrelease.data;

import android.graphics.Bitmap;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.release.ThumbInfo;

import java.io.Serializable;
import java.util.UUID;

/** the branding information - thumbnail, company name, and company contact */
public class BrandingInfo implements Serializable 
{
   /**
    * A fixed serialVersionUID keeps saved instances readable while the class shape stays
    * compatible.
    */
   private static final long serialVersionUID = 346440021490116744L;
   
   private UUID _guid;
   private String _sCompanyName;
   private String _sCompanyContact;
   private ThumbInfo _thumbInfo;
   
   public BrandingInfo()
   {
      _guid = UUID.randomUUID();   // generate a random guid
      _thumbInfo = new ThumbInfo();
   }
   
   public BrandingInfo(String sCoName, String sCoContact, Bitmap bmp) throws Exception
   {
      // This must run first, because setThumb below relies on the ThumbInfo that this() creates.
      this();
      
      _sCompanyName = sCoName;
      _sCompanyContact = sCoContact;

      _thumbInfo.setThumb(bmp, Bitmap.CompressFormat.PNG);
   }
   
   public UUID guid() { return _guid; }
   public String companyName() { return _sCompanyName; }
   public String companyContact() { return _sCompanyContact; }
   
   public Bitmap getThumb() { return _thumbInfo.getThumb(); }
   public boolean hasThumb() { return _thumbInfo.hasThumb(); }
   public void setThumb(Bitmap bmp) throws Exception { _thumbInfo.setThumb(bmp, Bitmap.CompressFormat.PNG); }
   
   public void setCompanyName(String s) { _sCompanyName = s; }
   public void setCompanyContact(String s) { _sCompanyContact = s; }
   
   public boolean isEmpty()
   {
      // The object is empty only when both text fields count as empty by ERUtils.isEmpty and no
      // thumbnail is set. For example, a logo with no name or contact makes it non-empty.
      return (ERUtils.isEmpty(_sCompanyName) && ERUtils.isEmpty(_sCompanyContact) && !_thumbInfo.hasThumb()); 
   }
   
   /** returns a string that represents the information in this object for showing to the user */
   public String displayString()
   {
      return ERApplication.app().uiManager().getDisplayString(_sCompanyName, _sCompanyContact);
   }
}
