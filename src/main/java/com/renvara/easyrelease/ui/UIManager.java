/*
 * Central UI helper that activities call to start screens, show dialogs and format values for
 * display. It holds the current and main activity, set through setCurrentActivity and
 * setMainActivity, and most launchers and dialog builders use the current activity as their
 * context, so one must be set before they run. init builds the inflater, date formats, view
 * manager and color lists, and setMainActivity then replaces the default density and tablet flag
 * with measured values. start and stop register this object as the data manager's error listener,
 * and errorChanged turns each reported error into a dialog. Field edits go through
 * showEditReleaseActivity, which hands a release GUID and a ViewInfoId to EditReleaseActivity,
 * while dialog choices become commands run by the command manager.
 */
package com.renvara.easyrelease.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Address;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERContentProvider;
import com.renvara.easyrelease.app.ERManager;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.contact.SendBugCmd;
import com.renvara.easyrelease.commands.pdf.PdfViewRenderer;
import com.renvara.easyrelease.commands.pdf.SendPdfCmd;
import com.renvara.easyrelease.commands.prefs.DeleteVersionCmd;
import com.renvara.easyrelease.commands.prefs.UpdateAgreedToDisclaimerCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDidSuggestSettingsCmd;
import com.renvara.easyrelease.commands.release.AddReleaseCmd;
import com.renvara.easyrelease.commands.release.DeleteAllCmd;
import com.renvara.easyrelease.commands.release.DeleteReleaseCmd;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.contacts.AndroidContactInfo;
import com.renvara.easyrelease.data.listeners.ErrorChangedListener;
import com.renvara.easyrelease.data.release.Ethnicity;
import com.renvara.easyrelease.data.release.Gender;
import com.renvara.easyrelease.data.release.ModelInfo;
import com.renvara.easyrelease.data.release.OwnerType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseStatus;
import com.renvara.easyrelease.data.release.ReleaseSummary;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.SignatureType;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.contacts.ContactAccessor;
import com.renvara.easyrelease.ui.pdf.PdfActivity;
import com.renvara.easyrelease.ui.pdf.PdfView;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.edit.ConfirmEditRelease;
import com.renvara.easyrelease.ui.release.edit.EditReleaseActivity;
import com.renvara.easyrelease.ui.release.edit.ViewInfo;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;
import com.renvara.easyrelease.ui.settings.EditVersionActivity;
import com.renvara.easyrelease.ui.settings.SelectFileActivity;
import com.renvara.easyrelease.ui.settings.SettingsActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

/**
 * Provides support for common UI operations.
 */
public class UIManager extends ERManager implements ErrorChangedListener {
	/**
	 * Intent extra keys written by the launchers below; an activity started by them has to read
	 * its values back with these same strings.
	 */
	public static final String Key_Guid = "GUID";
	public static final String Key_Viid = "VIID";
	public static final String Key_Viid_Cur = "VIIDCUR";
	public static final String Key_RtvGuid = "RTVGUID";
	public static final String Key_LegalLanguage = "LEGALLANG";
	public static final String Key_ReleaseType = "RELTYPE";
	public static final String Key_ShowWizard = "SHOWWIZ";

    /**
     * Distinct int values; any method here that takes rc hands it to startActivityForResult, and
     * the platform returns that value with the result so the caller can tell which request
     * answered.
     */
    public static final int COLLECT_WITH_CAMERA    = 99;
    public static final int COLLECT_WITH_LIBRARY   = 100;
    public static final int COLLECT_WITH_PICKER    = 101;
    public static final int COLLECT_WITH_CONTACTS  = 102;
    public static final int SEND_VIA_EMAIL         = 103;
    public static final int COLLECT_SIGNATURE      = 104;
    public static final int SELECT_FILE            = 105;

    /**
     * Returns null until init has created the view manager.
     */
    public ViewManager vm() { return _mgrViews; }

	protected LayoutInflater _inflater;
	protected ViewManager _mgrViews;
	/**
	 * The activity last passed to setCurrentActivity; actBase returns it, so it is the context for
	 * dialogs and launched intents.
	 */
	protected Activity _actCur;
	/**
	 * Set by setMainActivity; display metrics are read from it, and popToMain, popTop and the
	 * pop-to-details logic compare against it.
	 */
	protected Activity _actMain;
	protected DateFormat _dfShortDate;
	protected DateFormat _dfMediumDate;
	protected DateFormat _dfTime;
	/**
	 * Fixed numeric pattern used in attachment file names, so names of releases sort by date when
	 * listed alphabetically.
	 */
	protected DateFormat _dfSortableDate;
	/**
	 * Pixels per dp; it stays 1.0 until setMainActivity measures the display, so dipsToPx and
	 * pxToDips are identity conversions before then.
	 */
	private float _fDensity;
	private boolean _bIsTablet;
	private ColorStateList _cslBlack;
	private ColorStateList _cslRed;

	/**
	 * Threshold in dp, compared against each screen dimension in setMainActivity.
	 */
	private final static int TabletDimension = 1000;

	/**
	 * Set by popToDetails; while true, setCurrentActivity finishes every activity that becomes
	 * current other than the details screen or the main activity.
	 */
	boolean _bPopToDetails = false;

