package com.norvevia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
//自定义EllipsizeTextView，获取文本的ellipsis （截断文本）信息
public class EllipsisTextView extends TextView{

    private static final String TAG = "EllipsizeTextView";
    private OnEllipsisListener ellipsisListener;//截断监听

    public EllipsisTextView(Context context) {
        this(context, null);
    }

    public EllipsisTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsisTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addLayoutListener();
    }

    private void addLayoutListener(){
        //监听全局布局变化，布局完成后检查截断情况
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("test", "line:"+getText());
                checkEllipsis();//回调参数变化
            }
        });
    }

    private void checkEllipsis(){
        if (ellipsisListener == null){
            return;
        }
        Layout layout = getLayout();
        int lineCount = getLineCount();
        //最后一行被省略的字符数，未省略时为0
        if (lineCount > 0){
            int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
            ellipsisListener.onEllipsisChanged(this, ellipsisCount > 0, ellipsisCount);
        }
    }

    public void setOnEllipsisListener(OnEllipsisListener listener){
        this.ellipsisListener = listener;
    }

    /**
     * This stops callbacks, while the layout listener stays registered.
     */
    public void clearListener(){
        if (ellipsisListener != null){
            ellipsisListener = null;
        }
    }

    public interface OnEllipsisListener{
        void onEllipsisChanged(TextView textView, boolean ellipsized, int ellipsizeCount);
    }
}
