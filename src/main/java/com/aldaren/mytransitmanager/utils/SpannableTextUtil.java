/*
 * Copies a text into a new SpannableString and adds a span over the first place a given substring
 * occurs. The span is either a foreground colour or a ClickableSpan that reports a fixed URL to a
 * listener. A substring that does not occur leaves the text unchanged.
 */
package com.aldaren.mytransitmanager.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Builds texts with coloured or clickable parts.
 */
public class SpannableTextUtil {

    /**
     * Receives the URL bound to whichever of the two links was tapped.
     */
    public interface SpannableTwoLinkListener {
        void onLinkOneClick(String url);

        void onLinkTwoClick(String url);
    }

    public static SpannableString getSpannableColorText(Context context, String text, String part, int colorId) {
        return getSpannableColorText(context, new SpannableString(text), part, colorId);
    }

    /**
     * Colours the first occurrence of part; the spans already on text stay.
     */
    public static SpannableString getSpannableColorText(Context context, SpannableString text, String part, int colorId) {
        // Copying keeps the spans already on text and leaves the caller's object untouched.
        SpannableString spannableString = new SpannableString(text);
        // Only the first occurrence is coloured. In "terms and terms" with part "terms", start is
        // 0 and the span covers 0 to 5.
        int start = text.toString().indexOf(part);
        if (start >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Makes the texts of the two string resources, where they occur in text, links that hand their
     * URL to the listener.
     */
    public static SpannableString getTwoLinkedSpannableString(Context context, SpannableString text, int linkOneId, final String urlOne, int linkTwoId, final String urlTwo, final SpannableTwoLinkListener listener) {
        // Both links go on this one copy, each at the first place its resource text occurs.
        SpannableString spannableString = new SpannableString(text);
        // The spans react to taps only when the TextView shows them with a movement method such as
        // LinkMovementMethod.
        setLink(spannableString, context.getString(linkOneId), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onLinkOneClick(urlOne);
            }
        });
        setLink(spannableString, context.getString(linkTwoId), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onLinkTwoClick(urlTwo);
            }
        });
        return spannableString;
    }

    /**
     * Unlike the colour helper, this marks the passed text in place.
     */
    private static void setLink(SpannableString text, String part, ClickableSpan span) {
        int start = text.toString().indexOf(part);
        if (start >= 0) {
            text.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
