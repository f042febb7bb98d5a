package com.smaato.soma;

/** Stand-in for the Smaato SDK (the ad network cannot be reached here): what downloads banners. */
public interface AdDownloaderInterface {
}
