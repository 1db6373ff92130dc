package com.renvara.easyrelease;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.edit.EditChoiceView;
import com.renvara.easyrelease.ui.release.edit.EditImageItemView;
import com.renvara.easyrelease.ui.release.edit.EditReleaseView;
import com.renvara.easyrelease.ui.release.edit.EditTextItemView;
import com.renvara.easyrelease.ui.release.edit.allinone.EditModelView;
import com.renvara.easyrelease.ui.release.edit.allinone.EditPropertyView;
import com.renvara.easyrelease.ui.release.edit.allinone.EditShootView;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a screen over 1000 px the wizard edits each group on one all-in-one page.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class WizardTabletTest extends AppTest {
	static EditReleaseView page(Activity wiz) {
		ViewAnimator anim = wiz.findViewById(R.id.animator);
		return (EditReleaseView) ((ViewGroup) anim.getCurrentView()).getChildAt(0);
	}

	static void type(EditReleaseView page, int id, String s) {
		((EditText) page.findViewById(id)).setText(s);
	}

	static void next(Activity wiz) {
		wiz.findViewById(R.id.btnDone).performClick();
		idle();
	}

	static Release rel(Activity act) throws Exception {
		return EditScreensTest.rel(act);
	}

	@Test
	public void wizardUsesAllInOnePagesAndNextSavesEach() throws Exception {
		Activity main = startAgreed();
		assertTrue(app().uiManager().isTablet());
		main.findViewById(R.id.btnAdd).performClick();
		shadowOf(latestAlert().getListView()).performItemClick(0);
		idle();
		ReleaseDetailsActivity details = openStarted(main);
		ReleaseWizardActivity wiz = openStarted(main);

		assertTrue(page(wiz) instanceof EditTextItemView); // the photographer's name, not yet given
		type(page(wiz), R.id.editMain, "Pat");
		next(wiz);
		assertTrue(page(wiz) instanceof EditShootView);
		type(page(wiz), R.id.editShootName, "Beach");
		type(page(wiz), R.id.editShootRegion, "West");
		next(wiz);
		assertEquals("Beach", rel(details).shoot().name());
		assertEquals("West", rel(details).shoot().region());

		assertTrue(page(wiz) instanceof EditModelView);
		type(page(wiz), R.id.editModelName, "Ann");
		page(wiz).findViewById(R.id.btnMinor).performClick();
		type(page(wiz), R.id.editParentName, "Kari");
		next(wiz);
		assertEquals("Ann", rel(details).name());
		assertEquals(DOBType.Minor, rel(details).model().dobType());
		assertEquals("Kari", rel(details).model().parentName());

		assertTrue(page(wiz) instanceof EditImageItemView);
		next(wiz);
		assertEquals(wiz.getString(R.string.title_witness), ((android.widget.TextView) wiz.findViewById(R.id.txtTitle)).getText().toString());
		next(wiz);
		assertTrue(wiz.isFinishing());
		EditScreensTest.assertNoError();
	}

	@Test
	public void propertyPageSelectFromListOpensThePickerInTheWizard() throws Exception {
		Activity main = startAgreed();
		ReleaseDetailsActivity first = EditScreensTest.addRelease(main, 1);
		Activity edit = EditScreensTest.openAllInOne(first, R.id.diPropertyHeader);
		EditScreensTest.type(edit, R.id.editPropertyName, "Villa");
		EditScreensTest.type(edit, R.id.editOwnerName, "Bob");
		EditScreensTest.click(edit, R.id.btnDone);
		first.finish();

		main.findViewById(R.id.btnAdd).performClick();
		shadowOf(latestAlert().getListView()).performItemClick(1);
		idle();
		ReleaseDetailsActivity details = openStarted(main);
		ReleaseWizardActivity wiz = openStarted(main);
		while (!(page(wiz) instanceof EditPropertyView) && !wiz.isFinishing())
			next(wiz);
		assertTrue(page(wiz).findViewById(R.id.btnSelectFromList).isShown());
		page(wiz).findViewById(R.id.btnSelectFromList).performClick();
		idle();
		assertTrue(page(wiz) instanceof EditChoiceView);
		shadowOf((ListView) page(wiz).findViewById(R.id.list)).performItemClick(0);
		idle();
		assertEquals("Villa", rel(details).property().name());
		assertEquals("Bob", rel(details).owner().name());
		assertEquals(wiz.getString(R.string.title_witness), ((android.widget.TextView) wiz.findViewById(R.id.txtTitle)).getText().toString());
		EditScreensTest.assertNoError();
	}
}
