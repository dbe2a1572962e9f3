/*
 * Opens a bottom share sheet for one book flow. When a platform button is tapped, it renders the
 * flow as a picture card and shares that card. While the sheet is open the activity window is
 * dimmed to half alpha, and the dismiss listener restores full alpha. The tapped view's id is
 * matched by index to the platform and the server channel code. After a successful share, the
 * detail activity or the server is told, and then the caller's callback receives the result.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.bean.BasePopBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * The share sheet of one book flow: the picked platform gets a picture card of the flow (book,
 * snippet, idea, author), a shared card is reported to the server, and the callback gets the
 * outcome ("1" shared).
 */
public class ShareHelper {
    /**
     * IDS, MEDIA and CHANNELS line up by index. IDS has one extra entry, the cancel view. It gets
     * the click listener, but the loop stops at MEDIA.length, so tapping it only dismisses the
     * sheet.
     */
    private static final int[] IDS = {R.id.ll_share_wechat_circle, R.id.ll_share_wechat, R.id.ll_share_qq,
            R.id.ll_share_qzone, R.id.ll_share_weibo, R.id.tv_calcel};
    /**
     * Example: a tap on ll_share_qq matches index 2, which gives platform QQ and channel code "2".
     */
    private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    /** The server's channel codes, in the order of MEDIA. */
    private static final String[] CHANNELS = {"4", "1", "2", "3", "0"};

    public static void share(final BasePopBean bean, final View anchor, final Activity activity,
                             final ShareUtil.ShareCallback callback) {
        // A one-element array lets the anonymous listener refer to the popup, which is not yet
        // assigned when the listener is created.
        final SharePopupWindow[] popup = new SharePopupWindow[1];
        popup[0] = new SharePopupWindow(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener, so the window alpha is back to 1 before
                // the card is built and shared.
                popup[0].dismiss();
                for (int i = 0; i < MEDIA.length; i++) {
                    if (v.getId() == IDS[i]) {
                        shareCard(bean, activity, MEDIA[i], CHANNELS[i], v, callback);
                    }
                }
            }
        }, R.layout.share_popup_layout, IDS);
        popup[0].setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenshotUtil.setWindowAlpha(activity, 1f);
            }
        });
        // Outside touches and button taps both close the sheet through dismiss, so the listener
        // above always undoes this dimming.
        ScreenshotUtil.setWindowAlpha(activity, 0.5f);
        popup[0].showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private static void shareCard(final BasePopBean bean, final Activity activity, SHARE_MEDIA media, final String channel,
                                  View button, final ShareUtil.ShareCallback callback) {
        // The card is captured just before sharing, and the tapped button becomes the anchor,
        // which ShareUtil keeps disabled until an outcome arrives.
        ShareUtil.shareImage(activity, ScreenshotUtil.capture(card(bean, activity)), media, button,
                new ShareUtil.ShareCallback() {
                    @Override
                    public void onResult(String result) {
                        // Only result "1" leads to a report; a failure ("0") or a cancel ("2")
                        // goes straight on to the callback.
                        if ("1".equals(result) && activity instanceof BookFlowDetailActivity) {
                            // The detail screen reports it itself, to show the gold it earns.
                            ((BookFlowDetailActivity) activity).shareBookFlow(TextHelper.format(bean.getId()), "1", channel, "", "", "0");
                        } else if ("1".equals(result)) {
                            // The caller's callback runs after the report has been started, not
                            // after it completes.
                            report(TextHelper.format(bean.getId()), channel);
                        }
                        callback.onResult(result);
                    }
                });
    }

    /** The card, laid out at the screen width. */
    private static View card(BasePopBean bean, Activity activity) {
        // The card is never attached to a window; it is measured and laid out here only so that it
        // can be drawn into a bitmap.
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        int pad = ScreenUtils.getInstance(activity).dp2px(20);
        card.setPadding(pad, pad, pad, pad);
        // The card has four lines: title with author, snippet, idea, and the sharer's signature.
        // Only the snippet and idea can come out empty, because the other two always carry
        // decoration.
        String[] lines = {"《" + TextHelper.format(bean.getBookName()) + "》 " + TextHelper.format(bean.getAuthor()),
                TextHelper.format(bean.getSnippe()), TextHelper.format(bean.getIdea()),
                "@" + TextHelper.format(bean.getNickname()) + " · 流书App"};
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                TextView text = new TextView(activity);
                text.setText(line);
                text.setTextColor(Color.DKGRAY);
                // Each line gets half the outer padding above and below it, for example 10dp each
                // when the outer padding is 20dp.
                text.setPadding(0, pad / 2, 0, pad / 2);
                card.addView(text);
            }
        }
        int width = ScreenUtils.getScreenWidth(activity);
        // An exact screen width with an unspecified height makes long lines wrap at that width and
        // lets the card grow as tall as its text.
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, width, card.getMeasuredHeight());
        return card;
    }

    /** Records the share of the flow (type "1", a picture without QR code). */
    private static void report(String flowId, String channel) {
        // Reports a picture share: type "1", an empty format and content type, and qrCode "0".
        FormBody body = new FormBody.Builder().add("id", flowId).add("type", "1").add("shareChannel", channel)
                .add("format", "").add("contentType", "").add("qrCode", "0").build();
        ApiClient.post(ApiClient.ADD_BOOK_FLOW_SHARE, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is only closed, which frees the connection; its body is not read,
                // and failures are ignored.
                response.close();
            }
        }, 5);
    }
}
