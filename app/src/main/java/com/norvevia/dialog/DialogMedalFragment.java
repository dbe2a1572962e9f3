/*
 * Shows an earned medal in a bottom-anchored dialog and lets the user share a screenshot of it to
 * one of five social channels or save it to the gallery. The medal bean comes in through the
 * arguments and is read in initData. initListeners then fills the title, time and image into the
 * views that initViews looked up. Each share button hides the share panel, shows the loading image
 * and swaps the capture background, then after 50 ms captures captureView and hands the bitmap to
 * ShareUtil. A successful share is reported with reportShare, whose server reply goes through
 * ShareHandler and may post a gold-reward event on EventBus.
 */
package com.norvevia.dialog;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.MediaBean;
import com.norvevia.bean.ShareBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ApiClient;
import org.greenrobot.eventbus.EventBus;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.AndPermission;
import unnamed.PermissionTipUtil;
import unnamed.ScreenshotUtil;
import unnamed.ShareUtil;
import unnamed.ToastUtils;

public class DialogMedalFragment extends BaseDialogFragment {
	private ImageView badgeImage, medalImage,loadingImage;
	private TextView closeButton, titleText, timeText;
	private LinearLayout shareMomentsLayout, shareWeixinLayout, shareQqLayout, shareSinaLayout, shareQzoneLayout, saveImageLayout, moreLayout;
	private View sharePanel, captureView, overlayView;
	private MediaBean.DataBean dataBean;
	private String medalId;
	private Context context;
	/**
	 * Receives the parsed reply from reportShare, so it is handled on this handler's looper thread
	 * instead of inside the network callback.
	 */
	private ShareHandler shareHandler = new ShareHandler(getActivity());
	private int pendingShares = 0;
	/**
	 * Message code that ShareHandler checks before it treats msg.obj as a ShareBean.
	 */
	private static final int MSG_SHARE_RESULT = 108;

