/*
 * Walks a release through the signing order: first the photographer, then the model, parent or
 * owner after reading and agreeing to the legal text, and last the witness. A release is first
 * given the details that make it ready to sign. Then each signature row's editor is opened, which
 * can chain into an agreement screen and then a signature screen. Along the way the tests assert
 * how the details rows, the release status and the stored signatures change. They cover an adult
 * model with a witness, a minor whose parent signs, and a property whose owner's text fits on one
 * screen.
 */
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
public class SignatureTest extends AppTest {

	/** Signs on a signature screen opened with no signature yet, whose Finished shows only once signed. */
	static Activity signFirstAndFinish(Activity signatureScreen) {
		assertEquals(View.INVISIBLE, signatureScreen.findViewById(R.id.btnFinished).getVisibility());
		return signAndFinish(signatureScreen);
	}

	/**
	 * Fills the photographer name, the model name, the shoot date and the age, the minimum the
	 * tests treat as enough for signing. A minor also needs a parent name before the release
	 * leaves Incomplete.
	 */
	static Release readyToSign(ReleaseDetailsActivity det, DOBType dobType) throws Exception {
		Release rel = release(det);
		editRow(det, R.id.diPhotogName, "Pat Photo");
		editRow(det, R.id.diModelName, "Mia Model");
		setShootDate(rel, JUNE_2021);
		setAge(rel, dobType);
		return rel;
	}

	static String label(Activity det, int idRow) { return text(det.findViewById(idRow), R.id.txtLabel); }

	@Test
	public void photographerModelAndWitnessSignInTurn() throws Exception {
		ReleaseDetailsActivity det = addRelease(startAgreed(), ReleaseType.Model);
		// Until the release is ready, a not-ready row stands in for the signature rows.
		assertTrue(det.findViewById(R.id.diSigsNotReady).isShown());
		assertFalse(det.findViewById(R.id.diSigsPhotog).isShown());
		Release rel = readyToSign(det, DOBType.Adult);
		assertEquals(ReleaseStatus.ReadyToSign, rel.status());
		editRow(det, R.id.diWitnessName, "Wes Witness");
		// While the photographer and model have not signed, the witness row shows a warning and
		// tapping it opens nothing.
		assertEquals(string(R.string.val_witness_must_sign_last), rowText(det, R.id.diSigsWitness));
		det.findViewById(R.id.diSigsWitness).performClick();
		assertNull(nextStarted());

		// the photographer signs, clears, signs again
		EditReleaseActivity ed = openEditor(det, R.id.diSigsPhotog);
		// On a first signature the Done button reads Clear. Tapping it wipes the strokes and keeps
		// the screen open, and the sign-here hint comes back.
		assertEquals(string(R.string.lbl_clear), text(ed, R.id.btnDone));
		assertEquals("Pat Photo", text(ed, R.id.txtName));
		touch(ed.findViewById(R.id.sig), 10, 10, 100, 30);
		assertEquals(View.GONE, ed.findViewById(R.id.txtSignHere).getVisibility());
		click(ed, R.id.btnDone);
		assertFalse(ed.isFinishing());
		assertEquals(View.VISIBLE, ed.findViewById(R.id.txtSignHere).getVisibility());
		signFirstAndFinish(ed);
		assertEquals(3, rel.sigs().sigPhotog().pattern().get(0).size());
		// Once signed, the photographer row shows the signing time taken from the stored
		// signature.
		assertEquals(string(R.string.val_signed_on, app().uiManager().formatShortDateTime(rel.sigs().sigPhotog().utc())), rowText(det, R.id.diSigsPhotog));

		// the model reads the agreement to the end, agrees and signs
		Activity agr = openEditor(det, R.id.diSigsMOP);
		// Button texts and legal wording come from the PDF properties for the release's language.
		Properties props = app().uiManager().getPdfProperties(rel.legalLanguage());
		Button agree = agr.findViewById(R.id.btnAgree);
		assertFalse(agree.isEnabled());
		assertEquals(props.getProperty("Scroll_down"), agree.getText().toString());
		assertFalse(agr.findViewById(R.id.btnDone).isShown());
		SmartTextView txt = agr.findViewById(R.id.txtMain);
		// The largest scroll offset is the text layout height minus the view height plus its top
		// and bottom padding, which brings the last line into view. Reaching it enables Agree and
		// changes its label.
		txt.scrollTo(0, txt.getLayout().getHeight() - txt.getHeight() + txt.getTotalPaddingTop() + txt.getTotalPaddingBottom());
		idle();
		assertTrue(agree.isEnabled());
		assertEquals(props.getProperty("Tap_here_to_agree"), agree.getText().toString());
		click(agr, R.id.btnAgree);
		// Agreeing opens the signature screen for the model, headed with the model's name.
		Activity sigMop = open();
		assertEquals("Mia Model", text(sigMop, R.id.txtName));
		assertEquals(props.getProperty("Sign_Here_to_Accept"), text(sigMop, R.id.txtSignHere));
		close(signFirstAndFinish(sigMop));
		// The model's signature keeps the release text agreed to, but the status stays ReadyToSign
		// until the witness has signed.
		assertNotNull(rel.sigs().sigModelOwner().releaseText());
		assertEquals(ReleaseStatus.ReadyToSign, rel.status());

		// the witness signs last
		agr = openEditor(det, R.id.diSigsWitness);
		// The witness sees the witness legal text and goes on with Done, not Agree.
		assertEquals(props.getProperty("WitnessLegal"), text(agr, R.id.txtMain));
		click(agr, R.id.btnDone);
		close(signFirstAndFinish(open()));
		// The third signature moves the release to ReadyToSend, and the photographer's signature
		// is still kept.
		assertEquals(ReleaseStatus.ReadyToSend, rel.status());
		assertEquals(string(R.string.rs_readytosend), rowText(det, R.id.diStatus));
		assertNotNull(rel.sigs().sigPhotog());
	}

