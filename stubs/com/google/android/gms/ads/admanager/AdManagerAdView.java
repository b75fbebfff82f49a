// Stand-in for Google Mobile Ads (not rebuilt here): a banner view that shows nothing, takes the size of its first
// ad size where it has one, and keeps its ad unit id, its sizes and the last request it was asked to load.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends View {
    private String adUnitId;
    private AdSize[] adSizes;
    private AdManagerAdRequest adRequest;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSizes == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(adSizes[0].getWidthInPixels(getContext()), widthMeasureSpec),
                resolveSize(adSizes[0].getHeightInPixels(getContext()), heightMeasureSpec));
    }

    /**
     * Only records the request; unlike the library, nothing loads and no listener is told.
     */
    public void loadAd(AdManagerAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public AdManagerAdRequest getAdRequest() {
        return adRequest;
    }
}
