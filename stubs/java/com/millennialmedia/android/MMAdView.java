package com.millennialmedia.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Stand-in for the Millennial Media SDK's banner view (the ad network cannot be reached here).
 * Only the members the ad module calls. callForAd() answers later on the main thread, as the
 * real SDK does: MMAdReturned, or MMAdFailed when the apid is empty.
 */
public class MMAdView extends TextView {

	public interface MMAdListener {
		void MMAdReturned(MMAdView adview);

		void MMAdFailed(MMAdView adview);

		void MMAdClickedToOverlay(MMAdView adview);

		void MMAdOverlayLaunched(MMAdView adview);

		void MMAdRequestIsCaching(MMAdView adview);

		void MMAdCachingCompleted(MMAdView adview, boolean success);
	}

	private final String mApid;
	private MMAdListener mListener;
	private Hashtable<String, String> mMetaValues = new Hashtable<String, String>();

	/**
	 * adType and refreshInterval are ignored in this stub, so it never reloads by itself, unlike
	 * the Millennial Media SDK.
	 */
	public MMAdView(Activity context, String apid, String adType, int refreshInterval) {
		super(context);
		mApid = apid;
		setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
		setTextColor(Color.WHITE);
	}

	public static void startConversionTrackerWithGoalId(Context context, String goalId) {
		// Only logs here, where the SDK reports the conversion.
		Log.i("MMAdView", "conversion tracking, goal " + goalId);
	}

	public void setIgnoresDensityScaling(boolean ignores) {
	}

	public void setMetaValues(Hashtable<String, String> metaValues) {
		mMetaValues = metaValues;
	}

	public void setListener(MMAdListener listener) {
		mListener = listener;
	}

	public void callForAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener == null)
					return;
				if (mApid == null || mApid.length() == 0) {
					mListener.MMAdFailed(MMAdView.this);
				} else {
					setText("MMedia ad " + mApid + " " + mMetaValues.get("width") + "x" + mMetaValues.get("height"));
					mListener.MMAdReturned(MMAdView.this);
				}
			}
		});
	}
}
