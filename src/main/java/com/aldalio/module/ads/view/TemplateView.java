/*
 * Wraps a NativeAdView whose only child is a TextView used as the ad's headline view. The frame
 * starts GONE, and setNativeAd fills the text, binds the ad and then shows the frame.
 */
package com.aldalio.module.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Shows a native ad: its headline inside a NativeAdView. Stays hidden until an ad is set.
 */
public class TemplateView extends FrameLayout {

    private final NativeAdView nativeAdView;
    private final TextView headlineView;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nativeAdView = new NativeAdView(context);
        headlineView = new TextView(context);
        nativeAdView.addView(headlineView);
        // The TextView is both added as a child and registered with setHeadlineView, so the ad
        // view knows which view shows the headline.
        nativeAdView.setHeadlineView(headlineView);
        addView(nativeAdView);
        // GONE rather than INVISIBLE, so the empty frame takes no space in the layout.
        setVisibility(View.GONE);
    }

    /**
     * The ad must not be null, because its headline is read at once.
     */
    public void setNativeAd(NativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
        nativeAdView.setNativeAd(nativeAd);
        setVisibility(View.VISIBLE);
    }
}
