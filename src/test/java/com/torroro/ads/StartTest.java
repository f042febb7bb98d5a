/*
 * Checks what start() leaves behind: the six buttons, the log's context, the banner size, the pin,
 * the control server URL, the banner's first place and size, and one request to the control
 * server. A second test checks which source the pin comes from.
 */
package com.torroro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest extends AdvtTestBase {

	@Test
	public void startShowsTheScreenAndAsksTheControlServer() throws Exception {
		// The Android id is set before start(), so the pin is taken from it.
		Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-42");
		start();

		for (String text : new String[]{"gravity", "exit", "Spec", "Stat", "AdsOff", "quit"})
			assertNotNull(text, button(text));
		assertSame(mActivity, CopyOfAdvtModuleAvkoActivity.log.getContext());
		assertEquals(AdvtSize.Small, AdvtModuleParameters.advtSize);
		assertEquals("android-id-42", AdvtModuleParameters.pin);
		String url = AdvtModuleParameters.mcServerParametersUrl;
		// Only the start and the end of the URL are checked, because the d= value between them is
		// not fixed by the test.
		assertTrue(url, url.startsWith("https://cc.example/cc.php?n=4&p=31&d="));
		assertTrue(url, url.endsWith("&ver=1.0.5&bver=1.0.6&pin=android-id-42"));
		assertSame(AdvtModuleParameters.layout, AdvtModuleParameters.adsLayout.getParent());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) AdvtModuleParameters.adsLayout.getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
		assertEquals(320, params.width);
		assertEquals(50, params.height);
		waitFor("the control server's request", new Callable<Boolean>() {
			public Boolean call() {
				return requests("cc.example /cc.php?n=4&p=31&d=") == 1;
			}
		});
	}

	@Test
	public void deviceIdFallsBackFromAndroidIdToImeiToFixed() throws Exception {
		start();
		// With neither an Android id nor an IMEI set, the pin falls back to this fixed value.
		assertEquals("1234567890", AdvtModuleParameters.pin);

		TelephonyManager telephony = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("358240051111110");
		Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		// The method can run again after start() and rewrites pin: with this IMEI, "abc" yields
		// the IMEI, while "abcd" is used itself.
		Initializator.initializePhoneParameters();
		assertEquals("358240051111110", AdvtModuleParameters.pin);

		Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "abcd");
		Initializator.initializePhoneParameters();
		assertEquals("abcd", AdvtModuleParameters.pin);
	}
}
