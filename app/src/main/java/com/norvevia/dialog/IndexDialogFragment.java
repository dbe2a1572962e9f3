/*
 * Plays a one-shot GIF confirmation that the user cannot dismiss, and closes it one second after
 * the animation ends. initData reads pageType from the arguments and the remaining count from
 * MyApplication.pushCount. initViews may add an entry animation, and initListeners picks the GIF
 * from those two values. Each finished animation sets the hint text and queues MSG_DISMISS on
 * DismissHandler, which posts refresh events over EventBus and removes the dialog. Back presses
 * and outside taps are blocked in configureDialog, so this timed message is how the dialog closes.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.AnimationListener;
import org.greenrobot.eventbus.EventBus;
import pl.droidsonroids.gif.GifDrawable;

public class IndexDialogFragment extends BaseDialogFragment {
    private static final int MSG_DISMISS = 101;
    private ImageView gifView;
    private TextView hintText;
    /**
     * Six GIFs: indices 0 to 4 match remaining counts 1 to 5, and index 5, which is also the last,
     * serves counts above 5 and pageType 2.
     */
    private int[] gifResIds = {R.drawable.haohe1, R.drawable.haohe2, R.drawable.haohe3, R.drawable.haohe4, R.drawable.haohe5, R.drawable.hele};
    private int remainingCount;
    private int pageType = 0;
    /**
     * The default hint shown after the animation for pageTypes 0 and 1. setHintMessage replaces
     * it, and the change shows only if it is made before the animation completes.
     */
    private String hintMessage = "记录成功";
    /**
     * Holds the fragment through a WeakReference so queued dismissals do not keep it alive.
     */
    private Handler dismissHandler = new DismissHandler(new WeakReference<>(this));

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
    }

    public static IndexDialogFragment createInstance(int i) {
        Bundle bundle;
        IndexDialogFragment fragment = new IndexDialogFragment();
        bundle = new Bundle();
        bundle.putInt("pageType", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_accumulay_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Applies the non-cancelable setup once the dialog exists.
        configureDialog(dialog);
    }

    @Override
    public void configureDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        //不能通过返回键和外部点击取消dialog
        dialog.setCancelable(false);
        //屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for KEYCODE_BACK consumes it, while every other key falls through
                // to normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
    }

    @Override
    public void initData() {
        pageType = getArguments().getInt("pageType", 0);
        // Read once here, so later changes to pushCount do not affect this dialog.
        remainingCount = MyApplication.getInstance().pushCount;
    }

    @Override
    public void initViews() {
        gifView = (ImageView) contentView.findViewById(R.id.hale_view);
        hintText = (TextView) contentView.findViewById(R.id.hint_text);
        if (pageType == 0) {
            // Only pageType 0 with a count of 5 or less, including zero and negatives, gets
            // AccumulayDialogAnimation.
            if (remainingCount <= 5) {
                window.setWindowAnimations(R.style.AccumulayDialogAnimation);
            }
        }
    }

    @Override
    public void initListeners() {
        // Values other than 0, 1 and 2 match no case, so no animation runs and no dismissal is
        // queued.
        switch (pageType) {
            case 0:
            case 1:
                if (remainingCount > 5) {
                    try {
                        Log.d("test", "GifDrawableS:" + remainingCount);
                        // Every count above 5 shares the final GIF; for example, a count of 8
                        // plays gifResIds[5].
                        GifDrawable gifDrawable = new GifDrawable(getResources(), gifResIds[5]);
                        // A loop count of 1 ends the animation once, so onAnimationCompleted schedules a
                        // single dismissal.
                        gifDrawable.setLoopCount(1);
                        gifView.setImageDrawable(gifDrawable);
                        gifDrawable.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int i) {
                                hintText.setText(hintMessage);
                                dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A count of zero or less shows no GIF; the dialog closes after one second.
                    if (remainingCount <= 0) {
                        dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
                        return;
                    }
                    try {
                        Log.d("test", "GifDrawableX:" + remainingCount);
                        // Counts 1 to 5 map to index count minus 1; for example, a count of 3
                        // plays gifResIds[2].
                        GifDrawable gifDrawable = new GifDrawable(getResources(), gifResIds[remainingCount - 1]);
                        gifDrawable.setLoopCount(1);
                        gifView.setImageDrawable(gifDrawable);
                        gifDrawable.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int i) {
                                hintText.setText(hintMessage);
                                dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // pageType 2 ignores the count, always plays the last GIF, and shows its own fixed
            // text instead of hintMessage.
            case 2:
                try {
                    GifDrawable gifDrawable = new GifDrawable(getResources(), gifResIds[gifResIds.length - 1]);
                    gifDrawable.setLoopCount(1);
                    gifView.setImageDrawable(gifDrawable);
                    gifDrawable.addAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationCompleted(int i) {
                            hintText.setText("编辑成功");
                            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment, and the weak reference is its
     * only link to it.
     */
    static class DismissHandler extends Handler {
        private WeakReference<IndexDialogFragment> fragmentRef;

        public DismissHandler(WeakReference<IndexDialogFragment> weakReference) {
            this.fragmentRef = weakReference;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs the default handling first, and the dismissal logic below
            // follows on the same thread.
            super.dispatchMessage(msg);
            IndexDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (msg.what == MSG_DISMISS) {
                    // pageType 2 skips the refreshFlowbookNum event, but every dismissal still
                    // posts editSucessStatue before closing.
                    if (fragment.pageType != 2) {
                        EventBus.getDefault().post(new MessageEvent(EventTag.refreshFlowbookNum, null));
                    }
                    EventBus.getDefault().post(new MessageEvent(EventTag.editSucessStatue, null));
                    fragment.removeSelf();
                }
            }
        }
    }

}
