/*
 * Hides the current ad and resets the module's waiting flags on the UI thread. doInBackground does
 * nothing, so executing the task just schedules onPostExecute. When the ad is visible, the active
 * SDK view collapses vertically and cleanup runs when the animation ends; otherwise cleanup runs
 * at once. Both paths call onAdsRemoved, hide all views, and set needToWaitAds false and readyToGo
 * true, even if the listener throws.
 */
package com.torroro.ads;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class Remover extends AsyncTask<Integer, Void, Void> {
	@Override
	protected Void doInBackground(Integer... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.i("----------", "remover start");

		int YPivot = 0;
		// This is true when every TOP bit is already set in gravity. Top-aligned ads then shrink
		// toward a pivot one view height above their top (-1), and all others shrink toward their
		// bottom edge (1).
		if ((AdvtModuleParameters.gravity | Gravity.TOP) == AdvtModuleParameters.gravity)
		{
			YPivot = -1;
		} else {
			YPivot = 1;
		}

		if (AdvtModuleParameters.isViewVisibleNow) {//ГЕНЕРАЛЬНАЯ ВИДИМОСТЬ
			
			ScaleAnimation animationScale = new ScaleAnimation(1.0f, 1.0f, 1.0f,
					0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, YPivot);

			// Keeps the collapsed height after the animation finishes instead of snapping back.
			animationScale.setFillAfter(true);
			animationScale.setDuration(AdvtModuleParameters.animationTime);
			animationScale.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					Log.i("advtmodule", "remove starat animation");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AdvtModuleParameters.isAnimationDisappiarInProgress = false;
					try {
						Log.i("advtmodule", "remove end process");
						AdvtModuleParameters.globalListener.onAdsRemoved();

						AdvtModuleParameters.setInvisibleAllViews();

						AdvtModuleParameters.needToWaitAds = false;

						AdvtModuleParameters.readyToGo = true;
					} catch (Exception e) {

						AdvtModuleParameters.needToWaitAds = false;

						AdvtModuleParameters.readyToGo = true;
					}
				}
			});

			// The view is looked up by the id reported by sdkType. If none is found, no animation
			// starts and onAnimationEnd never runs, so the flags keep their current values.
			View adv = AdvtModuleParameters.adsLayout.findViewById(AdvtModule.sdkType.getCode());//получили активное на данный момент
			if (adv != null) {
				AdvtModuleParameters.isAnimationDisappiarInProgress = true;
				adv.startAnimation(animationScale);
			}

			// adsEnabled is cleared immediately, before the animation completes.
			AdvtModuleParameters.adsEnabled = false;

			Log.i("----------", "remover end");
		} else {

			try {
				AdvtModuleParameters.globalListener.onAdsRemoved();

				AdvtModuleParameters.setInvisibleAllViews();

				AdvtModuleParameters.needToWaitAds = false;

				AdvtModuleParameters.readyToGo = true;
			} catch (Exception e) {
				AdvtModuleParameters.needToWaitAds = false;

				AdvtModuleParameters.readyToGo = true;

			}

		}

		super.onPostExecute(result);
	}
}
