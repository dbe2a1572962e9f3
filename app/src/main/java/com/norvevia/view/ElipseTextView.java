/*
 * Cuts long text to a set number of lines and appends "..." and a clickable "全文" span. setMyText
 * sets the full text, then posts a task that runs after layout. That task records the widest
 * measured width in the static maxMeasuredWidth and calls ellipsize. ellipsize estimates
 * characters per line from the average character width and walks the newline-separated paragraphs
 * to find the cut position. The span forwards clicks to the OnSpanClickListener given through
 * setOnAllSpanClickListener.
 */
package com.norvevia.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvevia.R;

//控制最大显示行数的 TextView，超出部分截断并追加可点击的"全文"
public class ElipseTextView extends AppCompatTextView {

    /** 显示的最大行数 */
    private int maxShowLines = 0;
    /** 可以点击的Span */
    private ClickableSpan defaultSpan = null;
    /** 内容展开状态 */
    private boolean showingAll = false;
    /** 测量View的宽度 */
    public static float maxMeasuredWidth;
    /** 点击"全文"的监听器 */
    private OnSpanClickListener spanClickListener;

    public ElipseTextView(Context context) {
        super(context);
    }

    public ElipseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(final CharSequence text) {
        super.setText(text);
        // Posting defers the work until after the pending layout, when getMeasuredWidth is known.
        post(new Runnable() {
            @Override
            public void run() {
                // maxMeasuredWidth is static, so it only grows and is shared by every instance: a
                // narrower view reuses the widest width seen. A width of 0 keeps the previous
                // value.
                if (ElipseTextView.this.getMeasuredWidth()>0){
                    //测量View宽度
                    maxMeasuredWidth = Math.max(ElipseTextView.this.getMeasuredWidth(),maxMeasuredWidth);
                }
                Log.d("test", "setMyText run: "+text.toString());
                ElipseTextView.this.ellipsize(text.toString());
            }
        });
    }

    public void setMyText(int resid) {
        CharSequence text = getContext().getResources().getText(resid);
        this.setMyText(text);
    }

    /**
     * 判断指定字符串是否超过限定的行数
     *
     * @param str
     * @return
     */
    public boolean isOverflow(String str) {
        // The line count is the text width over the stored width, rounded up: 900 px over 400 px
        // gives 3, which counts as overflow when maxShowLines is 3.
        double lineCnt = Math.ceil(getPaint().measureText(str) / maxMeasuredWidth);
        return (lineCnt >= maxShowLines * 1.0f);
    }

    /**
     * 根据用户设定的参数，对显示内容截断
     *
     * @param content
     */
    private void ellipsize(String content) {
        // Text of ten characters or fewer is never cut.
        if (content.length() > 10) {
            // Example: 560 px of usable width and a text measuring 1200 px over 60 characters (20
            // px each) give 28 characters per line.
            int max_length = calcCharsPerLine(content, this.getPaint(), maxMeasuredWidth - this.getPaddingLeft() -
                    this.getPaddingRight());
            // 0 comes back for empty content or when the width leaves no room, and nothing is cut
            // then.
            if (max_length <= 0) {
                return;
            }

            String s = this.getText().toString();
            String[] split = s.split("\\n");
            int end = 0;

            if (split.length > 0) {
                int currentLines = 0;
                boolean reachedMax = false;

                for (String s1 : split) {
                    // A paragraph at least one line long counts as ceil(length / per-line) lines;
                    // a shorter one counts as one line.
                    if (s1.length() / max_length > 0) {
                        //i代表添加当前文本后的总行数
                        int i = (int) Math.ceil(s1.length() * 1.0f / max_length) + currentLines;
                        if (i >= maxShowLines) {
                            // Subtracting 5 leaves room for the ellipsis and link. Example with 28
                            // per line and 3 lines max: a 10-char paragraph gives end 11 and one
                            // line. A 70-char paragraph then makes 4 lines, so end becomes 11 +
                            // min(2*28, 70) - 5 = 62.
                            end += (Math.min((maxShowLines - currentLines) * max_length, s1.length()) - 5);
                            reachedMax = true;
                            break;
                        }
                        end += s1.length() + 1;
                        currentLines = i;
                    } else {
                        currentLines++;
                        // The short paragraph that reaches the limit is not added, so its line is
                        // left for the ellipsis and link.
                        if (currentLines >= maxShowLines) {
                            reachedMax = true;
                            break;
                        }
                        end += s1.length() + 1;
                    }
                }
                //所有行都没有超出最大行数，不截断
                if (!reachedMax) {
                    end = 0;
                }
            } else {//只有一行
                // Reached when split returns no parts, which happens when the text is only line
                // breaks, because trailing empty strings are dropped.
                end = max_length * maxShowLines - 5;
            }

            // Cuts only when a position was found and the text is longer than it. The span
            // captures the listener current at this moment, so setOnAllSpanClickListener must be
            // called before the posted task runs.
            if (end > 0 && getText().length() > end) {
                this.setText(getText().toString().substring(0, end));
                this.append("...");
                SpannableString span = new SpannableString("全文");
                span.setSpan(new FullTextSpan(getContext(), spanClickListener), 0, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                this.append(span);
            }
        }
    }

    private int calcCharsPerLine(String content, TextPaint paint, float max_width) {
        if (content == null || "".equals(content)) {
            return 0;
        }

        int max_length;
        // The average character width is measured over the whole content, so mixed-width text
        // gives an estimate, not an exact count.
        max_length = (int) (max_width / (paint.measureText(content) / content.length()));

        return max_length;
    }

    public void setOnAllSpanClickListener(OnSpanClickListener listener) {
        this.spanClickListener = listener;
    }

    public int getMaxShowLines() {
        return maxShowLines;
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }

    private ClickableSpan findSpanAt(TextView widget, Spannable buffer,
                                     MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts touch coordinates to text coordinates by removing padding and adding scroll
        // before the layout lookups.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        FullTextSpan[] spans = buffer.getSpans(off, off, FullTextSpan.class);
        ClickableSpan curSpan = null;
        if (spans != null && spans.length > 0) {
            curSpan = spans[0];
        }
        return curSpan;
    }

    /**
     * 监听查看全文的点击事件
     */
    public interface OnSpanClickListener {
        void onClick2(View view);
    }

    public int measureTextWidth(Paint ps, String text) {
        // Each partial sum is truncated to an int: two characters of 10.6 px give 10, then 20, not
        // 21.
        float[] widths = new float[text.length()];
        ps.getTextWidths(text, widths);
        int sum = 0;
        for (float i : widths) {
            sum = (int) (sum + i);
        }

        return sum;
    }

    public class FullTextSpan extends ClickableSpan {
        private OnSpanClickListener listener;
        private Context context;

        private boolean selected = false;

        public FullTextSpan(Context context, OnSpanClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (null != listener) {
                listener.onClick2(widget);
            }
        }

        /**
         * Only changes the background drawn on the next updateDrawState call.
         */
        public void setSelected(boolean sel) {
            this.selected = sel;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (selected) {
                // The background is gray while selected and transparent otherwise; the text always
                // takes colorHighLight, without underline.
                ds.bgColor = context.getResources().getColor(android.R.color.darker_gray);
            } else {
                ds.bgColor = context.getResources().getColor(android.R.color.transparent);
            }
            ds.setColor(context.getResources().getColor(R.color.colorHighLight));
            ds.setUnderlineText(false);
        }
    }
}
