package com.renvara.easyrelease;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	@Test
	public void startShowsListAndDisclaimerThenAddOpensDetailsAndWizard() throws Exception {
		Activity main = Start.launch();
		assertTrue(main.findViewById(R.id.spinSort).isShown());
		assertTrue(main.findViewById(R.id.btnAdd).isShown());
		assertEquals(main.getString(R.string.lbl_disclaimer), shadowOf(latestAlert()).getTitle());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

		main.findViewById(R.id.btnAdd).performClick();
		ListView list = latestAlert().getListView();
		shadowOf(list).performItemClick(0);
		idle();
		Activity details = openStarted(main);
		assertTrue(details instanceof ReleaseDetailsActivity);
		assertTrue(openStarted(main) instanceof ReleaseWizardActivity);
	}
}