	@Test
	public void parentSignsForMinorOwnerForPropertyShortTextNeedsNoScroll() throws Exception {
		Releases3Activity main = startAgreed();
		ReleaseDetailsActivity det = addRelease(main, ReleaseType.Model);
		Release rel = readyToSign(det, DOBType.Minor);
		// A minor's release stays incomplete until a parent is named, and then the signature row
		// is labelled for the parent.
		assertEquals(ReleaseStatus.Incomplete, rel.status());
		editRow(det, R.id.diModelParent, "Pam Parent");
		assertEquals(string(R.string.lbl_parent), label(det, R.id.diSigsMOP));
		signFirstAndFinish(openEditor(det, R.id.diSigsPhotog));
		Activity agr = openEditor(det, R.id.diSigsMOP);
		assertTrue(text(agr, R.id.txtMain).endsWith(app().uiManager().getPdfProperties(rel.legalLanguage()).getProperty("ParentLegal")));
		assertFalse(agr.findViewById(R.id.btnAgree).isEnabled());
		// Scrolling far past the end clamps to the bottom, which is enough to enable Agree.
		agr.findViewById(R.id.txtMain).scrollTo(0, 100000);
		idle();
		assertTrue(agr.findViewById(R.id.btnAgree).isEnabled());
		click(agr, R.id.btnAgree);
		Activity sig = open();
		assertEquals("Pam Parent", text(sig, R.id.txtName));
		close(signFirstAndFinish(sig));
		assertEquals(ReleaseStatus.ReadyToSend, rel.status());
		close(det);

		// a text that fits on the screen counts as read
		rel = newRelease(ReleaseType.Property);
		// The property release is given a text version added for the test, so its release text can
		// be checked word for word below.
		execWithChoice(new UpdateReleaseVersionCmd(rel), addTextVersion(ReleaseType.Property, rel.legalLanguage()));
		execWithText(new UpdateReleaseNameCmd(rel), "Red Barn");
		// A touch with no movement opens the new row's details screen.
		touch(listRow(main, "Red Barn"), 10, 10, 10, 10);
		det = open();
		editRow(det, R.id.diOwnerName, "Olga Owner");
		setShootDate(rel, JUNE_2021);
		assertEquals(string(R.string.lbl_owner), label(det, R.id.diSigsMOP));
		agr = openEditor(det, R.id.diSigsMOP);
		// The property text fits on the screen, so Agree is enabled with no scrolling.
		assertTrue(agr.findViewById(R.id.btnAgree).isEnabled());
		click(agr, R.id.btnAgree);
		sig = open();
		assertEquals("Olga Owner", text(sig, R.id.txtName));
		close(signFirstAndFinish(sig));
		// The stored release text has the owner, property and photographer names filled in.
		assertEquals("Olga Owner for Red Barn agrees with Pat Photo.", rel.sigs().sigModelOwner().releaseText().text());
	}
}
