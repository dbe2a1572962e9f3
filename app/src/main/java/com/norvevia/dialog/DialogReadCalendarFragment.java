/*
 * Bottom sheet that shares a reading-calendar entry, either as a web link or as a rendered poster,
 * and saves that poster to the gallery. initData builds the share URL and texts from the entry and
 * stored preferences, initViews binds the buttons, and initListeners fills the poster views,
 * including a QR code of the share URL. The platform buttons start in link mode; the poster button
 * turns isShareMode off, after which the same buttons load the themed poster, wait animDelay ms,
 * capture posterLayout as a bitmap and share it. Successful shares are reported through
 * recordShare, whose reply reaches ShareHandler, which may post a gold reward event.
 */
package com.norvevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.norvevia.bean.UserReadInfoBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.BitmapUtil;
import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.PermissionTipUtil;
import unnamed.QrCodeUtil;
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

/**
 * 阅读流书日历类别的弹框,包括分享、制作海报、存入相册功能内容
 */

public class DialogReadCalendarFragment extends BaseDialogFragment {
	
	private LinearLayout               wechatCircleButton;
	private LinearLayout               wechatButton;
	private LinearLayout               qqButton;
	private LinearLayout               qzoneButton;
	private LinearLayout               weiboButton;
	private LinearLayout               saveButton;
	private LinearLayout               posterButton;
	private View bottomBar;
	private View shareBarView;
	private RelativeLayout             posterLayout;
	private ImageView                  posterImage;
	private ImageView avatarImage;
	private ImageView qrCodeImage;
	private TextView   titleText;
	private TextView   closeText;
	private TextView   daysLabel;
	private TextView   countText;
	private TextView   unitText;
	private TextView   endDateText;
	private TextView   nickNameText;
	private TextView   punchText;
	private TextView   weightText;
	private TextView   flowCountText;
	private Context    context;
	private UserReadInfoBean.DataBean data;
	/**
	 * Pause in milliseconds between loading the poster background and capturing or saving
	 * posterLayout.
	 */
	private int     animDelay     = 300;    // 海报动画延迟
	/**
	 * True means the platform buttons share the link. Only the cover_layout click sets it false,
	 * and nothing in this class sets it back, so poster mode lasts for the rest of this dialog.
	 */
	private boolean isShareMode   = true;
	// 主题背景
	private int[] themeBackgrounds = {
			R.mipmap.theme_literature_bg,
			R.mipmap.theme_healthy_bg,
			R.mipmap.theme_psycho_bg,
			R.mipmap.theme_emotional_bg,
			R.mipmap.theme_social_bg
	};
	/**
	 * Built once in initData and used both for link shares and for the QR code, so both carry the
	 * same address.
	 */
	private String shareUrl;
	private String shareTitle;
	private String shareText;
	/**
	 * The message code that recordShare's network callback sends and that ShareHandler checks
	 * before it reads msg.obj.
	 */
	private static final int MSG_SHARE_RESULT = 108;
	/**
	 * Read in the runnable posted by initViews, so it must be set through setAutoShowPoster before
	 * the views are built for it to take effect.
	 */
	private boolean autoShowPoster = false;  // 标记是否需要在弹框打开后自动弹出海报分享页
	
	
	/**
	 * Stores the entry under "dataBean", the key initData reads back.
	 */
	public static DialogReadCalendarFragment newInstance(UserReadInfoBean.DataBean dataBean) {
		Bundle                    bundle   = new Bundle();
		DialogReadCalendarFragment fragment = new DialogReadCalendarFragment();
		bundle.putSerializable("dataBean", dataBean);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// 设置对话框宽度为屏幕宽度
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void onDialogReady(Dialog dialog) {
		super.onDialogReady(dialog);
		// 设置点击外部可关闭对话框
		dialog.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void configureWindow() {
		super.configureWindow();
		// Bottom gravity here plus the full-width layout set in onStart make the sheet hug the
		// bottom edge.
		window.setGravity(Gravity.BOTTOM);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.dialog_inspiration_share_layout;
	}
	
	@Override
	public void initData() {
		context = getActivity();  // 初始化context
		// Later code dereferences data without null checks, so the arguments must hold an entry.
		data = (UserReadInfoBean.DataBean) getArguments().getSerializable("dataBean");
		Map<String, String> map = new LinkedHashMap<>();
		// The LinkedHashMap keeps insertion order, so the query lists the user id first and the
		// theme index second.
		map.put("id", PrefsUtils.getString("usersId", ""));
		// 添加主题索引到分享URL
		int themeIndex = PrefsUtils.getInt("selectedThemeType", 0);
		// The theme index comes from the same preference that loadThemeBackground reads, so the
		// shared page and the poster get the same theme index.
		map.put("themeIndex", String.valueOf(themeIndex));
		shareUrl = ApiClient.buildUrl(ApiClient.READ_CALENDAR_SHARE_URL, map);
		shareTitle = data.getContent() + "-" + "流书app";
		// The counts are joined into the text; with pushBookFlowCount 3, punchClockCount 12 and
		// weight 80, the text carries 3, 12 and 80%.
		shareText = "今日发布流书" + data.getPushBookFlowCount() + "条，累计打卡" + data.getPunchClockCount() + "天，行动力超过" + data.getWeight() + "%用户";
	}
	
	@Override
	public void initViews() {
		closeText = contentView.findViewById(R.id.tv_cover_close);
		posterLayout = contentView.findViewById(R.id.readcalender_poster_layout);
		// 日历分享
		wechatCircleButton = contentView.findViewById(R.id.pyq_layout);
		wechatButton = contentView.findViewById(R.id.wechat_layout);
		qqButton = contentView.findViewById(R.id.qq_layout);
		qzoneButton = contentView.findViewById(R.id.qzone_layout);
		weiboButton = contentView.findViewById(R.id.weibo_layout);
		// 保存图片
		saveButton = contentView.findViewById(R.id.save_layout);         // 保存图片
		posterButton = contentView.findViewById(R.id.cover_layout);           // 封面
		posterImage = contentView.findViewById(R.id.iv_result_img);        // 海报图片
		bottomBar = contentView.findViewById(R.id.share_bar_view);       // 底部分享控制栏
		// 标题和分享控制栏
		titleText = contentView.findViewById(R.id.tv_center_title);
		titleText.setText("制作海报");
		shareBarView = contentView.findViewById(R.id.top_view);
		// 其他内容
		avatarImage = contentView.findViewById(R.id.user_avatar_image);
		daysLabel = contentView.findViewById(R.id.time_label_text);
		countText = contentView.findViewById(R.id.count_textview);
		unitText = contentView.findViewById(R.id.unit_textview);
		endDateText = contentView.findViewById(R.id.enddate_textview);
		nickNameText = contentView.findViewById(R.id.my_nicname);
		punchText = contentView.findViewById(R.id.punchclock_num_text);
		weightText = contentView.findViewById(R.id.action_weight_text);
		flowCountText = contentView.findViewById(R.id.flowcount_textview);
		qrCodeImage = contentView.findViewById(R.id.two_code_image);
		
		// Initial state shows the poster button and the top share bar and hides the save button
		// and bottom bar; the cover_layout click reverses the button pair.
		posterButton.setVisibility(View.VISIBLE);
		shareBarView.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		
		wechatCircleButton.setOnClickListener(clickListener);
		wechatButton.setOnClickListener(clickListener);
		qqButton.setOnClickListener(clickListener);
		qzoneButton.setOnClickListener(clickListener);
		weiboButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		posterButton.setOnClickListener(clickListener);
		
		closeText.setOnClickListener(clickListener);
		
		// 如果需要自动显示海报分享页，延迟执行
		posterButton.post(new Runnable() {
			@Override
			public void run() {
				// 延迟一点执行，确保视图已完全初始化
				if (autoShowPoster) {
					posterButton.callOnClick();
				}
			}
		});
	}
	
	/**
	 * 加载当前主题背景到指定View
	 */
	public void loadThemeBackground(View view, boolean isRoundCorner) {
		// Indexes below the array length pick a built-in background. Any larger index means a
		// custom image file, whose path comes from preferences and which is decoded at a sampled
		// 300 by 400. If that path is empty, background stays null and the view is left untouched.
		int selectedThemeType = PrefsUtils.getInt("selectedThemeType", 0);
		Object background = null;
		
		if (selectedThemeType < themeBackgrounds.length) {
			// 使用系统默认主题背景
			background = themeBackgrounds[selectedThemeType];
		} else {
			// 使用自定义主题背景
			String customPath = PrefsUtils.getString("selectedThemeFilePath", "");
			if (!TextUtils.isEmpty(customPath)) {
				// 从文件路径加载背景图片
				background = BitmapUtil.decodeSampledBitmap(customPath, 300, 400);
			}
		}
		
		if (background != null) {
			// The poster layout gets corners of radius 20. Otherwise an ImageView receives the
			// image itself and any other view receives it as a background, in both cases with
			// default_bg_two passed as the default resource.
			if (isRoundCorner) {
				ImageLoader.loadRounded(getActivity(), background, 20, view);
			} else {
				// 对于普通ImageView，使用loadImage方法
				if (view instanceof ImageView) {
					ImageLoader.load(getActivity(), background, (ImageView) view, R.mipmap.default_bg_two);
				} else {
					// 对于其他View类型，设置背景
					ImageLoader.loadBackground(getActivity(), background, view, R.mipmap.default_bg_two);
				}
			}
		}
	}
	
	/**
	 * 设置是否自动显示海报分享页
	 */
	public void setAutoShowPoster(boolean autoShowPoster) {
		this.autoShowPoster = autoShowPoster;
	}
	
	@Override
	public void initListeners() {
		// Fills the poster views instead of attaching listeners, so the views found in initViews
		// and the fields set in initData must already exist.
		String   nicName   = PrefsUtils.getString("nickName", "");
		
		// 加载当前主题背景
		loadThemeBackground(avatarImage, false);
		
		long       etime       = data.getEndTime();
		long       currentTime = System.currentTimeMillis();
		long       time        = etime - currentTime;
		SimpleDateFormat format      = new SimpleDateFormat("yyyy-MM-dd");
		// Whole days between now and the end time, truncated toward zero. An end 36 hours ahead
		// gives 129,600,000 ms and 1 day. An end 36 hours past gives -1 day, shown as 1, while the
		// label switches to its past wording.
		int        days        = (int) (time / (1000 * 60 * 60 * 24));
		if (time > 0) {
			daysLabel.setText(data.getContent() + "还有");
		} else {
			daysLabel.setText(data.getContent() + "已经");
		}
		
		// Status "2" replaces the number with a success text and hides the unit; any other status
		// shows the absolute day count at 42sp with the unit visible.
		if ("2".equals(data.getStatus())) {
			countText.setText("挑战成功");
			countText.setTextSize(DensityUtil.spToPx(30));
			countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			unitText.setVisibility(View.GONE);
		} else {
			countText.setText("" + Math.abs(days));
			countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			unitText.setVisibility(View.VISIBLE);
		}
		
		// SimpleDateFormat uses the device's default time zone, so the printed end date follows
		// local time.
		endDateText.setText("结束日期: " + format.format(etime));
		nickNameText.setText("@" + nicName);
		weightText.setText(data.getWeight() + "%");
		
		int pushBookFlowCount = data.getPushBookFlowCount();
		int punchClockCount   = data.getPunchClockCount();
		
		// Shows progress as punchClockDay over planDay, for example 5/21.
		punchText.setText(data.getPunchClockDay() + "/" + data.getPlanDay());
		
		flowCountText.setText("" + pushBookFlowCount);
		// The QR code is a 66dp square that encodes shareUrl.
		Bitmap qrCodeBitmap = QrCodeUtil.createQrCode(shareUrl, DensityUtil.dp2px(context, 66),
				DensityUtil.dp2px(context, 66));
		qrCodeImage.setImageBitmap(qrCodeBitmap);
	}
	
	/**
	 * 保存到相册
	 */
	private void startPosterAnimation() {
		// Reached only after the storage permission is granted. It hides the top bar, shows the
		// poster with its rounded background, and saves after animDelay.
		shareBarView.setVisibility(View.GONE);
		posterImage.setVisibility(View.VISIBLE);
		loadThemeBackground(posterLayout, true);
		MyApplication.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				savePoster();
			}
		}, animDelay);
	}
	
	/**
	 * 点击处理
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Case order does not matter in a Java switch; any id not listed below closes the
			// dialog.
			switch (v.getId()) {
				default:
					removeSelf();
					break;
				case R.id.tv_cover_close:
					removeSelf();
					break;
				// In link mode this shares at once. In poster mode it prepares the poster and
				// defers capture by animDelay on the main handler, and the other platform cases
				// follow the same pattern.
				case R.id.pyq_layout:
					if (isShareMode) {
						shareToWeChatCircle(v);
					} else {
						shareBarView.setVisibility(View.GONE);
						posterImage.setVisibility(View.VISIBLE);
						loadThemeBackground(posterLayout, true);
						MyApplication.mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sharePosterToWeChatCircle(v);
							}
						}, animDelay);
					}
					break;
				case R.id.wechat_layout:
					if (isShareMode) {
						shareToWeChat(v);
					} else {
						shareBarView.setVisibility(View.GONE);
						posterImage.setVisibility(View.VISIBLE);
						loadThemeBackground(posterLayout, true);
						MyApplication.mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sharePosterToWeChat(v);
							}
						}, animDelay);
					}
					break;
				case R.id.qq_layout:
					if (isShareMode) {
						shareToQq(v);
					} else {
						shareBarView.setVisibility(View.GONE);
						posterImage.setVisibility(View.VISIBLE);
						loadThemeBackground(posterLayout, true);
						MyApplication.mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sharePosterToQq(v);
							}
						}, animDelay);
					}
					break;
				case R.id.weibo_layout:
					if (isShareMode) {
						shareToWeibo(v);
					} else {
						shareBarView.setVisibility(View.GONE);
						posterImage.setVisibility(View.VISIBLE);
						loadThemeBackground(posterLayout, true);
						MyApplication.mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sharePosterToWeibo(v);
							}
						}, animDelay);
					}
					break;
				case R.id.qzone_layout:
					if (isShareMode) {
						shareToQzone(v);
					} else {
						shareBarView.setVisibility(View.GONE);
						posterImage.setVisibility(View.VISIBLE);
						loadThemeBackground(posterLayout, true);
						MyApplication.mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sharePosterToQzone(v);
							}
						}, animDelay);
					}
					break;
				case R.id.save_layout:
					// Saving goes through a permission request; startPosterAnimation runs only on
					// the granted path.
					requestSavePermission();
					break;
				// Switches to poster mode by swapping the poster button for the save button,
				// showing the bottom bar and giving the area behind the poster a grey background.
				case R.id.cover_layout:
					posterButton.setVisibility(View.GONE);
					saveButton.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					isShareMode = false;
					posterLayout.setBackgroundColor(Color.parseColor("#C4C2C2"));
					break;
			}
		}
	};
	
	/**
	 * Grant leads to the poster save; denial only shows a tip explaining that saving needs storage
	 * permission.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
			startPosterAnimation();
			
		}
		
		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			PermissionTipUtil.showTip(getActivity(), "存入相册需要获取存储权限");
		}
	};
	
	public void requestSavePermission() {
		// Request code 200 is set here, but neither callback method checks the code.
		AndPermission.with(this)
				.requestCode(200).
						permission(Permission.STORAGE).
						callback(permissionCallback).start();
		
	}
	
	/**
	 * QQ分享
	 */
	public void shareToQq(View v) {
		// A result of "1" counts as success and is recorded; the dialog closes whatever the
		// result.
		ShareUtil.shareWeb(getActivity(), shareText, shareUrl, shareTitle, SHARE_MEDIA.QQ, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					// Every link share sends type "2" and a final "1", while each platform passes
					// its own channel value, "2" on this path.
					recordShare("", "2", "2", "", "", "1", "1");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * 微信
	 */
	public void shareToWeChat(View v) {
		ShareUtil.shareWeb(getActivity(), shareText, shareUrl, shareTitle, SHARE_MEDIA.WEIXIN, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					recordShare("", "2", "1", "", "", "1", "1");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * 微信朋友圈
	 */
	public void shareToWeChatCircle(View v) {
		ShareUtil.shareWeb(getActivity(), shareText, shareUrl, shareTitle, SHARE_MEDIA
				.WEIXIN_CIRCLE, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					recordShare("", "2", "4", "", "", "1", "1");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * 微博
	 */
	public void shareToWeibo(View v) {
		ShareUtil.shareWeb(getActivity(), shareText, shareUrl, shareTitle, SHARE_MEDIA.SINA, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					recordShare("", "2", "0", "", "", "1", "1");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * Q Zone
	 */
	public void shareToQzone(View v) {
		ShareUtil.shareWeb(getActivity(), shareText, shareUrl, shareTitle, SHARE_MEDIA.QZONE, new ShareUtil
				.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					recordShare("", "2", "3", "", "", "1", "1");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * 海报分享到微信朋友圈
	 */
	public void sharePosterToWeChatCircle(View v) {
		// Captures posterLayout as drawn at this moment, which is after the animDelay wait started
		// by the click.
		Bitmap shareBitmap = ScreenshotUtil.capture(posterLayout);
		ShareUtil.shareImage(getActivity(), shareBitmap, SHARE_MEDIA.WEIXIN_CIRCLE, v, new ShareUtil
				.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					// Poster shares send the same channel values as the matching link shares, but
					// end with "0" instead of "1".
					recordShare("", "2", "4", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * 海报分享到QQ
	 */
	public void sharePosterToQq(View v) {
		Bitmap shareBitmap = ScreenshotUtil.capture(posterLayout);
		ShareUtil.shareImage(getActivity(), shareBitmap, SHARE_MEDIA.QQ, v, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					recordShare("", "2", "2", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * 海报分享到微信
	 */
	public void sharePosterToWeChat(View v) {
		Bitmap shareBitmap = ScreenshotUtil.capture(posterLayout);
		ShareUtil.shareImage(getActivity(), shareBitmap, SHARE_MEDIA.WEIXIN, v, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					recordShare("", "2", "1", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * 海报分享到Weibo
	 */
	public void sharePosterToWeibo(View v) {
		Bitmap shareBitmap = ScreenshotUtil.capture(posterLayout);
		ShareUtil.shareImage(getActivity(), shareBitmap, SHARE_MEDIA.SINA, v, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					recordShare("", "2", "0", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}
	
	/**
	 * 海报分享到Qzone
	 */
	public void sharePosterToQzone(View v) {
		Bitmap shareBitmap = ScreenshotUtil.capture(posterLayout);
		ShareUtil.shareImage(getActivity(), shareBitmap, SHARE_MEDIA.QZONE, v, new ShareUtil.ShareCallback() {
			@Override
			public void onResult(String result) {
				if (TextUtils.equals("1", result)) {
					recordShare("", "2", "3", "", "", "1", "0");
				}
				removeSelf();
			}
		});
	}
	
	public void savePoster() {
		// The toast is shown as soon as saveToGallery returns, and the dialog then closes.
		ScreenshotUtil.saveToGallery(posterLayout, getActivity());
		ToastUtils.show(getContext(), "图片保存成功");
		removeSelf();
	}
	
	/**
	 * 分享的回调结果
	 */
	private DialogReadCalendarFragment.ShareHandler shareHandler = new DialogReadCalendarFragment.ShareHandler(getActivity());
	
	/**
	 * When the reply code is "0" and data is present, the handler adds firstShareRemind and
	 * shareRemind and posts a goldDiaogShow event if the sum is positive. For example, "10" and
	 * "5" give 15. An empty value counts as 0, and a non-numeric value makes Integer.parseInt
	 * throw.
	 */
	static class ShareHandler extends Handler {
		private final WeakReference<Activity> activityRef;
		
		ShareHandler(Activity activity) {
			super();
			activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BookFlowDetailActivity activity = (BookFlowDetailActivity) activityRef.get();
			if (msg.what == MSG_SHARE_RESULT) {
				ShareBean shareBean = (ShareBean) msg.obj;
				if ("0".equals(shareBean.getCode())) {
					if (null == shareBean.getData()) {
						return;
					}
					int shareGold = 0;
					if (!TextUtils.isEmpty(shareBean.getData().getFirstShareRemind())) {
						shareGold = shareGold + Integer.parseInt(shareBean.getData()
								.getFirstShareRemind());
					}
					
					if (!TextUtils.isEmpty(shareBean.getData().getShareRemind())) {
						shareGold = shareGold + Integer.parseInt(shareBean.getData()
								.getShareRemind());
					}
					if (shareGold > 0) {
						EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, shareGold));
					}
				}
			}
		}
	}
	
	/**
	 * 记录分享
	 */
	public void recordShare(String id, String type, String shareChannel, String format, String contentType, String qrCode, String shareForm) {
		// The body carries the entry's id from data followed by the given share fields.
		FormBody formBody = new FormBody
				.Builder()
				.add("id", data.getId())
				.add("type", type)
				.add("shareChannel", shareChannel)
				.add("format", format)
				.add("contentType", contentType)
				.add("qrCode", qrCode)
				.add("shareForm", shareForm)
				.build();
		ApiClient.post(ApiClient.RECORD_SHARE_URL, formBody, new ApiClient.ApiCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The JSON is parsed on the callback's thread and handed over through
				// shareHandler, so the reward check runs on the handler's looper.
				String    json  = response.body().string();
				Gson      gson  = new Gson();
				ShareBean share = gson.fromJson(json, ShareBean.class);
				Message   msg   = Message.obtain();
				msg.what = MSG_SHARE_RESULT;
				msg.obj = share;
				shareHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
			}
		}, 5);
	}
}
