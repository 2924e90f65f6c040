/*
 * Draws a TextView that tints every space-separated word of a search term in a contrast color.
 * Setting the word or the color removes the old color spans and marks the view pending. The next
 * onDraw then strips the spans again, applies new ones and clears the pending flag, so the spans
 * are rebuilt once per change rather than on every frame. A color of 0 or an empty word turns
 * highlighting off.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.search;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.StringMatchUtils;
import device.compat.SemPlatformUtils;

import java.util.StringTokenizer;

public class ContrastTextView extends TextView {

    /**
     * Search term; each space-separated token is highlighted on its own.
     */
    private CharSequence contrastWord;
    private int contrastColor;
    /**
     * Stays true until the first draw after a change. The setText calls made while highlighting
     * cause a redraw, and this flag keeps that redraw from rebuilding the spans again.
     */
    private boolean highlightPending = true;

    public ContrastTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColor(context, attrs);
    }

    private void applyHighlight() {
        if (TextUtils.isEmpty(contrastWord) || TextUtils.isEmpty(getText()) || contrastColor == 0) {
            return;
        }

        SpannableString builder = new SpannableString(getText());

        int matchIndex = 0;
        StringTokenizer tokenizer = new StringTokenizer(contrastWord.toString(), " ");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // Each token is searched from the start of the full text again, so spans from
            // different tokens may overlap.
            String text = getText().toString();
            // Offset of the remaining text within the full text
            int offset = 0;
            do {
                // When the platform helper returns chars, they replace the token for this match
                // and for all later matches of it.
                char[] prefixChars = SemPlatformUtils.getPrefixCharForSpan(getPaint(), text,
                        token.toCharArray());
                if (prefixChars != null) {
                    token = new String(prefixChars);
                }
                String lowerText = text.toLowerCase();
                // Lowercasing can change the length of some strings, and then indexes would not
                // line up with the original text, so a case-sensitive search is used instead.
                if (text.length() == lowerText.length()) {
                    matchIndex = StringMatchUtils.indexOf(lowerText, token.toLowerCase());
                } else {
                    matchIndex = text.indexOf(token);
                }
                int matchEnd = token.length() + matchIndex;
                if (matchIndex < 0) {
                    break;
                }
                ForegroundColorSpan span = new ForegroundColorSpan(contrastColor);
                // offset maps indexes in the shrinking remainder back to the full text. For
                // example, with "abcab" and token "ab", the first span is 0–2 and the remainder is
                // "cab"; the match at 1 there gives span 3–5.
                int start = matchIndex + offset;
                offset += matchEnd;
                builder.setSpan(span, start, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Matching continues on the text after this match. The loop ends when the
                // remainder holds no further match or offset reaches 200.
                text = text.substring(matchEnd);
            } while (text.toLowerCase().indexOf(token.toLowerCase()) != -1 && offset < 200);
        }
        setText(builder);
    }

    private boolean shouldHighlight() {
        return highlightPending && contrastColor != 0 && !TextUtils.isEmpty(contrastWord);
    }

    private void markDirty() {
        highlightPending = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shouldHighlight()) {
            CharSequence text;
            if ((text = getText()) != null) {
                clearHighlight(text);
                applyHighlight();
            }
        }
        super.onDraw(canvas);
        highlightPending = false;
    }

    public void setContrastColor(int color) {
        contrastColor = color;
        markDirty();
    }

    public void setContrastWord(String word) {
        contrastWord = word;
        clearHighlight(getText());
        markDirty();
    }

    private void clearHighlight(CharSequence text) {
        Spannable spannable = new SpannableString(text);
        for (ForegroundColorSpan removeSpan : spannable.getSpans(0, spannable.length(),
                ForegroundColorSpan.class)) {
            spannable.removeSpan(removeSpan);
        }
        setText(spannable);
    }

    /**
     * attrs is not read; the color always comes from the settings edit-button color resource.
     */
    private void initColor(Context context, AttributeSet attrs) {
        contrastColor = getResources().getColor(R.color.settings_edit_btn_color, null);
    }

}
