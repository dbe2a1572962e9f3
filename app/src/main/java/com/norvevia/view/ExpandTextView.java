/*
 * Wraps a content TextView and a toggle label that switches between a fixed line limit and
 * unlimited lines. setText defers the line-count check to a one-shot pre-draw listener. That
 * listener shows the toggle only when the text runs past maxLines, and it applies the stored
 * expanded state. Clicking the toggle flips that state by reading its label, updates the content's
 * max lines and reports the new state to OnExpandStatusListener.
 */
package com.norvevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ColorLinkMovementMethod;
import com.norvevia.R;

//文本展开收起 TextView，通过 TextView MaxLines 控制收起状态，文本行数超过设置的最大行数时显示全文/收起按钮
//根据展开状态更新 TextView 展示行数，展开为 Integer.MAX_VALUE，收起为设置的折叠行数
public class ExpandTextView extends LinearLayout {

    private TextView contentView;
    private TextView toggleView;

    /**
     * Stays 0 when the view is built with the context-only constructor, which skips
     * readAttributes. Then no limit is set and the toggle stays hidden.
     */
    private int maxLines;
    public static final int DEFAULT_MAX_LINES = 3;
    private boolean expanded;
    private OnExpandStatusListener expandListener;

    public ExpandTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_expand_text, this);

        contentView = this.findViewById(R.id.tv_expand_content);
        // A limit of 0 or less leaves the TextView's own line setting in place.
        if (maxLines > 0) {
            contentView.setMaxLines(maxLines);
        }

        toggleView = this.findViewById(R.id.bt_toggle);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label decides the direction, so the label text and the expanded flag have to
                // stay in step.
                if ("全文".equals(toggleView.getText().toString().trim())) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                    toggleView.setText("收起");

                    setExpand(true);
                } else {
                    contentView.setMaxLines(maxLines);
                    toggleView.setText("全文");
                    setExpand(false);
                }

                if(expandListener != null){
                    expandListener.onExpandChanged(isExpand());
                }
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandTextView, 0, 0);
        try {
            // Index 0 is the first attribute in R.styleable.ExpandTextView; when it isn't set, the
            // limit is 3.
            maxLines = a.getInt(0, DEFAULT_MAX_LINES);
        } finally {
            a.recycle();
        }
    }

    public void setText(CharSequence txt) {
        final CharSequence text = txt;
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the check runs once per setText call instead of before every
                // frame.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                // getLineCount is read before drawing, after layout has applied the new text.
                // Because expanded is kept across calls, calling setExpand before setText restores
                // a reused view's state.
                if (maxLines > 0 && contentView.getLineCount() > maxLines) {
                    if (expanded){//全部展开
                        contentView.setMaxLines(Integer.MAX_VALUE);//增大MaxLines，实现全部展开
                        toggleView.setText("收起");
                    }else{//折叠
                        contentView.setMaxLines(maxLines);//折叠
                        toggleView.setText("全文");
                    }
                    toggleView.setVisibility(VISIBLE);
                }else{//不显示全文收起展示，全部文本展示在View中
                    toggleView.setVisibility(GONE);
                }

                // Returning true lets this frame draw.
                return true;
            }
        });

        contentView.setText(text);
        contentView.setMovementMethod(
                new ColorLinkMovementMethod(getResources().getColor(R.color.colorLink))
        );
    }

    public void setExpand(boolean expand) {
        expanded = expand;
    }

    public boolean isExpand() {
        return expanded;
    }

    public void setExpandStatusListener(OnExpandStatusListener onExpandStatusListener) {
        this.expandListener = onExpandStatusListener;
    }

    public interface OnExpandStatusListener {
        void onExpandChanged(boolean expanded);
    }
}
