/*
 * Clickable span that draws its text in the app's primary color, bold and underlined, and carries
 * a URL that other code reads through getUrl.
 */
package com.solrivex.inbestwallet.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solrivex.inbestwallet.R;

public class LinkSpannable extends ClickableSpan {

    private Context mContext;
    private String mUrl;

    public LinkSpannable(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
    }

    public String getUrl() {
        return mUrl;
    }
}
