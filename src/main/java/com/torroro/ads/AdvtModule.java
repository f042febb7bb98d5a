/*
 * Drives the banner rotation as an AsyncTask. The background loop walks sdk_networks, sets sdkType
 * for each entry and publishes its index, so onProgressUpdate starts that network's banner on the
 * UI thread. The loop then waits for readyToGo, which the Avko callbacks or the default branch
 * set. If needToWaitAds shows that a banner arrived, the loop holds it for the refresh time and
 * publishes REMOVE. All coordination goes through the static flags of AdvtModuleParameters.
 */
package com.torroro.ads;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import static com.torroro.ads.AdvtModuleParameters.*;

/**
 * Ротация баннеров: сети из sdk_networks показываются по очереди, каждая на своё время
 * обновления, затем баннер убирается (Remover) и параметры перечитываются
 * (GetMCServerParametersReloader).
 */
public class AdvtModule extends AsyncTask<Void, Integer, Void> implements AvkoBanerListener {

	/** Сеть, баннер которой показывается сейчас */
	public static AdvtSdkType sdkType = AdvtSdkType.Empty;

	/**
	 * The value is negative, so it never collides with a list index.
	 */
	private static final int REMOVE = -1;
	private GetMCServerParametersReloader mReloader;

	@Override
	protected Void doInBackground(Void... params) {
		int index = 0;
		try {
			while (needToShowAds && !isCancelled()) {
				// The index is checked against the current array on every pass, because a reload
				// may swap sdk_networks for an array of another length; an empty list idles in 1 s
				// steps.
				if (index >= sdk_networks.length) {
					index = 0;
					if (sdk_networks.length == 0) {
						Thread.sleep(1000);
						continue;
					}
				}
				SdkNetwork network = sdk_networks[index];
				sdkType = AdvtSdkType.parseByCode(Integer.parseInt(network.sdk_id));
				log("Showing " + sdkType);

				// показываем баннер и ждём ответа сети
				needToWaitAds = false;
				readyToGo = false;
				publishProgress(index);
				while (!readyToGo && needToShowAds && !isCancelled())
					Thread.sleep(100);

				// баннер показан: держим его время обновления, затем убираем и перечитываем параметры
				if (needToWaitAds && needToShowAds) {
					// Thread.sleep takes milliseconds, so a network with refreshTime 5000 stays on
					// screen for 5 s.
					Thread.sleep(sdkType == AdvtSdkType.Avko ? avkoRefreshTime : network.refreshTime);
					// The reloader is created here but executed in onProgressUpdate, because
					// AsyncTask.execute belongs on the UI thread. Until then its status is
					// PENDING, so the wait below cannot end early.
					mReloader = new GetMCServerParametersReloader();
					publishProgress(REMOVE);
					while ((needToWaitAds || mReloader.getStatus() != Status.FINISHED) && needToShowAds && !isCancelled())
						Thread.sleep(100);
				}
				index++;
			}
		} catch (InterruptedException e) {
			// cancel(true) interrupts the sleeping thread, which ends the loop here.
			Log.i("advtmodule", "AdvtModule cancelled");
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int index = values[0];
		if (index == REMOVE) {
			new Remover().execute();
			mReloader.execute();
			return;
		}
		switch (sdkType) {
		case Avko:
			AvkoBaner baner = adsLayout.findViewById(AdvtSdkType.Avko.getCode());
			// The AvkoBaner is created once and found again by its id afterwards, so repeated
			// rotations keep a single view.
			if (baner == null) {
				baner = new AvkoBaner(activity, advtSize, this);
				baner.setId(AdvtSdkType.Avko.getCode());
				adsLayout.addView(baner);
			}
			baner.setVisibility(View.VISIBLE);
			baner.loadNewAds();
			break;
		case MMedia:
			new SdkMMedia().execute(index);
			break;
		case Smaato:
			new SdkSmaato().execute(index);
			break;
		default:
			// для этой сети здесь нет класса: пропускаем
			readyToGo = true;
		}
	}

	@Override
	public void onReceiveAds() {
		log("Avko received");
		adsEnabled = true;
		// needToWaitAds is set before readyToGo, because the loop reads it as soon as it sees
		// readyToGo.
		needToWaitAds = true;
		readyToGo = true;
	}

	@Override
	public void onFailedToReceiveAds() {
		log("Avko failed to receive");
		needToWaitAds = false;
		readyToGo = true;
	}

	/** Пишет в лог и в поле лога тестового экрана */
	public static void log(final String pText) {
		Log.i("advtmodule", pText);
		// Without the test screen, only the system log is written; the TextView itself is touched
		// only on the UI thread.
		if (CopyOfAdvtModuleAvkoActivity.log == null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				CopyOfAdvtModuleAvkoActivity.log.append(pText + "\n");
			}
		});
	}

	/** Переносит баннер в главную вьюху с гравитацией pGravity, видимым или скрытым */
	public static void changeLayout(int pGravity, int pValue, boolean pVisible) {
		gravity = pGravity;
		isViewVisibleNow = pVisible;
		new ChangeLayout().execute(pValue);
	}

	/** Переносит баннер в диалог спецпредложения */
	public static void changeLayout2(int pGravity, int pValue) {
		new ChangeLayout2().execute(pValue);
	}
}
