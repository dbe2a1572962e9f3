/*
 * Shows a bottom-anchored invite card with one button per share channel. Tapping a channel
 * restyles the card, waits 50 ms, captures the card as a bitmap and passes it to ShareUtil for
 * that channel. When ShareUtil reports "1", the share is recorded on the server. A logged-in
 * user's share goes to the reward endpoint, and the parsed reply passes through InviteHandler,
 * which may post a gold event. Otherwise it goes to the plain report endpoint. The save button
 * first asks for storage permission, then saves the restyled card to the gallery, and every
 * finished path dismisses the dialog.
 */
package com.norvevia.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.ShareBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DensityUtil;
import unnamed.PermissionTipUtil;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import unnamed.ScreenshotUtil;
import unnamed.ShareUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class DialogInviteFriendsFragment extends BaseDialogFragment {


    private TextView closeText;
    private RelativeLayout shareCard;
    private LinearLayout weixinCircleButton;
    private LinearLayout weixinButton;
    private LinearLayout qqButton;
    private LinearLayout qzoneButton;
    private LinearLayout weiboButton;
    private LinearLayout saveButton;
    private LinearLayout otherButton;
    private ImageView avatarImage;
    private ImageView logoImage;
    private TextView nickNameText;
    private View hintView;
    private ImageView qrCodeImage;

    private View titleView;
    private View footerView;

    /**
     * Value of Message.what for a parsed reward reply; InviteHandler's switch acts only on this
     * value and ignores every other one.
     */
    private static final int MSG_SHARE_RESULT = 108;
    /**
     * Read from preferences in initListeners; the share callbacks read it later to pick which
     * endpoint to report to, so a login change while the dialog is open is not seen.
     */
    private boolean loggedIn;

    /**
     * Kept from initViews so prepareCapture can convert dp to pixels.
     */
    private Context appContext;

    /**
     * Built during field initialization with the no-argument Handler constructor, so it dispatches
     * on the looper of the thread that creates the fragment. It receives parsed reward replies
     * from the network callback.
     */
    private InviteHandler handler = new InviteHandler(getActivity());

    /**
     * One listener serves every button and dispatches by view id. Each social channel first
     * restyles the card, then posts the share to the main handler 50 ms later, so the new layout
     * is applied before the card is captured.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {

                case R.id.ll_share_moments:  // 朋友圈
                    prepareCapture();
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToWeixinCircle(view);
                        }
                    }, 50);
                    break;
                case R.id.ll_share_wx: // 微信好友
                    prepareCapture();
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToWeixin(view);
                        }
                    }, 50);
                    break;
                case R.id.ll_share_qq: // QQ
                    prepareCapture();
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToQq(view);
                        }
                    }, 50);
                    break;
                case R.id.ll_share_qzone: // QQ空间
                    prepareCapture();
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToQzone(view);
                        }
                    }, 50);
                    break;
                case R.id.ll_share_weibo: // 微博
                    prepareCapture();
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToWeibo(view);
                        }
                    }, 50);
                    break;
                case R.id.ll_share_save: // 保存图片
                    // Saving waits for the permission result; the restyle and capture happen only
                    // after the permission is granted.
                    requestStoragePermission();
                    break;
                case R.id.tv_close:
                    removeSelf();
                    break;
                // The "other" button has no case of its own, so it lands here and just dismisses
                // the dialog.
                default:
                    removeSelf();
                    break;
            }
        }
    };


    /**
     * Stores num under "type" in the arguments; nothing in this class reads it back.
     */
    public static DialogInviteFriendsFragment newInstance(int num) {
        Bundle args = new Bundle();
        DialogInviteFriendsFragment fragment = new DialogInviteFriendsFragment();
        args.putInt("type", num);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initViews() {
        appContext = getContext();
        closeText = (TextView) contentView.findViewById(R.id.tv_close);
        shareCard = (RelativeLayout) contentView.findViewById(R.id.rl_card);
        weixinCircleButton = (LinearLayout) contentView.findViewById(R.id.ll_share_moments);
        weixinButton = (LinearLayout) contentView.findViewById(R.id.ll_share_wx);
        qqButton = (LinearLayout) contentView.findViewById(R.id.ll_share_qq);
        qzoneButton = (LinearLayout) contentView.findViewById(R.id.ll_share_qzone);
        weiboButton = (LinearLayout) contentView.findViewById(R.id.ll_share_weibo);
        saveButton = (LinearLayout) contentView.findViewById(R.id.ll_share_save);
        otherButton = (LinearLayout) contentView.findViewById(R.id.ll_share_other);
        avatarImage = (ImageView) contentView.findViewById(R.id.iv_avatar_image);
        logoImage = (ImageView) contentView.findViewById(R.id.iv_logo_image);
        nickNameText = (TextView) contentView.findViewById(R.id.tv_nick_name);
        hintView = contentView.findViewById(R.id.tv_hint);
        qrCodeImage = (ImageView) contentView.findViewById(R.id.iv_qr_code);
        titleView = contentView.findViewById(R.id.tv_title);
        footerView = contentView.findViewById(R.id.tv_footer);

        // Every button, including "other" and close, shares clickListener, which tells them apart
        // by id.
        weixinCircleButton.setOnClickListener(clickListener);
        weixinButton.setOnClickListener(clickListener);
        qqButton.setOnClickListener(clickListener);
        qzoneButton.setOnClickListener(clickListener);
        weiboButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        otherButton.setOnClickListener(clickListener);
        closeText.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {


    }


    @Override
    public void initListeners() {

        // The stored avatar path may be a full URL or a path relative to the image server; an
        // empty default means no avatar.
        String avatarUrl = PrefsUtils.getString("myCoverFilePath", "");
        String nickName = PrefsUtils.getString("nickName", "");
        loggedIn = PrefsUtils.getBoolean("isLogin", false);

        // For a logged-out user, the avatar and name are made INVISIBLE rather than GONE, so they
        // keep their space and the card layout does not shift.
        if (loggedIn) {
            // An empty path falls back to the bundled default avatar, circle-cropped like the
            // loaded ones.
            if (TextUtils.isEmpty(avatarUrl)) {
                Glide.with(getActivity())
                        .load(R.mipmap.default_avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(avatarImage);
            } else {

                // A path beginning with "http" is loaded as is. Any other path gets
                // ApiClient.imageBaseUrl prefixed, so "a/b.png" becomes imageBaseUrl + "a/b.png".
                // In both cases the default avatar shows while loading.
                if (avatarUrl.startsWith("http")) {
                    Glide.with(getActivity())
                            .load(avatarUrl)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                    .placeholder(R.mipmap.default_avatar))
                            .into(avatarImage);

                } else {
                    Glide.with(getActivity())
                            .load(ApiClient.imageBaseUrl + avatarUrl)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                    .placeholder(R.mipmap.default_avatar))
                            .into(avatarImage);
                }
            }
            // The nickname is set only when logged in; an empty stored name leaves the text empty.
            nickNameText.setText(nickName);
        } else {
            avatarImage.setVisibility(View.INVISIBLE);
            nickNameText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to full width and content height each time the dialog starts.
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // Tapping outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        // Anchors the window to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Same restyle-then-wait pattern as the share buttons: prepareCapture changes the layout, and
     * saveImage runs 50 ms later so the saved bitmap shows that look.
     */
    private void saveImageDelayed() {
        prepareCapture();
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveImage();
            }
        }, 50);
    }

    /**
     * If storage permission is granted, the save path runs. If it is denied, a tip is shown and
     * the dialog stays open.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> permList) {
            saveImageDelayed();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> permList) {
            PermissionTipUtil.showTip(getActivity(), "存入相册需要获取存储权限");
        }
    };

    public void requestStoragePermission() {
        // The callback ignores requestCode, so 200 only identifies the request to the library.
        AndPermission.with(this)
                .requestCode(200)
                .permission(Permission.STORAGE) // 权限组
                .callback(permissionCallback)
                .start();
    }


    // 截图前隐藏提示和二维码，并替换卡片背景
    private void prepareCapture() {
        // Hides the hint and QR code and swaps the card background. Nothing restores the earlier
        // look, so the dialog keeps the capture style until it is removed.
        hintView.setVisibility(View.GONE);
        qrCodeImage.setVisibility(View.GONE);
        shareCard.setBackgroundResource(R.mipmap.invite_friend_logo);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        // Margins are left 0, top 40 dp, right 40 dp and bottom 0, converted to pixels for the
        // current screen density.
        layoutParams.setMargins(0, DensityUtil.dp2px(appContext, 40), DensityUtil.dp2px(appContext, 40), 0);
        logoImage.setLayoutParams(layoutParams);
    }

    /**
     * Captures shareCard as it looks now. Only the result string "1" counts as success and
     * triggers reporting; any other result skips it. The dialog is removed either way. Moments
     * uses type "4" and channel "4".
     */
    public void shareToWeixinCircle(View view) {
        // 调用第三方分享
        Bitmap bitmapCard = ScreenshotUtil.captureView(shareCard);
        ShareUtil.shareImage(getActivity(), bitmapCard, SHARE_MEDIA.WEIXIN_CIRCLE, view, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    // 上报
                    if (loggedIn) {
                        // Fields are id, type, shareChannel, format, contentType and qrCode, so
                        // this call sends an empty id, type "4", channel "4", empty format and
                        // content type, and qrCode "1".
                        reportShareWithDetails("", "4", "4", "", "", "1");
                    } else {
                        // 未登录不调详情接口
                        reportShare("4", "4");

                    }
                }
                removeSelf();
            }
        });

    }

    /**
     * Same flow as the moments share, with channel "2" for QQ.
     */
    public void shareToQq(View view) {
        Bitmap bitmapCard = ScreenshotUtil.captureView(shareCard);
        ShareUtil.shareImage(getActivity(), bitmapCard, SHARE_MEDIA.QQ, view, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    if (loggedIn) {
                        reportShareWithDetails("", "4", "2", "", "", "1");
                    } else {
                        // 未登录不调详情接口
                        reportShare("4", "2");

                    }
                }
                removeSelf();
            }
        });
    }

    /**
     * Same flow, with channel "1" for a WeChat friend.
     */
    public void shareToWeixin(View view) {
        Bitmap bitmapCard = ScreenshotUtil.captureView(shareCard);
        ShareUtil.shareImage(getActivity(), bitmapCard, SHARE_MEDIA.WEIXIN, view, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    if (loggedIn) {
                        reportShareWithDetails("", "4", "1", "", "", "1");
                    } else {
                        // 未登录不调详情接口
                        reportShare("4", "1");


                    }
                }
                removeSelf();
            }
        });
    }

    /**
     * Same flow, with channel "0" for Weibo, which ShareUtil reaches through SHARE_MEDIA.SINA.
     */
    public void shareToWeibo(View view) {
        Bitmap bitmapCard = ScreenshotUtil.captureView(shareCard);
        ShareUtil.shareImage(getActivity(), bitmapCard, SHARE_MEDIA.SINA, view, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    if (loggedIn) {
                        reportShareWithDetails("", "4", "0", "", "", "1");
                    } else {
                        // 未登录不调详情接口
                        reportShare("4", "0");

                    }
                }
                removeSelf();
            }
        });
    }

    /**
     * Same flow, with channel "3" for Qzone.
     */
    public void shareToQzone(View view) {
        Bitmap bitmapCard = ScreenshotUtil.captureView(shareCard);
        ShareUtil.shareImage(getActivity(), bitmapCard, SHARE_MEDIA.QZONE, view, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    if (loggedIn) {
                        reportShareWithDetails("", "4", "3", "", "", "1");
                    } else {
                        // 未登录不调详情接口
                        reportShare("4", "3");

                    }
                }
                removeSelf();
            }
        });
    }

    /**
     * Runs 50 ms after prepareCapture via saveImageDelayed, so the gallery image has the capture
     * look. It then shows the toast and dismisses the dialog.
     */
    public void saveImage() {
        ScreenshotUtil.saveToGallery(shareCard, getActivity());
        ToastUtils.show(getContext(), "图片保存成功");
        removeSelf();
    }

    /**
     * 分享上报，不需要查询金币
     */
    public void reportShare(String type, String shareChannel) {
        // Sends the given type and channel, with shareForm fixed at "0" and the other fields
        // empty, to shareReportUrl.
        FormBody body = new FormBody.Builder()
                .add("id", "")
                .add("type", type)
                .add("shareChannel", shareChannel)
                .add("format", "")
                .add("contentType", "")
                .add("qrCode", "")
                .add("qrCode", "")
                .add("background", "")
                .add("shareForm", "0")
                .build();

        ApiClient.post(ApiClient.shareReportUrl, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read but its content is not used, and failures are ignored, so this
                // report never changes the UI.
                response.body().string();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 分享接口（上报）
     * 请求 金币/福利接口
     */
    public void reportShareWithDetails(String id, String type, String shareChannel, String format, String contentType, String qrCode) {
        // Uses the same field names as reportShare, also with shareForm "0", but posts to
        // shareRewardUrl, whose reply is parsed for gold amounts.
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .add("type", type)
                .add("shareChannel", shareChannel)
                .add("format", format)
                .add("contentType", contentType)
                .add("qrCode", qrCode)
                .add("shareForm", "0")
                .build();

        ApiClient.post(ApiClient.shareRewardUrl, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parses the reply on the callback thread, then hands it to the handler as a
                // MSG_SHARE_RESULT message so the event is posted from the handler's looper.
                String json = response.body().string();
                ShareBean bean = new Gson().fromJson(json, ShareBean.class);

                Message message = Message.obtain();
                message.what = MSG_SHARE_RESULT;
                message.obj = bean;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    /**
     * A static class holding only a weak reference, so it keeps no strong link to the fragment or
     * its activity.
     */
    static class InviteHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        InviteHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookFlowDetailActivity activity = (BookFlowDetailActivity) activityRef.get();
            switch (msg.what) {

                case MSG_SHARE_RESULT:
                    ShareBean shareBean = (ShareBean) msg.obj;
                    // A reply with null data ends handling and posts nothing.
                    if (shareBean.getData() == null) {
                        break;
                    }
                    // A code of "0" counts as success. The gold total adds firstShareRemind and
                    // shareRemind, each only when non-empty, so "10" and "5" give 15, while "10"
                    // and empty give 10.
                    if (("0").equals(shareBean.getCode())) {
                        int goldAdd = 0;
                        if (!TextUtils.isEmpty(shareBean.getData().getFirstShareRemind())) {
                            goldAdd += Integer.parseInt(shareBean.getData().getFirstShareRemind());
                        }

                        if (!TextUtils.isEmpty(shareBean.getData().getShareRemind())) {
                            goldAdd += Integer.parseInt(shareBean.getData().getShareRemind());
                        }

                        // A total of zero or less posts nothing; only a positive total is sent on.
                        if (goldAdd > 0) {
                            // Posts a MessageEvent tagged goldDiaogShow, carrying the total, to
                            // the default EventBus for any subscriber.
                            EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, goldAdd));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
