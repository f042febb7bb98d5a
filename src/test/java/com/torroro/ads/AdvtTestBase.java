/*
 * Base class of the screen tests. A StandInServer is started once on a temp folder and kept in a
 * static field, and each test rewrites its files through serve before starting
 * CopyOfAdvtModuleAvkoActivity. @Before restores the served files and the static flags of
 * AdvtModuleParameters; @After stops the rotation and drains its tasks. The polling helpers
 * advance the looper with AdvtModuleHost.step and also sleep in real time, because the module's
 * tasks run on their own threads.
 */
package com.torroro.ads;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torroro.ads.host.AdvtModuleHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** The test screen against the stand-in servers, whose files each test may write. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdvtTestBase {
	protected static final String UID_5S = "a1b2c3d4e5f6g7E8h9i0";
	/**
	 * This uid is too short for a refresh time: ControlParametersTest expects 0 for it.
	 */
	protected static final String UID_SHORT = "a1b2";
	protected static File sFolder;
	protected static StandInServer sServer;

	protected ActivityController<CopyOfAdvtModuleAvkoActivity> mController;
	protected CopyOfAdvtModuleAvkoActivity mActivity;

	@Before
	public void resetModule() throws Exception {
		if (sServer == null) {
			sFolder = Files.createTempDirectory("stubs").toFile();
			sServer = AdvtModuleHost.startServer(sFolder);
		}
		// Request counts start from zero in every test.
		sServer.mRequests.clear();
		for (String file : new String[]{"cc.json", "page.html"})
			serve(file, new String(Files.readAllBytes(Paths.get("stubs/server", file)), "UTF-8"));
		// the banner stays long enough for the dialogs
		serve("banner.html", banner("a1b2c3d4e5f6g7Z8h9i0"));

		// The statics outlive a test, so every flag the rotation changes is set back to its
		// declared starting value.
		AdvtModuleParameters.initialized = false;
		AdvtModuleParameters.adsThread = null;
		AdvtModuleParameters.readyToGo = true;
		AdvtModuleParameters.needToWaitAds = false;
		AdvtModuleParameters.needToShowAds = true;
		AdvtModuleParameters.isViewVisibleNow = true;
		AdvtModuleParameters.isSpecNow = false;
		AdvtModuleParameters.isAnimationAppearInProgress = false;
		AdvtModuleParameters.isAnimationDisappiarInProgress = false;
		AdvtModuleParameters.stat_ph = "";
		AdvtModuleParameters.spec_d_ph = "";
		AdvtModule.sdkType = AdvtSdkType.Empty;
	}

	/** Ends the rotation and lets the tasks it started finish, so that none reaches the next test */
	@After
	public void stopModule() throws Exception {
		// This is cleared first, so the rotation loop's waits end even before the cancel reaches
		// them.
		AdvtModuleParameters.needToShowAds = false;
		final AdvtModule rotation = AdvtModuleParameters.adsThread;
		if (rotation != null) {
			rotation.cancel(true);
			waitFor("the rotation's end", new Callable<Boolean>() {
				public Boolean call() {
					return rotation.getStatus() == AsyncTask.Status.FINISHED;
				}
			});
		}
		// Any tasks the rotation started, such as Remover or a reload, get about 1 s of looper
		// time to finish.
		settle();
	}

	protected static void serve(String pFile, String pText) throws Exception {
		Path path = new File(sFolder, pFile).toPath();
		// A null text deletes the file; the tests use this to make the banner or the parameters
		// missing.
		if (pText == null)
			Files.deleteIfExists(path);
		else
			Files.write(path, pText.getBytes("UTF-8"));
	}

	protected static String banner(String pUid) {
		// The AdvtUID comment sets the banner's refresh time: BannersTest expects 110000 for the
		// default uid and 20000 for another.
		return "<a href=\"http://ads.example/go.php?id=7\">Play</a><!-- AdvtUID=" + pUid + " -->";
	}

	/** The shipped parameters with pairs of texts replaced */
	protected static String params(String... pReplacements) throws Exception {
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/cc.json")), "UTF-8");
		// Pairs are applied in order, each to the result of the previous one; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pReplacements.length; i += 2)
			json = json.replace(pReplacements[i], pReplacements[i + 1]);
		return json;
	}

	/** The shipped parameters with these networks */
	protected static String networks(String... pNetworks) throws Exception {
		String json = params();
		int begin = json.indexOf("\"sdk_networks\"");
		// The array ends at the first ']' after the key, so the shipped network entries must
		// contain no ']'.
		int end = json.indexOf(']', begin) + 1;
		return json.substring(0, begin) + "\"sdk_networks\": [" + String.join(",", pNetworks) + "]" + json.substring(end);
	}

	protected static String network(int pSdkId, String pP1, String pP2, String pAppUid) {
		// No refresh time is written here; the tests show it derived from app_uid when the
		// parameters are read.
		return "{\"app_uid\": \"" + pAppUid + "\", \"p1\": \"" + pP1 + "\", \"p2\": \"" + pP2 + "\", \"sdk_id\": \"" + pSdkId + "\"}";
	}

	protected void start() {
		// setup runs the activity through create, start and resume.
		mController = Robolectric.buildActivity(CopyOfAdvtModuleAvkoActivity.class).setup();
		mActivity = mController.get();
	}

	/** Starts the test screen and waits for the Avko banner */
	protected void startWithBanner() throws Exception {
		serve("cc.json", networks(network(1001, "", "", UID_5S)));
		start();
		waitForLog("Avko received");
	}

	protected static void waitFor(String pWhat, Callable<Boolean> pCondition) throws Exception {
		// Polling has a 20 s wall-clock limit. Each poll advances the looper by 50 ms and sleeps
		// 20 ms, so the task threads get time to run.
		long end = System.currentTimeMillis() + 20000;
		while (!pCondition.call()) {
			assertTrue("waited for " + pWhat, System.currentTimeMillis() < end);
			AdvtModuleHost.step(50);
			Thread.sleep(20);
		}
	}

	protected static void waitForLog(final String pLine) throws Exception {
		waitFor(pLine, new Callable<Boolean>() {
			public Boolean call() {
				return log().contains(pLine);
			}
		});
	}

	/** Lets the tasks under way finish */
	protected static void settle() throws Exception {
		// Ten rounds give 1 s of looper time and at least 300 ms of real sleep.
		for (int i = 0; i < 10; i++) {
			AdvtModuleHost.step(100);
			Thread.sleep(30);
		}
	}

	protected static String log() {
		return CopyOfAdvtModuleAvkoActivity.log.getText().toString();
	}

	protected static int requests(String pPrefix) {
		int count = 0;
		// Requests are recorded as host, a space, then path and query, as the prefixes in the
		// tests show; the count runs over a toArray copy.
		for (String request : sServer.mRequests.toArray(new String[0]))
			if (request.startsWith(pPrefix))
				count++;
		return count;
	}

	/** The first view of pClass under pView, with the text pText unless it is null */
	protected static <T extends View> T find(View pView, Class<T> pClass, String pText) {
		// Searches depth-first in pre-order. A non-null pText is compared through a cast to
		// TextView, so it suits only TextView classes such as Button.
		if (pClass.isInstance(pView) && (pText == null || pText.equals(((TextView) pView).getText().toString())))
			return pClass.cast(pView);
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				T found = find(((ViewGroup) pView).getChildAt(i), pClass, pText);
				if (found != null)
					return found;
			}
		return null;
	}

	protected Button button(String pText) {
		return find(mActivity.getWindow().getDecorView(), Button.class, pText);
	}
}
