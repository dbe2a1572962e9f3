/*
 * Lets the user pick a calendar background theme, previews it live and returns the choice to the
 * caller. applyInitialTheme reads the current type and file path from the intent. A delayed
 * handler message then opens a bottom popup listing five built-in themes, any photos uploaded
 * before and a final gallery entry. Tapping a theme updates the preview and the selection fields.
 * Tapping the gallery entry asks for storage permission and opens the photo picker, and a picked
 * photo is saved with PrefsUtils and inserted before the gallery entry. Save returns the selection
 * with result code 101; cancel finishes with no result set.
 */
package com.norvevia.activity.ReadCalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.ChooseThemeAdapter;
import com.norvevia.bean.ChooseThemeBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtil;
import unnamed.DensityUtil;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.AndPermission;
import unnamed.PermissionTipUtil;
import me.iwf.photopicker.PhotoPicker;
import unnamed.PrefsUtils;
import unnamed.ScreenUtils;
import unnamed.ScreenshotUtil;
import unnamed.SharePopupWindow;
import unnamed.ThemeHelper;

/**
 * 选择日历页面的背景主题
 */
public class ChooseThemeActivity extends BaseActivity implements View.OnClickListener, ChooseThemeAdapter.OnItemClickListener {

    /**
     * Posted with a 400 ms delay from initAfterCreate and handled by opening the theme popup.
     */
    private static final int MSG_INIT_THEMES = 100;

    /**
     * Matched in onRequestPermissionsResult; the AndPermission request in this class uses 201.
     */
    public static final int PERMISSION_REQUEST_CODE = 5;

    //背景主题布局
    private RelativeLayout previewLayout;

    //选择主题弹窗
    private SharePopupWindow themePopup;

    //弹窗主题列表
    private RecyclerView themeList;

    //主题适配器
    private ChooseThemeAdapter themeAdapter;

    //主题数据
    private List<ChooseThemeBean> themeBeans;

    private TextView previewLabel;

    /**
     * Set in initAfterCreate before the delayed message can reach showThemePopup, which needs it
     * for item widths.
     */
    private int screenWidth;

    /**
     * Passed to the picker as its preselection; nothing in this class adds to it.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Paths of uploaded theme photos, filled from PrefsUtils when the popup is first built and
     * saved back after each pick.
     */
    private List<String> uploadedThemePaths = new ArrayList<>();
    private ChooseThemeHandler handler = new ChooseThemeHandler(this);

    /**
     * A position in the popup list, not a theme id: 0 to 4 are the built-in themes and later
     * values are uploads, the same rule applyInitialTheme reads it back by.
     */
    private int selectedType;
    /**
     * Holds a drawable id as text for a built-in theme, or a file path for an upload.
     */
    private String selectedFilePath;
    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_theme_ib;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        previewLabel = findViewById(R.id.tv_right_title);
        previewLabel.setText("实时预览");
        previewLayout = findViewById(R.id.rl_preview);
        previewLayout.setOnClickListener(this);

        // Runs before the popup is built, so selectedType is known when the popup marks the
        // selected item.
        applyInitialTheme();

