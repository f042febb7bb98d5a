/*
 * Sets up the ad module from the host Activity. It fills static fields of AdvtModuleParameters,
 * derives a device identifier, builds the parameter-server URL, adds an empty ad container to the
 * host layout, and finally starts GetMCServerParameters. The order inside initialize matters
 * because later steps read fields that earlier steps write. initializeExtraData stands apart: its
 * DEF_PL values are read every time a parameter reply is parsed.
 */
package com.torroro.ads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.FrameLayout;

import com.millennialmedia.android.MMAdView;

//===================== ИНИЦИАЛИЗАЦИЯ =============================
//инициализируем параметры
public class Initializator {
	public static void initialize(Activity act, AdvtSize s_b, int p, int n, String ver, int col, String txt,
			FrameLayout l, int g, String mmid) {

		// Conversion tracking starts on every call, even when the rest of the setup is skipped.
		MMAdView.startConversionTrackerWithGoalId(act, mmid);

		// initialized only becomes true after the first successful parameter load. Until then,
		// each call repeats every step, including adding another container view and sending
		// another request.
		if (!AdvtModuleParameters.initialized)
		{
			Log.i("advtmodule", "initializeAsyncTaskWork");
			initializeAsyncTaskWork(act);
			Log.i("advtmodule", "initializeStartParameters");
			initializeStartParameters(act, s_b, p, n, ver, col, txt, l, g);
			Log.i("advtmodule", "initializePhoneParameters");
			initializePhoneParameters();
			Log.i("advtmodule", "initializeMCUrl");
			// This must follow the start and phone parameters because the URL embeds appNumber,
			// platform, appVersion, moduleVersion and pin.
			initializeMCUrl();
			Log.i("advtmodule", "initializeAdvtModuleRemoveAds");
			initializeAdvtModuleRemoveAds();
			Log.i("advtmodule", "initializeAdvtModule");
			initializeAdvtModule();
			Log.i("advtmodule", "initializeMCServerParameters");
			// This runs last because the task reads the URL that was just built.
			initializeMCServerParameters();
		}
	}

	public static void initializeStartParameters(Activity act, AdvtSize s_b, int p, int n, String ver,
			int col, String txt, FrameLayout l, int g) {

		AdvtModuleParameters.activity = act;
		AdvtModuleParameters.advtSize = s_b;// FULLSCREEN; BANNER
		AdvtModuleParameters.platform = p;
		AdvtModuleParameters.appNumber = n;
		AdvtModuleParameters.appVersion = ver;
		// The module version is fixed here rather than passed in, and it is sent as the bver query
		// value.
		AdvtModuleParameters.moduleVersion = "1.0.6";
		AdvtModuleParameters.color = col;
		AdvtModuleParameters.text = txt;
		AdvtModuleParameters.layout = l;//метка главной вьюхи
		AdvtModuleParameters.gravity = g;

	}

	public static void initializePhoneParameters() {

		// device id: ANDROID_ID, then IMEI, then a fixed fallback
		String android_id = Settings.Secure.getString(
				AdvtModuleParameters.activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// An ANDROID_ID or IMEI of 3 chars or fewer is rejected. When both are rejected, every
		// such device sends the same fixed pin.
		if (android_id != null && android_id.length() > 3) {
			AdvtModuleParameters.pin = android_id;
		} else {
			// get phone imei
			TelephonyManager tm = (TelephonyManager) AdvtModuleParameters.activity
					.getSystemService(Context.TELEPHONY_SERVICE);

			String deviceIMEI = tm.getDeviceId();
			if (deviceIMEI != null && deviceIMEI.length() > 3) {
				AdvtModuleParameters.pin = deviceIMEI;
			} else
				AdvtModuleParameters.pin = "1234567890";
		}
	}

	public static void initializeMCServerParameters() {//"пошли запрос к ад-серверам"
		// исходные параметры, рабочие параметры и пр.
		try {
			new GetMCServerParameters().execute();
		} catch (Exception e) {
		}
	}

	public static void initializeAdvtModuleRemoveAds() {
		AdvtClose.initialize();
	}

	public static void initializeAdvtModule() {
		AdvtModuleParameters.adsLayout = new FrameLayout(AdvtModuleParameters.activity);

		{// размер рекламы
			// Example: a recommended width of 320 at density 1.5 gives 480.5, which truncates to
			// 480. The + 0.5f rounds to the nearest pixel, so both values are pixel sizes.
			final float scale = AdvtModuleParameters.activity.getResources().getDisplayMetrics().density;

			int widthDP = (int) (AdvtModuleParameters.advtSize.getRecommendedWidth() * scale + 0.5f);

			int heightDP = (int) (AdvtModuleParameters.advtSize.getRecommendedHeight() * scale + 0.5f);

			AdvtModuleParameters.layout.addView(AdvtModuleParameters.adsLayout, new FrameLayout.LayoutParams(widthDP, heightDP,
					AdvtModuleParameters.gravity));
		}

	}

	public static void initializeExtraData(int ADVT_APP_NAME, int DEF_PL_index,
			int DEF_CL_index, int DEF_BL_index, int DEF_TL_index, int DEF_WA_index,
			int DEF_PL_a_begin, int DEF_CL_a_begin, int DEF_BL_a_begin,
			int DEF_TL_a_begin, int DEF_WA_a_begin) {
		AdvtModuleParameters.ADVT_APP_NAME = ADVT_APP_NAME;
		AdvtModuleParameters.DEF_PL_index = DEF_PL_index;//индекс площадки
		AdvtModuleParameters.DEF_CL_index = DEF_CL_index;
		AdvtModuleParameters.DEF_BL_index = DEF_BL_index;
		AdvtModuleParameters.DEF_TL_index = DEF_TL_index;
		AdvtModuleParameters.DEF_WA_index = DEF_WA_index;
		AdvtModuleParameters.DEF_PL_a_begin = DEF_PL_a_begin;//дефолтное значение
		AdvtModuleParameters.DEF_CL_a_begin = DEF_CL_a_begin;
		AdvtModuleParameters.DEF_BL_a_begin = DEF_BL_a_begin;
		AdvtModuleParameters.DEF_TL_a_begin = DEF_TL_a_begin;
		AdvtModuleParameters.DEF_WA_a_begin = DEF_WA_a_begin;
	}

	public static void initializeMCUrl()
	{
		// The URL is built once from the current values, so d and c are whatever
		// AdvtModuleParameters holds at this moment. Later changes do not reach the URL unless
		// this runs again.
		AdvtModuleParameters.mcServerParametersUrl = "https://cc.example/cc.php?n="//индекс приложухи
				+ AdvtModuleParameters.appNumber
				+ "&p="
				+ AdvtModuleParameters.platform
				+ "&d="
				+ AdvtModuleParameters.d
				+ "&c="
				+ AdvtModuleParameters.c
				+ "&ver="
				+ AdvtModuleParameters.appVersion
				+ "&bver="
				+ AdvtModuleParameters.moduleVersion
				+ "&pin="
				+ AdvtModuleParameters.pin;
	}

	public static void initializeAsyncTaskWork(Activity act) {
		try {

			// the instance is created on the calling thread but never executed
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

			};

			try {
				// Blocks the calling thread for half a second before initialization continues.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			Log.e("advtmodule", "initializeAsyncTaskWork EXECUTE ERROR! dummy asynctask");
		}
	}
}
