package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/** Coloured and resized parts of text. */
public class SpanUtils {

    /**
     * The text with every occurrence of keyword in colorHex; a non-zero style (Typeface constant)
     * and a positive sizePx are applied to the occurrences too.
     */
    public static SpannableString highlight(Context context, String text, String keyword, String colorHex,
                                            int style, int sizePx) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(keyword)) {
            return span;
        }
        for (int i = span.toString().indexOf(keyword); i >= 0; i = span.toString().indexOf(keyword, i + keyword.length())) {
            int end = i + keyword.length();
            span.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style != 0) {
                span.setSpan(new StyleSpan(style), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (sizePx > 0) {
                span.setSpan(new AbsoluteSizeSpan(sizePx), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** Shows prefix in prefixColor followed by highlighted in highlightColor. */
    public static void setHighlightText(TextView view, String prefix, String highlighted, int prefixColor,
                                        int highlightColor) {
        SpannableString span = new SpannableString(prefix + highlighted);
        span.setSpan(new ForegroundColorSpan(prefixColor), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(highlightColor), prefix.length(), span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** The text with its first end characters scaled by proportion, set with the given span flags. */
    public static CharSequence relativeSize(String text, int end, float proportion, int flags) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(proportion), 0, end, flags);
        return span;
    }
}
