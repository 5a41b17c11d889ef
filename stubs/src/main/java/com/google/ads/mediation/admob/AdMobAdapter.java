package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob mediation adapter (an ad service, not rebuilt here): the
 * class that ad requests name for their AdMob network extras, and the adapter that the stand-in's
 * ads report as having served them.
 */
public class AdMobAdapter {
}
