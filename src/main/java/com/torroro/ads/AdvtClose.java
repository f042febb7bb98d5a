/*
 * Keeps the user's opt-out from ads in the private shared preferences file "com.torroro.ads" and
 * applies it to the rotation flags. initialize reads the stored value back and must run after
 * AdvtModuleParameters.activity is set.
 */
package com.torroro.ads;

import android.content.SharedPreferences;

/**
 * Отключение рекламы: выбор запоминается и действует при следующих запусках.
 */
public class AdvtClose {
	private static final String PREFS_KEY = "com.torroro.ads.AdvtClose";

	public static boolean mEnabled = true;

	/** Восстанавливает запомненное отключение рекламы */
	public static void initialize() {
		mEnabled = AdvtModuleParameters.activity.getSharedPreferences("com.torroro.ads", 0).getBoolean(PREFS_KEY, true);
		AdvtModuleParameters.needToShowAds = mEnabled;
	}

	/** Отключает рекламу навсегда: останавливает ротацию и убирает показанный баннер */
	public static void disableAdvt() {
		mEnabled = false;
		SharedPreferences.Editor prefsEditor = AdvtModuleParameters.activity.getSharedPreferences("com.torroro.ads", 0).edit();
		prefsEditor.putBoolean(PREFS_KEY, false);
		// commit writes synchronously, so the choice is stored before the banner is removed.
		prefsEditor.commit();

		// Clearing needToShowAds ends AdvtModule's waits, and cancel(true) also interrupts a sleep
		// that is in progress.
		AdvtModuleParameters.needToShowAds = false;
		if (AdvtModuleParameters.adsThread != null)
			AdvtModuleParameters.adsThread.cancel(true);
		new Remover().execute();
	}
}
