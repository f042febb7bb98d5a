/*
 * Loads and shows a Smaato BannerView inside the shared ads layout, with all state held in the
 * statically imported AdvtModuleParameters fields. doInBackground parses this network's publisher
 * and adspace numbers from sdk_networks, and onPostExecute then does the view work on the UI
 * thread. It reuses the banner already in the layout under this SDK's id code, or creates, places
 * and hides a new one with a listener. Each run then starts a load with automatic reloading turned
 * off. The listener sets needToWaitAds and readyToGo from the result's error code: success also
 * shows the banner with a scale-in animation and reports its pixel height to globalListener.
 */
package com.torroro.ads;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;

import static com.torroro.ads.AdvtModuleParameters.*;

public class SdkSmaato extends AsyncTask<Integer, Void, Void> {

	private BannerView mBanner;
	private int publisherId;
	private int adspaceId;
	
	@Override
	protected Void doInBackground(Integer... params) {

		// Load the parameters for current connection
		publisherId = Integer.parseInt(sdk_networks[params[0]].p1);
		// Both values go through Integer.parseInt, so a non-numeric p1 or p2 throws
		// NumberFormatException and no banner is loaded.
		adspaceId = Integer.parseInt(sdk_networks[params[0]].p2);
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
        		// The SDK's code doubles as the view id, so a later run reuses the banner and its
        		// listener and does not add another view.
        		View v = adsLayout.findViewById(AdvtSdkType.Smaato.getCode());
        		
	        	if(v != null)
	    		{	
	    			Log.i("advtmodule", "GEt Smatto view. !!!!!!!! Chlid Count = " + String.valueOf(adsLayout.getChildCount()));
	    			
	        		mBanner = (BannerView)v;
	    		}
	        	else
	        	{
	        		Log.i("advtmodule", "Create Smaato view. !!!!!!!! Chlid Count = " + String.valueOf(adsLayout.getChildCount()));
	        		
	        		mBanner = new BannerView(activity);
		        	
		        	// Layout parameters.
		        	int g = (gravity | Gravity.TOP);
		        	// Only a gravity that already holds all TOP bits places the banner at TOP; any
		        	// other value, such as BOTTOM (0x50, which becomes 0x70 after the OR), places
		        	// it at BOTTOM.
		        	g = (g == gravity ? Gravity.TOP : Gravity.BOTTOM);
		        	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,   
		        			FrameLayout.LayoutParams.WRAP_CONTENT, g);
		        	adsLayout.addView(mBanner, lp);
		        	
		        	// Set publisher and adspace IDs.
		        	mBanner.getAdSettings().setPublisherId(publisherId);
		        	mBanner.getAdSettings().setAdspaceId(adspaceId);
		        	
		        	// The banner stays hidden until a result without an error arrives.
		        	mBanner.setVisibility(View.GONE);
		        	
		        	// This id must match the lookup above, or each run would add another banner.
		        	mBanner.setId(AdvtSdkType.Smaato.getCode());
		        	
		        	// Add a listener to determine when an ad has been received.
		        	mBanner.addAdListener(new AdListenerInterface() {

		    			@Override
		    			public void onReceiveAd(AdDownloaderInterface adDownloader,
		    					ReceivedBannerInterface receivedBanner) {
		    				
		    		    	// Any error code other than NO_ERROR counts as failure and only
		    		    	// updates the flags.
		    		    	if (receivedBanner.getErrorCode() != ErrorCode.NO_ERROR) 
		    		    	{
		    		    		AdvtModule.log("Smaato failed to receive");
		    		    		
		    					// Failed to load an ad.
		    		    		try
		    		    		{
		    			        	Log.i("advtmodule", "Failed to receive Smaato view. Childcount = " + String.valueOf(adsLayout.getChildCount()));
		    		    			
		    		    			needToWaitAds = false;
		    		    			readyToGo = true;
		    		    		}
		    		    		catch(Exception e)
		    		    		{
		    		    			needToWaitAds = false;
		    			    		readyToGo = true;
		    		    		}
		    		    	}
		    		    	else
		    		    	{
		    		    		try
		    		    		{
		    		    			AdvtModule.log("Smaato received");
		    		    			
		    			        	Log.i("advtmodule", "Recieved Smaato view. Childcount = " + String.valueOf(adsLayout.getChildCount()));
		    			        	
		    				    	// The view changes here run directly in the callback, without
		    				    	// posting to the UI thread.
		    				    	mBanner.setVisibility(View.VISIBLE);

		    				    	float s = activity.getResources().getDisplayMetrics().density;
		    				    	// The dp height is converted to rounded pixels: 50 dp at
		    				    	// density 2.0 gives 100.5, which truncates to 100.
		    				    	int g = (int)(advtSize.getRecommendedHeight() * s + 0.5f);
		    				    	globalListener.onAdsReceived(g);
		    				    	
		    				    	// The whole layout stays hidden while isViewVisibleNow is
		    				    	// false, even though the banner itself is made visible.
		    				    	if(!isViewVisibleNow)
		    				    		adsLayout.setVisibility(View.GONE);
		    				    	
		    				    	int g2 = (gravity | Gravity.TOP);
		    						// The pivot sits one view-height above the view for top
		    						// placement and one below it for bottom placement.
		    						float fromY = (g2 == gravity ? -1f : 1f);
		    						ScaleAnimation ani = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
		    							    Animation.RELATIVE_TO_SELF, 0.5f,
		    							    Animation.RELATIVE_TO_SELF, fromY);
		    						// Fill-after holds the end frame until onAnimationEnd clears
		    						// the animation.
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
		    								mBanner.clearAnimation();
		    							}
		    						});
		    						isAnimationAppearInProgress = true;
		    						mBanner.startAnimation(ani);

		    						// Both flags end true after a shown banner. Every failure
		    						// path, and any exception thrown while showing it, sets
		    						// needToWaitAds false.
		    						needToWaitAds = true;
		    		    			readyToGo = true;
		    		    		}
		    		    		catch(Exception e)
		    		    		{
		    		    			needToWaitAds = false;
			    		    		readyToGo = true;
		    		    		}
		    		    	}
		    			}
		    		});
	        	}
	        	
	        	// Each run requests a banner, whether the view is new or reused.
	        	mBanner.asyncLoadNewBanner();
	        	
	        	// Automatic reloading is turned off, and its frequency set to 0, after each
	        	// request, so loading happens only through the call above.
	        	mBanner.setAutoReloadEnabled(false);
	        	mBanner.setAutoReloadFrequency(0);
			}
		});

		super.onPostExecute(result);
	}

}
