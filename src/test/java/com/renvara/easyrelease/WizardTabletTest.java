/*
 * Walks a model release through the wizard on a tablet-sized screen, where the pages run
 * photographer name, all-in-one shoot, all-in-one model, image, witness, then finish. Each Next
 * saves that page's fields to the release before the next page shows. A dense phone configuration
 * shows that pixel count alone does not make a tablet. A property wizard's "Select from list"
 * opens its picker as a wizard page and copies both property and owner from an earlier release.
 */
package com.renvara.easyrelease;

import android.app.Activity;

import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.edit.EditChoiceView;
import com.renvara.easyrelease.ui.release.edit.EditImageItemView;
import com.renvara.easyrelease.ui.release.edit.EditTextItemView;
import com.renvara.easyrelease.ui.release.edit.allinone.EditModelView;
import com.renvara.easyrelease.ui.release.edit.allinone.EditPropertyView;
import com.renvara.easyrelease.ui.release.edit.allinone.EditShootView;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/**
 * On a screen over 1000 dp the wizard edits each group on one all-in-one page.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class WizardTabletTest extends AppTest {
	@Test
	public void wizardUsesAllInOnePagesAndNextSavesEach() throws Exception {
		Activity main = startAgreed();
		// The UI manager must judge a 1280 x 800 dp screen a tablet.
		assertTrue(app().uiManager().isTablet());
		ReleaseWizardActivity wiz = addReleaseInWizard(main, ReleaseType.Model);
		Release rel = release(wiz);

		// The photographer's name comes first because this new release has none.
		assertTrue(wizardPage(wiz) instanceof EditTextItemView); // the photographer's name, not yet given
		typeOnPage(wiz, R.id.editMain, "Pat");
		nextPage(wiz);
		assertTrue(wizardPage(wiz) instanceof EditShootView);
		typeOnPage(wiz, R.id.editShootName, "Beach");
		typeOnPage(wiz, R.id.editShootRegion, "West");
		nextPage(wiz);
		// The shoot's fields are on the release once Next leaves the shoot page.
		assertEquals("Beach", rel.shoot().name());
		assertEquals("West", rel.shoot().region());

		assertTrue(wizardPage(wiz) instanceof EditModelView);
		typeOnPage(wiz, R.id.editModelName, "Ann");
		// Choosing Minor is what makes the parent's name field available to type into.
		wizardPage(wiz).findViewById(R.id.btnMinor).performClick();
		typeOnPage(wiz, R.id.editParentName, "Kari");
		nextPage(wiz);
		// The model's name is read back as the release's own name.
		assertEquals("Ann", rel.name());
		assertEquals(DOBType.Minor, rel.model().dobType());
		assertEquals("Kari", rel.model().parentName());

		assertTrue(wizardPage(wiz) instanceof EditImageItemView);
		// The image page is passed without picking an image.
		nextPage(wiz);
		assertEquals(wiz.getString(R.string.title_witness), title(wiz));
		nextPage(wiz);
		// Next on the witness page finishes the wizard.
		assertTrue(wiz.isFinishing());
		closeFinished();
	}

	/** A 1080 x 1920 px phone is 360 x 640 dp: its wizard asks one thing a page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void densePhoneIsNoTablet() throws Exception {
		ReleaseWizardActivity wiz = addReleaseInWizard(startAgreed(), ReleaseType.Model);
		assertFalse(app().uiManager().isTablet());
		typeOnPage(wiz, R.id.editMain, "Pat");
		// Here the page after the photographer's name is a single-question page, not the
		// all-in-one shoot page.
		nextPage(wiz);
		assertFalse(wizardPage(wiz) instanceof EditShootView);
	}

	@Test
	public void propertyPageSelectFromListOpensThePickerInTheWizard() throws Exception {
		Activity main = startAgreed();
		// The first property release is filled through the all-in-one property editor so the
		// picker has an entry to offer.
		ReleaseDetailsActivity first = addRelease(main, ReleaseType.Property);
		Activity edit = openAllInOneEditor(first, R.id.diPropertyHeader);
		type(edit, R.id.editPropertyName, "Villa");
		type(edit, R.id.editOwnerName, "Bob");
		clickDone(edit);
		close(first);

		ReleaseWizardActivity wiz = addReleaseInWizard(main, ReleaseType.Property);
		// Pages are skipped until the property page, and the loop stops if the wizard finishes
		// first.
		while (!(wizardPage(wiz) instanceof EditPropertyView) && !wiz.isFinishing())
			nextPage(wiz);
		assertTrue(wizardPage(wiz).findViewById(R.id.btnSelectFromList).isShown());
		selectFromListOnPage(wiz);
		assertTrue(wizardPage(wiz) instanceof EditChoiceView);
		// Picking entry 0 copies the earlier property and its owner and moves the wizard on to the
		// witness page.
		clickListItemOnPage(wiz, R.id.list, 0);
		assertEquals("Villa", release(wiz).property().name());
		assertEquals("Bob", release(wiz).owner().name());
		assertEquals(wiz.getString(R.string.title_witness), title(wiz));
	}
}
