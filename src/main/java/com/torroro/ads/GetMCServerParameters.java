/*
 * Downloads the ad module's parameter set over HTTP on a background thread and parses the JSON
 * reply into static fields of AdvtModuleParameters. doInBackground first reads the body into
 * mcServerResult, then copies the scalar values, then rebuilds the sl, sdk_networks and spar
 * arrays. Each array falls back to an empty array on any JSON error. Success means p is nonzero.
 * onPostExecute then uses the shared initialized flag so that only the first successful load
 * starts AdvtModule. The URL must already have been built by Initializator.initializeMCUrl.
 */
package com.torroro.ads;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Loads the ad module parameters from the control server in the background
public class GetMCServerParameters extends AsyncTask<Void, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Void... params) {
		AdvtModule.log("MC requesting");

		JSONObject jObj = null;

		try {
			// Any failure from here until the body has been read is handled by the outer catch,
			// which clears mcServerResult and reports false. This covers a malformed URL and a
			// connect time over 10 seconds.
			URL url = new URL(AdvtModuleParameters.mcServerParametersUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(10000);
			try {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				final char[] buffer = new char[0x10000];
				StringBuilder out = new StringBuilder();
				// The body is decoded as windows-1251 and read in chunks of up to 65536 chars.
				// read returns -1 only at end of stream, so a read of 0 chars just loops again.
				Reader reader = new InputStreamReader(in, "windows-1251");
				int read;
				do {
					read = reader.read(buffer, 0, buffer.length);
					if (read > 0) {
						out.append(buffer, 0, read);
					}
				} while (read >= 0);

				AdvtModuleParameters.mcServerResult = out.toString();
			} finally {
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			AdvtModuleParameters.mcServerResult = "";
			return false;
		}
		try {
			jObj = new JSONObject(AdvtModuleParameters.mcServerResult);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// the response is not valid JSON
		if (jObj == null) {
			return false;
		}

		try {
			// All scalar fields share one try. If a key is missing, the fields assigned before it
			// keep their new values and the fields after it keep whatever they held before.
			AdvtModuleParameters.d = jObj.getInt("d");
			AdvtModuleParameters.ugz = jObj.getString("ugz");
			AdvtModuleParameters.cz = jObj.getString("cz");
			AdvtModuleParameters.p = jObj.getInt("p");
			AdvtModuleParameters.lat = jObj.getInt("lat");
			AdvtModuleParameters.lat_p = jObj.getInt("lat_p");
			AdvtModuleParameters.stat = jObj.getInt("stat");
			AdvtModuleParameters.stat_ph = jObj.getString("stat_ph");
			AdvtModuleParameters.spec_d = jObj.getInt("spec_d");
			AdvtModuleParameters.spec_d_ph = jObj.getString("spec_d_ph");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// A missing sl key or a malformed entry replaces the whole list with an empty array,
			// which drops any entries already parsed.
			JSONArray arr = jObj.getJSONArray("sl");
			AdvtModuleParameters.sl = new AdvtModuleParameters.Server[arr.length()];
			for (int i = 0; i < AdvtModuleParameters.sl.length; i++) {
				JSONObject nw = arr.getJSONObject(i);

				AdvtModuleParameters.Server advt = new AdvtModuleParameters.Server();

				advt.gz = nw.getString("gz");
				advt.s = nw.getString("s");
				advt.v = nw.getString("v");
				AdvtModuleParameters.sl[i] = advt;
			}
		} catch (JSONException e2) {
			AdvtModuleParameters.sl = new AdvtModuleParameters.Server[0];
		}

		// sdk networks
		try {
			JSONArray arr = jObj.getJSONArray("sdk_networks");
			AdvtModuleParameters.sdk_networks = new AdvtModuleParameters.SdkNetwork[arr.length()];
			for (int i = 0; i < AdvtModuleParameters.sdk_networks.length; i++) {
				JSONObject nw = arr.getJSONObject(i);

				AdvtModuleParameters.SdkNetwork advt = new AdvtModuleParameters.SdkNetwork();

				advt.app_uid = nw.getString("app_uid");
				advt.p1 = nw.getString("p1");
				advt.p2 = nw.getString("p2");
				advt.sdk_id = nw.getString("sdk_id");
				
				// refresh interval is derived from the character of app_uid at DEF_PL_index
				try {
					// Example: a character 3 above DEF_PL_a_begin gives 3 * 5 * 1000 = 15000 ms. A
					// character at or below it gives 0 or less, so 20000 is used. An index outside
					// app_uid leaves refreshTime at its initial value.
					advt.refreshTime = (advt.app_uid.charAt(AdvtModuleParameters.DEF_PL_index) - AdvtModuleParameters.DEF_PL_a_begin) * 5 * 1000;
					if (advt.refreshTime <= 0)
						advt.refreshTime = 20000;
				} catch (IndexOutOfBoundsException e) {
				}
				AdvtModuleParameters.sdk_networks[i] = advt;
			}
		} catch (JSONException e2) {
			AdvtModuleParameters.sdk_networks = new AdvtModuleParameters.SdkNetwork[0];
		}

		// spar list
		try {
			JSONArray arr = jObj.getJSONArray("spar");
			AdvtModuleParameters.spar = new AdvtModuleParameters.Spar[arr.length()];
			for (int i = 0; i < AdvtModuleParameters.spar.length; i++) {
				JSONObject nw = arr.getJSONObject(i);

				AdvtModuleParameters.Spar advt = new AdvtModuleParameters.Spar();

				advt.sn = nw.getString("sn");
				advt.sv = nw.getString("sv");

				AdvtModuleParameters.spar[i] = advt;
			}
		} catch (JSONException e2) {
			AdvtModuleParameters.spar = new AdvtModuleParameters.Spar[0];
		}

		
		// fall back to defaults for empty values
		if (AdvtModuleParameters.stat_ph.equalsIgnoreCase(""))
			AdvtModuleParameters.stat_ph = AdvtModuleParameters.STAT_PH_DEFAULT;
		
		if (AdvtModuleParameters.spec_d_ph.equalsIgnoreCase(""))
			AdvtModuleParameters.spec_d_ph = AdvtModuleParameters.SPEC_D_PH_DEFAULT;
		
		
		boolean result = false;
		// if p=0 then there is no some data (failure)
		if (AdvtModuleParameters.p != 0) {
			result = true;
			AdvtModule.log("MC received");
		} else {
			result = false;
			AdvtModule.log("MC failed to receive");
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			// This runs on the UI thread. initialized is set before AdvtModule starts, so a later
			// successful load never launches a second one. THREAD_POOL_EXECUTOR lets AdvtModule
			// run alongside other AsyncTasks instead of queuing behind them. Any exception while
			// starting it is swallowed.
			if (result && !AdvtModuleParameters.initialized) {
				AdvtModuleParameters.initialized = true;
				AdvtModuleParameters.adsThread = new AdvtModule();
				Log.i("advtmodule", "AdvtModuleParameters.adsThread.execute()");
				AdvtModuleParameters.adsThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
		}

		super.onPostExecute(result);
	}
}
