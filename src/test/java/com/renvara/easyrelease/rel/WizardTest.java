package com.renvara.easyrelease.rel;

import android.app.*;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;
import com.renvara.easyrelease.*;
import com.renvara.easyrelease.commands.release.*;
import com.renvara.easyrelease.data.release.*;
import com.renvara.easyrelease.ui.releases.*;
import java.util.*;
import org.junit.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The new-release wizard on a phone-sized screen (jobs.md A7). */
public class WizardTest extends RelTest {

	static Activity wizard(Releases3Activity main, ReleaseType rt) throws Exception {
		menu(main, rt == ReleaseType.Model ? 1 : 2);
		open();   // the details screen, which starts the wizard at once
		Activity wiz = open();
		assertFalse(app().uiManager().isTablet());
		assertEquals(str(R.string.btn_next), shown(wiz, R.id.btnDone));
		assertEquals(str(R.string.btn_prev), shown(wiz, R.id.btnCancel));
		return wiz;
	}

	/** The page on screen: the animator's other child keeps the page shown before it. */
	static View page(Activity wiz) { return ((ViewAnimator) wiz.findViewById(R.id.animator)).getCurrentView(); }

	static void on(Activity wiz, int resIdTitle) { assertEquals(str(resIdTitle), title(wiz)); }

	static void type(Activity wiz, int id, String s) { ((TextView) page(wiz).findViewById(id)).setText(s); }

	static void next(Activity wiz) { tap(wiz, R.id.btnDone); }

	static void selectFromList(Activity wiz) {
		page(wiz).findViewById(R.id.btnSelectFromList).performClick();
		idle();
	}

	static void prev(Activity wiz) { tap(wiz, R.id.btnCancel); }

	/** On the page titled resIdTitle, types s into its field and goes on. */
	static void next(Activity wiz, int resIdTitle, String s) {
		on(wiz, resIdTitle);
		type(wiz, R.id.editMain, s);
		next(wiz);
	}

	/** On the choice page titled resIdTitle, picks a row, which goes on by itself. */
	static void pick(Activity wiz, int resIdTitle, int idList, int i) {
		on(wiz, resIdTitle);
		shadowOf((ListView) page(wiz).findViewById(idList)).performItemClick(i);
		idle();
	}

	@Test
	public void modelPagesInOrderEachSavedPrevGoesBack() throws Exception {
		Activity wiz = wizard(main(), ReleaseType.Model);
		Release rel = rel(wiz);
		next(wiz, R.string.title_photog, "Pat Photo");
		assertEquals("Pat Photo", rel.photographerName());
		on(wiz, R.string.title_shoot);
		type(wiz, R.id.editMain, "Beach");
		type(wiz, R.id.edit2, "B-7");
		next(wiz);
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
		next(wiz, R.string.title_contact, "mia@example.com");
		assertEquals("mia@example.com", rel.model().contactInfo().email());
		on(wiz, R.string.title_model_dob);
		((RadioGroup) page(wiz).findViewById(R.id.toggleSet)).check(R.id.btnMinor);
		next(wiz);
		assertEquals(DOBType.Minor, rel.model().dobType());
		next(wiz, R.string.title_parent, "Pam Parent");
		assertEquals("Pam Parent", rel.model().parentName());
		pick(wiz, R.string.title_gender, R.id.list, 1);
		pick(wiz, R.string.title_ethnicity, R.id.list, 0);
		on(wiz, R.string.lbl_thumb);
		prev(wiz);
		on(wiz, R.string.title_ethnicity);
		next(wiz);
		next(wiz);
		next(wiz, R.string.title_witness, "Wes Witness");
		assertTrue(wiz.isFinishing());
		assertEquals("Wes Witness", rel.witness().name());
		assertEquals(str(R.string.rs_readytosign), text(closeFinished(), R.id.diStatus));
	}

	@Test
	public void propertyPagesInOrderCorporateOwnerAddsTitleAndCompany() throws Exception {
		UUID guidShort = addVersion(ReleaseType.Property, app().dataManager().prefs().defaultRelease().legalLanguage());
		Activity wiz = wizard(main(), ReleaseType.Property);
		Release rel = rel(wiz);
		on(wiz, R.string.title_photog);
		prev(wiz);   // Prev on the first page closes the wizard
		assertTrue(wiz.isFinishing());
		tap(closeFinished(), R.id.diSummary);
		wiz = open();
		next(wiz, R.string.title_photog, "Pat Photo");
		// with a second version of the text, the wizard asks which
		pick(wiz, R.string.title_version, R.id.list2, 0);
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
		pick(wiz, R.string.title_owner_type, R.id.list, 1);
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
		assertEquals(str(R.string.rs_readytosign), text(closeFinished(), R.id.diStatus));
	}

	@Test
	public void selectFromListIsAWizardPage() throws Exception {
		Releases3Activity main = main();
		Release mia = newRel(ReleaseType.Model);
		set(new UpdateReleaseNameCmd(mia), "Mia");
		set(new UpdateParentNameCmd(mia), "Pam");
		set(new UpdateReleaseShootInfoCmd(mia), "Beach");
		set(new UpdateReleasePhotographerNameCmd(mia), "Pat Photo");
		Activity wiz = wizard(main, ReleaseType.Model);
		Release rel = rel(wiz);

		on(wiz, R.string.title_shoot);
		selectFromList(wiz);
		pick(wiz, R.string.title_shoot, R.id.list, 0);
		assertEquals("Beach", rel.shoot().name());
		on(wiz, R.string.title_shoot_date);
		next(wiz);
		selectFromList(wiz);
		on(wiz, R.string.title_model);
		prev(wiz);
		assertTrue(page(wiz).findViewById(R.id.btnSelectFromList).isShown());
		selectFromList(wiz);
		pick(wiz, R.string.title_model, R.id.list, 0);
		assertEquals("Mia", rel.name());
		assertEquals("Pam", rel.model().parentName());
		on(wiz, R.string.title_witness);
	}
}
