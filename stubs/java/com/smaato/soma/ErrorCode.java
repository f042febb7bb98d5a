package com.smaato.soma;

/** Stand-in for the Smaato SDK (the ad network cannot be reached here): a banner's result. */
public enum ErrorCode {
	NO_ERROR,
	NO_AD_AVAILABLE
}
