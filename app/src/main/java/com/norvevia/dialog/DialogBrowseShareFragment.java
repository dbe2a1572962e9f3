/*
 * Shows a bottom-anchored dialog that turns the user's reading count into a shareable card, then
 * shares or saves a screenshot of that card. newInstance stores the count in the arguments and
 * initData reads it back. initViews binds the views and sets the bottom margin from the screen
 * width, and initListeners fills in the avatar, the nickname and a message that depends on the
 * count. A tap on a share channel or on save swaps the loading view for the done icon, clears the
 * card background and captures shareArea 50 ms later. A successful share is reported to the
 * server, whose reply passes through ShareHandler and may post a gold-reward event.
 */
package com.norvevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import unnamed.TimeUtils;
import unnamed.DensityUtil;
import unnamed.PermissionTipUtil;
import unnamed.ScreenUtils;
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

public class DialogBrowseShareFragment extends BaseDialogFragment {
    private TextView tv_close;
    /**
     * Reading count taken from the arguments; it alone decides which message branch initListeners
     * uses.
     */
    private int totalCount;
    /**
     * Message code that reportShare sets and ShareHandler checks, so both sides depend on this one
     * value.
     */
    private static final int MSG_SHARE_RESULT = 108;
    /**
     * Request code passed to AndPermission for the storage request; the callback does not read it
     * back.
     */
    private static final int REQUEST_SAVE_IMAGE = 200;
    private ImageView avatarView;
    private TextView nicknameText;
    private TextView titleText;
    private TextView countText;
    private TextView messageText;
    private TextView subMessageText;
    private TextView footerText;
    private RelativeLayout shareArea;
    private LinearLayout bottomLayout;
    private LinearLayout ll_weixin_friend;
    private LinearLayout ll_weixin_frieds_circle;
    private LinearLayout ll_qq;
    private LinearLayout ll_qzone;
    private LinearLayout ll_sina;
    private LinearLayout ll_save;
    private ImageView doneIcon;
    private View loadingView;

    private int screenWidth;

    /**
     * The count is stored under the "total" key, which initData reads back, so the dialog must be
     * created here to carry its arguments.
     */
    public static DialogBrowseShareFragment newInstance(int totalCount) {
        Bundle bundle = new Bundle();
        DialogBrowseShareFragment dialog = new DialogBrowseShareFragment();
        bundle.putInt("total",totalCount);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog fills the screen width while its height follows the content; with the bottom
        // gravity set in configureWindow it sits along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // A tap outside the card dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void initData() {

        // Needs the arguments that newInstance sets; initListeners later reads totalCount, so this
        // must run before it.
        totalCount = getArguments().getInt("total");
    }