	/**
	 * Stores the bean as a Serializable under "dataBean", the same key initData reads back.
	 */
	public static DialogMedalFragment newInstance(MediaBean.DataBean dataBean) {
		DialogMedalFragment fragment = new DialogMedalFragment();
		Bundle args = new Bundle();
		args.putSerializable("dataBean", dataBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initData() {
		// When this is null, initListeners skips all medal setup.
		dataBean = (MediaBean.DataBean) getArguments().getSerializable("dataBean");
	}

	@Override
	public void initViews() {
		// Kept for the Glide calls in initListeners.
		context = getContext();
		
		closeButton = contentView.findViewById(R.id.tv_close);
		medalImage = contentView.findViewById(R.id.iv_medal);
		titleText = contentView.findViewById(R.id.tv_title);
		captureView = contentView.findViewById(R.id.ll_capture);
		timeText = contentView.findViewById(R.id.tv_time);
		shareMomentsLayout = contentView.findViewById(R.id.ll_share_moments);
		shareWeixinLayout = contentView.findViewById(R.id.ll_share_weixin);
		shareQqLayout = contentView.findViewById(R.id.ll_share_qq);
		shareQzoneLayout = contentView.findViewById(R.id.ll_share_qzone);
		shareSinaLayout = contentView.findViewById(R.id.ll_share_sina);
		saveImageLayout = contentView.findViewById(R.id.ll_save_image);
		moreLayout = contentView.findViewById(R.id.ll_more);
		loadingImage = contentView.findViewById(R.id.iv_loading);
		overlayView = contentView.findViewById(R.id.v_overlay);
		sharePanel = contentView.findViewById(R.id.ll_share);
		badgeImage = contentView.findViewById(R.id.iv_badge);
		
		// Close, the five share entries and save all use one listener that dispatches on the view
		// id.
		shareMomentsLayout.setOnClickListener(clickListener);
		shareWeixinLayout.setOnClickListener(clickListener);
		shareQqLayout.setOnClickListener(clickListener);
		shareQzoneLayout.setOnClickListener(clickListener);
		shareSinaLayout.setOnClickListener(clickListener);
		saveImageLayout.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
	}

	@Override
	public void initListeners() {
		// Uses titleText, timeText and medalImage, so initViews must have run first; without a
		// bean the views keep what the layout gives them.
		if (dataBean != null) {
			titleText.setText(dataBean.getName() + " 勋章");
			timeText.setText(dataBean.getShowTime() + " 获取");
			// medalId is kept for the share reports and must not be null, because a switch on a
			// null String throws a NullPointerException.
			medalId = dataBean.getId();
			// Maps ids "1" to "30" to fixed mipmap artwork; any other id matches no case and
			// leaves medalImage as the layout shows it.
			switch (medalId){
			    case "1":
			     Glide.with(context).load(R.mipmap.achievement1_3).into(medalImage);
			     break;
                case "2":
                    Glide.with(context).load(R.mipmap.achievement1_1).into(medalImage);
                    break;
                case "3":
                    Glide.with(context).load(R.mipmap.achievement1_2).into(medalImage);
                    break;
                case "4":
                    Glide.with(context).load(R.mipmap.achievement2_4).into(medalImage);
                    break;
                case "5":
                    Glide.with(context).load(R.mipmap.achievement2_2).into(medalImage);
                    break;
                case "6":
                    Glide.with(context).load(R.mipmap.achievement2_3).into(medalImage);
                    break;
                case "7":
                    Glide.with(context).load(R.mipmap.achievement3_4).into(medalImage);
                    break;
                case "8":
                    Glide.with(context).load(R.mipmap.achievement3_2).into(medalImage);
                    break;
                case "9":
                    Glide.with(context).load(R.mipmap.achievement3_3).into(medalImage);
                    break;
                case "10":
                    Glide.with(context).load(R.mipmap.achievement4_4).into(medalImage);
                    break;
                case "11":
                    Glide.with(context).load(R.mipmap.achievement4_2).into(medalImage);
                    break;
                case "12":
                    Glide.with(context).load(R.mipmap.achievement4_3).into(medalImage);
                    break;
                case "13":
                    Glide.with(context).load(R.mipmap.achievement5_4).into(medalImage);
                    break;
                case "14":
                    Glide.with(context).load(R.mipmap.achievement5_3).into(medalImage);
                    break;
                case "15":
                    Glide.with(context).load(R.mipmap.achievement5_2).into(medalImage);
                    break;
                case "16":
                    Glide.with(context).load(R.mipmap.achievement5_1).into(medalImage);
                    break;
                case "17":
                    Glide.with(context).load(R.mipmap.achievement6_3).into(medalImage);
                    break;
                case "18":
                    Glide.with(context).load(R.mipmap.achievement6_1).into(medalImage);
                    break;
                case "19":
                    Glide.with(context).load(R.mipmap.achievement6_2).into(medalImage);
                    break;
                case "20":
                    Glide.with(context).load(R.mipmap.achievement7_3).into(medalImage);
                    break;
                case "21":
                    Glide.with(context).load(R.mipmap.achievement7_4).into(medalImage);
                    break;
                case "22":
                    Glide.with(context).load(R.mipmap.achievement8_3).into(medalImage);
                    break;
                case "23":
                    Glide.with(context).load(R.mipmap.achievement8_1).into(medalImage);
                    break;
                case "24":
                    Glide.with(context).load(R.mipmap.achievement8_2).into(medalImage);
                    break;
                case "25":
                    Glide.with(context).load(R.mipmap.achievement9_4).into(medalImage);
                    break;
                case "26":
                    Glide.with(context).load(R.mipmap.achievement9_2).into(medalImage);
                    break;
                case "27":
                    Glide.with(context).load(R.mipmap.achievement9_3).into(medalImage);
                    break;
                case "28":
                    Glide.with(context).load(R.mipmap.achievement10_4).into(medalImage);
                    break;
                case "29":
                    Glide.with(context).load(R.mipmap.achievement10_3).into(medalImage);
                    break;
                case "30":
                    Glide.with(context).load(R.mipmap.achievement10_2).into(medalImage);
                    break;
            }
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_dialog_medal;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stretches the dialog to full screen width while its height follows the content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
		// Anchors the dialog to the bottom edge of the screen.
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Dispatches on the view id; the five share cases repeat the same prepare-then-delay steps and
	 * differ only in which share method they call.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_close:
					removeSelf();
					break;
				case R.id.ll_share_moments:
					// Prepares the screen for the capture: the panel is hidden, loading is shown
					// and captureView gets the medal background.
					sharePanel.setVisibility(View.GONE);
					loadingImage.setVisibility(View.VISIBLE);
					captureView.setBackgroundResource(R.drawable.medal_show_bg);
					// 给系统留出刷新UI的时间
					MyApplication.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							shareToMoments(v);
						}
					}, 50);
					break;
				case R.id.ll_share_weixin:
					sharePanel.setVisibility(View.GONE);
					loadingImage.setVisibility(View.VISIBLE);
					captureView.setBackgroundResource(R.drawable.medal_show_bg);
					// 给系统留出刷新UI的时间
					MyApplication.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							shareToWeixin(v);
						}
					}, 50);
					break;
				case R.id.ll_share_qq:
					sharePanel.setVisibility(View.GONE);
					loadingImage.setVisibility(View.VISIBLE);
					captureView.setBackgroundResource(R.drawable.medal_show_bg);
					// 给系统留出刷新UI的时间
					MyApplication.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							shareToQq(v);
						}
					}, 50);
					break;
				case R.id.ll_share_sina:
					sharePanel.setVisibility(View.GONE);
					loadingImage.setVisibility(View.VISIBLE);
					captureView.setBackgroundResource(R.drawable.medal_show_bg);
					// 给系统留出刷新UI的时间
					MyApplication.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							shareToSina(v);
						}
					}, 50);
					break;
				case R.id.ll_share_qzone:
					sharePanel.setVisibility(View.GONE);
					loadingImage.setVisibility(View.VISIBLE);
					captureView.setBackgroundResource(R.drawable.medal_show_bg);
					// 给系统留出刷新UI的时间
					MyApplication.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							shareToQzone(v);
						}
					}, 50);
					break;
				case R.id.ll_save_image:
					// Saving needs the storage permission, so the capture runs only from the
					// permission callback, never straight from the click.
					requestStoragePermission();
					break;
				default:
					// Any other id simply closes the dialog.
					removeSelf();
					break;
			}
		}
	};

	/**
	 * Runs the same preparation as the share cases, then saves instead of sharing after 50 ms.
	 */
	private void hideSharePanelAndSave() {
		sharePanel.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		captureView.setBackgroundResource(R.drawable.medal_show_bg);
		// 给系统留出刷新UI的时间
		MyApplication.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				saveImageToGallery();
			}
		}, 50);
	}

	/**
	 * A grant leads to hideSharePanelAndSave; a denial only shows a tip and leaves the dialog
	 * open.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
			hideSharePanelAndSave();
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			PermissionTipUtil.showTip(getActivity(), "存入相册需要获取存储权限");
		}
	};

	public void requestStoragePermission() {
		// Request code 200 is passed back to the callback, which does not check it.
		AndPermission.with(this)
				.requestCode(200)
				.permission(Permission.STORAGE)
				.callback(permissionCallback)
				.start();
	}

	/**
	 * Runs from the delayed runnable after the panel was hidden, so the bitmap shows the prepared
	 * view.
	 */
	public void shareToMoments(View v) {
		// 截图
		Bitmap bitmap = ScreenshotUtil.capture(captureView);
		// The clicked view v is passed on to ShareUtil together with the bitmap just taken of
		// captureView.
		ShareUtil.share(getActivity(), bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, v, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String url) {
				// "1" from the callback means success, and only then is the share recorded, with
				// channel "4", which the field note in reportShare lists as 微信朋友圈; the dialog
				// closes whatever the result.
				if (TextUtils.equals("1", url)) {
					// 统计
					reportShare(medalId, "5", "4", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}

	public void shareToQq(View view) {
		// 截图
		Bitmap bitmap = ScreenshotUtil.capture(captureView);
		ShareUtil.share(getActivity(), bitmap, SHARE_MEDIA.QQ, view, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String url) {
				// Reports channel "2" (QQ in the reportShare field note) on success only, then
				// closes either way.
				if (TextUtils.equals("1", url)) {
					// 统计
					reportShare(medalId, "5", "2", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}

	public void shareToWeixin(View v) {
		Bitmap bitmap = ScreenshotUtil.capture(captureView);
		ShareUtil.share(getActivity(), bitmap, SHARE_MEDIA.WEIXIN, v, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String url) {
				// Reports channel "1" (微信好友 in the reportShare field note) on success only, then
				// closes either way.
				if (TextUtils.equals("1", url)) {
					// 统计
					reportShare(medalId, "5", "1", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}

	public void shareToSina(View v) {
		// 截图
		Bitmap bitmap = ScreenshotUtil.capture(captureView);
		ShareUtil.share(getActivity(), bitmap, SHARE_MEDIA.SINA, v, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String url) {
				// Reports channel "0" (微博 in the reportShare field note) on success only, then
				// closes either way.
				if (TextUtils.equals("1", url)) {
					// 统计
					reportShare(medalId, "5", "0", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}

	/**
	 * 分享到QQ空间
	 */
	public void shareToQzone(View v) {
		// 截图
		Bitmap bitmap = ScreenshotUtil.capture(captureView);
		ShareUtil.share(getActivity(), bitmap, SHARE_MEDIA.QZONE, v, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String url) {
				// Reports channel "3" (QQ空间 in the reportShare field note) on success only, then
				// closes either way.
				if (TextUtils.equals("1", url)) {
					// 统计
					reportShare(medalId, "5", "3", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}

	/**
	 * 保存图片到系统相册
	 */
	public void saveImageToGallery() {
		// 截图并保存
		ScreenshotUtil.save(captureView, getActivity());
		// The success toast follows ScreenshotUtil.save without any check of its outcome, and then
		// the dialog closes.
		ToastUtils.show(getContext(), "图片保存成功");
		removeSelf();
	}
	/**
	 * 上报分享记录
	 */
	public void reportShare(String id, String type, String shareChannel, String format, String contentType, String qrCode, String shareForm) {
		// All seven values are sent as form fields, including empty strings such as the format and
		// contentType passed by the share methods.
		FormBody formBody = new FormBody.Builder()
				.add("id", id)
				.add("type", type)
				.add("shareChannel", shareChannel)//分享渠道（微博:0,微信好友:1,QQ:2,QQ空间:3,微信朋友圈:4）
				.add("format", format)//格式
				.add("contentType", contentType)//内容形式
				.add("qrCode", qrCode)//是否二维码
				.add("shareForm", shareForm)//分享形式
				.build();
		// The reply arrives asynchronously and onFailure does nothing, so a failed report shows
		// nothing to the user.
		ApiClient.post(ApiClient.SHARE_URL, formBody,
				new ApiClient.ApiCallback() {
					@Override
					public void onResponse(Call httpCall, Response response) throws IOException {
						// Parses the whole body as a ShareBean; a null result, as Gson gives for
						// an empty body, ends processing with nothing sent to the handler.
						String responseBody = response.body().string();
						ShareBean shareBean = new Gson().fromJson(responseBody, ShareBean.class);
						if (shareBean == null) {
							return;
						}
						// 交给Handler处理结果
						Message msg = Message.obtain();
						msg.what = MSG_SHARE_RESULT;
						msg.obj = shareBean;
						shareHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(Call httpCall, IOException e) {

					}
				}, 5);
	}
	/**
	 * Holds its activity only through a weak reference, so queued messages do not keep that
	 * activity reachable.
	 */
	static class ShareHandler extends Handler {
		private final WeakReference<Activity> activityRef;
		ShareHandler(Activity activity) {
			activityRef = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BookFlowDetailActivity activity = (BookFlowDetailActivity) activityRef.get();
			if (msg.what == MSG_SHARE_RESULT) {
				ShareBean obj = (ShareBean) msg.obj;
				// Code "0" with non-null data is the only case that can lead to a reward event.
				if ("0".equals(obj.getCode())) {
					if (obj.getData() == null) {
						return;
					}
					// Adds every reward string that is non-empty; for example, firstShareRemind
					// "10" and shareRemind "5" give 15.
					int value = 0;
					if (!TextUtils.isEmpty(obj.getData().getFirstShareRemind())) {
						value += Integer.parseInt(obj.getData().getFirstShareRemind());
					}
					if (!TextUtils.isEmpty(obj.getData().getShareRemind())) {
						value += Integer.parseInt(obj.getData().getShareRemind());
					}
					// Only a positive total posts the goldDiaogShow event, which carries the total
					// as its value.
					if (value > 0) {
						EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, value));
					}
				}
			}
		}
	}
}
