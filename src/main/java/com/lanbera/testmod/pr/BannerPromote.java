package com.lanbera.testmod.pr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import banner.BannerListener;

/**
 * Promo banner of the level-complete screens; a tap goes to its banner listener.
 */
public class BannerPromote extends ImageView {

    public BannerPromote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBannerListener(BannerListener listener) {
        setOnClickListener(listener);
    }
}
