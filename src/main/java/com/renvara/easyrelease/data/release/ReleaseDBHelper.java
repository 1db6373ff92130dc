/*
 * Stores release summaries in a single SQLite table keyed by the release GUID as text. Writes
 * flatten a ReleaseSummary into a row through makeValues, and reads rebuild a LightweightRelease
 * from a cursor through releaseFromCursor. open() must be called before any add, update, delete or
 * load call, because those calls all use the _db field that open() sets. Dates are stored as epoch
 * milliseconds, with 0 standing for null, and a schema version change drops and recreates the
 * table, discarding its rows.
 */
package com.renvara.easyrelease.data.release;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.data.DataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class ReleaseDBHelper extends SQLiteOpenHelper {

	  private static final String  	DatabaseName 		= "releases";
	  private static final int 		Version_4 			= 4;
	  private static final int 		Version_Current 	= Version_4;
	  private static final String 	SQL_Table_Release 	= "tblRelease";
	  private static final String F_ReleaseType 		= "rt";
	  private static final String F_Guid 				= "guid";
	  private static final String F_Name 				= "name";
	  private static final String F_ShootInfo 			= "shootInfo";
	  private static final String F_ShootDate 			= "utcShoot";
	  private static final String F_ReleaseStatus 		= "status";
	  private static final String F_UtcModified 		= "utcModified";
	  private static final String F_Thumb 				= "thumb";
	  private static final String F_Witness 			= "witness";
	  private static final String F_Addendum 			= "addendum";
	  private static final String F_ShootLocation 		= "shootLocation";

	  /**
	   * The placeholder is bound to the GUID string produced by gwv, so the GUID is passed as a
	   * query argument instead of being spliced into the SQL.
	   */
	  private final String Guid_Where_Clause 			= F_Guid + "=?";

	  /**
	   * Set only by open(); it stays null until then.
	   */
	  SQLiteDatabase _db;
	
	  protected String[] gwv(UUID guid) {
		  return new String[] { guid.toString() };
	  }

  /**
   * Column order here need not match the cursor indices, because reads go through
   * ReleaseFieldList.
   */
  private static final String SQL_CreateReleaseDB =
      "create table " + SQL_Table_Release + " (" +
      F_Guid 		  	+ " text primary key, " +
      F_ReleaseType 	+ " text, " +
      F_ReleaseStatus 	+ " text, " +
      F_UtcModified 	+ " numeric, " +
      F_Name 			+ " text, " +
      F_ShootInfo 		+ " text, " +
      F_ShootDate 		+ " numeric, " +
      F_Thumb 			+ " blob, " +
      F_Witness 		+ " text, " +
      F_Addendum 		+ " text, " +

      F_ShootLocation   + " text);";

  private static final String SQL_Drop_Release_Table = 
		  "drop table if exists " + SQL_Table_Release + ";";

  public ReleaseDBHelper(Context context) {
	    // Passing Version_Current lets SQLiteOpenHelper call onUpgrade when the stored database
	    // has a lower version.
	    super(context, DatabaseName, null, Version_Current);
	  }

	  ReleaseDBHelper open() {
	  	_db = getWritableDatabase();
	  	
	  	return this;
	  }
	  
	  @Override
	  public void onCreate(SQLiteDatabase db) {
	    db.execSQL(SQL_CreateReleaseDB);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int iVersionOld, int iVersionNew) {
	    try {
	    	// Upgrading drops and recreates the table, so every stored summary is lost. Failures
	    	// are reported to the data manager instead of being thrown.
	    	db.execSQL(SQL_Drop_Release_Table);
	      onCreate(db);
	    } catch (Exception ex) {
	    	dm().setError("Error updating db", ex);
	    }
	  }


	protected DataManager dm() { return ERApplication.app().dataManager(); }
	
	  public void addRelease(Release rel) throws Exception {
	  	// Inserts include the GUID column. Updates leave it out because the GUID is the key in the
	  	// where clause.
	  	_db.insert(SQL_Table_Release, null, makeValues(rel, true));
	  }
	  
	  protected ContentValues makeValues(ReleaseSummary rs, boolean bIncludeGuid) {
		ContentValues values = new ContentValues();
		if (bIncludeGuid) {
			values.put(F_Guid, rs.guid().toString());
		}
		values.put(F_ReleaseType, rs.summaryReleaseType().toString());
		values.put(F_ReleaseStatus, rs.summaryReleaseStatus().toString());
		values.put(F_UtcModified, getDbDate(rs.utcModified()));
		values.put(F_Name, rs.summaryName());
		values.put(F_ShootDate, getDbDate(rs.summaryDate()));
		values.put(F_ShootInfo, rs.summaryShootInfo());
		values.put(F_Thumb, rs.summaryThumbData());
		values.put(F_Witness, rs.summaryWitnessName());
		values.put(F_Addendum, rs.summaryAddendum());
		values.put(F_ShootLocation, rs.summaryLocation());

		return values;
	}
	
	protected long getDbDate(Date utc) {
		// Null maps to 0, and getJavaDate maps 0 back to null, so new Date(0) is stored as 0 and
		// reads back as null.
		return utc == null ? 0 : utc.getTime();
	}
	
	protected Date getJavaDate(long lTime) {
		return lTime == 0 ? null : new Date(lTime);
	}

	  public void updateRelease(Release rel) throws Exception {
		    _db.update(SQL_Table_Release, 
				    makeValues(rel, false), 
				    Guid_Where_Clause, 
				    gwv(rel.guid()));
	  }

	  public void deleteRelease(ReleaseSummary rel) throws Exception {
	  	_db.delete(SQL_Table_Release, Guid_Where_Clause, gwv(rel.guid()));
	  }

	  public void deleteAll() throws Exception {
		    _db.delete(SQL_Table_Release, null, null);
	  }
	  
	  public void deleteRelease(UUID guid) throws Exception {
		    _db.delete(SQL_Table_Release, 
				     Guid_Where_Clause, 
				     new String[] { guid.toString() });
	  }

	  public ReleaseSummary loadRelease(UUID guid) throws Exception {
		    // Returns at most the first matching row, and throws if none exists. The finally block
		    // closes the cursor on both paths.
		    Cursor c = _db.query(SQL_Table_Release, 
				                   ReleaseFieldList, 
				                   Guid_Where_Clause, 
				                   gwv(guid), 
				                   null, null, null);

		    ReleaseSummary r;
		    try {
		      if (c != null && c.moveToFirst()) {
		        r = releaseFromCursor(c);
		      } else {
		        throw new Exception("Release not found for guid: " + guid.toString());
		      }
		    } finally {
		      if (c != null) c.close();
		    }
		    return r;
	  }

	Bitmap getBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	protected ReleaseSummary releaseFromCursor(Cursor c) throws Exception {
	    // Columns are read by fixed index into ReleaseFieldList. If enum text is not a valid
	    // constant, valueOf throws, which loadReleaseSummaries catches for each row.
	    UUID guid = UUID.fromString(c.getString(I_Guid));
	    ReleaseType rt = ReleaseType.valueOf(c.getString(I_ReleaseType));
		
	    LightweightRelease rel = new LightweightRelease(guid, rt);
		rel.setSummaryStatus(ReleaseStatus.valueOf(c.getString(I_ReleaseStatus)));
		rel.setUtcModified(getJavaDate(c.getLong(I_UtcModified)));
		rel.setSummaryDate(getJavaDate(c.getLong(I_ShootDate)));
		rel.setShootInfo(c.getString(I_ShootInfo));
		rel.setSummaryName(c.getString(I_Name));
		rel.setThumbData(c.getBlob(I_Thumb));
		rel.setAddendum(c.getString(I_Addendum));
		rel.setWitnessName(c.getString(I_Witness));
		rel.setLocation(c.getString(I_ShootLocation));

	    return rel;
	  }

	  

	  /**
	   * A row that fails to parse is reported with its GUID and skipped, so the list
	   * can be shorter than the table.
	   */
	  public ArrayList<ReleaseSummary> loadReleaseSummaries() throws Exception {
	    // 500 only sets the starting capacity; the list grows beyond it as needed.
	    ArrayList<ReleaseSummary> releases = new ArrayList<ReleaseSummary>(500);

	    Cursor c = _db.query(SQL_Table_Release, 
	    					ReleaseFieldList, 
	    					null, null, null, null, null);

	    if (c == null) {
	      throw new Exception("Expected non-null cursor for all release query");
	    }

	    // An exception in one row is caught inside the loop, so iteration continues with the next
	    // row.
	    for (boolean bMore = c.moveToFirst(); bMore; bMore = c.moveToNext()) {
	      try {
	    	  ReleaseSummary rs = releaseFromCursor(c); 
		      releases.add(rs);
	      } catch (Exception ex) {
	        dm().setError("Failed to load ReleaseSummary for: " + c.getString(I_Guid), ex);
	      }
	    }
	    c.close();

	    return releases;
	  }

	  /**
	   * Positions here must match the I_ constants; for example, F_Thumb is at index 7, which is
	   * I_Thumb. Adding a column means changing this list, the constants, the create statement and
	   * Version_Current together.
	   */
	  private final String[] ReleaseFieldList = { 
		F_Guid,
		F_ReleaseType,
		F_ReleaseStatus,
		F_UtcModified,
		F_Name,
		F_ShootInfo,
		F_ShootDate,
		F_Thumb,
	    F_Witness,
	    F_Addendum,
	    F_ShootLocation };

	  private final int I_Guid 			= 0;
	  private final int I_ReleaseType 	= 1;
	  private final int I_ReleaseStatus = 2;
	  private final int I_UtcModified 	= 3;
	  private final int I_Name 			= 4;
	  private final int I_ShootInfo 	= 5;
	  private final int I_ShootDate 	= 6;
	  private final int I_Thumb 		= 7;
	  private final int I_Witness 		= 8;
	  private final int I_Addendum 		= 9;
	  private final int I_ShootLocation	= 10;

}
