/*
 * Moves the shared ad container back into the main layout at the stored gravity and recommended
 * size, taking it out of the spec/stat or quit layout first. doInBackground only passes its
 * argument through, so the view work runs in onPostExecute on the UI thread. A running appear
 * animation is cleared, and a running disappear is finished by hand: the listener is told the ads
 * were removed, all views are hidden and the wait flags are reset.
 */
package com.torroro.ads;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class ChangeLayout extends AsyncTask<Integer, Void, Integer>{

	protected Integer doInBackground(Integer...params){
		return params[0];
	}
	@Override
	protected void onPostExecute(Integer result) {
		Log.i("----------","changelayout");
		
		if (AdvtModuleParameters.isAnimationAppearInProgress){
			AdvtModuleParameters.adsLayout.clearAnimation();
		}
		if (AdvtModuleParameters.isAnimationDisappiarInProgress){
			AdvtModuleParameters.adsLayout.clearAnimation();
			AdvtModuleParameters.globalListener.onAdsRemoved();
			AdvtModuleParameters.setInvisibleAllViews();
			AdvtModuleParameters.needToWaitAds = false;
			AdvtModuleParameters.readyToGo = true;
		}
		// The container may sit in any of the three layouts, or in none, so each removal ignores
		// its exception.
		try{
			AdvtModuleParameters.layout.removeView(AdvtModuleParameters.adsLayout);
		}
		catch(Exception e){
		}
		try{
			AdvtModuleParameters.specStatLayout.removeView(AdvtModuleParameters.adsLayout);
		}
		catch(Exception e){
		}
		try{
			AdvtModuleParameters.quitLayout.removeView(AdvtModuleParameters.adsLayout);
		}
		catch(Exception e){
		}
		float scale = AdvtModuleParameters.activity.getResources().getDisplayMetrics().density;
		// Converts the recommended size to pixels with rounding, e.g. 320 at density 1.5 gives
		// 480.
		int newAdswidth = (int) (AdvtModuleParameters.advtSize.getRecommendedWidth()*scale + 0.5f);
		int newAdsHeight = (int) (AdvtModuleParameters.advtSize.getRecommendedHeight()*scale + 0.5f);
		AdvtModuleParameters.layout.addView(AdvtModuleParameters.adsLayout, new FrameLayout.LayoutParams(newAdswidth, newAdsHeight, AdvtModuleParameters.gravity));
		
		if (AdvtModuleParameters.isViewVisibleNow){
			AdvtModuleParameters.adsLayout.setVisibility(View.VISIBLE);
		}
		else{
			AdvtModuleParameters.adsLayout.setVisibility(View.GONE);
		}
		super.onPostExecute(result);
	}

}