    @Override
    public void initViews() {

        tv_close = contentView.findViewById(R.id.tv_close);
        shareArea = contentView.findViewById(R.id.share_area);
        ll_weixin_frieds_circle = contentView.findViewById(R.id.ll_weixin_frieds_circle);
        ll_weixin_friend = contentView.findViewById(R.id.ll_weixin_friend);
        ll_qq = contentView.findViewById(R.id.ll_qq);
        ll_qzone = contentView.findViewById(R.id.ll_qzone);
        ll_sina = contentView.findViewById(R.id.ll_sina);
        ll_save = contentView.findViewById(R.id.ll_save);
        doneIcon = contentView.findViewById(R.id.ic_done);
        bottomLayout = contentView.findViewById(R.id.bottom_layout);

        // All seven clickable views share one listener, which dispatches on the view id.
        ll_weixin_frieds_circle.setOnClickListener(clickListener);
        ll_weixin_friend.setOnClickListener(clickListener);
        ll_qq.setOnClickListener(clickListener);
        ll_qzone.setOnClickListener(clickListener);
        ll_sina.setOnClickListener(clickListener);
        ll_save.setOnClickListener(clickListener);
        tv_close.setOnClickListener(clickListener);

        loadingView = contentView.findViewById(R.id.loading_view);
        avatarView = contentView.findViewById(R.id.icon_avatar);
        nicknameText = contentView.findViewById(R.id.text_nickname);
        titleText = contentView.findViewById(R.id.text_title);
        countText = contentView.findViewById(R.id.text_count);
        messageText = contentView.findViewById(R.id.text_message);
        subMessageText = contentView.findViewById(R.id.text_sub_message);
        footerText = contentView.findViewById(R.id.text_footer);
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // The bottom margin of the channel row grows with the screen width. For example, a width
        // of 720 passes the second test and gives 150 dp, 640 gives 90 dp and 600 gives 80 dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        if(screenWidth>750){
            params.bottomMargin = DensityUtil.dp2px(getActivity(),170);
        }else if(screenWidth>670){
            params.bottomMargin = DensityUtil.dp2px(getActivity(),150);
        }else if(screenWidth>630){
            params.bottomMargin = DensityUtil.dp2px(getActivity(),90);
        }else{
            params.bottomMargin = DensityUtil.dp2px(getActivity(),80);
        }
        bottomLayout.setLayoutParams(params);
    }

    @Override
    public void initListeners() {

        // The avatar path and the nickname are read from preferences, and both default to empty.
        String portrait = PrefsUtils.getString("myCoverFilePath", "");//头像
        String nickName = PrefsUtils.getString("nickName", "");//昵称
        //头像
        if (!TextUtils.isEmpty(portrait)) {
            // A full URL is loaded as it is, and any other value is treated as a path under
            // ApiClient.IMAGE_BASE_URL, so "a/b.jpg" becomes IMAGE_BASE_URL + "a/b.jpg". Both
            // cases and the empty fallback are circle-cropped.
            if (portrait.startsWith("http")) {
               Glide.with(getActivity()).load(portrait).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.icon_avater_full)).into(avatarView);
            } else {
                Glide.with(getActivity()).load(ApiClient.IMAGE_BASE_URL + portrait).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.icon_avater_full)).into(avatarView);
            }
        } else {
            Glide.with(getActivity()).load(R.drawable.icon_avater_full).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);

        }
        //昵称
        nicknameText.setText(nickName);
        //标题
        titleText.setText(TimeUtils.getTimeLabel() + "的阅读成绩");
        // The empty-string concatenation only turns the int into text.
        countText.setText("" + totalCount+"");
        //成就描述及所有成就
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#69727C"));
        String text = "";
        SpannableStringBuilder builder;
        SpannableStringBuilder builderHtml;
        // The ranges are contiguous: up to 5 (zero and negatives included), 6-10, 11-20, 21-50,
        // 51-100, 101-200, 201-400, 401-1000, 1001-2000 and above 2000, so exactly one runs. For
        // example, a count of 30 lands in 21-50. Only the 21-50, 101-200 and 201-400 branches set
        // subMessageText; the others leave it as the layout has it.
        if (totalCount <= 5) {
            builder = new SpannableStringBuilder("继续加油吧，\n前方 99% 的书友正等你，\n一起去发现诗和远方！");
            // Offsets 10-13 cover "99%". Before it come six characters, the newline, 前方 and a
            // space.
            builder.setSpan(absoluteSizeSpan,10,13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan,10,13,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageText.setText(builder);
            text = "阅读，成本最低的投资";
            footerText.setText(text);
        } else if (totalCount > 5 && totalCount <= 10) {
            messageText.setText("相当于读完一部微型小说\n千字篇幅，以微知著——\n《窗》 《一天的等待》 《茶垢》");
            text = "阅读，成本最低的投资";
            footerText.setText(text);
        } else if (totalCount > 10 && totalCount <= 20) {
            builder = new SpannableStringBuilder("相当于读完 2 部微型小说\n再接再厉，明天的你会感谢\n今天的自己");
            // Offsets 6-7 pick out the single digit that follows 相当于读完 and a space.
            builder.setSpan(absoluteSizeSpan,6,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan,6,7,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text = "阅读，成本最低的投资";
            footerText.setText(text);
            messageText.setText(builder);
        } else if (totalCount > 20 && totalCount <= 50) {
            builder = new SpannableStringBuilder("相当于读完 5 部微型小说");
            builderHtml = new SpannableStringBuilder("通常要手不释卷约 2 个小时读完");
            builder.setSpan(absoluteSizeSpan,6,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan,6,7,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // In 通常要手不释卷约 2, the digit sits at index 9, after eight characters and a space.
            builderHtml.setSpan(absoluteSizeSpan,9,10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderHtml.setSpan(foregroundColorSpan,9,10,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageText.setText(builder);
            subMessageText.setText(builderHtml);
            text = "阅读是学习，笔记是创造";
            footerText.setText(text);
        } else if (totalCount > 50 && totalCount <= 100) {
            messageText.setText("相当于读完一部短篇小说\n万言篇幅，构思精巧——\n《麦琪的礼物》 《伊豆的舞女》  \n《倾城之恋》");
            text = "发布笔记，点亮书籍";
            footerText.setText(text);
        } else if (totalCount > 100 && totalCount <= 200) {
            builder = new SpannableStringBuilder("相当于读完 2 部短篇小说");
            builderHtml = new SpannableStringBuilder("通常要孜孜不倦约 3.5 个小时读完");
            builder.setSpan(absoluteSizeSpan,6,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan,6,7,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Here 8-12 runs from the space before 3.5 through the end of the number, because 3.5
            // takes three characters.
            builderHtml.setSpan(absoluteSizeSpan,8,12,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderHtml.setSpan(foregroundColorSpan,8,12,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageText.setText(builder);
            subMessageText.setText(builderHtml);
            text = "发布笔记，点亮书籍";
            footerText.setText(text);
        } else if (totalCount > 200 && totalCount <= 400) {
            builder = new SpannableStringBuilder("相当于读完 4 部短篇小说");
            builderHtml = new SpannableStringBuilder("大神需废寝忘食约 8 个小时读完");
            builder.setSpan(absoluteSizeSpan,6,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan,6,7,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Index 9 is the digit 8, which comes after 大神需废寝忘食约 and a space.
            builderHtml.setSpan(absoluteSizeSpan,9,10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderHtml.setSpan(foregroundColorSpan,9,10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageText.setText(builder);
            subMessageText.setText(builderHtml);
            text = "发布笔记，点亮书籍";
            footerText.setText(text);
        } else if (totalCount > 400 && totalCount <= 1000) {
            builder = new SpannableStringBuilder("相当于读完一部中篇小说——\n《边城》 《钢铁是怎样炼成的》 \n《巴黎圣母院》\n大神需忙里偷闲约 2 天时间读完");
            // Offset 48 is the 2 on the last line, counted across the title line, the book-title
            // lines and their newlines.
            builder.setSpan(absoluteSizeSpan,48,49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan,48,49,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageText.setText(builder);
            text = "读书之法， 熟读而精思，\n记录而分享";
            footerText.setText(text);

        } else if (totalCount > 1000 && totalCount <= 2000) {
            builder = new SpannableStringBuilder("相当于读完一部长篇小说——\n《安娜·卡列宁娜》 《红楼梦》\n《围城》\n大神需夜以继日约 3 天时间读完");
            // Offsets 44-46 start at the digit 3 and also take the space after it.
            builder.setSpan(absoluteSizeSpan,44,46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan,44,46,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageText.setText(builder);
            text = "读书之法， 熟读而精思，\n记录而分享";
            footerText.setText(text);
        } else if (totalCount > 2000) {
            builder = new SpannableStringBuilder("恭喜你，已超过 99% 的书友，\n生命不息，阅读不止！");
            // Offsets 8-11 cover "99%", which follows 恭喜你，已超过 and a space.
            builder.setSpan(absoluteSizeSpan,8,11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan,8,11,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageText.setText(builder);

            text = "读书之法，熟读而精思，\n记录而分享";
            footerText.setText(text);
        }
    }

    /**
     * Runs only after storage permission is granted. It prepares the card the same way the share
     * buttons do, then saves it 50 ms later.
     */
    private void prepareSaveImage() {
        loadingView.setVisibility(View.GONE);
        doneIcon.setVisibility(View.VISIBLE);
        shareArea.setBackgroundResource(R.color.transparent);
        // The delay lets the visibility and background changes take effect before saveImage
        // captures shareArea.
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveImage();//保存图片
            }
        }, 50);
    }

    public void requestStoragePermission() {
        // The outcome arrives in permissionCallback, so the image is saved only on success.
        AndPermission.with(this)
                .requestCode(REQUEST_SAVE_IMAGE)
                .permission(Permission.STORAGE)
                .callback(permissionCallback)
                .start();
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> permissions) {
            prepareSaveImage();//保存图片的点击事件
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> permissions) {
            // On denial the dialog stays open and only a tip is shown.
            String tipText = "存入相册需要获取存储权限";
            PermissionTipUtil.showTip(getActivity(), tipText);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each share case prepares the card the same way as prepareSaveImage and delays the
            // share call by 50 ms on the main handler. The tapped view v is passed through to
            // ShareUtil.
            switch (v.getId()) {
                case R.id.tv_close:
                    removeSelf();
                    break;
                case R.id.ll_weixin_frieds_circle://微信朋友圈
                    loadingView.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    shareArea.setBackgroundResource(R.color.transparent);
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToWeixinCircle(v);
                        }
                    }, 50);
                    break;
                case R.id.ll_weixin_friend://微信好友
                    loadingView.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    shareArea.setBackgroundResource(R.color.transparent);
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToWeixin(v);
                        }
                    }, 50);
                    break;
                case R.id.ll_qq://qq
                    loadingView.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    shareArea.setBackgroundResource(R.color.transparent);
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToQq(v);
                        }
                    }, 50);
                    break;
                case R.id.ll_qzone:
                    loadingView.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    shareArea.setBackgroundResource(R.color.transparent);
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToQzone(v);
                        }
                    }, 50);
                    break;
                case R.id.ll_sina://新浪微博
                    loadingView.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    shareArea.setBackgroundResource(R.color.transparent);
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToSina(v);
                        }
                    }, 50);
                    break;
                case R.id.ll_save:
                    // Save goes through the permission request rather than straight to saveImage.
                    requestStoragePermission();
                    break;
                default:
                    removeSelf();
                    break;

            }
        }
    };

    /**
     * Captures the current shareArea as a bitmap and hands it to ShareUtil for the channel. A
     * result of "1" calls reportShare with type "3", qrCode "1" and channel code 4. The dialog
     * closes whatever the result.
     */
    public void shareToWeixinCircle(View v) {
        Bitmap capture = ScreenshotUtil.capture(shareArea);
        ShareUtil.shareImage(getActivity(), capture, SHARE_MEDIA.WEIXIN_CIRCLE, v, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    reportShare("", "3", "4", "", "", "1");
                }
                removeSelf();
            }
        });
    }

    /**
     * Same flow as shareToWeixinCircle, with channel code 2.
     */
    public void shareToQq(View v) {
        Bitmap capture = ScreenshotUtil.capture(shareArea);
        ShareUtil.shareImage(getActivity(), capture, SHARE_MEDIA.QQ, v, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    reportShare("", "3", "2", "", "", "1");
                }
                removeSelf();
            }
        });
    }

    /**
     * Same flow as shareToWeixinCircle, with channel code 1.
     */
    public void shareToWeixin(View v) {
        Bitmap capture = ScreenshotUtil.capture(shareArea);
        ShareUtil.shareImage(getActivity(), capture, SHARE_MEDIA.WEIXIN, v, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    reportShare("", "3", "1", "", "", "1");
                }
                removeSelf();
            }
        });
    }

    /**
     * Same flow as shareToWeixinCircle, with channel code 0.
     */
    public void shareToSina(View v) {
        Bitmap capture = ScreenshotUtil.capture(shareArea);
        ShareUtil.shareImage(getActivity(), capture, SHARE_MEDIA.SINA, v, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    reportShare("", "3", "0", "", "", "1");
                }
                removeSelf();
            }
        });
    }

    /**
     * Same flow as shareToWeixinCircle, with channel code 3.
     */
    public void shareToQzone(View v) {
        Bitmap capture = ScreenshotUtil.capture(shareArea);
        ShareUtil.shareImage(getActivity(), capture, SHARE_MEDIA.QZONE, v, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.equals("1", result)) {
                    reportShare("", "3", "3", "", "", "1");
                }
                removeSelf();
            }
        });
    }

    /**
     * Writes the captured card to the album through ScreenshotUtil, then shows the saved toast and
     * closes the dialog.
     */
    public void saveImage() {
        ScreenshotUtil.saveToAlbum(shareArea, getActivity());
        ToastUtils.show(getContext(), "图片保存成功");//图片保存成功
        removeSelf();
    }

