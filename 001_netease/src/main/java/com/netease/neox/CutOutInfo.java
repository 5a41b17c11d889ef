package com.netease.neox;

/**
 * Whether the screen has a cut-out (notch), and the insets that keep content clear of it, in pixels.
 */
public class CutOutInfo {
	public boolean mIsCutOut = false;
	public int mSafeAreaLeft = 0;
	public int mSafeAreaRight = 0;
	public int mSafeAreaTop = 0;
	public int mSafeAreaBottom = 0;
}
