package com.renvara.easyrelease.rel;

import android.app.*;
import android.view.*;
import android.widget.*;
import com.renvara.easyrelease.*;
import com.renvara.easyrelease.commands.release.*;
import com.renvara.easyrelease.data.release.*;
import com.renvara.easyrelease.data.release.edit.*;
import com.renvara.easyrelease.ui.release.*;
import com.renvara.easyrelease.ui.release.edit.*;
import com.renvara.easyrelease.ui.releases.*;
import java.util.*;
import org.junit.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The photographer, then the model, parent or owner, then the witness sign (jobs.md A6). */
public class SignatureTest extends RelTest {

	/** Signs on an open signature screen with a finger stroke and taps Finished. */
	static Activity signAndFinish(Activity ed) {
		assertEquals(View.INVISIBLE, ed.findViewById(R.id.btnFinished).getVisibility());
		touch(ed.findViewById(R.id.sig), 10, 40, 120, 60);
		tap(ed, R.id.btnFinished);
		assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
		return closeFinished();
	}

	static Release readyToSign(ReleaseDetailsActivity det, DOBType dobType) throws Exception {
		Release rel = rel(det);
		setText(det, R.id.diPhotogName, "Pat Photo");
		setText(det, R.id.diModelName, "Mia Model");
		shootDate(rel, JUNE_2021);
		age(rel, dobType);
		return rel;
	}

	static String label(Activity det, int idRow) { return tv(det.findViewById(idRow), R.id.txtLabel); }

	@Test
	public void photographerModelAndWitnessSignInTurn() throws Exception {
		ReleaseDetailsActivity det = add(main(), ReleaseType.Model);
		assertTrue(det.findViewById(R.id.diSigsNotReady).isShown());
		assertFalse(det.findViewById(R.id.diSigsPhotog).isShown());
		Release rel = readyToSign(det, DOBType.Adult);
		assertEquals(ReleaseStatus.ReadyToSign, rel.status());
		setText(det, R.id.diWitnessName, "Wes Witness");
		assertEquals(str(R.string.val_witness_must_sign_last), text(det, R.id.diSigsWitness));
		det.findViewById(R.id.diSigsWitness).performClick();
		assertNull(nextStarted());

		// the photographer signs, clears, signs again
		EditReleaseActivity ed = edit(det, R.id.diSigsPhotog);
		assertEquals(str(R.string.lbl_clear), shown(ed, R.id.btnDone));
		assertEquals("Pat Photo", shown(ed, R.id.txtName));
		touch(ed.findViewById(R.id.sig), 10, 10, 100, 30);
		assertEquals(View.GONE, ed.findViewById(R.id.txtSignHere).getVisibility());
		tap(ed, R.id.btnDone);
		assertFalse(ed.isFinishing());
		assertEquals(View.VISIBLE, ed.findViewById(R.id.txtSignHere).getVisibility());
		signAndFinish(ed);
		assertEquals(3, rel.sigs().sigPhotog().pattern().get(0).size());
		assertEquals(str(R.string.val_signed_on, app().uiManager().formatShortDateTime(rel.sigs().sigPhotog().utc())), text(det, R.id.diSigsPhotog));

		// the model reads the agreement to the end, agrees and signs
		Activity agr = edit(det, R.id.diSigsMOP);
		Properties props = app().uiManager().getPdfProperties(rel.legalLanguage());
		Button agree = agr.findViewById(R.id.btnAgree);
		assertFalse(agree.isEnabled());
		assertEquals(props.getProperty("Scroll_down"), agree.getText().toString());
		assertFalse(agr.findViewById(R.id.btnDone).isShown());
		SmartTextView txt = agr.findViewById(R.id.txtMain);
		txt.scrollTo(0, txt.getLayout().getHeight() - txt.getHeight() + txt.getTotalPaddingTop() + txt.getTotalPaddingBottom());
		idle();
		assertTrue(agree.isEnabled());
		assertEquals(props.getProperty("Tap_here_to_agree"), agree.getText().toString());
		tap(agr, R.id.btnAgree);
		Activity sigMop = open();
		assertEquals("Mia Model", shown(sigMop, R.id.txtName));
		assertEquals(props.getProperty("Sign_Here_to_Accept"), shown(sigMop, R.id.txtSignHere));
		close(signAndFinish(sigMop));
		assertNotNull(rel.sigs().sigModelOwner().releaseText());
		assertEquals(ReleaseStatus.ReadyToSign, rel.status());

		// the witness signs last
		agr = edit(det, R.id.diSigsWitness);
		assertEquals(props.getProperty("WitnessLegal"), shown(agr, R.id.txtMain));
		tap(agr, R.id.btnDone);
		close(signAndFinish(open()));
		assertEquals(ReleaseStatus.ReadyToSend, rel.status());
		assertEquals(str(R.string.rs_readytosend), text(det, R.id.diStatus));
		assertNotNull(rel.sigs().sigPhotog());
	}

	@Test
	public void parentSignsForMinorOwnerForPropertyShortTextNeedsNoScroll() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		Release rel = readyToSign(det, DOBType.Minor);
		assertEquals(ReleaseStatus.Incomplete, rel.status());
		setText(det, R.id.diModelParent, "Pam Parent");
		assertEquals(str(R.string.lbl_parent), label(det, R.id.diSigsMOP));
		signAndFinish(edit(det, R.id.diSigsPhotog));
		Activity agr = edit(det, R.id.diSigsMOP);
		assertTrue(shown(agr, R.id.txtMain).endsWith(app().uiManager().getPdfProperties(rel.legalLanguage()).getProperty("ParentLegal")));
		assertFalse(agr.findViewById(R.id.btnAgree).isEnabled());
		agr.findViewById(R.id.txtMain).scrollTo(0, 100000);
		idle();
		assertTrue(agr.findViewById(R.id.btnAgree).isEnabled());
		tap(agr, R.id.btnAgree);
		Activity sig = open();
		assertEquals("Pam Parent", shown(sig, R.id.txtName));
		close(signAndFinish(sig));
		assertEquals(ReleaseStatus.ReadyToSend, rel.status());
		close(det);

		// a text that fits on the screen counts as read
		UpdateReleaseVersionCmd ver = new UpdateReleaseVersionCmd(rel = newRel(ReleaseType.Property));
		ver.setChoice(new Choice(addVersion(ReleaseType.Property, rel.legalLanguage()), "Short"));
		exec(ver);
		set(new UpdateReleaseNameCmd(rel), "Red Barn");
		touch(row(main, "Red Barn"), 10, 10, 10, 10);
		det = open();
		setText(det, R.id.diOwnerName, "Olga Owner");
		shootDate(rel, JUNE_2021);
		assertEquals(str(R.string.lbl_owner), label(det, R.id.diSigsMOP));
		agr = edit(det, R.id.diSigsMOP);
		assertTrue(agr.findViewById(R.id.btnAgree).isEnabled());
		tap(agr, R.id.btnAgree);
		sig = open();
		assertEquals("Olga Owner", shown(sig, R.id.txtName));
		close(signAndFinish(sig));
		assertEquals("Olga Owner for Red Barn agrees with Pat Photo.", rel.sigs().sigModelOwner().releaseText().text());
	}
}
