/*
 * Moves the shared ad container out of the main layout into the spec/stat layout, centered at the
 * recommended size converted to pixels. As in the other layout tasks, the work runs in
 * onPostExecute on the UI thread, after any running animation has been cleared and an interrupted
 * disappear has been finished.
 */
package com.torroro.ads;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

public class ChangeLayout2 extends AsyncTask<Integer, Void, Integer>{

	protected Integer doInBackground(Integer...params){
		return params[0];
	}
	@Override
	protected void onPostExecute(Integer result) {
		Log.i("advtmodule","changelayout2");
		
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
		
		AdvtModuleParameters.layout.removeView(AdvtModuleParameters.adsLayout);
		
		float scale = AdvtModuleParameters.activity.getResources().getDisplayMetrics().density;
		int newAdswidth = (int) (AdvtModuleParameters.advtSize.getRecommendedWidth()*scale + 0.5f);
		int newAdsHeight = (int) (AdvtModuleParameters.advtSize.getRecommendedHeight()*scale + 0.5f);
		// Failures are swallowed here, for example a null specStatLayout or a container that still
		// has a parent, and the container is then not added to this layout.
		try{
			AdvtModuleParameters.specStatLayout.addView(AdvtModuleParameters.adsLayout, new FrameLayout.LayoutParams(newAdswidth, newAdsHeight, Gravity.CENTER));
		}
		catch(Exception e){
			
		}
		
		super.onPostExecute(result);
	}

}
