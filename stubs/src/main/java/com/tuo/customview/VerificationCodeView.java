// Stand-in for VerificationCodeView's VerificationCodeView: only the members the app calls.
package com.tuo.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six outlined digit boxes over a transparent input that takes the typing; the box the next digit
 * goes in is outlined blue. The listener hears when all six are filled and whenever a digit is deleted.
 */
public class VerificationCodeView extends FrameLayout {
    private static final int COUNT = 6;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private final EditText input;
    private final TextView[] boxes = new TextView[COUNT];
    private InputCompleteListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < COUNT; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.parseColor("#262C40"));
            GradientDrawable box = new GradientDrawable();
            box.setCornerRadius(dp(4));
            boxes[i].setBackground(box);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(48), 1);
            lp.setMargins(dp(4), 0, dp(4), 0);
            row.addView(boxes[i], lp);
        }
        outline(0);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < COUNT; i++) boxes[i].setText(i < s.length() ? s.subSequence(i, i + 1) : "");
                outline(s.length());
                if (listener == null) return;
                if (s.length() < before) listener.deleteContent();
                else if (s.length() == COUNT) listener.inputComplete();
            }
        });
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /** Outlines every box grey, and the one the next digit goes in blue. */
    private void outline(int next) {
        for (int i = 0; i < COUNT; i++) {
            ((GradientDrawable) boxes[i].getBackground()).setStroke(dp(i == next ? 2 : 1), Color.parseColor(i == next ? "#4775FE" : "#8A8A8A"));
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getInputContent() {
        return input.getText().toString();
    }
}
