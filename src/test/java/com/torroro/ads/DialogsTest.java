/*
 * Robolectric tests of the module's three dialogs: the offer dialog (AdvtSpecDialog), the stats
 * dialog (AdvtStatsDialog) and the quit dialog, each opened by a screen button and answered by a
 * touch or a click. dialog() always reads ShadowDialog's latest dialog, so each helper acts on
 * whichever dialog was shown last. Tests set static fields of AdvtModuleParameters and AdvtClose
 * directly, and these fields are shared by all the module's code.
 */
package com.torroro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.module.webviewmodule.WebViewDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class DialogsTest extends AdvtTestBase {

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Touches the latest dialog's picture at the middle of a button placed at (x, y) of the 1024x600 background */
	private static void touch(int pX, int pY) {
		// The tap goes straight to the AdvtDialogView found in the latest dialog's decor view, so
		// a dialog without one fails here with a NullPointerException.
		AdvtDialogView view = find(dialog().getWindow().getDecorView(), AdvtDialogView.class, null);
		DisplayMetrics metrics = AdvtModuleParameters.activity.getResources().getDisplayMetrics();
		// The product is an int before the float division, so fractions survive only that last
		// step; on a 512x300 display, touch(650, 400) gives x = 767*512/1024 = 383.5 and y =
		// 468*300/600 = 234.
		float x = (pX + 117) * metrics.widthPixels / 1024f;
		float y = (pY + 68) * metrics.heightPixels / 600f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String pageOfLatestDialog() {
		// Fails the test if the tap opened no page dialog, before the WebView lookup could fail
		// less clearly.
		assertTrue(dialog() instanceof WebViewDialog);
		return shadowOf(find(dialog().getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl();
	}

	private static void waitForBannerIn(final ViewGroup pLayout) throws Exception {
		waitFor("the banner in " + pLayout, new Callable<Boolean>() {
			public Boolean call() {
				// Compares the direct parent only, so the shared adsLayout must have been moved
				// into pLayout itself.
				return AdvtModuleParameters.adsLayout.getParent() == pLayout;
			}
		});
	}

	@Test
	public void offerDialogHoldsTheBannerAndOkOpensItsLink() throws Exception {
		startWithBanner();
		button("Spec").performClick();
		assertTrue(dialog().isShowing());
		waitForBannerIn(AdvtModuleParameters.specStatLayout);
		assertEquals(AdvtModuleParameters.spec_d_ph, find(AdvtModuleParameters.specStatLayout, TextView.class, null).getText().toString());
		AdvtDialogView view = find(AdvtModuleParameters.specStatLayout, AdvtDialogView.class, null);
		// A MeasureSpec of 0 is UNSPECIFIED with size 0 in both directions, so 320x470 is the size
		// the view asks for by itself.
		view.measure(0, 0);
		assertEquals(320, view.getMeasuredWidth());
		assertEquals(470, view.getMeasuredHeight());

		// Kept because the tap opens a page dialog, after which dialog() no longer returns the
		// offer.
		Dialog offer = dialog();
		touch(650, 400);
		assertFalse(offer.isShowing());
		assertEquals("http://ads.example/go.php?id=7", pageOfLatestDialog());
		// The click statistic is counted with == 1, so a second request for the same click also
		// fails the test.
		waitFor("the click statistic", new Callable<Boolean>() {
			public Boolean call() {
				return requests("clk.stats.example /a.php?n=4&p=31&v=1.0.5&ps=0&an=1001&di=1234567890") == 1;
			}
		});
		// Once the offer closes, the banner must go back to the main layout.
		waitForBannerIn(AdvtModuleParameters.layout);
	}

	@Test
	public void offerDialogRefusesWithoutAShownVisibleBannerOrWhenOff() throws Exception {
		startWithBanner();
		// Each refusal breaks one condition and restores it before the next call, so only the call
		// at the end, with all four set, may show.
		AdvtModuleParameters.spec_d = 0;
		assertFalse(new AdvtSpecDialog(null, null, null).show());
		AdvtModuleParameters.spec_d = 1;
		AdvtModuleParameters.isViewVisibleNow = false;
		assertFalse(new AdvtSpecDialog(null, null, null).show());
		AdvtModuleParameters.isViewVisibleNow = true;
		AdvtModuleParameters.needToWaitAds = false;
		assertFalse(new AdvtSpecDialog(null, null, null).show());
		AdvtModuleParameters.needToWaitAds = true;
		AdvtClose.mEnabled = false;
		assertFalse(new AdvtSpecDialog(null, null, null).show());
		AdvtClose.mEnabled = true;
		assertTrue(new AdvtSpecDialog(null, null, null).show());
		// the one open refuses a second
		assertFalse(new AdvtSpecDialog(null, null, null).show());
	}

	@Test
	public void statsDialogOkOpensTheStatsPageOnce() throws Exception {
		start();
		// The stats button is clicked only after this log line appears.
		waitForLog("MC received");
		button("Stat").performClick();
		Dialog stats = dialog();
		assertTrue(stats.isShowing());
		assertEquals(AdvtModuleParameters.stat_ph, find(stats.getWindow().getDecorView(), TextView.class, null).getText().toString());
		// The first touch closes the dialog without a page, while the second round's touch at
		// (680, 400) opens the stats page.
		touch(390, 400);
		assertFalse(stats.isShowing());

		button("Stat").performClick();
		assertNotSame(stats, dialog());
		touch(680, 400);
		assertEquals("https://stats.example/page.php?n=4&p=31&v=1.0.5&di=1234567890", pageOfLatestDialog());
		// After the page has been opened once, a new stats dialog refuses to show.
		assertFalse(new AdvtStatsDialog(null, null, null).show());
	}

	@Test
	public void statsDialogNeverIsRememberedAndNeedsStat() throws Exception {
		start();
		waitForLog("MC received");
		AdvtModuleParameters.stat = 0;
		assertFalse(new AdvtStatsDialog(null, null, null).show());
		AdvtModuleParameters.stat = 1;
		assertTrue(new AdvtStatsDialog(null, null, null).show());
		// This button closes the dialog, and show() refuses afterwards even though stat is still
		// 1.
		touch(70, 400);
		assertFalse(dialog().isShowing());
		assertFalse(new AdvtStatsDialog(null, null, null).show());
	}

	@Test
	public void quitDialogHoldsTheBannerAndAnswersEachButton() throws Exception {
		startWithBanner();
		button("quit").performClick();
		Dialog quit = dialog();
		assertEquals("Are you sure you want to quit? Are you sure you want to quit?",
				find((View) AdvtModuleParameters.quitLayout.getParent(), TextView.class, null).getText().toString());
		waitForBannerIn(AdvtModuleParameters.quitLayout);
		assertEquals(View.VISIBLE, AdvtModuleParameters.adsLayout.getVisibility());
		find(quit.getWindow().getDecorView(), Button.class, "New Game").performClick();
		assertFalse(quit.isShowing());
		// settle() is called before the check, so that the banner staying in quitLayout after New
		// Game is not just a move that has not yet happened.
		settle();
		assertSame(AdvtModuleParameters.quitLayout, AdvtModuleParameters.adsLayout.getParent());

		button("quit").performClick();
		find(dialog().getWindow().getDecorView(), Button.class, "Reset").performClick();
		// Reset brings the banner back to the main layout at the top centre without ending the
		// process.
		waitForBannerIn(AdvtModuleParameters.layout);
		assertEquals(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) AdvtModuleParameters.adsLayout.getLayoutParams()).gravity);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		button("quit").performClick();
		find(dialog().getWindow().getDecorView(), Button.class, "Continue").performClick();
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
