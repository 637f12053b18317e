/*
 * Builds styled text in which a two-character icon follows a label, marked in the raw string with
 * '#'.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.honeywell.aero.godirectnetwork.R;

public final class TextFormatter {
    /**
     * Without a '#', the text is returned unstyled. Otherwise every '#' is removed. All but the
     * last two characters get the extrabold text font, text color and label size. The last two get
     * the icon font at icon size. For example, "Link XYb#" becomes "Link XYb", with "Link X"
     * styled as text and "Yb" as an icon. The cleaned text needs at least two characters, or
     * setSpan gets a negative start.
     */
    public static SpannableStringBuilder formatHighlighted(String rawText) {
        Context context = MyApplication.getInstance().getApplicationContext();
        final char HIGHLIGHT = '#';
        final char HIGHLIGHT_BAD = 'b';
        final String HIGHLIGHT_BAD_KEY = "" + HIGHLIGHT_BAD + HIGHLIGHT;
        SpannableStringBuilder spannedText;
        if(rawText.contains("#")) {
            boolean isBadSignal = rawText.contains(HIGHLIGHT_BAD_KEY);
            int goodColor = ContextCompat.getColor(context, R.color.honeywell_fleet_status_bar_en_route);
            // The icon color becomes holo red only when the raw text contains "b#"; otherwise it
            // matches goodColor.
            int errorColor = isBadSignal ? ContextCompat.getColor(context, android.R.color.holo_red_dark) : goodColor;
            int textColor = ContextCompat.getColor(context, R.color.honeywell_rich_white);
            float iconSize = context.getResources().getDimension(R.dimen.error_icon);
            float textSize = context.getResources().getDimension(R.dimen.label_26);
            String cleanText = rawText.replace("#", "");
            spannedText = new SpannableStringBuilder(cleanText);
            Typeface textTypeface = ResourcesCompat.getFont(context, R.font.godirect_extrabold);
            spannedText.setSpan(new StyledTextSpan(textTypeface, textColor, textSize), 0, cleanText.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Typeface iconTypeface = ResourcesCompat.getFont(context, R.font.godirecticons);
            spannedText.setSpan(new StyledTextSpan(iconTypeface, errorColor, iconSize), cleanText.length() - 2, cleanText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannedText = new SpannableStringBuilder(rawText);
        }
        return spannedText;
    }
}