        // The message can only be handled after this method returns, so screenWidth, set below, is
        // ready by then.
        handler.sendEmptyMessageDelayed(MSG_INIT_THEMES,400);
        screenWidth = ScreenUtils.getScreenWidth(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_preview: {
                showThemePopup();
            }

        }
    }

    public void showThemePopup() {
        // The first call builds the list and shows it; later calls toggle it, dismissing it when
        // showing and reshowing it otherwise.
        if (themePopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = layoutInflater.inflate(R.layout.popupwindow_theme_ib,null);
            themePopup = new SharePopupWindow(popView);

            themeList = popView.findViewById(R.id.recyclerView);
            popView.findViewById(R.id.btn_save).setOnClickListener(popupClickListener);
            popView.findViewById(R.id.btn_cancel).setOnClickListener(popupClickListener);

            themeBeans = new ArrayList<>();
            //读取缓存的主题
            PrefsUtils.loadList(this,uploadedThemePaths);
            // The built-in count: DRAWABLE_IDS and THEME_NAMES are read at indexes 0 to 4 here and
            // at 5 for the gallery entry.
            int themeCount = 5;
            for(int i=0;i<themeCount;i++) {
                ChooseThemeBean themeBean = new ChooseThemeBean(0,ThemeHelper.DRAWABLE_IDS[i],"",ThemeHelper.THEME_NAMES[i]);
                themeBeans.add(themeBean);
            }
            // Uploads go after the five built-ins in saved order, each with type 1 and its path.
            if(uploadedThemePaths.size()>0){
                for(int i=0;i<uploadedThemePaths.size();i++) {
                    ChooseThemeBean themeBean = new ChooseThemeBean(1,0,uploadedThemePaths.get(i),"上传");
                    themeBeans.add(themeBean);
                    Log.e("TAG","uploadTheme " +uploadedThemePaths.get(i));
                }
            }

            //移动相册按钮
            ChooseThemeBean themeBean = new ChooseThemeBean(2,ThemeHelper.DRAWABLE_IDS[5],"",ThemeHelper.THEME_NAMES[5]);
            // The gallery entry is kept last, and onActivityResult relies on that when it inserts
            // a new upload.
            themeBeans.add(themeBean);

            // Marks the item at the incoming position; a position beyond the list marks nothing.
            if(selectedType < themeBeans.size()) {
                themeBeans.get(selectedType).setSelected(true);
            }
            themeAdapter = new ChooseThemeAdapter(this,themeBeans);
            // Four items fit across after 60 dp of margins, with each at least 50 dp: on a 1080 px
            // screen with 60 dp as 180 px, each item is (1080 - 180) / 4 = 225 px.
            int itemWidth = (screenWidth - DensityUtil.dp2px(this,60))/4;
            if(itemWidth < DensityUtil.dp2px(this,50)){
                itemWidth = DensityUtil.dp2px(this,50);
            }
            themeAdapter.setItemWidth(itemWidth);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            themeList.setLayoutManager(layoutManager);
            themeAdapter.setOnItemClickListener(this);
            themeList.setAdapter(themeAdapter);

            themePopup.showAtLocation(previewLabel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the activity to half alpha while the popup is up; the dismiss listener sets it
            // back to 1.
            ScreenshotUtil.setWindowAlpha(this, 0.5f);
            themePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ScreenshotUtil.setWindowAlpha(ChooseThemeActivity.this, 1f);
                    //弹窗消失时，初始化icon隐藏
                    previewLabel.setVisibility(View.INVISIBLE);
                }
            });
            // The label shows while the popup is up and is hidden again on dismiss.
            previewLabel.setVisibility(View.VISIBLE);

        } else if(themePopup.isShowing()) {
            themePopup.dismiss();
        } else {
            ScreenshotUtil.setWindowAlpha(this, 0.5f);
            themePopup.showAtLocation(previewLabel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
            previewLabel.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_cancel:
                    // Cancel finishes without calling setResult, so the caller gets no selection.
                    themePopup.dismiss();
                    finish();
                    break;

                case R.id.btn_save:

                    themePopup.dismiss();
                    Intent intent = new Intent();
                    // Hands back the position and path under the keys applyInitialTheme reads, so
                    // passing them in again restores this choice.
                    intent.putExtra("selectedThemeType",selectedType);
                    // String concatenation turns a null path into the text "null".
                    intent.putExtra("selectedThemeFilePath",selectedFilePath+"");
                    setResult(101,intent);
                    finish();
                    break;
            }
        }
    };

    public void requestGalleryPermission() {
        // Uses request code 201 and the STORAGE group; on success the picker opens, and on failure
        // only a tip is shown.
        AndPermission.with(this)
                .requestCode(201)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> permissions) {
                        openPhotoPicker();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> permissions) {

                        PermissionTipUtil.showTip(ChooseThemeActivity.this,"调用相册需要获取存储权限");
                    }
                }).start();

    }

    private void openPhotoPicker() {
        // Allows at most one photo, no GIFs, and offers the camera; the result comes back through
        // onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowGif(false)
                .setShowCamera(true)
                .setSelected(selectedPhotos)
                .start(this);
    }

    private void showPermissionDialog(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with either picker request code is handled, and only the first entry of
        // SELECTED_PHOTOS is used.
        super.onActivityResult(requestCode, resultCode, data);
        //选择相册
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos!=null && photos.size()>0) {
                String filePath = photos.get(0);
                // themeBeans stays null until showThemePopup first runs.
                if (themeBeans == null) {
                    // 弹窗尚未创建：只保存上传，创建弹窗时会读取缓存
                    PrefsUtils.loadList(this,uploadedThemePaths);
                    // Appends to the freshly loaded list and saves it, then empties the field so
                    // the next popup build starts from the saved copy alone.
                    uploadedThemePaths.add(filePath);
                    PrefsUtils.saveList(this,uploadedThemePaths);
                    uploadedThemePaths.clear();
                    return;
                }
                // The path is added and the whole list saved. The gallery entry is taken off the
                // end, the new upload is added, and a fresh gallery entry is appended so it stays
                // last.
                uploadedThemePaths.add(filePath);
                themeBeans.remove(themeBeans.size()-1);
                //保存上传
                PrefsUtils.saveList(this,uploadedThemePaths);
                ChooseThemeBean uploadTheme = new ChooseThemeBean(1,0,filePath,"上传");
                themeBeans.add(uploadTheme);

                ChooseThemeBean moreTheme = new ChooseThemeBean(2,ThemeHelper.DRAWABLE_IDS[5],"",ThemeHelper.THEME_NAMES[5]);
                themeBeans.add(moreTheme);
                themeAdapter.notifyDataSetChanged();
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;

            // Any denied entry blocks the picker; an empty results array leaves isAllGranted true.
            for (int i=0; i<grantResults.length; i++) {
                if (grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                    isAllGranted = false;
                }
            }

            if (isAllGranted) {
                openPhotoPicker();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 显示默认主题
     */
    public void applyInitialTheme(){
        Intent intent = getIntent();
        if(intent!=null){
            // A missing extra gives type 0, the first built-in theme.
            selectedType = intent.getIntExtra("selectedThemeType",0);
            selectedFilePath = intent.getStringExtra("selectedThemeFilePath");
            // Types 0 to 4 map to theme_1 to theme_5. Any other type uses the saved path, decoded
            // at a 300 by 400 sample, and keeps the layout's own background if the path is empty
            // or decoding fails.
            switch (selectedType){
                case 0:
                    previewLayout.setBackgroundResource(R.drawable.theme_1);
                    break;
                case 1:
                    previewLayout.setBackgroundResource(R.drawable.theme_2);
                    break;
                case 2:
                    previewLayout.setBackgroundResource(R.drawable.theme_3);
                    break;
                case 3:
                    previewLayout.setBackgroundResource(R.drawable.theme_4);
                    break;
                case 4:
                    previewLayout.setBackgroundResource(R.drawable.theme_5);
                    break;
                default:
                    //本地选择或上传的主题
                    if(!TextUtils.isEmpty(selectedFilePath)){
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(selectedFilePath,300,400);
                        if(bitmap!=null){
                            previewLayout.setBackground(new BitmapDrawable(getResources(),bitmap));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(ChooseThemeBean themeBean,int position) {
        // Type 0 is a built-in drawable, 1 an uploaded photo and 2 the gallery entry.
        if(themeBean.getType() == 0){
            previewLayout.setBackgroundResource(themeBean.getDrawableId());
            selectedType = position;
            // The drawable id is kept as text, since this field also carries upload paths.
            selectedFilePath = themeBean.getDrawableId()+"";
        }else if(themeBean.getType() == 1){
            // If decoding fails the preview keeps its old background, but the selection still
            // moves to this item.
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(themeBean.getFilePath(),300,400);
            if(bitmap!=null){
                previewLayout.setBackground(new BitmapDrawable(getResources(),bitmap));
            }
            selectedType = position;
            selectedFilePath = themeBean.getFilePath();
        }else{
            //点击公共相册
            requestGalleryPermission();
        }
    }

    static class ChooseThemeHandler extends Handler {
        /**
         * Weak so the delayed message does not keep the activity reachable.
         */
        private final WeakReference<Activity> activityRef;

        ChooseThemeHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ChooseThemeActivity activity = (ChooseThemeActivity) activityRef.get();
            switch (msg.what) {
                case MSG_INIT_THEMES: {
                    if(activity!=null){
                        // onDestroy clears this message and a collected activity is skipped, so
                        // the popup is not opened after the screen is destroyed.
                        activity.showThemePopup();
                    }

                }
                break;
            }
        }

    }

}
