package com.renvara.easyrelease.rel;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.OwnerType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;
import com.renvara.easyrelease.ui.releases.Releases3Activity;

import org.junit.Test;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-release wizard on a phone-sized screen (jobs.md A7). */
public class WizardTest extends RelTest {

	static ReleaseWizardActivity wizard(Releases3Activity main, ReleaseType rt) throws Exception {
		menu(main, rt == ReleaseType.Model ? 1 : 2);
		open();
		ReleaseWizardActivity wiz = open();
		assertFalse(app().uiManager().isTablet());
		assertEquals(wiz.getString(R.string.btn_next), ((TextView) wiz.findViewById(R.id.btnDone)).getText().toString());
		assertEquals(wiz.getString(R.string.btn_prev), ((TextView) wiz.findViewById(R.id.btnCancel)).getText().toString());
		return wiz;
	}

	static void on(Activity wiz, int resIdTitle) {
		assertEquals(wiz.getString(resIdTitle), ((TextView) wiz.findViewById(R.id.txtTitle)).getText().toString());
	}

	static void next(Activity wiz) { tap(wiz, R.id.btnDone); }

	/** The page on screen: the other child of the animator keeps the page shown before it. */
	static android.view.View page(Activity wiz) {
		return ((android.widget.ViewAnimator) wiz.findViewById(R.id.animator)).getCurrentView();
	}

	static void type(Activity wiz, int id, String s) {
		((TextView) page(wiz).findViewById(id)).setText(s);
	}

	static void prev(Activity wiz) { tap(wiz, R.id.btnCancel); }

	/** Types into the page's field and goes on. */
	static void next(Activity wiz, int resIdTitle, String s) {
		on(wiz, resIdTitle);
		type(wiz, R.id.editMain, s);
		next(wiz);
	}

	/** Picks a row of a choice page, which goes on by itself. */
	static void pick(Activity wiz, int resIdTitle, int i) {
		on(wiz, resIdTitle);
		shadowOf((ListView) page(wiz).findViewById(R.id.list)).performItemClick(i);
		idle();
	}