/* shareChannel: 0-微博，1-微信好友，2-qq，3-qzone，4-朋友圈 */
    public void reportShare(String id, String type, String shareChannel, String format,
                            String contentType, String qrCode) {
        // Posts the share event as a form. shareForm is fixed at "0", the other fields come from
        // the caller, and empty strings are sent as empty values.
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .add("type", type)
                .add("shareChannel", shareChannel)
                .add("format", format)
                .add("contentType", contentType)
                .add("qrCode", qrCode)
                .add("shareForm", "0")
                .build();
        // The reply body is parsed as ShareBean JSON and sent to shareHandler as a
        // MSG_SHARE_RESULT message, so the reward check runs in handleMessage rather than in the
        // network callback.
        ApiClient.post(ApiClient.URL_SHARE_REPORT, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                ShareBean shareBean = new Gson().fromJson(result, ShareBean.class);
                Message msgShareResult = Message.obtain();
                msgShareResult.what = MSG_SHARE_RESULT;
                msgShareResult.obj = shareBean;
                shareHandler.sendMessage(msgShareResult);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 显示分享奖励弹窗
     */
    static class ShareHandler extends Handler {
        /**
         * Holds the activity weakly, so a pending message does not keep the activity alive.
         */
        private final WeakReference<Activity> activityRef;

        ShareHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Adds firstShareRemind and shareRemind when the code is "0" and data exists. For example,
         * "10" and "5" give 15 and post goldDiaogShow with 15, while two empty fields give 0 and
         * post nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookFlowDetailActivity activity = (BookFlowDetailActivity) activityRef.get();
            if (msg.what == MSG_SHARE_RESULT) {
                ShareBean shareBean = (ShareBean) msg.obj;
                // A reply without data is dropped before its code is checked.
                if (shareBean.getData() == null) return;
                if ("0".equals(shareBean.getCode())) {
                    int goldCount = 0;
                    if (!TextUtils.isEmpty(shareBean.getData().getFirstShareRemind())) {
                        goldCount = goldCount + Integer.parseInt(shareBean.getData().getFirstShareRemind());
                    }
                    if (!TextUtils.isEmpty(shareBean.getData().getShareRemind())) {
                        goldCount = goldCount + Integer.parseInt(shareBean.getData().getShareRemind());
                    }
                    if (goldCount > 0) {
                        EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, goldCount));
                    }
                }
            }
        }
    }

    /**
     * Receives the messages from reportShare; its activity reference is whatever getActivity()
     * returns when this field is initialised.
     */
    private ShareHandler shareHandler = new ShareHandler(getActivity());

    @Override
    public int getLayoutId() {
        return R.layout.dialog_browse_share;
    }
}
