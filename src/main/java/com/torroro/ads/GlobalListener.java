/*
 * Callbacks the ad module raises to the host app; Remover calls onAdsRemoved after hiding ads.
 */
package com.torroro.ads;

public interface GlobalListener {
	void onSpecShow();
	void onSpecButtonPressed(AdvtButtonType button);
	
	void onStatShow();
	void onStatButtonPressed(AdvtButtonType button);
	
	void onAdsReceived(int adType);
	void onAdsRemoved();
	
	void onBannerPressed(); 
}
