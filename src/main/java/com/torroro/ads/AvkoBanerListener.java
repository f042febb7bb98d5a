/*
 * Loader callbacks: either content arrived, or nothing did.
 */
package com.torroro.ads;

public interface AvkoBanerListener
{
  public void onReceiveAds();

  public void onFailedToReceiveAds();
}
