package com.smaato.soma;

/** Stand-in for the Smaato SDK (the ad network cannot be reached here): a banner's answer. */
public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner);
}
