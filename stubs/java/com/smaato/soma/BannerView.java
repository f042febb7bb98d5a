package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Smaato SDK's banner view (the ad network cannot be reached here). Only the
 * members the ad module calls. asyncLoadNewBanner() answers later on the main thread through the
 * listeners: NO_ERROR, or NO_AD_AVAILABLE when an id is not above zero.
 */
public class BannerView extends TextView implements AdDownloaderInterface {
	private final AdSettings mAdSettings = new AdSettings();
	private final List<AdListenerInterface> mListeners = new ArrayList<AdListenerInterface>();

	public BannerView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xE6, 0x7E, 0x22));
		setTextColor(Color.BLACK);
	}

	public AdSettings getAdSettings() {
		return mAdSettings;
	}

	public void addAdListener(AdListenerInterface listener) {
		mListeners.add(listener);
	}

	/**
	 * Empty in this stub, so a banner never reloads by itself, unlike the Smaato SDK, which
	 * reloads every setAutoReloadFrequency seconds.
	 */
	public void setAutoReloadEnabled(boolean enabled) {
	}

	public void setAutoReloadFrequency(int seconds) {
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				final ErrorCode errorCode = mAdSettings.isValid() ? ErrorCode.NO_ERROR : ErrorCode.NO_AD_AVAILABLE;
				setText("Smaato ad " + mAdSettings);
				for (AdListenerInterface listener : mListeners) {
					listener.onReceiveAd(BannerView.this, new ReceivedBannerInterface() {
						public ErrorCode getErrorCode() {
							return errorCode;
						}
					});
				}
			}
		});
	}
}
