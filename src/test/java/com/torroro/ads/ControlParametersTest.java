/*
 * Checks how the served parameters reach AdvtModuleParameters: field values, fallback texts and
 * refresh times, and that bad or missing parameters start no rotation. Each case writes cc.json,
 * starts the screen and waits for an MC log line. Some cases then run GetMCServerParameters again
 * and count the control requests.
 */
package com.torroro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ControlParametersTest extends AdvtTestBase {

	private static void waitForRequests(final int pCount) throws Exception {
		waitFor(pCount + " control requests", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the given number of control requests, then settles so the fetch task
				// finishes before the asserts run.
				return requests("cc.example /cc.php") == pCount;
			}
		});
		settle();
	}

	@Test
	public void parametersLandAndStartTheRotationOnce() throws Exception {
		start();
		waitForLog("MC received");
		// The request and the result are the first two log lines.
		assertTrue(log().startsWith("MC requesting\nMC received\n"));
		assertEquals(1, AdvtModuleParameters.d);
		assertEquals("0", AdvtModuleParameters.ugz);
		assertEquals("--", AdvtModuleParameters.cz);
		assertEquals(31, AdvtModuleParameters.p);
		assertEquals(1, AdvtModuleParameters.stat);
		assertEquals("Send anonymous usage statistics to help us improve the game?", AdvtModuleParameters.stat_ph);
		assertEquals(1, AdvtModuleParameters.spec_d);
		assertEquals("Today only: a special offer from our partner!", AdvtModuleParameters.spec_d_ph);
		assertEquals("ads.example", AdvtModuleParameters.sl[0].s);
		assertEquals(3, AdvtModuleParameters.sdk_networks.length);
		assertEquals("1005", AdvtModuleParameters.sdk_networks[1].sdk_id);
		assertEquals("mm-apid-31", AdvtModuleParameters.sdk_networks[1].p1);
		assertEquals("65000031", AdvtModuleParameters.sdk_networks[2].p2);
		assertEquals(5000, AdvtModuleParameters.sdk_networks[1].refreshTime);
		assertEquals("dark", AdvtModuleParameters.spar[0].sv);
		AdvtModule rotation = AdvtModuleParameters.adsThread;
		assertNotNull(rotation);

		// A second fetch must keep the same AdvtModule, so parameters arriving again never start a
		// second rotation.
		new GetMCServerParameters().execute();
		waitForRequests(2);
		assertSame(rotation, AdvtModuleParameters.adsThread);
	}

	@Test
	public void emptyTextsFallBackAndMissingListsAreEmpty() throws Exception {
		// Both texts become empty, and renaming the "spar" key drops that list, which then reads
		// as empty.
		serve("cc.json", params("Send anonymous usage statistics to help us improve the game?", "",
				"Today only: a special offer from our partner!", "", "\"spar\"", "\"nothing\""));
		start();
		waitForLog("MC received");
		assertEquals(AdvtModuleParameters.STAT_PH_DEFAULT, AdvtModuleParameters.stat_ph);
		assertEquals(AdvtModuleParameters.SPEC_D_PH_DEFAULT, AdvtModuleParameters.spec_d_ph);
		assertEquals(0, AdvtModuleParameters.spar.length);
	}

	@Test
	public void refreshTimeComesFromAppUidWithAFloor() throws Exception {
		// The three app_uid values yield 10000, the 20000 floor, and 0 for a uid that is too
		// short.
		serve("cc.json", networks(network(1002, "", "", "a1b2c3d4e5f6g7F8h9i0"),
				network(1002, "", "", "a1b2c3d4e5f6g7D8h9i0"), network(1002, "", "", UID_SHORT)));
		start();
		waitForLog("MC received");
		assertEquals(10000, AdvtModuleParameters.sdk_networks[0].refreshTime);
		assertEquals(20000, AdvtModuleParameters.sdk_networks[1].refreshTime);
		assertEquals(0, AdvtModuleParameters.sdk_networks[2].refreshTime);
	}

	@Test
	public void noPlatformBadJsonOrNoServerStartNothing() throws Exception {
		// Changing this one value makes the start fail without starting a rotation.
		serve("cc.json", params("\"p\": 31", "\"p\": 0"));
		start();
		waitForLog("MC failed to receive");

		// A body that is not JSON is kept raw in mcServerResult but is not applied.
		serve("cc.json", "<html>not json</html>");
		new GetMCServerParameters().execute();
		waitForRequests(2);
		assertEquals("<html>not json</html>", AdvtModuleParameters.mcServerResult);

		// A missing file leaves mcServerResult empty.
		serve("cc.json", null);
		new GetMCServerParameters().execute();
		waitForRequests(3);
		assertEquals("", AdvtModuleParameters.mcServerResult);

		// None of the three replies was applied: nothing was initialized and no rotation started.
		assertFalse(log().contains("MC received"));
		assertFalse(AdvtModuleParameters.initialized);
		assertNull(AdvtModuleParameters.adsThread);
	}
}
