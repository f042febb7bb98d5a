/*
 * Runs the test screen in Robolectric for a span of wall-clock time and echoes its progress to
 * standard output. run() starts a StandInServer through startServer, which the tests also use,
 * builds the activity, and then loops. Each pass, step advances the main looper's clock by 50 ms
 * and completes the banner's pending page loads. A real 50 ms sleep gives the module's background
 * threads time to run, and then the new tail of the log field and any new toasts are printed.
 * sBanner persists across step calls, so each banner view gets its load callbacks only once.
 */
package com.torroro.ads.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.torroro.ads.AdvtModuleParameters;
import com.torroro.ads.AdvtSdkType;
import com.torroro.ads.CopyOfAdvtModuleAvkoActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The start: Robolectric hosts the test screen against the stand-in servers of stubs/ for
 * -Dseconds (default 60) and prints each new line of its log field and each toast. The host's part
 * only: it runs the main looper with the clock and finishes the page loads that Robolectric's web
 * views leave pending. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvtModuleHost {
	/**
	 * Holds the last banner WebView whose load callbacks step fired; a different view instance
	 * found later gets them again.
	 */
	private static WebView sBanner;

	@Test
	public void run() throws Exception {
		StandInServer server = startServer(new File(System.getProperty("stubs.folder", "stubs/server")));
		Robolectric.buildActivity(CopyOfAdvtModuleAvkoActivity.class).setup();

		// The span is measured in wall time, not looper time: with -Dseconds=10 the loop stops
		// about 10 s after setup.
		long end = System.currentTimeMillis() + Long.getLong("seconds", 60) * 1000;
		int shownLog = 0;
		int shownToasts = 0;
		while (System.currentTimeMillis() < end) {
			step(50);
			Thread.sleep(50);

			String log = CopyOfAdvtModuleAvkoActivity.log.getText().toString();
			if (log.length() > shownLog) {
				// Only the text added since the last pass is printed, with each line prefixed. For
				// example, a new tail "A\nB\n" becomes "log: A\nlog: B\n", and the $ pattern drops
				// the prefix left after the final newline.
				System.out.print("log: " + log.substring(shownLog).replace("\n", "\nlog: ").replaceAll("log: $", ""));
				shownLog = log.length();
			}
			List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (; shownToasts < toasts.size(); shownToasts++)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		server.stop();
	}

	/** Starts the stand-in servers on a loopback port, points the JVM's HTTPS proxy at them and trusts their key */
	public static StandInServer startServer(File pFolder) throws Exception {
		StandInServer server = new StandInServer(pFolder);
		server.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
		return server;
	}

	/**
	 * Runs the main looper for pMillis of the clock, and finishes the banner's page loads as a
	 * browser would: from its first sight on, and the one already pending then.
	 */
	public static void step(long pMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
		if (AdvtModuleParameters.adsLayout == null)
			return;
		WebView banner = (WebView) AdvtModuleParameters.adsLayout.findViewById(AdvtSdkType.Avko.getCode());
		if (banner != null && banner != sBanner) {
			sBanner = banner;
			shadowOf(banner).performSuccessfulPageLoadClientCallbacks();
			if (shadowOf(banner).getLastLoadData() != null)
				shadowOf(banner).getWebViewClient().onPageFinished(banner, null);
		}
	}
}