	@Override
	public void init() {
		// Taken from the application context, so inflate works whether or not any activity is
		// current.
		_inflater = (LayoutInflater)app().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The short and medium date formats, and the time format, follow the user's locale and
		// 12/24-hour setting.
		_dfShortDate = android.text.format.DateFormat.getDateFormat(app());
		_dfMediumDate = android.text.format.DateFormat.getMediumDateFormat(app());
		_dfTime = android.text.format.DateFormat.getTimeFormat(app());
		// A year, month and day become an eight-digit string with zero-padded month and day, so
		// string order matches date order.
		_dfSortableDate = new SimpleDateFormat("yyyyMMdd");
		_mgrViews = new ViewManager(this);
		// Defaults that hold until setMainActivity runs with a non-null activity.
		_fDensity = 1.0f;
		_bIsTablet = false;

		// ColorStateList returns the color of the first state set that matches, so the selected
		// set must come first; the empty set matches any state, giving white text when selected
		// and black otherwise.
		_cslBlack = new ColorStateList(
				new int[][] {
						new int[] { android.R.attr.state_selected }, new int[] {}
				},
				new int[] {
						Color.WHITE,
						Color.BLACK
				}
		);
		
		// Same layout as the black list, with red as the unselected color.
		_cslRed = new ColorStateList(
				new int[][] {
						new int[] { android.R.attr.state_selected }, new int[] {}
				},
				new int[] {
						Color.WHITE,
						Color.RED
				}
		);
	}
	
	/** useful for changing text colors to highlight selected buttons, etc. */
	public ColorStateList colorStateListBlack() { return _cslBlack; }
	/** useful for changing text colors to highlight selected buttons, etc. */
	public ColorStateList colorStateListRed() { return _cslRed; }

	/**
	 * Both conversions truncate toward zero: at density 1.5, 15 dp gives 22 px (22.5 cut down),
	 * and 100 px gives 66 dp.
	 */
	public int dipsToPx(int i) { return (int)(i * _fDensity); }
	public int pxToDips(int i) { return (int)(i / _fDensity); }
	
	public String formatShortDate(Date utc) { return _dfShortDate.format(utc); }
	/**
	 * The medium and combined formats return an empty string for a null date; the short and
	 * sortable formats pass the value straight to the formatter.
	 */
	public String formatMediumDate(Date utc) { return (utc == null ? "" : _dfMediumDate.format(utc)); }
	/**
	 * fmt_date_at_time receives two arguments, the formatted date first and the formatted time
	 * second.
	 */
	public String formatMediumDateTime(Date utc) { return (utc == null ? "" : app().getString(R.string.fmt_date_at_time, _dfMediumDate.format(utc), _dfTime.format(utc))); }
	public String formatShortDateTime(Date utc) { return (utc == null ? "" : app().getString(R.string.fmt_date_at_time, _dfShortDate.format(utc), _dfTime.format(utc))); }
	public String formatSortableDate(Date utc) { return _dfSortableDate.format(utc); }

	public void setCurrentActivity(Activity act)
	{
		// Stored before the pop check, so even an activity that is about to be finished here is
		// current for a moment.
		_actCur = act;
		if (_bPopToDetails) {
			// Reaching a ReleaseDetailsActivity or the main activity ends the pop; any other
			// arriving activity finishes itself, and if each activity shown beneath it also
			// reports here, the stack unwinds one level at a time.
			if (act instanceof ReleaseDetailsActivity || act == _actMain) {
				_bPopToDetails = false;
			} else {
				act.finish();
			}
		}
	}
	
	public void setMainActivity(Activity act)
	{
		// A null activity is accepted and skips measuring, leaving density and the tablet flag as
		// they were.
		_actMain = act;
		if (_actMain != null) {
			DisplayMetrics metrics = getDisplayMetrics();
			// The dp sizes in the log are pixels divided by density, the same conversion pxToDips
			// applies.
			Log.i("EasyRelease", String.format("screen w x h: %d x %d; density: %d; screen dp w x h: %d x %d", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, (int)(metrics.widthPixels / metrics.density), (int)(metrics.heightPixels / metrics.density)));
			// Density must be set before the tablet test, because pxToDips divides by it: a 1280 x
			// 800 px screen at density 1.0 is 1280 dp wide and counts as a tablet, but at density
			// 2.0 it is 640 x 400 dp and does not.
			_fDensity = metrics.density;
			// The device counts as a tablet when either dimension in dp is over 1000.
			_bIsTablet = (pxToDips(metrics.widthPixels) > TabletDimension || pxToDips(metrics.heightPixels) > TabletDimension);
		}
	}

	/**
	 * Reads the live metrics of the main activity's display; a NullPointerException is thrown if
	 * no main activity has been set.
	 */
	public DisplayMetrics getDisplayMetrics()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		_actMain.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	public boolean isTablet() { return _bIsTablet; }
	public float density() { return _fDensity; }
	
	public String getString(int resId) { return app().getString(resId); }
	/**
	 * The varargs array is forwarded as the format arguments of the string resource.
	 */
	public String getString(int resId, Object...args) { return app().getString(resId, args); }

	/**
	 * Paired with stop; only between the two calls do data-manager errors reach errorChanged.
	 */
	@Override
	public void start() {
		app().dataManager().addErrorChangedListener(this);
	}

	@Override
	public void stop() {
		app().dataManager().removeErrorChangedListener(this);
	}

    public View inflate(int resource, ViewGroup viewGroup) {
        return _inflater.inflate(resource, viewGroup);
    }

