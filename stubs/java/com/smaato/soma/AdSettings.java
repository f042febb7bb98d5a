package com.smaato.soma;

/** Stand-in for the Smaato SDK (the ad network cannot be reached here): the ids of a banner. */
public class AdSettings {
	private int mPublisherId;
	private int mAdspaceId;

	public void setPublisherId(int publisherId) {
		mPublisherId = publisherId;
	}

	public void setAdspaceId(int adspaceId) {
		mAdspaceId = adspaceId;
	}

	boolean isValid() {
		return mPublisherId > 0 && mAdspaceId > 0;
	}

	@Override
	public String toString() {
		return mPublisherId + "/" + mAdspaceId;
	}
}
