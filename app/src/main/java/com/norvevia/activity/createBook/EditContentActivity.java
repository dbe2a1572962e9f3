/*
 * Lets the user edit a block of text passed in through the "content" extra, shows a live character
 * count, and returns the edited text to the caller. The text goes back under "snippe" when the
 * user leaves by the back button or the back key. The bottom menu adds text from a photo: after
 * permission is granted, PhotoPicker (camera or gallery) hands an image path to onActivityResult,
 * which sends it to the crop screen. The cropped image is compressed and uploaded for text
 * recognition, and the parsed reply goes to EditContentHandler, which appends the recognized words
 * to the editor. recognitionFragment is set when cropping finishes and is removed by the handler,
 * so every recognition outcome, success or failure, posts message 101.
 */
package com.norvevia.activity.createBook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.CharacterRecognition;
import com.norvevia.dialog.TextRecognitionFragment;
import com.norvevia.view.bottompopfragmentmenu.MenuItem;
import com.theartofdev.edmodo.cropper.CropImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.PermissionTipUtil;
import unnamed.ToastUtils;
import unnamed.BottomMenuFragment;
import unnamed.MenuItemClickListener;
import me.iwf.photopicker.PhotoPicker;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import okhttp3.Call;
import okhttp3.Response;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditContentActivity extends BaseActivity implements View.OnClickListener{
    private EditText contentEdit;
    private TextView countView;
    private TextView titleView;
    private LinearLayout backLayout;
    private LinearLayout menuLayout;
    public static final int PICK_PHOTO_REQUEST = 5;
    public static final int TAKE_PHOTO_REQUEST = 103;
    /**
     * Handed to the gallery picker as its preselected list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * The same value serves as the result code sent back in finishWithContent and as a request
     * code checked in onActivityResult for a camera path.
     */
    private static final int PHOTO_RESULT_CODE = 101;
    private TextRecognitionFragment recognitionFragment;
    /**
     * Shared callback for checkCameraPermission: a grant opens the camera picker, and a refusal
     * shows a tip explaining that storage and camera access are both needed.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> perms) {
            openCamera();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> perms) {
            PermissionTipUtil.showTip(EditContentActivity.this, "拍照需要获取存储权限，和拍照权限");
        }
    };

    /**
     * Created while the activity is constructed, so its messages are handled on the thread that
     * builds the activity, where the views may be touched.
     */
    private EditContentHandler recognitionHandler = new EditContentHandler(this);

    @Override
    public int getLayoutId() {
        return 2131427383;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    /**
     * Counts the String length in UTF-16 units, not words, and colours the counter by a 1000
     * limit: 1000 characters keep the normal colour, while 1001 switch to the other one.
     */
    public void updateWordCount(EditText editText, TextView miniView) {
        String content = editText.getText().toString();
        int length = content.length();
        miniView.setText(length + "");
        if (length > 1000) {
            miniView.setTextColor(ContextCompat.getColor(this, 2131099810));
        } else {
            miniView.setTextColor(ContextCompat.getColor(this, 2131099709));
        }
    }


    /**
     * Reads the passed text, puts the cursor after it and shows the initial count. The watcher
     * then recounts after every change, including the handler's setText when recognized words are
     * appended.
     */
    @Override
    public void initAfterCreate() {
        titleView = (TextView) findViewById(R.id.headText);
        titleView.setText("编辑原文内容");
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        menuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        menuLayout.setOnClickListener(this);
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        contentEdit = (EditText) findViewById(R.id.content);
        countView = (TextView) findViewById(R.id.text_count);
        contentEdit.setText(content);
        // Places the cursor at the end of the initial text so typing continues after it.
        contentEdit.setSelection(content.length());
        updateWordCount(contentEdit, countView);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateWordCount(contentEdit, countView);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                finishWithContent();
                break;
            // A new menu with two entries is built on every tap: camera recognition and gallery
            // pick, each of which first requests its own permissions.
            case R.id.rightMenuLayout:
                final BottomMenuFragment bottomMenuView = new BottomMenuFragment();
                List<MenuItem> menuItemList = new ArrayList<>();
                MenuItem menuItem = new MenuItem();
                menuItem.setSubtitle("拍照识字");
                menuItem.setMenuItemOnClickListener(new MenuItemClickListener(bottomMenuView, menuItem) {
                    @Override
                    public void onClickMenuItem(View view, MenuItem menuItem) {
                        checkCameraPermission();
                    }
                });

                MenuItem menuItem1 = new MenuItem();
                menuItem1.setSubtitle("从图库中选择");
                menuItem1.setMenuItemOnClickListener(new MenuItemClickListener(bottomMenuView, menuItem1) {
                    @Override
                    public void onClickMenuItem(View view, com.norvevia.view.bottompopfragmentmenu.MenuItem menuItem) {
                        checkGalleryPermission();
                    }
                });
                menuItemList.add(menuItem);
                menuItemList.add(menuItem1);
                bottomMenuView.setMenuItems(menuItemList);
                // The tag names this fragment inside the activity's fragment manager.
                bottomMenuView.show(getFragmentManager(), "BottomMenuHeadImg");
                break;

        }
    }


    @Override
    public void onBackPressed() {
        finishWithContent();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void startCrop(String inputImgPath) {
        Log.d("test11", inputImgPath);
        CropImage.activity(Uri.fromFile(new File(inputImgPath))).setCropMenuCropButtonTitle("完成").start(this);
    }


    /**
     * The caller receives the current editor text under "snippe" with result code 101, whatever
     * has been typed or recognized.
     */
    public void finishWithContent() {
        String content = contentEdit.getText().toString();
        Intent mIntent = new Intent();
        mIntent.putExtra("snippe", content);
        setResult(PHOTO_RESULT_CODE, mIntent);
        finish();
    }


    /*选择图库第一查看权限*/

    public void checkGalleryPermission() {
        // Only storage is requested for the gallery. A grant opens the single-image picker, and a
        // refusal shows a tip.
        AndPermission.with(this)
                .requestCode(201)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> perms) {
                        openGallery();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> perms) {
                        PermissionTipUtil.showTip(EditContentActivity.this, "调用相册需要获取存储权限");
                    }
                })
                .start();
    }

    private void openGallery() {
        // Allows one photo, with no GIFs and no camera tile, and enables preview before the photo
        // is chosen.
        PhotoPicker.builder().setPhotoCount(1)
                .setShowGif(false)
                .setShowCamera(false)
                .setPreviewEnabled(true)
                .setSelected(selectedPaths)
                .start(this);
    }

    private void showPermissionDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(msg)
                .setPositiveButton("确定", onClickListener)
                .show();
    }


    /**
     * Three independent checks: picker replies go to cropping, the crop reply starts recognition,
     * and a camera path under request code 101 also goes to cropping.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 233 || requestCode == 666) {
                ArrayList<String> selectPhotoPaths = data != null ? data.getStringArrayListExtra("SELECTED_PHOTOS") : null;
                // Only the first selected path is cropped, which matches the picker's one-photo
                // limit.
                startCrop(selectPhotoPaths.get(0));
            }
        }
        // The crop reply is read here whatever its result code. Only a successful crop shows the
        // waiting fragment and starts recognition.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                recognitionFragment = TextRecognitionFragment.newInstance();
                // The fragment is added before recognition starts, so the handler has something to
                // remove when message 101 arrives.
                addFragment(recognitionFragment);
                onImageUriPicked(result.getUri());
            } else if (resultCode == 204) {
                result.getError();
            }
        }
        if (resultCode == RESULT_OK && requestCode == PHOTO_RESULT_CODE) {
            String CAMEAR_PATH = data.getStringExtra("CAMEAR_PATH");
            startCrop(CAMEAR_PATH);
        }
    }


    /**
     * Treats the URI's path as a local file path for compression. A null URI shows a "file is
     * empty" toast and starts no upload.
     */
    public void onImageUriPicked(Uri uri) {
        if (null != uri) {
            String realPath;
            realPath = uri.getPath();
            recognizeText(realPath);
        } else {
            ToastUtils.showShort("文件为空");
        }
    }


    /**
     * A request is treated as granted only if every entry in grantResults is granted. An empty
     * array leaves isAllGranted true.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            boolean isAllGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }
            if (isAllGranted) {
                openGallery();
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST) {
            boolean isAllGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }
            if (isAllGranted) {
                openCamera();
            }
        }
    }

    //先压缩后识别
    public void recognizeText(String imgPath) {
        // Compressed copies are written to the root of external storage.
        final String storagePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Luban skips compressing files under 100 KB, and the filter keeps non-empty paths that
        // don't end in ".gif" in any letter case.
        Luban.with(this).load(imgPath)
                .ignoreBy(100).setTargetDir(storagePath).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onSuccess(File cacheFile) {
                // The compressed file's path, not the cropped original, is what gets uploaded.
                String newImgPath = cacheFile.getAbsolutePath();
                /*压缩后再给与识别文字*/
                ApiClient.uploadFile(ApiClient.RECOGNIZE_TEXT_URL, newImgPath, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                        // The reply is parsed into CharacterRecognition and posted to the handler,
                        // which updates the views on its own thread rather than the callback's.
                        String result = httpResponse.body().string();
                        Log.e("TAG", " EditContentActivity onResponse  " + result);
                        Gson gson = new Gson();
                        CharacterRecognition characterRecognition = gson.fromJson(result, CharacterRecognition.class);
                        Message msg = Message.obtain();
                        msg.what = 101;
                        msg.obj = characterRecognition;
                        recognitionHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call httpCall, IOException e) {
                        // An empty message 101 has a null obj, so the handler removes the waiting
                        // fragment and leaves the text untouched.
                        recognitionHandler.sendEmptyMessage(101);
                        showError(e);
                    }

                }, 1);
            }

            @Override
            public void onError(Throwable e) {
                // Compression errors also post 101, so the waiting fragment does not stay on
                // screen.
                recognitionHandler.sendEmptyMessage(101);
            }

            @Override
            public void onStart() {
            }
        }).launch();

    }


    /**
     * Storage and camera are requested together, and permissionCallback decides what happens next.
     */
    public void checkCameraPermission() {
        AndPermission.with(this)
                .requestCode(200)
                .permission(Permission.STORAGE, Permission.CAMERA)
                .callback(permissionCallback)
                .start();
    }

    private void openCamera(){
        // Opens the picker directly in camera mode, with its colours and icon given by resource
        // ids.
        PhotoPicker.builder().setOpenCamera(true)
                .setShowGif(false)
                .setColors(2131099709, 2131099710, android.R.color.holo_red_dark)
                .setIconRes(2131165188)
                .start(EditContentActivity.this);
    }

    /**
     * Holds the activity weakly, so a reply that arrives after the activity has been collected is
     * dropped instead of keeping it alive.
     */
    static class EditContentHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        EditContentHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditContentActivity editContentActivity = (EditContentActivity) activityRef.get();
            // The waiting fragment is removed for every message 101, whether or not recognition
            // returned anything.
            if (msg.what == 101 && editContentActivity != null) {
                editContentActivity.removeFragment(editContentActivity.recognitionFragment);
                CharacterRecognition characterRecognition = (CharacterRecognition) msg.obj;
                // A null reply or a missing words_result list changes no text.
                if (null != characterRecognition && null != characterRecognition.getWords_result()) {
                    List<CharacterRecognition.WordsResultBean> result = characterRecognition.getWords_result();
                    StringBuffer mStringBuffer = new StringBuffer();
                    mStringBuffer.append(editContentActivity.contentEdit.getText().toString());
                    // Words are appended to the existing text with no separator: "ab" plus words
                    // "cd" and "ef" gives "abcdef".
                    for (CharacterRecognition.WordsResultBean info : result) {
                        mStringBuffer.append(info.getWords());
                    }
                    // setText fires the TextWatcher, so the counter updates, and the cursor is
                    // then moved to the end of the combined text.
                    editContentActivity.contentEdit.setText(mStringBuffer.toString());
                    editContentActivity.contentEdit.setSelection(mStringBuffer.toString().length());
                }
            }
        }
    }

}
