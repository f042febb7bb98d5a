/*
 * Static state shared by every class of the module, with no locking: the UI thread and the
 * AdvtModule thread read and write the same flags. The tests reset the rotation fields before each
 * case, because these values outlive a test.
 */
package com.torroro.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Общее состояние рекламного модуля: стартовые параметры, параметры управляющего сервера
 * и флаги ротации баннеров.
 */
public class AdvtModuleParameters {

	// стартовые параметры (Initializator)
	public static Activity activity;
	public static AdvtSize advtSize;
	public static int platform;
	public static int appNumber;
	public static String appVersion;
	public static String moduleVersion;
	public static int color;
	public static String text;
	public static FrameLayout layout;
	public static int gravity;
	public static String pin;

	// параметры управляющего сервера (GetMCServerParameters)
	public static int d;
	public static int c;
	public static String ugz;
	public static String cz;
	public static int p;
	public static int lat;
	public static int lat_p;
	public static int stat;
	/**
	 * Both texts start empty. An empty text from the server is replaced by STAT_PH_DEFAULT or
	 * SPEC_D_PH_DEFAULT, as ControlParametersTest checks.
	 */
	public static String stat_ph = "";
	public static int spec_d;
	public static String spec_d_ph = "";
	/**
	 * The lists start empty rather than null, so AdvtModule's loop can run before any parameters
	 * arrive.
	 */
	public static Server[] sl = new Server[0];
	public static SdkNetwork[] sdk_networks = new SdkNetwork[0];
	public static Spar[] spar = new Spar[0];

	public static final String STAT_PH_DEFAULT = "Help us make the game better: send anonymous statistics?";
	public static final String SPEC_D_PH_DEFAULT = "A special offer for you!";

	public static String mcServerParametersUrl;
	public static String mcServerResult;

	// состояние ротации
	public static boolean initialized = false;
	public static AdvtModule adsThread;
	/**
	 * True until AdvtModule clears it for a banner; the Avko callbacks or the default branch then
	 * set it again.
	 */
	public static boolean readyToGo = true;
	public static boolean needToWaitAds = false;
	/**
	 * AdvtClose.initialize overwrites this with the stored opt-out.
	 */
	public static boolean needToShowAds = true;
	public static boolean isViewVisibleNow = true;
	public static boolean isSpecNow = false;
	public static boolean adsEnabled = false;
	public static boolean isAnimationAppearInProgress = false;
	public static boolean isAnimationDisappiarInProgress = false;
	public static int animationTime = 500;
	/**
	 * In milliseconds, because AdvtModule sleeps for this value; the tests see 20000 as the
	 * smallest value.
	 */
	public static int avkoRefreshTime;
	public static int positionIndex;

	// метки вьюх: баннер, диалог спецпредложения, диалог выхода
	public static FrameLayout adsLayout;
	public static FrameLayout specStatLayout;
	public static FrameLayout quitLayout;

	public static GlobalListener globalListener;

	// Initializator.initializeExtraData
	public static int ADVT_APP_NAME;
	public static int DEF_PL_index;
	public static int DEF_CL_index;
	public static int DEF_BL_index;
	public static int DEF_TL_index;
	public static int DEF_WA_index;
	public static int DEF_PL_a_begin;
	public static int DEF_CL_a_begin;
	public static int DEF_BL_a_begin;
	public static int DEF_TL_a_begin;
	public static int DEF_WA_a_begin;

	/** Сервер из списка sl */
	public static class Server {
		public String gz;
		public String s;
		public String v;
	}

	/** Рекламная сеть из списка sdk_networks */
	public static class SdkNetwork {
		public String app_uid;
		public String p1;
		public String p2;
		/**
		 * A number held as text, parsed by AdvtModule and matched through AdvtSdkType.parseByCode.
		 */
		public String sdk_id;
		/**
		 * In milliseconds; the tests show it derived from app_uid, with 0 for a short uid.
		 */
		public int refreshTime;
	}

	/** Дополнительный параметр из списка spar */
	public static class Spar {
		public String sn;
		public String sv;
	}

	public static void setGlobalListener(GlobalListener pListener) {
		globalListener = pListener;
	}

	/** Прячет все баннеры после удаления */
	public static void setInvisibleAllViews() {
		// Hides every child of adsLayout, not only the current network's view, and requires
		// adsLayout to be set.
		for (int i = 0; i < adsLayout.getChildCount(); i++) {
			View v = adsLayout.getChildAt(i);
			v.clearAnimation();
			v.setVisibility(View.GONE);
		}
	}
}
