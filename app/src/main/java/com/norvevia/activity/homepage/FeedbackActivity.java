/*
 * Collects a feedback text, a contact string and an optional picked image, then posts them as a
 * form. Picking an image adds it to the grid and starts its upload at once. Luban compresses the
 * image, ApiClient uploads it, and the returned URL is stored in imageUrl. Submitting sends
 * whatever imageUrl holds at that moment, so it sends an empty string if no upload has finished
 * yet. Network results are parsed with Gson and passed to a static Handler, which updates the
 * activity through a weak reference. onDestroy clears that handler's queued messages.
 */
package com.norvevia.activity.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.FeedbackUploadImgBean;
import com.norvevia.bean.SuggestionsBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import top.zibin.luban.OnCompressListener;
import unnamed.DialogUtils;
import okhttp3.FormBody;
import unnamed.GridImageAdapter;
import okhttp3.Call;
import okhttp3.Response;
import top.zibin.luban.Luban;
import top.zibin.luban.CompressionPredicate;
import me.iwf.photopicker.PhotoPicker;
import unnamed.KeyboardUtils;
import unnamed.ToastUtils;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sentinel entry in imagePaths that marks the add-image cell; the shown code keeps it as the
     * last element of the list.
     */
    private static final String PLUS_IMAGE_ID = "2131230997";

    private static final int REQUEST_IMAGE_PICK = 110;

    private LinearLayout backLayout;

    private TextView titleView;

    private TextView submitView;

    private EditText contentView;

    private EditText contactView;

    private GridView imageGrid;

    private GridImageAdapter imageAdapter;

    /**
     * Backs the grid, with picked paths first and the sentinel last; after one pick it holds
     * [path, sentinel].
     */
    private List<String> imagePaths;

    /**
     * Passed to the photo picker as its preselected list.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Server URL from the latest successful upload, sent as imgUrl on submit; stays empty until an
     * upload succeeds, and each later success overwrites it, so only the most recent image is
     * submitted.
     */
    private String imageUrl = "";

    private static final int MSG_SUBMIT_SUCCESS = 100;

    private static final int MSG_UPLOAD_IMAGE = 101;

    /**
     * Loading dialog shown on submit; it is dismissed on response, on failure and in onDestroy.
     */
    private Dialog loadingDialog;

    /**
     * Created during activity construction, so the handler is bound to the main thread's looper
     * and handleMessage runs there.
     */
    private FeedbackHandler handler = new FeedbackHandler(this);

    /**
     * Static and holding only a weak reference, so messages still queued do not keep a finished
     * activity in memory.
     */
    static class FeedbackHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        FeedbackHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is null once the activity has been collected; each case checks this
            // before touching it.
            final FeedbackActivity activity = (FeedbackActivity) activityRef.get();
            switch (msg.what) {
                case MSG_SUBMIT_SUCCESS:
                    if (activity != null) {
                        SuggestionsBean result = (SuggestionsBean) msg.obj;
                        String code = result.getCode();
                        // A code of "0" means success; any other code shows the server's msg as a
                        // toast.
                        if ("0".equals(code)) {
                            DialogUtils.showDialog(activity, "提交成功", "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closing the success dialog also closes the screen.
                                    activity.finish();

                                }
                            });
                        } else {
                            ToastUtils.show(activity, result.getMsg());
                        }

                        // Runs after either branch, so the loading dialog is dismissed for both
                        // success and error codes.
                        DialogUtils.dismissLoading(activity.loadingDialog);
                    }
                    break;

                case MSG_UPLOAD_IMAGE:
                    if (activity != null) {
                        FeedbackUploadImgBean result = (FeedbackUploadImgBean) msg.obj;
                        String code = result.getCode();
                        if ("0".equals(code)) {
                            // Only a "0" code replaces the stored URL; other codes leave the
                            // previous value in place.
                            activity.imageUrl = result.getData();
                        }
                    }
                    break;

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {

        titleView = findViewById(R.id.title);
        titleView.setText("意见反馈");

        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(this);

        submitView = findViewById(R.id.action);
        submitView.setText("提交");
        submitView.setVisibility(View.VISIBLE);

        imagePaths = new ArrayList<>();
        // The grid starts with just the add cell.
        imagePaths.add(PLUS_IMAGE_ID);
        imageGrid = findViewById(R.id.gv_image_container);
        imageAdapter = new GridImageAdapter(this, imagePaths);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the sentinel, opens the picker; with [path, sentinel] the
                // size is 2, so position 1 opens it and position 0 does nothing.
                if (position == imagePaths.size() - 1) {
                    // Limits the picker to one photo, with no camera and with preview enabled.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setPreviewEnabled(true)
                            .setSelected(selectedPhotos)
                            .start(FeedbackActivity.this);
                }
            }
        });

        contentView = findViewById(R.id.et_content);
        contactView = findViewById(R.id.et_contact);

        submitView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                KeyboardUtils.hideSoftInput(FeedbackActivity.this, v);
                finish();
                break;

            case R.id.action:
                String contact = contactView.getText().toString();
                String content = contentView.getText().toString();
                // Contact is checked before content, and the image is optional.
                if (TextUtils.isEmpty(contact)) {
                    ToastUtils.show(this, "请填写联系方式");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(this, "请填写反馈内容");
                } else {
                    loadingDialog = DialogUtils.showLoading(this, loadingDialog);
                    // imageUrl is read now; if the upload is still running, "" is sent.
                    submitFeedback(content, imageUrl, contact);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a result from either of these two request codes.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            String imgPath = photos.get(0);
            // remove(Object) drops the first match; removing and then re-adding the sentinel
            // around the new path keeps it last, e.g. [S] becomes [], then [p1], then [p1, S].
            imagePaths.remove(PLUS_IMAGE_ID);
            imagePaths.add(imgPath);
            imagePaths.add(PLUS_IMAGE_ID);
            imageAdapter.notifyDataSetChanged();

            // The upload starts straight away, and submitting does not wait for it.
            uploadImage(imgPath);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued results so the handler shows no dialog or toast after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        DialogUtils.dismissLoading(loadingDialog);
    }

    /**
     * 意见反馈请求
     *
     * @param content 内容
     * @param imgUrl  图片链接
     * @param contact 联系方式
     */
    public void submitFeedback(String content, String imgUrl, String contact) {

        // Form field names sent to FEEDBACK_URL; imgUrl may be empty.
        FormBody requestBody = new FormBody.Builder()
                .add("suggestionsContent", content)
                .add("imgUrl", imgUrl)
                .add("contactInformation", contact)
                .build();

        ApiClient.post(ApiClient.FEEDBACK_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept in resultJson for logging
                // and parsing.
                String resultJson = response.body().string();
                Log.e("TAG", " FeedbackActivity onResponse  " + resultJson);
                Gson gson = new Gson();
                SuggestionsBean result = gson.fromJson(resultJson, SuggestionsBean.class);
                // Gson returns null for an empty body, which fails like the network does.
                if (result == null) {
                    onFailure(call, new IOException("网络错误"));
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_SUBMIT_SUCCESS;
                    msg.obj = result;
                    // Parsed results go through the handler so that dialogs and toasts run on the
                    // main thread.
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
                // Dismissing the dialog touches views, so it is posted to the UI thread.
                runOnUiThread(() -> DialogUtils.dismissLoading(loadingDialog));
            }
        }, 5);
    }

    /**
     * 上传图片
     *
     * @param path 图片地址
     */
    public void uploadImage(String path) {
        final String uploadUrl = ApiClient.FEEDBACK_UPLOAD_IMAGE_URL;
        // The compressed copy is written to the root of external storage.
        File outputDir = Environment.getExternalStorageDirectory();
        String absPath = outputDir.getAbsolutePath();
        Luban.with(this).load(path)
                .setQuality(100)
                .setTargetDir(absPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String file) {
                        // GIF 图片不压缩
                        return !TextUtils.isEmpty(file) && !file.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File compressFile) {
                        String filePath = compressFile.getAbsolutePath();
                        // The compressed file's path is what gets uploaded, not the originally
                        // picked path.
                        ApiClient.uploadFile(uploadUrl, filePath, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String resultJson = response.body().string();
                                Log.e("TAG", " FeedbackActivity onResponse  " + resultJson);
                                Gson gson = new Gson();
                                FeedbackUploadImgBean result = gson.fromJson(resultJson, FeedbackUploadImgBean.class);
                                // An empty body parses to null, and nothing is posted.
                                if (result == null) return;
                                Message msg = Message.obtain();
                                msg.what = MSG_UPLOAD_IMAGE;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                            }
                        }, 1);
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                })
                .launch();

    }

}
