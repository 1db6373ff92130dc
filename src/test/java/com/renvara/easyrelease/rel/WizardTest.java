/*
 * Steps through the new-release wizard on a phone-sized screen, where one activity shows one page
 * at a time and the Done and Cancel buttons act as Next and Prev. Each page writes its value into
 * the release when the wizard moves on. The tests check the page order for model and property
 * releases and which pages an answer adds. They also cover going back, that Prev on the first page
 * closes the wizard, and that the last page finishes it and leaves the release ready to sign. A
 * last test picks the shoot and model from earlier releases through the wizard's list pages.
 */
package com.renvara.easyrelease.rel;

import android.app.*;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;
import com.renvara.easyrelease.*;
import com.renvara.easyrelease.commands.release.*;
import com.renvara.easyrelease.data.release.*;
import com.renvara.easyrelease.ui.release.wizard.*;
import com.renvara.easyrelease.ui.releases.*;
import java.util.*;
import org.junit.*;

import static org.junit.Assert.*;

/** The new-release wizard on a phone-sized screen (jobs.md A7). */
public class WizardTest extends AppTest {

	/**
	 * Checks the screen is not a tablet, which is when the bottom buttons are relabelled Next and
	 * Prev.
	 */
	static ReleaseWizardActivity wizard(Releases3Activity main, ReleaseType rt) throws Exception {
		ReleaseWizardActivity wizard = addReleaseInWizard(main, rt);
		assertFalse(app().uiManager().isTablet());
		assertEquals(string(R.string.btn_next), text(wizard, R.id.btnDone));
		assertEquals(string(R.string.btn_prev), text(wizard, R.id.btnCancel));
		return wizard;
	}

	static void assertOnPage(Activity wizard, int resIdTitle) { assertEquals(string(resIdTitle), title(wizard)); }

	static void previousPage(Activity wizard) { click(wizard, R.id.btnCancel); }

	/** On the page titled resIdTitle, types s into its field and goes on. */
	static void fillPage(Activity wizard, int resIdTitle, String s) {
		assertOnPage(wizard, resIdTitle);
		typeOnPage(wizard, R.id.editMain, s);
		nextPage(wizard);
	}

	/** On the choice page titled resIdTitle, picks a row, which goes on by itself. */
	static void pickOnPage(Activity wizard, int resIdTitle, int idList, int i) {
		assertOnPage(wizard, resIdTitle);
		// Picking a row goes on to the next page, so no nextPage follows.
		clickListItemOnPage(wizard, idList, i);
	}

