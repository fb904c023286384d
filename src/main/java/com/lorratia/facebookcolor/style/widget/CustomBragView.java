/*
 * Tab icon with a count badge, built in code: an ImageView filling the frame and a small TextView
 * badge laid over its top right corner. Callers tint or swap the image through getImgMain and
 * setImageMain, and show or hide the badge.
 */
package com.lorratia.facebookcolor.style.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratia.facebookcolor.style.R;

/**
 * An icon with a count badge over its top right corner. In a layout, android:src gives the icon.
 */
public class CustomBragView extends FrameLayout {

    private final ImageView imgMain;
    private final TextView tvCount;

    public CustomBragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imgMain = new ImageView(context);
        imgMain.setScaleType(ImageView.ScaleType.CENTER);
        // Only one attribute is requested, so index 0 is android:src, which is null when absent.
        // recycle returns the array for reuse.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        imgMain.setImageDrawable(a.getDrawable(0));
        a.recycle();
        addView(imgMain, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the image so it draws on top and is child 1. It starts visible with no text
        // until setCount or hideCount runs.
        tvCount = new TextView(context);
        tvCount.setTextColor(Color.WHITE);
        // Ten scaled pixels; the padding below is in raw pixels.
        tvCount.setTextSize(10);
        tvCount.setGravity(Gravity.CENTER);
        tvCount.setBackgroundColor(getResources().getColor(R.color.badge));
        tvCount.setPadding(4, 0, 4, 0);
        addView(tvCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    public ImageView getImgMain() {
        return imgMain;
    }

    public void setImageMain(int resId) {
        imgMain.setImageResource(resId);
    }

    public void setCount(String count) {
        tvCount.setText(count);
        // Shows the badge whatever the text, even an empty string; only hideCount hides it.
        tvCount.setVisibility(View.VISIBLE);
    }

    public void hideCount() {
        tvCount.setVisibility(View.GONE);
    }
}
