package com.smaato.soma;

/** Stand-in for the Smaato SDK (the ad network cannot be reached here): a received banner. */
public interface ReceivedBannerInterface {
	ErrorCode getErrorCode();
}
