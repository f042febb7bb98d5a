package com.torroro.ads;

public abstract interface AvkoBanerListener
{
  public abstract void onReceiveAds();

  public abstract void onFailedToReceiveAds();
}