	@Test
	public void modelPagesInOrderEachSavedPrevGoesBack() throws Exception {
		Releases3Activity main = main();
		ReleaseWizardActivity wiz = wizard(main, ReleaseType.Model);
		Release rel = rel(top());

		next(wiz, R.string.title_photog, "Pat Photo");
		assertEquals("Pat Photo", rel.photographerName());
		on(wiz, R.string.title_shoot);
		type(wiz, R.id.editMain, "Beach");
		type(wiz, R.id.edit2, "B-7");
		next(wiz);
		assertEquals("B-7", rel.shoot().ref());
		on(wiz, R.string.title_shoot_location);
		prev(wiz);
		on(wiz, R.string.title_shoot);
		assertEquals("Beach", ((TextView) page(wiz).findViewById(R.id.editMain)).getText().toString());
		next(wiz);
		on(wiz, R.string.title_shoot_location);
		type(wiz, R.id.editMain, "France");
		type(wiz, R.id.edit2, "Nice");
		next(wiz);
		assertEquals("Nice", rel.shoot().region());
		on(wiz, R.string.title_shoot_date);
		next(wiz);
		assertNotNull(rel.shoot().utc());
		on(wiz, R.string.title_model);
		type(wiz, R.id.editMain, "Mia Model");
		((TextView) page(wiz).findViewById(R.id.editMain)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("Mia Model", rel.name());
		on(wiz, R.string.title_address);
		next(wiz);
		on(wiz, R.string.title_contact);
		type(wiz, R.id.editMain, "mia@example.com");
		next(wiz);
		assertEquals("mia@example.com", rel.model().contactInfo().email());
		on(wiz, R.string.title_model_dob);
		((RadioGroup) page(wiz).findViewById(R.id.toggleSet)).check(R.id.btnMinor);
		next(wiz);
		assertEquals(DOBType.Minor, rel.model().dobType());
		next(wiz, R.string.title_parent, "Pam Parent");
		assertEquals("Pam Parent", rel.model().parentName());
		pick(wiz, R.string.title_gender, 1);
		pick(wiz, R.string.title_ethnicity, 0);
		on(wiz, R.string.lbl_thumb);
		prev(wiz);
		on(wiz, R.string.title_ethnicity);
		prev(wiz);
		on(wiz, R.string.title_gender);
		prev(wiz);
		on(wiz, R.string.title_parent);
		next(wiz);
		pick(wiz, R.string.title_gender, 1);
		pick(wiz, R.string.title_ethnicity, 0);
		next(wiz);
		next(wiz, R.string.title_witness, "Wes Witness");
		assertTrue(wiz.isFinishing());
		assertEquals("Wes Witness", rel.witness().name());
		closeFinished();
		assertEquals(top().getString(R.string.rs_readytosign), text(top(), R.id.diStatus));
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void propertyPagesInOrderCorporateOwnerAddsTitleAndCompany() throws Exception {
		Releases3Activity main = main();
		UUID guidShort = addVersion(ReleaseType.Property, app().dataManager().prefs().defaultRelease().legalLanguage(), "Short");
		ReleaseWizardActivity wiz = wizard(main, ReleaseType.Property);
		Release rel = rel(top());
		// Prev on the first page closes the wizard; the summary row opens it again
		on(wiz, R.string.title_photog);
		prev(wiz);
		assertTrue(wiz.isFinishing());
		tap(closeFinished(), R.id.diSummary);
		wiz = open();
		next(wiz, R.string.title_photog, "Pat Photo");
		// with a second version of the text, the wizard asks which
		on(wiz, R.string.title_version);
		shadowOf((ListView) page(wiz).findViewById(R.id.list2)).performItemClick(0);
		idle();
		assertEquals(guidShort, rel.guidTextVersion());
		next(wiz, R.string.title_shoot, "Barn shoot");
		next(wiz, R.string.title_shoot_location, "US");
		on(wiz, R.string.title_shoot_date);
		next(wiz);
		next(wiz, R.string.title_name, "Red Barn");
		assertEquals("Red Barn", rel.property().name());
		on(wiz, R.string.title_address);
		next(wiz);
		on(wiz, R.string.lbl_thumb);
		next(wiz);
		pick(wiz, R.string.title_owner_type, 1);
		assertEquals(OwnerType.Corporation, rel.owner().ownerType());
		next(wiz, R.string.title_name, "Olga Owner");
		next(wiz, R.string.title_owner_title, "CEO");
		next(wiz, R.string.title_owner_corp_name, "Barns Inc");
		on(wiz, R.string.title_contact);
		prev(wiz);
		on(wiz, R.string.title_owner_corp_name);
		next(wiz);
		next(wiz);
		on(wiz, R.string.title_witness);
		prev(wiz);
		on(wiz, R.string.title_contact);
		next(wiz);
		next(wiz);
		assertTrue(wiz.isFinishing());
		assertEquals("Barns Inc", rel.owner().companyName());
		closeFinished();
		assertEquals(top().getString(R.string.rs_readytosign), text(top(), R.id.diStatus));
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void selectFromListIsAWizardPage() throws Exception {
		Releases3Activity main = main();
		Release mia = newRel(ReleaseType.Model);
		set(new com.renvara.easyrelease.commands.release.UpdateReleaseNameCmd(mia), "Mia");
		set(new com.renvara.easyrelease.commands.release.UpdateParentNameCmd(mia), "Pam");
		set(new com.renvara.easyrelease.commands.release.UpdateReleaseShootInfoCmd(mia), "Beach");
		set(new com.renvara.easyrelease.commands.release.UpdateReleasePhotographerNameCmd(mia), "Pat Photo");
		ReleaseWizardActivity wiz = wizard(main, ReleaseType.Model);
		Release rel = rel(top());

		on(wiz, R.string.title_shoot);
		tap(wiz, R.id.btnSelectFromList);
		pick(wiz, R.string.title_shoot, 0);
		assertEquals("Beach", rel.shoot().name());
		on(wiz, R.string.title_shoot_date);
		next(wiz);
		on(wiz, R.string.title_model);
		tap(wiz, R.id.btnSelectFromList);
		on(wiz, R.string.title_model);
		prev(wiz);
		assertTrue(page(wiz).findViewById(R.id.btnSelectFromList).isShown());
		tap(wiz, R.id.btnSelectFromList);
		pick(wiz, R.string.title_model, 0);
		assertEquals("Mia", rel.name());
		assertEquals("Pam", rel.model().parentName());
		on(wiz, R.string.title_witness);
		assertTrue(errors.toString(), errors.isEmpty());
	}
}
