/*
 * Checks that each network's banner appears in adsLayout under its sdk id, shows the "received"
 * toast, and keeps a single view across a second showing. Each case serves parameters that name
 * one network, starts the screen and waits for that network's log line.
 */
package com.torroro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.millennialmedia.android.MMAdView;
import com.smaato.soma.BannerView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BannersTest extends AdvtTestBase {

	/** Waits for the second banner of the network, then counts its views */
	private static void assertShownTwiceByOneView(final String pReceived, Class<? extends View> pViewClass) throws Exception {
		waitFor("a second " + pReceived, new Callable<Boolean>() {
			public Boolean call() {
				// The text occurs at least twice when its first and last positions differ.
				return log().indexOf(pReceived) != log().lastIndexOf(pReceived);
			}
		});
		int views = 0;
		for (int i = 0; i < AdvtModuleParameters.adsLayout.getChildCount(); i++)
			if (pViewClass.isInstance(AdvtModuleParameters.adsLayout.getChildAt(i)))
				views++;
		// Exactly one view of the class means the second showing reused the first view.
		assertEquals(1, views);
	}

	@Test
	public void avkoBannerComesFromTheBannerServer() throws Exception {
		startWithBanner();
		// There is exactly one banner request, with a query built from the served parameters.
		assertEquals(1, requests("ads.example /a.php?n=4&p=31&v=1.0.5&s=55&i=1&h=50&w=320&cz=--&bver=1.0.6&pos=1&lat=0&long=0&pin="));
		AvkoBaner banner = (AvkoBaner) AdvtModuleParameters.adsLayout.findViewById(1001);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(shadowOf(banner).getLastLoadData().data.endsWith(banner("a1b2c3d4e5f6g7Z8h9i0")));
		// This value is set from the AdvtUID in the default banner.
		assertEquals(110000, AdvtModuleParameters.avkoRefreshTime);
		assertEquals("http://ads.example/go.php?id=7", AvkoBaner.mLink);
		assertEquals("Ads received. Height is 50", ShadowToast.getTextOfLatestToast());

		// a link that no installed app opens is taken and dropped
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "nosuchscheme://go"));
	}

	@Test
	public void avkoRefreshTimeHasAFloorAndAnEmptyBannerFails() throws Exception {
		serve("banner.html", banner("a1b2c3d4e5f6g7D8h9i0"));
		startWithBanner();
		assertEquals(20000, AdvtModuleParameters.avkoRefreshTime);

		// With the banner file gone, the next load fails, and that failure must show up as the log
		// line waited for below.
		serve("banner.html", null);
		((AvkoBaner) AdvtModuleParameters.adsLayout.findViewById(1001)).loadNewAds();
		waitForLog("Avko failed to receive");
	}

	/** Shows only this network, which stays 5 s, so that its view is checked before it is removed */
	private void assertBannerAddedOnceAndShown(int pSdkId, String pP1, String pP2, String pReceived,
			Class<? extends View> pViewClass) throws Exception {
		serve("cc.json", networks(network(pSdkId, pP1, pP2, UID_5S)));
		start();
		waitForLog(pReceived);
		// The view's id is the sdk id, 1005 or 1007.
		View banner = AdvtModuleParameters.adsLayout.findViewById(pSdkId);
		assertTrue(pViewClass.isInstance(banner));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Ads received. Height is 50", ShadowToast.getTextOfLatestToast());
		assertShownTwiceByOneView(pReceived, pViewClass);
	}

	@Test
	public void mmediaBannerIsAddedOnceAndShown() throws Exception {
		assertBannerAddedOnceAndShown(1005, "mm-apid-31", "", "MMedia received", MMAdView.class);
	}

	@Test
	public void smaatoBannerIsAddedOnceAndShown() throws Exception {
		assertBannerAddedOnceAndShown(1007, "1100000031", "65000031", "Smaato received", BannerView.class);
	}
}