    /**
     * The flush pushes everything the PrintWriter buffered into the StringWriter before its text
     * is read.
     */
    protected String stackTraceString(Exception ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Builds the text as the message, then the exception message in parentheses, a blank line and
	 * the full stack trace: "Save failed" with an exception whose message is "disk full" becomes
	 * "Save failed(disk full)" followed by the trace. The dialog uses the current activity, so one
	 * must be set.
	 */
	@Override
	public void errorChanged(String sMsg, final Exception ex) throws Exception
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		StringBuilder sb = new StringBuilder(sMsg);
		if (ex != null) {
			sb.append("("); sb.append(ex.getMessage()); sb.append(")\n\n"); sb.append(stackTraceString(ex));
		}
		// Final so the report-bug listener can capture the same complete text the user saw.
		final String sCompleteMsg = sb.toString();
		adb.setMessage(sCompleteMsg);
		adb.setTitle(R.string.title_error);
		adb.setNegativeButton(R.string.mi_report_bug, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The release is read when the button is pressed, not when the dialog was built.
				Release rel = app().dataManager().data().lastErrorRelease();
				SendBugCmd cmd = new SendBugCmd(rel, sCompleteMsg);
				app().commandManager().exec(cmd);
			}
		});
		// A null listener means the OK button only closes the dialog.
		adb.setPositiveButton(R.string.btn_ok, null);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.show();
	}
	
	/**
	 * Returns the current activity, not the main one, so launches stack on top of whatever screen
	 * is showing.
	 */
	public Activity actBase() { return _actCur; }
		
	public void showReleaseDetails(ReleaseSummary rel, boolean bShowWizard) 
	{ 
    	Intent intent = new Intent(Intent.ACTION_VIEW, null, actBase(), ReleaseDetailsActivity.class); 
    	// The details screen receives only the GUID and the wizard flag, not the summary object.
    	intent.putExtra(Key_Guid, rel.guid());
    	intent.putExtra(Key_ShowWizard, bShowWizard);
    	actBase().startActivity(intent);
	}

	public void showSettingsActivity()
	{
    	Intent intent = new Intent(Intent.ACTION_VIEW, null, actBase(), SettingsActivity.class); 
    	actBase().startActivity(intent);
	}

	public void showEditAgreementActivity(Release rel, SignatureType sigType)
	{
    	// MOP opens the MOP agreement editor; every other signature type opens the witness
    	// agreement editor.
    	showEditReleaseActivity(sigType == SignatureType.MOP ? ViewInfoId.MOPAgreement : ViewInfoId.WitnessAgreement, rel);
	}
	
	public void showEditReleaseVersionActivity(Release rel) { showEditReleaseActivity(ViewInfoId.LegalVersion, rel); }

	public void showEditReleaseBrandActivity(Release rel) { showEditReleaseActivity(ViewInfoId.ReleaseBrand, rel); }

	public void showEditSignatureActivity(Release rel, SignatureType sigType)
	{
		// A signature type not listed below leaves None, which is still passed to the editor.
		ViewInfoId viid = ViewInfoId.None;
		switch (sigType) {
		case PhotographerDefault: viid = ViewInfoId.DefaultPhotographersSig; break;
		case Photographer: viid = ViewInfoId.PhotogSignature; break;
		case MOP: viid = ViewInfoId.MOPSignature; break;
		case Witness: viid = ViewInfoId.WitnessSignature; break;
		}
    	showEditReleaseActivity(viid, rel);
	}

	/**
	 * The release kind decides whether the model or the property editor opens.
	 */
	public void showEditNameActivity(Release rel) { showEditReleaseActivity(rel.isModel() ? ViewInfoId.ModelName : ViewInfoId.PropertyName, rel); }

	public void showEditImageActivity(Release rel) { showEditReleaseActivity(rel.isModel() ? ViewInfoId.ModelImage : ViewInfoId.PropertyImage, rel); }

	public void showEditModelGenderActivity(Release rel) { showEditReleaseActivity(ViewInfoId.ModelGender, rel); }

	public void showEditModelEthnicityActivity(Release rel)	{ showEditReleaseActivity(ViewInfoId.ModelEthnicity, rel); }

	public void showEditModelAddressActivity(Release rel) { showEditReleaseActivity(ViewInfoId.ModelAddress, rel); }

	public void showEditModelParentActivity(Release rel) { showEditReleaseActivity(ViewInfoId.ParentName, rel); }

	public void showEditModelContactActivity(Release rel) { showEditReleaseActivity(ViewInfoId.ModelContact, rel); }

	public void showEditLanguageActivity(Release rel) { showEditReleaseActivity(ViewInfoId.LegalLanguage, rel); }

	public void showEditPropertyAddressActivity(Release rel) { showEditReleaseActivity(ViewInfoId.PropertyAddress, rel); }

	/**
	 * Every single-field editor above comes through here: an explicit ACTION_EDIT intent carries
	 * the release GUID and the ViewInfoId, which, being an enum, travels as a Serializable extra.
	 */
	protected void showEditReleaseActivity(ViewInfoId viid, Release rel)
	{
    	Intent intent = new Intent(Intent.ACTION_EDIT, null, actBase(), EditReleaseActivity.class); 
    	intent.putExtra(Key_Guid, rel.guid());
    	intent.putExtra(Key_Viid, viid);
    	actBase().startActivity(intent);
	}	
	
	/**
	 * Same intent as showEditReleaseActivity, but the result returns to the current activity under
	 * the request code rc.
	 */
	public void showEditReleaseActivityForResult(ViewInfoId viid, Release rel, int rc)
	{
    	Intent intent = new Intent(Intent.ACTION_EDIT, null, actBase(), EditReleaseActivity.class); 
    	intent.putExtra(Key_Guid, rel.guid());
    	intent.putExtra(Key_Viid, viid);
    	actBase().startActivityForResult(intent, rc);
	}	
	
	/**
	 * Delegates to the view manager, so it fails if init has not run.
	 */
	public ViewInfo getViewInfo(ViewInfoId viid, Release rel) throws Exception { return vm().getViewInfo(viid, rel); }
	
	public void showPdfActivity(Release rel) 
	{
    	Intent intent = new Intent(Intent.ACTION_VIEW, null, actBase(), PdfActivity.class); 
    	intent.putExtra(Key_Guid, rel.guid());
    	actBase().startActivity(intent);
	}

	public Activity actMain() { return _actMain; }
	
	/**
	 * Toasts use the application context, so they need no current activity.
	 */
	public void showToast(int resId)
	{
		Toast toast = Toast.makeText(app(), resId, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showLongToast(int resId)
	{
		Toast toast = Toast.makeText(app(), resId, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Indeterminate and untitled; the caller keeps the returned dialog and must dismiss it, for
	 * example through dismissDialog.
	 */
	public ProgressDialog showProgressDialog(String sMsg)
	{
		return ProgressDialog.show(actBase(), "", sMsg, true);
	}

	/**
	 * A null dialog is ignored, and an exception from dismiss, as when its window is already gone,
	 * is logged instead of thrown.
	 */
	public void dismissDialog(Dialog dlg)
	{
		try {
			if (dlg != null) dlg.dismiss();
		} catch (Exception ex) {
			Log.e("UIManager", "Error trying to dismiss dialog -- probably initial progress dialog", ex);
		}
	}

	/**
	 * The command runs only if the user presses OK; bReturnToList is passed through to
	 * DeleteReleaseCmd unchanged.
	 */
	public void confirmDeleteRelease(final Release rel, final boolean bReturnToList)
	{
		confirmAndExec(app().getString(R.string.msg_confirm_delete), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleteReleaseCmd cmd = new DeleteReleaseCmd(rel, bReturnToList);
				app().commandManager().exec(cmd);
			}
		});
	}

	/**
	 * As confirmDeleteRelease, but for a release text version, passing bCloseTop through to
	 * DeleteVersionCmd.
	 */
	public void confirmDeleteRtv(final ReleaseTextVersion rtv, final boolean bCloseTop)
	{
		confirmAndExec(app().getString(R.string.msg_confirm_delete_version), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleteVersionCmd cmd = new DeleteVersionCmd(rtv, bCloseTop);
				app().commandManager().exec(cmd);
			}
		});
	}

	public void confirmDeleteAll()
	{
		confirmAndExec(app().getString(R.string.msg_confirm_delete_all), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleteAllCmd cmd = new DeleteAllCmd();
				app().commandManager().exec(cmd);
			}
		});
	}

	/**
	 * The overloads fill in defaults, OK then Cancel, so the shortest form shows an OK/Cancel
	 * confirmation.
	 */
	protected void confirmAndExec(String sMsg, OnClickListener onOk) { confirmAndExec(sMsg, onOk, R.string.btn_ok); }

	protected void confirmAndExec(String sMsg, OnClickListener onOk, int resIdOk) { confirmAndExec(sMsg, onOk, resIdOk, R.string.btn_cancel); }
	
	/**
	 * The cancel button has no listener and only closes the dialog; onOk runs only from the
	 * positive button.
	 */
	protected void confirmAndExec(String sMsg, OnClickListener onOk, int resIdOk, int resIdCancel)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setMessage(sMsg);
		adb.setTitle(R.string.title_please_confirm);
		adb.setNegativeButton(resIdCancel, null);
		adb.setPositiveButton(resIdOk, onOk);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.show();
	}

	public void confirmEditRelease(final ConfirmEditRelease cer)
	{
		// Uses an Edit button in place of OK; the edit screen is opened by the supplied object
		// only after the user confirms.
		confirmAndExec(app().getString(R.string.msg_confirm_edit_release), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cer.showEdit();
			}
		}, R.string.btn_edit);
	}

	/**
	 * Both finish just the current activity, one level, and leave the main activity in place.
	 */
	public void popToMain() { if (_actCur != _actMain) _actCur.finish(); }
	public void popTop() { if (_actCur != _actMain) _actCur.finish(); }
	
	/**
	 * Any status not listed keeps the red default.
	 */
	public int colorForStatus(ReleaseStatus status)
	{
		int n = Color.RED;
		switch (status) {
		case ReadyToSend: n = Color.argb(255, 0, 128, 0); break; // green
		case ReadyToSign: n = Color.argb(255, 210, 105, 31); break; // orange
		case Sent: n = Color.BLACK; break;
		}
		return n;
	}

	/**
	 * The renderer gets the release's legal language and the page size of the default release in
	 * the prefs; init must run before renderRelease, and the view is read only after rendering.
	 */
	public PdfView makePdfView(Release rel) throws Exception
	{
		PdfViewRenderer render = new PdfViewRenderer(rel.legalLanguage(), app().dataManager().prefs().defaultRelease().pageSize(), null);
		render.init();
		render.renderRelease(rel);
		return render.getView();
	}
	
	public String getStatusString(ReleaseStatus status)	{
		return app().getString(getStatusStringId(status));
	}
	
	/**
	 * Any status not listed maps to the incomplete label.
	 */
	public int getStatusStringId(ReleaseStatus status) {
		int resId = R.string.rs_incomplete;
		switch (status) {
		case ReadyToSend: resId = R.string.rs_readytosend; break;
		case ReadyToSign: resId = R.string.rs_readytosign; break;
		case Sent: resId = R.string.rs_sent; break;
		}
		return resId;
	}

	/**
	 * No item starts selected (-1), so the listener fires only on a real tap.
	 */
	public void showAddReleaseDialog()
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setTitle(R.string.msg_whatkindofrelease);
		adb.setSingleChoiceItems(R.array.release_types, -1, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				// The dialog closes before the command runs, so any screen the command opens is
				// not covered by it.
				dlg.dismiss();
				ReleaseType rt = ReleaseType.Model;
				// Index 1 chooses a property release and any other index a model release, so the
				// order of release_types must match.
				if (which == 1) {
					rt = ReleaseType.Property;
				}
				AddReleaseCmd cmd = new AddReleaseCmd(rt);
				app().commandManager().exec(cmd);
			}
		});
		adb.setIcon(R.drawable.menu_help);
		adb.show();
	}

	public Activity actCur() { return _actCur; }

	public void showEditWitnessNameActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.WitnessName, rel);
	}

	public void showEditOwnerNameActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.OwnerName, rel);
	}

	public void showEditOwnerTypeActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.OwnerType, rel);
	}
	
	public void showEditOwnerTitleActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.OwnerTitle, rel);
	}
	
	public void showEditOwnerCorpNameActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.OwnerCorpName, rel);
	}
	
	public void showEditOwnerContactActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.OwnerContact, rel);
	}
	
	public void showEditReleasePhotographerNameActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.PhotographerName, rel);
	}
	
	public void showEditDefaultPhotographerNameActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.DefaultPhotographersName, rel);
	}
	
	public void showEditDefaultPhotographerEmailActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.DefaultPhotographersEmail, rel);
	}

	public void showEditBrandingLogoActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.BrandingLogo, rel);
	}

	public void showEditBrandingCompanyNameActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.BrandingCompany, rel);
	}

	public void showEditBrandingCompanyContactActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.BrandingContact, rel);
	}

	public void showEditAddendumActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.LegalAddendum, rel);
	}

	public void showAddendumPickerActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.AddendumPicker, rel);
	}

	public void showEditShootInfoActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.ShootInfo, rel);
	}

	public void showEditShootDateActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.ShootDate, rel);
	}

	public void showEditShootLocationActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.ShootLocation, rel);
	}

	public void showEditModelDOBActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.ModelDOB, rel);		
	}

	public void showEditShootActivity(Release rel) { showEditReleaseActivity(ViewInfoId.AllInOneShoot, rel); }
	public void showEditModelActivity(Release rel) { showEditReleaseActivity(ViewInfoId.AllInOneModel, rel); }
	public void showEditPropertyActivity(Release rel) { showEditReleaseActivity(ViewInfoId.AllInOneProperty, rel); }

	public void showShootPickerActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.ShootPicker, rel);
	}

	public void showShootLocationPickerActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.ShootLocationPicker, rel);
	}

	/**
	 * Any language not listed falls back to the US English label, which is also the initial value.
	 */
	public int languageIdForLanguage(LegalLanguage ll)
	{
		int resId = R.string.lang_english_us;
		switch (ll) {
		case English: resId = R.string.lang_english; break;
		case EnglishUS: resId = R.string.lang_english_us; break;
		case German: resId = R.string.lang_german; break;
		case French: resId = R.string.lang_french; break;
		case FrenchAlternate: resId = R.string.lang_french_alternate; break;
		case Italian: resId = R.string.lang_italian; break;
		case Spanish: resId = R.string.lang_spanish; break;
		case Swedish: resId = R.string.lang_swedish; break;
		case PortugueseBrasil: resId = R.string.lang_portuguese_brasil; break;
		case PortugueseEurope: resId = R.string.lang_portuguese_europe; break;
		case Polish: resId = R.string.lang_polish; break;
		case Russian: resId = R.string.lang_russian; break;
		case Korean: resId = R.string.lang_korean; break;
		case Japanese: resId = R.string.lang_japanese; break;
		case ChineseSimplified: resId = R.string.lang_chinese_simplified; break;
		case ChineseTraditional: resId = R.string.lang_chinese_traditional; break;
		}
		return resId;
	}
	
	public String languageNameForLanguage(LegalLanguage ll)
	{
		return getString(languageIdForLanguage(ll));
	}
	
	/**
	 * Returns null when the type is Date but no date is stored, or for a type not listed.
	 */
	public String modelDOBString(ModelInfo model)
	{
        String s = null;
        switch (model.dobType()) {
        case Minor: s = getString(R.string.age_minor); break;
        case Adult: s = getString(R.string.age_adult); break;
        case Date: {
        	Date utc = model.utcDOB();
        	if (utc != null) {
        		float fAge = (float) app().dataManager().ageFromDate(utc);
        		// fmt_years_old gets the medium-formatted date and the age as a float;
        		// String.format applies the default locale.
        		s = String.format(getString(R.string.fmt_years_old), formatMediumDate(utc), fAge);
        	}
        } break;
        }
        return s;
	}
	
	/**
	 * Genders other than male and female map to the unspecified label.
	 */
	public int genderStringIdForGender(Gender gender)
	{
		int idGender = R.string.val_unspecified;
		switch (gender) {
		case Male: idGender = R.string.gender_male; break;
		case Female: idGender = R.string.gender_female; break;
		}
		return idGender;
	}
	
	/**
	 * Any value not listed maps to the unspecified label.
	 */
	public int ethStringIdForEth(Ethnicity eth)
	{
		int idEth = R.string.val_unspecified;
		switch (eth) {
		case Asian_Chinese: idEth = R.string.eth_chinese; break;
		case Asian_Japanese: idEth = R.string.eth_japanese; break;
		case Asian_Korean: idEth = R.string.eth_korean; break;
		case Asian_Indian: idEth = R.string.eth_indian; break;
		case Asian_Other: idEth = R.string.eth_other_asian; break;
		case Asian: idEth = R.string.eth_asian; break;
		case CaucasianWhite: idEth = R.string.eth_caucasion_white; break;
		case HispanicLatin: idEth = R.string.eth_hispanic_latin; break;
		case MiddleEastern: idEth = R.string.eth_middle_eastern; break;
		case NativeAmerican: idEth = R.string.eth_native_american; break;
		case PacificIslander: idEth = R.string.eth_pacific_islander; break;
		case Black: idEth = R.string.eth_black; break;
		case MixedRace: idEth = R.string.eth_mixed_race; break;
		case AfricanAmerican: idEth = R.string.eth_african_american; break;
		case Other: idEth = R.string.eth_other; break;
		}
		return idEth;
	}
	
	/**
	 * Owner types not listed map to the unspecified label.
	 */
	public int ownerTypeStringIdForType(OwnerType ot)
	{
		int idType = R.string.val_unspecified;
		switch (ot) {
		case Individual: idType = R.string.ot_individual; break;
		case Corporation: idType = R.string.ot_corp; break;
		case AuthRepOfCorp: idType = R.string.ot_auth_rep_of_corp; break;
		}
		return idType;
	}

	/**
	 * Property releases use the owner label; a model release uses the parent label when a parent
	 * is needed or already present, otherwise the model label.
	 */
	public int getMOPLabelId(Release rel) {
		int idMOP = R.string.lbl_owner;
		if (rel.isModel()) {
			idMOP = (rel.model().needsParent() || rel.model().hasParent() ? R.string.lbl_parent : R.string.lbl_model );
		}
		return idMOP;
	}
	
	/**
	 * Joins the non-empty parts with a newline: ("A", "B") gives "A\nB", ("A", "") gives "A", and
	 * two empty parts give "".
	 */
	public String getDisplayString(String s1, String s2)
	{
		StringBuilder sb = new StringBuilder();
		if (!ERUtils.isEmpty(s1)) { sb.append(s1); }
		if (!ERUtils.isEmpty(s2)) { 
			if (sb.length() != 0) { sb.append('\n'); }
			sb.append(s2);
		}
		return sb.toString();
	}

	public void showPickerActivity(ViewInfoId idPicker, Release rel) {
		showEditReleaseActivity(idPicker, rel);
	}

	public void showPickerActivityForResult(ViewInfoId idPicker, Release rel, int rc) {
		showEditReleaseActivityForResult(idPicker, rel, rc);
	}

	/**
	 * Nothing is finished here; the unwinding happens as later activities pass through
	 * setCurrentActivity.
	 */
	public void popToDetails() {
		_bPopToDetails = true;
	}

	/**
	 * The message is a string resource, and the only button is OK, placed in the negative slot
	 * with no listener.
	 */
	public void showHelp(int resIdHelp) {
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setMessage(resIdHelp);
		adb.setTitle(R.string.mi_info);
		adb.setNegativeButton(R.string.btn_ok, null);
		
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.show();
	}

	public void showMsg(int resIdTitle, int resIdMsg) {
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setMessage(resIdMsg);
		adb.setTitle(resIdTitle);
		adb.setNegativeButton(R.string.btn_ok, null);
		
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.show();
	}

	/**
	 * Suggests that the user review the settings; the user's answer is passed
	 * on to UpdateDidSuggestSettingsCmd.
	 */
	public void showSuggestSettings() {
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setTitle(R.string.lbl_suggest_settings);
		adb.setMessage(R.string.msg_suggest_settings);
		adb.setPositiveButton(R.string.btn_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK sends true and Not now sends false; closing with back presses neither button,
				// so no command runs.
				UpdateDidSuggestSettingsCmd cmd = new UpdateDidSuggestSettingsCmd(true);
				app().commandManager().exec(cmd);
			}
		});
		adb.setNegativeButton(R.string.btn_not_now, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UpdateDidSuggestSettingsCmd cmd = new UpdateDidSuggestSettingsCmd(false);
				app().commandManager().exec(cmd);
			}
		});
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.show();
	}

	/**
	 * Shows the disclaimer.  When agreement is required, the positive button records
	 * the agreement; otherwise it is a plain OK button.
	 * 
	 * @param bRequireAgreement
	 */
	public void showDisclaimer(final boolean bRequireAgreement) {
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setTitle(R.string.lbl_disclaimer);
		adb.setMessage(R.string.msg_disclaimer);
		if (bRequireAgreement) {
			adb.setPositiveButton(R.string.lbl_agree, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The command receives true when the settings suggestion has not yet been
					// displayed, according to the prefs.
					UpdateAgreedToDisclaimerCmd cmd = new UpdateAgreedToDisclaimerCmd(! app().dataManager().prefs().hasDisplayedSuggestSettings());
					app().commandManager().exec(cmd);
				}
			});
		} else {
			// Without required agreement, OK only closes the dialog and records nothing.
			adb.setPositiveButton(R.string.btn_ok, null);			
		}
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.show();
	}

	/**
	 * Shared by all instances and created lazily by showContactPickerForResult or
	 * contactsSupportParts; loadContactFromUri uses it without creating it, so one of those must
	 * have run first.
	 */
	private static ContactAccessor s_contactAccessor;

	public void showContactPickerForResult(int rc)
	{
		if (s_contactAccessor == null) {
			s_contactAccessor = ContactAccessor.getInstance();
		}
		// The pick intent comes from the accessor, and the chosen contact returns to the current
		// activity under rc.
		actBase().startActivityForResult(s_contactAccessor.getPickContactIntent(), rc);		    	
	}
	
	public AndroidContactInfo loadContactFromUri(Uri uri) {
		// Throws a NullPointerException if neither showContactPickerForResult nor
		// contactsSupportParts has created the accessor.
		return s_contactAccessor.loadContact(app().getContentResolver(), uri);
	}

	public boolean contactsSupportParts() {
		if (s_contactAccessor == null) {
			s_contactAccessor = ContactAccessor.getInstance();
		}
		return s_contactAccessor.contactsSupportParts();
	}

	public void showReleaseWizard(Release rel) {
    	// Only the release GUID is passed; the wizard loads the release itself.
    	Intent intent = new Intent(Intent.ACTION_EDIT, null, actBase(), ReleaseWizardActivity.class); 
    	intent.putExtra(UIManager.Key_Guid, rel.guid());
    	actBase().startActivity(intent);
	}

	public Properties getPdfProperties(LegalLanguage legalLanguage) throws Exception {
		Properties props = new Properties();
		// The asset name is pdfstrings/ plus the language enum's toString text plus .xml; a
		// missing asset or bad XML throws to the caller.
		props.loadFromXML(app().getAssets().open("pdfstrings/" + legalLanguage.toString() + ".xml"));
		return props;
	}

	public String releasePdfAttachmentName(Release rel)	{
		return releaseFileNameNoExt(rel) + ".pdf";
	}

	public String releaseJpegAttachmentName(Release rel) {
		return releaseFileNameNoExt(rel) + ".jpg";
	}

	/**
	 * Builds "ER", the sortable date, an optional "-" plus shoot ref or name, and "-" plus the
	 * sequence padded to five digits: date part D, ref "Lot 7" and sequence 42 give "ER" + D +
	 * "-Lot_7-00042". The ref wins over the name, and the shoot date over the modified date when
	 * set.
	 */
	protected String releaseFileNameNoExt(Release rel) {
		String sShoot = "";
		if (! ERUtils.isEmpty(rel.shoot().ref())) {
			sShoot = "-" + rel.shoot().ref();
		} else if (! ERUtils.isEmpty(rel.shoot().name())) {
			sShoot = "-" + rel.shoot().name();
		}
		// Runs after the dash prefix is added; the dash is not in the replaced set, so it
		// survives.
		sShoot = sanitizeForFileName(sShoot);
		// %05d only pads, so a sequence above 99999 yields more than five digits.
		String sSeq = String.format("-%05d", rel.sequenceId());
		// Shoot text goes in as an argument, not in the pattern, so a % in a ref or name is copied
		// literally.
		return String.format("ER" + "%s%s%s", formatSortableDate(rel.shoot().utc() != null ? rel.shoot().utc() : rel.utcModified()), sShoot, sSeq);		
	}

	protected String sanitizeForFileName(String s) {
		// Replaces slash, tab, space, colon, angle brackets and backslash each with an underscore.
		return s.replaceAll("[/\t :><\\\\]", "_");
	}

	/**
	 * The first flag asks to send to the photographer and the second to the model or owner; with
	 * only one address present, its flag alone is true, and with both missing both flags are
	 * false.
	 */
	public void showSendPdf(Release rel)
	{
		String sPhotogEmail = app().dataManager().prefs().photographersEmail();
		String sMOPEmail = null;
		if (rel.isModel()) {
			sMOPEmail = rel.model().contactInfo().email();
		} else {
			sMOPEmail = rel.owner().contactInfo().email();
		}
		// Only when both addresses are present is the user asked, through
		// showEmailRecipientChoiceDialog.
		if (ERUtils.isEmpty(sPhotogEmail) || ERUtils.isEmpty(sMOPEmail)) {
			// if either of the email addresses is blank then just go ahead with just the other one
			SendPdfCmd cmd = new SendPdfCmd(rel, 
					! ERUtils.isEmpty(sPhotogEmail), 
					! ERUtils.isEmpty(sMOPEmail));
			app().commandManager().exec(cmd);
		} else {
			// if both are nonblank ask user which one they want to send to
			showEmailRecipientChoiceDialog(rel);
		}
	}

	/**
	 * The item list depends on the release: owner labels for property, parent labels when the
	 * model needs a parent, model labels otherwise.
	 */
	public void showEmailRecipientChoiceDialog(final Release rel)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setTitle(R.string.msg_send_to_whom);
		int resId = R.array.recipient_types_owner;
		if (rel.isModel()) {
			resId = (rel.model().needsParent() ? R.array.recipient_types_parent : R.array.recipient_types_model);
		}
		adb.setSingleChoiceItems(resId, -1, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
				// Index 0 sends to the first recipient, 1 to the second, 2 to both, e.g. which = 2
				// gives (true, true); each array must list its items in that order.
				SendPdfCmd cmd = new SendPdfCmd(rel, which == 0 || which == 2, which == 1 || which == 2);
				app().commandManager().exec(cmd);		
			}
		});
		adb.setIcon(R.drawable.menu_help);
		adb.show();
	}

	public void showEditPdfBCCActivity(Release rel)	{
		showEditReleaseActivity(ViewInfoId.PdfBcc, rel);		
	}
	
	public void showEditPdfAttachJpegActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.PdfAttachJpeg, rel);
	}

	public void showEditPdfPageSizeActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.PdfPageSize, rel);
	}

	public void showEditDeleteSentActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.MiscDeleteSent, rel);		
	}

	public void showEditDefaultLanguageActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.DefaultLanguage, rel);		
	}

	public void showEditDefaultModelReleaseActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.DefaultModelRelease, rel);
	}
	
	public void showEditDefaultPropertyReleaseActivity(Release rel) {
		showEditReleaseActivity(ViewInfoId.DefaultPropertyRelease, rel);
	}

	/**
	 * Key_Guid carries the default release's GUID from the prefs, not one from the caller; the
	 * version GUID is separate and is null when adding.
	 */
	public void showEditVersionActivity(ViewInfoId viid, UUID guid, ReleaseType rt, LegalLanguage ll)
	{
    	Intent intent = new Intent(Intent.ACTION_EDIT, null, actBase(), EditVersionActivity.class); 
    	intent.putExtra(Key_Guid, app().dataManager().prefs().defaultRelease().guid());
    	intent.putExtra(Key_Viid, viid);
    	intent.putExtra(Key_RtvGuid, guid);
    	intent.putExtra(Key_ReleaseType, rt);
    	intent.putExtra(Key_LegalLanguage, ll);
    	actBase().startActivity(intent);
	}

	public void showAddVersionActivity(ReleaseType rt, LegalLanguage ll) {
		// Adding has no existing version, so null goes in as the version GUID.
		showEditVersionActivity(ViewInfoId.VersionAdd, null, rt, ll);
	}

	public void showViewVersionActivity(ReleaseTextVersion rtv)	{
		showEditVersionActivity(ViewInfoId.VersionView, rtv.guid(), rtv.releaseType(), rtv.legalLanguage());
	}

	public void showEditVersionActivity(ReleaseTextVersion rtv) {
		showEditVersionActivity(ViewInfoId.VersionEdit, rtv.guid(), rtv.releaseType(), rtv.legalLanguage());
	}

	public void showIMM(EditText edit) {
		InputMethodManager imm = (InputMethodManager) actBase().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's current state and acts on the window with focus
		// rather than on the view passed in.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);		
	}

	/**
	 * A null view is ignored; otherwise the keyboard is hidden using that view's window token.
	 */
	public void killIMM(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) actBase().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
		}
	}

	public void viewPdfExternalCmd(Release rel) {
		try {
			// The data URI is the provider's content URI with the release GUID appended, so the
			// viewer reads the PDF through ERContentProvider.
			Uri uri = Uri.withAppendedPath(ERContentProvider.CONTENT_URI, rel.guid().toString()); // Build proper data uri for ER record
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Started from the main activity, not the current one.
			app().uiManager().actMain().startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			// With no viewer installed, the error goes through the data manager, which reaches
			// errorChanged if this manager is registered.
			app().dataManager().setError(getString(R.string.err_no_pdf_viewers), null);
		}
	}
	
	/**
	 * Discard confirms and No cancels; an EditReleaseActivity handles the cancel itself, while any
	 * other current activity is just finished.
	 */
	public void confirmCancelEdit() {
		confirmAndExec(app().getString(R.string.msg_confirm_cancel_edits), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (! (_actCur instanceof EditReleaseActivity)) {
					_actCur.finish();
				} else {
					EditReleaseActivity act = (EditReleaseActivity)_actCur;
					act.handleCancel();
				}
			}
		}, R.string.btn_discard, R.string.btn_no);
	}
	
	/**
	 * Both OK and back finish the current activity; the key listener returns false, so the dialog
	 * still handles back in its normal way as well.
	 */
	public void showExpired() {
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setTitle(R.string.lbl_expired);
		adb.setMessage(R.string.msg_expired);
		adb.setPositiveButton(R.string.btn_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				actBase().finish();
			}
		});
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					actBase().finish();
				}
				return false;
			}
		});
		adb.show();
	}

	public void showNotLicensed() {
		AlertDialog.Builder adb = new AlertDialog.Builder(actBase());
		adb.setTitle(R.string.lbl_not_licensed);
		adb.setMessage(R.string.msg_not_licensed);
		// Buy opens the app's store listing by package name from the current activity, then calls
		// quit.
		adb.setPositiveButton(R.string.btn_buy, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + app().getPackageName()));  
				actBase().startActivity(marketIntent);
				quit();
			}
		});
		adb.setNegativeButton(R.string.btn_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK calls quit except when the data manager reports a simulator.
				if (! app().dataManager().isSimulator()) {
					quit();
				}
			}
		});
		adb.setIcon(android.R.drawable.ic_dialog_info);
		// Back calls quit; returning false leaves the key to the dialog's normal handling.
		adb.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					quit();
				}
				return false;
			}
		});
		adb.show();
	}
	
	private void quit() {
	}

	/**
	 * GONE also removes the view from layout, so neighbours move into its space; VISIBLE restores
	 * it.
	 */
	public void sv(View v, boolean bVisible) {
		v.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * @return null if neither city nor state is available
	 */
	public String regionStringFromAddress(Address address)
	{
		// City and state are joined with a comma: city "X" and state "Y" give "X, Y", while only a
		// state gives "Y" and only a city gives "X".
		String sCity = address.getLocality();
		String sState = address.getAdminArea();
		String sRegion = null;
		if (sCity != null) {
			sRegion = sCity;
		}
		if (sState != null) {
			if (sRegion == null) {
				sRegion = sState;
			} else {
				sRegion = sRegion + ", " + sState;
			}
		}
		return sRegion;
	}

	public void showOpenFileActivityForResult(int rc)
	{
    	// The chosen file comes back to the current activity under the request code rc.
    	Intent intent = new Intent(Intent.ACTION_VIEW, null, actBase(), SelectFileActivity.class); 
    	actBase().startActivityForResult(intent, rc);
	}
}
