/*
 * Share sheet shown at full width and anchored to the bottom of the screen. newInstance stores the
 * book. initViews fills a card with the book's name, author and cover and wires the five platform
 * buttons plus cancel. onClick finds the tapped button's index in BUTTONS, captures the card view
 * as a bitmap and hands it to ShareUtil together with the MEDIA entry at the same index. The sheet
 * closes when the share callback reports a result; any other click closes it at once.
 */
package com.norvevia.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.bean.MyBookDetailBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.ApiClient;
import unnamed.ScreenshotUtil;
import unnamed.ShareUtil;

/** Bottom share sheet for a book: shares a picture of the book's card to the chosen platform. */
public class DialogBookDetailFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * BUTTONS and MEDIA are parallel arrays, so they must keep the same length and order. For
     * example, ll_share_qq at index 2 shares to SHARE_MEDIA.QQ at index 2.
     */
    private static final int[] BUTTONS = {R.id.ll_share_moments, R.id.ll_share_weixin, R.id.ll_share_qq,
            R.id.ll_share_qzone, R.id.ll_share_sina};
    private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    /**
     * Set only by newInstance and not stored in the fragment's arguments.
     */
    private MyBookDetailBean.DataBean book;

    public static DialogBookDetailFragment newInstance(MyBookDetailBean.DataBean bookDetail) {
        DialogBookDetailFragment dialog = new DialogBookDetailFragment();
        dialog.book = bookDetail;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_book_detail_share;
    }

    @Override
    protected void initData() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void configureWindow() {
        super.configureWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initViews() {
        if (book == null) {
            // Recreated by the system without its book.
            removeSelf();
            return;
        }
        ((TextView) contentView.findViewById(R.id.tv_book_name)).setText(book.getBookName());
        ((TextView) contentView.findViewById(R.id.tv_author)).setText(book.getAuthor());
        String cover = book.getFilePath();
        if (!TextUtils.isEmpty(cover)) {
            // A cover path that does not start with http is treated as relative and prefixed with
            // ApiClient.IMAGE_BASE_URL. An empty or null path skips loading, leaving the image
            // view as laid out.
            Glide.with(activity).load(cover.startsWith("http") ? cover : ApiClient.IMAGE_BASE_URL + cover)
                    .into((ImageView) contentView.findViewById(R.id.iv_cover));
        }
        for (int id : BUTTONS) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                ShareUtil.shareImage(activity, ScreenshotUtil.captureView(contentView.findViewById(R.id.ll_card)), MEDIA[i], v,
                        new ShareUtil.ShareCallback() {
                            @Override
                            public void onResult(String result) {
                                removeSelf();
                            }
                        });
                // Returning here keeps the sheet open until the share callback removes it; the
                // removeSelf below handles cancel and any other view.
                return;
            }
        }
        removeSelf();
    }
}
