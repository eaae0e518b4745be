/*
 * Stand-in for the ad service's banner: the ad network is a service and can't be had here, so
 * the view stays empty and shows no ad.
 */
package com.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadCurrentAd() {
	}

	public void refresh() {
	}
}
