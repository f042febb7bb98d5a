/*
 * Checks BitmapBuilder's asset loading and scaling on screens set through Robolectric qualifiers.
 * At mdpi one dp is one pixel, so w400dp-h240dp means a 400x240 px screen.
 */
package com.torroro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapBuilderTest {

	private static void assertSize(int pWidth, int pHeight, Bitmap pBitmap) {
		assertEquals(pWidth + "x" + pHeight, pBitmap.getWidth() + "x" + pBitmap.getHeight());
	}

	@Test
	public void assetsLoadAndScaleToSizeAndScreen() {
		RuntimeEnvironment.setQualifiers("w400dp-h240dp-mdpi");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap ok = BitmapBuilder.getBitmapFromAssets(activity, "advt/ok_0.png", new int[]{235, 137});
		assertSize(235, 137, ok);
		assertNull(BitmapBuilder.getBitmapFromAssets(activity, "advt/missing.png", new int[]{235, 137}));
		assertSize(100, 50, BitmapBuilder.scaleForCurrentDevice(ok, new int[]{100, 50}));

		// 400x240 against 800x480
		assertSize(117, 68, BitmapBuilder.scaleBitmap(activity, ok));
		// Half size: 235 x 0.5 = 117.5 and 137 x 0.5 = 68.5, truncated to 117x68.
		assertSize(117, 68, BitmapBuilder.scaleBitmapWithOneCoeff(activity, ok));

		// The screen is 1.5 times 800x480, where the one-factor scale is capped: 235 x 500/480 =
		// 244.8 and 137 x 500/480 = 142.7 give 244x142.
		RuntimeEnvironment.setQualifiers("w1200dp-h720dp-mdpi");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Factor 1.5: 352.5 and 205.5 truncate to 352x205.
		assertSize(352, 205, BitmapBuilder.scaleBitmap(activity, ok));
		// capped at 500/480
		assertSize(244, 142, BitmapBuilder.scaleBitmapWithOneCoeff(activity, ok));
	}
}
