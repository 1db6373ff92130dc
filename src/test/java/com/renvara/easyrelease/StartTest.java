package com.renvara.easyrelease;

import android.app.Activity;

import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	@Test
	public void startShowsListThenAddOpensDetailsAndWizard() throws Exception {
		Activity main = startAgreed();
		assertTrue(main.findViewById(R.id.spinSort).isShown());
		click(main, R.id.btnAdd);
		shadowOf(latestAlert().getListView()).performItemClick(0);
		idle();
		assertTrue(open() instanceof ReleaseDetailsActivity);
		assertTrue(open() instanceof ReleaseWizardActivity);
	}
}