	@Test
	public void modelPagesInOrderEachSavedPrevGoesBack() throws Exception {
		Activity wiz = wizard(startAgreed(), ReleaseType.Model);
		Release rel = release(wiz);
		fillPage(wiz, R.string.title_photog, "Pat Photo");
		assertEquals("Pat Photo", rel.photographerName());
		assertOnPage(wiz, R.string.title_shoot);
		typeOnPage(wiz, R.id.editMain, "Beach");
		typeOnPage(wiz, R.id.edit2, "B-7");
		nextPage(wiz);
		// Prev returns to the shoot page with the text already typed.
		previousPage(wiz);
		assertOnPage(wiz, R.string.title_shoot);
		assertEquals("Beach", ((TextView) wizardPage(wiz).findViewById(R.id.editMain)).getText().toString());
		nextPage(wiz);
		assertOnPage(wiz, R.string.title_shoot_location);
		typeOnPage(wiz, R.id.editMain, "France");
		typeOnPage(wiz, R.id.edit2, "Nice");
		// The location page takes the country in editMain and the region in edit2, and moving on
		// saves both.
		nextPage(wiz);
		assertEquals("Nice", rel.shoot().region());
		assertOnPage(wiz, R.string.title_shoot_date);
		// Going on without a change still stores a shoot date.
		nextPage(wiz);
		assertNotNull(rel.shoot().utc());
		assertOnPage(wiz, R.string.title_model);
		typeOnPage(wiz, R.id.editMain, "Mia Model");
		((TextView) wizardPage(wiz).findViewById(R.id.editMain)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The keyboard's Done action on the name field goes on like Next and saves the name.
		idle();
		assertEquals("Mia Model", rel.name());
		assertOnPage(wiz, R.string.title_address);
		nextPage(wiz);
		fillPage(wiz, R.string.title_contact, "mia@example.com");
		assertEquals("mia@example.com", rel.model().contactInfo().email());
		assertOnPage(wiz, R.string.title_model_dob);
		((RadioGroup) wizardPage(wiz).findViewById(R.id.toggleSet)).check(R.id.btnMinor);
		// Choosing Minor adds the parent page next.
		nextPage(wiz);
		assertEquals(DOBType.Minor, rel.model().dobType());
		fillPage(wiz, R.string.title_parent, "Pam Parent");
		assertEquals("Pam Parent", rel.model().parentName());
		// Gender and ethnicity are choice pages, after which comes the thumbnail page.
		pickOnPage(wiz, R.string.title_gender, R.id.list, 1);
		pickOnPage(wiz, R.string.title_ethnicity, R.id.list, 0);
		assertOnPage(wiz, R.string.lbl_thumb);
		previousPage(wiz);
		assertOnPage(wiz, R.string.title_ethnicity);
		// From ethnicity, one Next reaches the thumbnail page and a second skips it to the witness
		// page.
		nextPage(wiz);
		nextPage(wiz);
		fillPage(wiz, R.string.title_witness, "Wes Witness");
		// Going on from the witness page, the last one, finishes the wizard.
		assertTrue(wiz.isFinishing());
		assertEquals("Wes Witness", rel.witness().name());
		assertEquals(string(R.string.rs_readytosign), rowText(closeFinished(), R.id.diStatus));
	}

	@Test
	public void propertyPagesInOrderCorporateOwnerAddsTitleAndCompany() throws Exception {
		// A second Property text version for the default language, added before the wizard opens,
		// makes it ask which version to use.
		UUID guidShort = addTextVersion(ReleaseType.Property, app().dataManager().prefs().defaultRelease().legalLanguage());
		Activity wiz = wizard(startAgreed(), ReleaseType.Property);
		Release rel = release(wiz);
		assertOnPage(wiz, R.string.title_photog);
		previousPage(wiz);   // Prev on the first page closes the wizard
		assertTrue(wiz.isFinishing());
		// Tapping the summary row on the details screen opens the wizard again.
		click(closeFinished(), R.id.diSummary);
		wiz = open();
		assertTrue(wiz instanceof ReleaseWizardActivity);
		fillPage(wiz, R.string.title_photog, "Pat Photo");
		// with a second version of the text, the wizard asks which
		pickOnPage(wiz, R.string.title_version, R.id.list2, 0);
		assertEquals(guidShort, rel.guidTextVersion());
		fillPage(wiz, R.string.title_shoot, "Barn shoot");
		fillPage(wiz, R.string.title_shoot_location, "US");
		assertOnPage(wiz, R.string.title_shoot_date);
		nextPage(wiz);
		fillPage(wiz, R.string.title_name, "Red Barn");
		assertEquals("Red Barn", rel.property().name());
		assertOnPage(wiz, R.string.title_address);
		nextPage(wiz);
		assertOnPage(wiz, R.string.lbl_thumb);
		nextPage(wiz);
		// Row 1 of the owner type list is Corporation, which adds the owner title and company name
		// pages.
		pickOnPage(wiz, R.string.title_owner_type, R.id.list, 1);
		assertEquals(OwnerType.Corporation, rel.owner().ownerType());
		fillPage(wiz, R.string.title_name, "Olga Owner");
		fillPage(wiz, R.string.title_owner_title, "CEO");
		fillPage(wiz, R.string.title_owner_corp_name, "Barns Inc");
		assertOnPage(wiz, R.string.title_contact);
		previousPage(wiz);
		assertOnPage(wiz, R.string.title_owner_corp_name);
		nextPage(wiz);
		// Two steps from the company name page, past the contact page, reach the witness page.
		nextPage(wiz);
		assertOnPage(wiz, R.string.title_witness);
		previousPage(wiz);
		assertOnPage(wiz, R.string.title_contact);
		nextPage(wiz);
		// The witness page is left empty, yet the release still ends ready to sign.
		nextPage(wiz);
		assertTrue(wiz.isFinishing());
		assertEquals("Barns Inc", rel.owner().companyName());
		assertEquals(string(R.string.rs_readytosign), rowText(closeFinished(), R.id.diStatus));
	}

	@Test
	public void selectFromListIsAWizardPage() throws Exception {
		Releases3Activity main = startAgreed();
		// An earlier release supplies the names and shoot info that the wizard's lists offer.
		Release mia = newRelease(ReleaseType.Model);
		execWithText(new UpdateReleaseNameCmd(mia), "Mia");
		execWithText(new UpdateParentNameCmd(mia), "Pam");
		execWithText(new UpdateReleaseShootInfoCmd(mia), "Beach");
		execWithText(new UpdateReleasePhotographerNameCmd(mia), "Pat Photo");
		Activity wiz = wizard(main, ReleaseType.Model);
		Release rel = release(wiz);

		assertOnPage(wiz, R.string.title_shoot);
		// The shoot list opens as a page with the same title, and picking its row 0 copies the
		// shoot and goes on to the date page.
		selectFromListOnPage(wiz);
		pickOnPage(wiz, R.string.title_shoot, R.id.list, 0);
		assertEquals("Beach", rel.shoot().name());
		assertOnPage(wiz, R.string.title_shoot_date);
		nextPage(wiz);
		// The model list is a page of its own, so Prev leaves it for the model page with its
		// select button.
		selectFromListOnPage(wiz);
		assertOnPage(wiz, R.string.title_model);
		previousPage(wiz);
		assertTrue(wizardPage(wiz).findViewById(R.id.btnSelectFromList).isShown());
		selectFromListOnPage(wiz);
		// Picking a model copies the name and parent name and goes straight to the witness page.
		pickOnPage(wiz, R.string.title_model, R.id.list, 0);
		assertEquals("Mia", rel.name());
		assertEquals("Pam", rel.model().parentName());
		assertOnPage(wiz, R.string.title_witness);
	}
}
