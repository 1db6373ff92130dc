/*
 * Starting the app shows a loading dialog that is already dismissed, with the sort spinner shown;
 * Add, then the first type in its list, opens the details screen and the wizard over it.
 */
package com.renvara.easyrelease;

import android.app.Activity;
import android.app.ProgressDialog;

import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	@Test
	public void startShowsListThenAddOpensDetailsAndWizard() throws Exception {
		Activity main = startAgreed();
		// The first dialog ever shown is the loading ProgressDialog.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(main.getString(R.string.msg_loading_releases), shadowOf(loading).getMessage().toString());
		assertFalse(loading.isShowing());
		assertTrue(main.findViewById(R.id.spinSort).isShown());
		click(main, R.id.btnAdd);
		shadowOf(latestAlert().getListView()).performItemClick(0);
		idle();
		// Two open() calls take the started activities in order: the details screen first, then
		// the wizard.
		assertTrue(open() instanceof ReleaseDetailsActivity);
		assertTrue(open() instanceof ReleaseWizardActivity);
	}
}
