/*
 * Tests of the screen buttons and the activity's lifecycle. The gravity button moves the banner
 * through eight places. AdsOff removes the banner, and that choice is kept over a new start. Pause
 * and resume leave the layout as it was, while back stops the rotation and ends the process.
 */
package com.torroro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends AdvtTestBase {

	@Test
	public void gravityButtonMovesTheBannerRoundEightPositions() throws Exception {
		start();
		// Nine entries for eight places: the ninth click comes back to top-left, and shown[]
		// expects the banner GONE at top-right, bottom-right and bottom-left only.
		final int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.RIGHT | Gravity.BOTTOM, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				Gravity.LEFT | Gravity.BOTTOM, Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.TOP | Gravity.LEFT};
		boolean[] shown = {true, true, false, true, false, true, false, true, true};
		for (int i = 0; i < gravities.length; i++) {
			// Copied into a final local so the anonymous Callable can capture it.
			final int gravity = gravities[i];
			button("gravity").performClick();
			waitFor("gravity " + i, new Callable<Boolean>() {
				public Boolean call() {
					return ((FrameLayout.LayoutParams) AdvtModuleParameters.adsLayout.getLayoutParams()).gravity == gravity;
				}
			});
			assertSame(AdvtModuleParameters.layout, AdvtModuleParameters.adsLayout.getParent());
			assertEquals(shown[i] ? View.VISIBLE : View.GONE, AdvtModuleParameters.adsLayout.getVisibility());
		}
	}

	@Test
	public void adsOffRemovesTheBannerStopsTheRotationAndIsRemembered() throws Exception {
		startWithBanner();
		// The banner view with id 1001 is held before the click, because AdsOff hides that view,
		// and the wait checks its visibility.
		final View banner = AdvtModuleParameters.adsLayout.findViewById(1001);
		button("AdsOff").performClick();
		waitFor("the banner removed", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getVisibility() == View.GONE;
			}
		});
		assertTrue(ShadowToast.showedToast("Ads removed"));
		assertTrue(AdvtModuleParameters.adsThread.isCancelled());
		assertFalse(new AdvtSpecDialog(null, null, null).show());

		// the next start of the program
		resetModule();
		// mEnabled is set true before the new start, so reading false afterwards means start()
		// itself turned ads off.
		AdvtClose.mEnabled = true;
		start();
		waitForLog("MC received");
		settle();
		assertFalse(AdvtClose.mEnabled);
		assertFalse(log().contains("Showing"));
	}

	@Test
	public void backStopsTheRotationAndResumeLeavesTheBanner() throws Exception {
		serve("cc.json", networks(network(1002, "", "", UID_SHORT)));
		start();
		waitForLog("Showing AdMob");
		int children = AdvtModuleParameters.layout.getChildCount();
		mController.pause().resume();
		assertSame(AdvtModuleParameters.layout, AdvtModuleParameters.adsLayout.getParent());
		// The same child count shows that resume did not add the banner a second time.
		assertEquals(children, AdvtModuleParameters.layout.getChildCount());

		mActivity.onBackPressed();
		assertTrue(AdvtModuleParameters.adsThread.isCancelled());
		assertFalse(AdvtModuleParameters.needToShowAds);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
