package com.renvara.easyrelease.rel;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.release.UpdateModelDOBCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootDateCmd;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseStatus;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.edit.EditReleaseActivity;
import com.renvara.easyrelease.ui.release.edit.SmartTextView;
import com.renvara.easyrelease.ui.releases.Releases3Activity;

import org.junit.Test;

import java.util.Date;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photographer, the model (or parent or owner) and the witness sign (jobs.md A6). */
public class SignatureTest extends RelTest {

	/** A stroke drawn with the finger on the signature pad. */
	static void stroke(Activity ed, float x0, float y0, float x1, float y1) {
		View pad = ed.findViewById(R.id.sig);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	/** Signs on an open signature screen and taps its Finished button. */
	static Activity signAndFinish(Activity ed) {
		assertEquals(View.INVISIBLE, ed.findViewById(R.id.btnFinished).getVisibility());
		stroke(ed, 10, 40, 120, 60);
		tap(ed, R.id.btnFinished);
		assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
		return closeFinished();
	}

	/** Reads the agreement to its end; returns the agree button, enabled once the end is reached. */
	static Button readToEnd(Activity agr) {
		SmartTextView txt = agr.findViewById(R.id.txtMain);
		Button agree = agr.findViewById(R.id.btnAgree);
		txt.scrollTo(0, txt.getLayout().getHeight() - txt.getHeight() + txt.getTotalPaddingTop() + txt.getTotalPaddingBottom());
		idle();
		return agree;
	}

	static Release readyToSign(ReleaseDetailsActivity det) throws Exception {
		Release rel = rel(det);
		setText(det, R.id.diPhotogName, "Pat Photo");
		setText(det, R.id.diModelName, "Mia Model");
		UpdateReleaseShootDateCmd date = new UpdateReleaseShootDateCmd(rel);
		date.setDate(new Date(121, 5, 1));
		exec(date);
		UpdateModelDOBCmd dob = new UpdateModelDOBCmd(rel);
		dob.setDOBType(DOBType.Adult);
		exec(dob);
		return rel;
	}

	@Test
	public void photographerModelAndWitnessSignInTurn() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		assertTrue(det.findViewById(R.id.diSigsNotReady).isShown());
		assertFalse(det.findViewById(R.id.diSigsPhotog).isShown());
		Release rel = readyToSign(det);
		assertEquals(ReleaseStatus.ReadyToSign, rel.status());
		setText(det, R.id.diWitnessName, "Wes Witness");
		assertEquals(det.getString(R.string.val_witness_must_sign_last), text(det, R.id.diSigsWitness));
		det.findViewById(R.id.diSigsWitness).performClick();
		assertNull(nextStarted());

		// the photographer signs, clears, signs again
		EditReleaseActivity ed = edit(det, R.id.diSigsPhotog);
		assertEquals(det.getString(R.string.lbl_clear), ((Button) ed.findViewById(R.id.btnDone)).getText().toString());
		assertEquals("Pat Photo", ((android.widget.TextView) ed.findViewById(R.id.txtName)).getText().toString());
		stroke(ed, 10, 10, 100, 30);
		assertEquals(View.VISIBLE, ed.findViewById(R.id.btnFinished).getVisibility());
		assertEquals(View.GONE, ed.findViewById(R.id.txtSignHere).getVisibility());
		tap(ed, R.id.btnDone);
		assertFalse(ed.isFinishing());
		assertEquals(View.VISIBLE, ed.findViewById(R.id.txtSignHere).getVisibility());
		signAndFinish(ed);
		assertEquals(3, rel.sigs().sigPhotog().pattern().get(0).size());
		assertEquals(det.getString(R.string.val_signed_on, app().uiManager().formatShortDateTime(rel.sigs().sigPhotog().utc())), text(det, R.id.diSigsPhotog));

		// the model reads the agreement to the end, agrees and signs
		Activity agr = edit(det, R.id.diSigsMOP);
		Properties props = app().uiManager().getPdfProperties(rel.legalLanguage());
		Button agree = agr.findViewById(R.id.btnAgree);
		assertFalse(agree.isEnabled());
		assertEquals(props.getProperty("Scroll_down"), agree.getText().toString());
		assertFalse(agr.findViewById(R.id.btnDone).isShown());
		agree = readToEnd(agr);
		assertTrue(agree.isEnabled());
		assertEquals(props.getProperty("Tap_here_to_agree"), agree.getText().toString());
		agree.performClick();
		idle();
		Activity sigMop = open();
		assertEquals("Mia Model", ((android.widget.TextView) sigMop.findViewById(R.id.txtName)).getText().toString());
		assertEquals(props.getProperty("Sign_Here_to_Accept"), ((android.widget.TextView) sigMop.findViewById(R.id.txtSignHere)).getText().toString());
		agr = signAndFinish(sigMop);
		assertTrue(agr.isFinishing());
		closeFinished();
		assertNotNull(rel.sigs().sigModelOwner().releaseText());
		assertEquals(ReleaseStatus.ReadyToSign, rel.status());

		// the witness signs last
		agr = edit(det, R.id.diSigsWitness);
		assertEquals(props.getProperty("WitnessLegal"), ((android.widget.TextView) agr.findViewById(R.id.txtMain)).getText().toString());
		tap(agr, R.id.btnDone);
		agr = signAndFinish(open());
		closeFinished();
		assertEquals(ReleaseStatus.ReadyToSend, rel.status());
		assertEquals(det.getString(R.string.rs_readytosend), text(det, R.id.diStatus));
		assertNotNull(rel.sigs().sigPhotog());
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void parentSignsForMinorOwnerForPropertyShortTextNeedsNoScroll() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		Release rel = readyToSign(det);
		UpdateModelDOBCmd dob = new UpdateModelDOBCmd(rel);
		dob.setDOBType(DOBType.Minor);
		exec(dob);
		assertEquals(ReleaseStatus.Incomplete, rel.status());
		setText(det, R.id.diModelParent, "Pam Parent");
		assertEquals(det.getString(R.string.lbl_parent), ((TextView) det.findViewById(R.id.diSigsMOP).findViewById(R.id.txtLabel)).getText().toString());
		signAndFinish(edit(det, R.id.diSigsPhotog));
		Activity agr = edit(det, R.id.diSigsMOP);
		Properties props = app().uiManager().getPdfProperties(rel.legalLanguage());
		assertTrue(((TextView) agr.findViewById(R.id.txtMain)).getText().toString().endsWith(props.getProperty("ParentLegal")));
		readToEnd(agr).performClick();
		idle();
		Activity sig = open();
		assertEquals("Pam Parent", ((TextView) sig.findViewById(R.id.txtName)).getText().toString());
		signAndFinish(sig);
		closeFinished();
		assertEquals(ReleaseStatus.ReadyToSend, rel.status());
		det.finish();
		closeFinished();

		java.util.UUID guidShort = addVersion(ReleaseType.Property, rel.legalLanguage(), "Short");
		det = add(main, ReleaseType.Property);
		rel = rel(det);
		com.renvara.easyrelease.commands.release.UpdateReleaseVersionCmd ver = new com.renvara.easyrelease.commands.release.UpdateReleaseVersionCmd(rel);
		ver.setChoice(new com.renvara.easyrelease.data.release.edit.Choice(guidShort, "Short"));
		exec(ver);
		setText(det, R.id.diPropertyName, "Red Barn");
		setText(det, R.id.diOwnerName, "Olga Owner");
		UpdateReleaseShootDateCmd date = new UpdateReleaseShootDateCmd(rel);
		date.setDate(new Date(121, 5, 1));
		exec(date);
		assertEquals(det.getString(R.string.lbl_owner), ((TextView) det.findViewById(R.id.diSigsMOP).findViewById(R.id.txtLabel)).getText().toString());
		agr = edit(det, R.id.diSigsMOP);
		assertTrue(((Button) agr.findViewById(R.id.btnAgree)).isEnabled());
		tap(agr, R.id.btnAgree);
		sig = open();
		assertEquals("Olga Owner", ((TextView) sig.findViewById(R.id.txtName)).getText().toString());
		signAndFinish(sig);
		closeFinished();
		assertEquals("Olga Owner for Red Barn agrees with Pat Photo.", rel.sigs().sigModelOwner().releaseText().text());
		assertTrue(errors.toString(), errors.isEmpty());
	}
}
