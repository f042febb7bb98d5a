/*
 * Checks the banner rotation over four networks served in cc.json: the log must contain the given
 * lines in the given order, possibly with other lines between them, and the rotation must start a
 * second round. It also checks that an "Ads removed" toast was shown and that the parameters were
 * requested at least twice.
 */
package com.torroro.ads;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RotationTest extends AdvtTestBase {

	@Test
	public void networksShowInTurnPassingOverFailedAndUnknownOnes() throws Exception {
		serve("cc.json", networks(network(1002, "", "", UID_SHORT), network(1004, "", "", UID_SHORT),
				network(1007, "0", "65000031", UID_SHORT), network(1005, "mm-apid-31", "", UID_SHORT)));
		start();
		waitFor("the second round", new Callable<Boolean>() {
			public Boolean call() {
				// The first and last index differ only once "Showing AdMob" appears at least
				// twice.
				return log().indexOf("Showing AdMob") != log().lastIndexOf("Showing AdMob");
			}
		});
		String[] order = {"Showing AdMob", "Showing InMobi", "Showing Smaato", "Smaato failed to receive",
				"Showing MMedia", "MMedia received", "Showing AdMob"};
		int at = 0;
		for (String line : order) {
			// The search starts past the end of the last match; a missing line gives -1, which
			// fails next >= at.
			int next = log().indexOf(line, at);
			assertTrue(line + " in\n" + log(), next >= at);
			at = next + line.length();
		}
		assertTrue(ShadowToast.showedToast("Ads removed"));
		// the parameters were reloaded after the MMedia banner
		assertTrue(requests("cc.example /cc.php") >= 2);
	}
}
