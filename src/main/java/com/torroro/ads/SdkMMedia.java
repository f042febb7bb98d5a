/*
 * Loads and shows a banner from the MMAdView SDK inside the shared ads layout, with all state held
 * in the statically imported AdvtModuleParameters fields. doInBackground only reads this network's
 * entry from sdk_networks, and onPostExecute then does all view work on the UI thread. It reuses
 * the view already in the layout under this SDK's id code, or creates, sizes, places and hides a
 * new one with a listener, and then requests an ad. On success the listener shows the banner with
 * a scale-in animation, reports its pixel height to globalListener and sets needToWaitAds and
 * readyToGo to true. On failure only readyToGo is set to true, with needToWaitAds false.
 */
package com.torroro.ads;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

import static com.torroro.ads.AdvtModuleParameters.*;

public class SdkMMedia extends AsyncTask<Integer, Void, Void> {

	private String publisherId;
	public MMAdView adView;

	@Override
	protected Void doInBackground(Integer... params) {

		// params[0] must be a valid index into sdk_networks, or the array access throws and no ad
		// is requested.
		publisherId = sdk_networks[params[0]].p1;
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() 
			{
        		// The SDK's code doubles as the view id, so a later run finds the view added
        		// earlier and does not add a duplicate. That branch sets no new metadata or
        		// listener; the one attached at creation still handles the result.
        		View v = adsLayout.findViewById(AdvtSdkType.MMedia.getCode());
	    		
	        	if(v != null)
	    		{
	    			Log.i("advtmodule", "Get MMEDIA view. !!!!!!!! Chlid Count = " + String.valueOf(adsLayout.getChildCount()));
	    			
	        		adView = (MMAdView)v;
	    		}
	        	else
	        	{
	    			Log.i("advtmodule", "Create MMEDIA view. !!!!!!!! Chlid Count = " + String.valueOf(adsLayout.getChildCount()));
	    			
	        		adView = new MMAdView(activity, publisherId, "MMBannerAdBottom", -1);

	        		adView.setIgnoresDensityScaling(false);
	        		
	        		// This sets the dimensions of the ad
	        		Hashtable<String, String> metaData = new Hashtable<String, String>();
	        		// A recommended height of 50 is sent as 53. Any other height passes through
	        		// unchanged, so 90 stays 90.
	        		metaData.put("height", "" + (advtSize.getRecommendedHeight() == 50 ? 53 : advtSize.getRecommendedHeight()));
	        		metaData.put("width", "" + advtSize.getRecommendedWidth());
	        		adView.setMetaValues(metaData);

	        		// OR-ing in TOP leaves gravity unchanged only when it already holds all TOP
	        		// bits, which picks TOP. Otherwise BOTTOM is used: BOTTOM (0x50) | TOP (0x30)
	        		// gives 0x70, which differs from 0x50.
	        		int g = (gravity | Gravity.TOP);
	        		g = (g == gravity ? Gravity.TOP : Gravity.BOTTOM);
	        		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,   
	        				FrameLayout.LayoutParams.WRAP_CONTENT, g);
	        		// This id must match the lookup above, or each run would add another view.
	        		adView.setId(AdvtSdkType.MMedia.getCode());
	        		
	        		adsLayout.addView(adView, lp);
	        		
	    			// The view stays hidden until an ad arrives, so a failed request shows
	    			// nothing.
	    			adView.setVisibility(View.GONE);
	    			
	        		adView.setListener(new MMAdView.MMAdListener() {
	        			@Override
		    			public void MMAdReturned(final MMAdView adSDK) {
	        				AdvtModule.log("MMedia received");

	        				try
	        				{
	        					adsEnabled = true;
	        					
	        					// View changes are posted to the UI thread whichever thread the
	        					// SDK calls back on.
	        					activity.runOnUiThread(new Runnable() {
	        						public void run() {
	        							adView.setVisibility(View.VISIBLE);
	        					        
	        				    		float s = activity.getResources().getDisplayMetrics().density;
	        				    		// Converts the dp height to pixels and rounds to nearest:
	        				    		// 50 dp at density 1.5 gives 75.5, which truncates to 75.
	        				    		int g = (int)(advtSize.getRecommendedHeight() * s + 0.5f);
	        				    		globalListener.onAdsReceived(g);
	        				    		
	        				    		// The ad is still shown inside the layout, but the whole
	        				    		// layout stays hidden while isViewVisibleNow is false.
	        				    		if(!isViewVisibleNow)
	        				        		adsLayout.setVisibility(View.GONE);
	        				    		
	        				    		int g2 = (gravity | Gravity.TOP);
	        							// The pivot sits one view-height above the view for top
	        							// placement and one below it for bottom placement, so the
	        							// vertical growth from 0 to 1 starts from that side.
	        							float fromY = (g2 == gravity ? -1f : 1f);
	        							ScaleAnimation ani = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
	        								    Animation.RELATIVE_TO_SELF, 0.5f,
	        								    Animation.RELATIVE_TO_SELF, fromY);
	        							// Fill-after holds the end frame until onAnimationEnd
	        							// clears the animation.
	        							ani.setFillAfter(true);
	        							ani.setDuration(animationTime);
	        							ani.setAnimationListener(new Animation.AnimationListener() {
	        								
	        								@Override
	        								public void onAnimationStart(Animation animation) {
	        									
	        								}
	        								
	        								@Override
	        								public void onAnimationRepeat(Animation animation) {
	        									
	        								}
	        								
	        								@Override
	        								public void onAnimationEnd(Animation animation) {
	        									isAnimationAppearInProgress = false;
	        									adView.clearAnimation();
	        								}
	        							});
	        							isAnimationAppearInProgress = true;
	        							adView.startAnimation(ani);

	        							// Success leaves both flags true. The failure paths set
	        							// needToWaitAds false instead.
	        							needToWaitAds = true;
	        							readyToGo = true;
	        				    	}
	        					});
	        				}
	        				catch(Exception e)
	        				{
        				    	// This catch covers only posting the runnable; exceptions thrown
        				    	// inside run() are not caught here.
        				    	needToWaitAds = false;
        				    	readyToGo = true;
	        				}
		        		}

		    			@Override
		    			public void MMAdFailed(MMAdView adSDK) {
		    				AdvtModule.log("MMedia failed to receive");
		    				
		    				activity.runOnUiThread(new Runnable() {
	        					public void run() {
	    				    		// On failure the view stays GONE; only the flags change.
	    				    		needToWaitAds = false;
	    				    		readyToGo = true;
	    				    	}
	        				});
		    			}

		    			// These callbacks are not used.
		    			@Override
		    			public void MMAdOverlayLaunched(MMAdView adSDK) {
		    				
		    			}

		    			@Override
		    			public void MMAdRequestIsCaching(MMAdView adSDK) {
		    				
		    			}

		    			@Override
		    			public void MMAdClickedToOverlay(MMAdView adSDK) {
		    				
		    			}

		    			@Override
		    			public void MMAdCachingCompleted(MMAdView adSDK,
		    					boolean success) {
		    				
		    			}
	        		});
		        }

        		// Fire off a request.
        		adView.callForAd();
			}
		});
		
		super.onPostExecute(result);
	}

}
