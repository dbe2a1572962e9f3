/*
 * Shows the signed-in user's profile for editing and sends avatar and sex changes to the server.
 * initAfterCreate fills the avatar, nickname, sex and introduction from a serialized bean in the
 * launch intent, and row clicks then open bottom menus or other editor screens. An avatar change
 * goes from a permission request to the photo picker, back through onActivityResult, then through
 * Luban compression and a file upload. A sex change posts a form directly. Both network callbacks
 * pass their parsed beans to resultHandler as messages, so prefs, toasts and the event bus are
 * updated on the main thread, and onDestroy drops pending messages and unregisters from the event
 * bus.
 */
package com.norvevia.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.mySet.PersonalIntroductionActivity;
import com.norvevia.bean.EditSexBean;
import com.norvevia.bean.UploadHeadImgBean;
import com.norvevia.bean.UserDetailDaoBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.bottompopfragmentmenu.MenuItem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.BottomMenuFragment;
import unnamed.EventBusHelper;
import unnamed.MenuItemClickListener;
import unnamed.PermissionTipUtil;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import me.iwf.photopicker.PhotoPicker;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class AccountEditorActivity extends BaseActivity implements
        View.OnClickListener{

    private TextView titleView;
    private ImageView avatarView;
    private LinearLayout backLayout;
    private RelativeLayout avatarRow,nicknameRow,sexRow,introRow;
    private TextView nicknameView, sexView, introView;
    /**
     * Holds "0" or "1" for the last sex picked in the menu. ResultHandler writes it to prefs when
     * the server accepts the change, so it must be set before updateSex is called.
     */
    private String sexValue;
    /**
     * Used both as a request code checked in onActivityResult and as the message what for avatar
     * upload results in ResultHandler.
     */
    private static final int REQUEST_CODE_CAMERA = 101;//相机
    /**
     * Within this class, only MODE_THREE and MODE_FIVE are read, as request codes in
     * onRequestPermissionsResult.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE= 5;
    private Uri tempUri;
    private Uri imageUri;
    // 修改性别
    private static final int MSG_UPDATE_SEX = 100;
    // 已选择的图片列表

    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_editor;
    }

    @Override
    public void initViews() {}

    /**
     * Looks up the views and wires click listeners, then fills them from the "myDataBean" extra.
     * If the intent or the bean is null, the fields keep their layout defaults. The EventBusHelper
     * registration at the end is paired with the unregister in onDestroy.
     */
    @Override
    public void initAfterCreate() {


        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("账号编辑");
        backLayout = (LinearLayout)findViewById(R.id.llBack);
        backLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.music_header_img);
        avatarRow = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatarRow.setOnClickListener(this);
        nicknameRow = (RelativeLayout) findViewById(R.id.rl_nickname);
        nicknameRow.setOnClickListener(this);
        sexView = (TextView) findViewById(R.id.tv_sex);
        sexRow = (RelativeLayout) findViewById(R.id.rl_sex);
        introRow = (RelativeLayout) findViewById(R.id.rl_personal_introduction);

        //兼容7.0以上版本
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        introView = (TextView) findViewById(R.id.tv_personal_introduction);

        Intent intent = getIntent();
        if(intent != null){
            UserDetailDaoBean mDataBean = (UserDetailDaoBean)intent.getSerializableExtra("myDataBean");
            if(mDataBean != null){
                final String img =mDataBean.getFilePath();
                // An empty or null path falls back to the bundled default avatar. A path starting
                // with "http" loads as is, and any other path is prefixed with
                // ApiClient.BASE_IMAGE_URL, e.g. "a/b.jpg" becomes BASE_IMAGE_URL + "a/b.jpg". All
                // three go through CircleCrop so the avatar is drawn round.
                if(TextUtils.isEmpty(img)){
                    Glide.with(this).load(R.mipmap.wode_icon_tx).apply(RequestOptions.bitmapTransform(
                            new CircleCrop())).into(avatarView);
                }else{
                    if(img.startsWith("http")){
                        Glide.with(this).load(img).apply(RequestOptions.bitmapTransform(
                                new CircleCrop())).into(avatarView);
                    }else{
                        Glide.with(this).load(ApiClient.BASE_IMAGE_URL+img).apply(RequestOptions.bitmapTransform(
                                new CircleCrop())).into(avatarView);
                    }
                }

                nicknameView.setText(mDataBean.getNickname());
                //性别
                if("0".equals(mDataBean.getSex())){
                    sexView.setText("男");
                }else{
                    sexView.setText("女");
                }
                introView.setText(mDataBean.getPersonalIntroduction());
            }
        }


        sexRow.setOnClickListener(this);
        introRow.setOnClickListener(this);
        EventBusHelper.register(this);
    }

    // 处理结果
    class ResultHandler extends Handler{

        private final WeakReference<Activity> activityRef;

        ResultHandler(Activity activity){
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds because resultHandler is constructed with this activity.
            final AccountEditorActivity mActivity = (AccountEditorActivity)activityRef.get();
            switch (msg.what){
                case MSG_UPDATE_SEX:
                    if(mActivity != null){
                        EditSexBean bean = (EditSexBean) msg.obj;
                        // A code of "0" counts as success: it sets the "isRefresh" flag and stores
                        // the chosen sex. Any other code shows the server's message instead.
                        if("0".equals(bean.getCode())){
                            PrefsUtils.putBoolean(mActivity, "isRefresh", true);
                            PrefsUtils.putString(mActivity, "usersex", sexValue);
                            ToastUtils.show(mActivity, "修改成功");
                        }else{
                            ToastUtils.show(mActivity, bean.getMsg());
                        }
                    }
                    break;
                case REQUEST_CODE_CAMERA:

                    if (mActivity != null) {
                        UploadHeadImgBean uploadHeadImgBean = (UploadHeadImgBean)msg.obj;
                        // On success no toast is shown; the isRefresh flag is set and a
                        // refreshPersonHomeImage event is posted so subscribers can reload the
                        // avatar. Any other code shows the server's message.
                        if("0".equals(uploadHeadImgBean.getCode())){

                            PrefsUtils.putBoolean(mActivity,"isRefresh",true);
                            EventBus.getDefault().post(new MessageEvent(
                                    EventTag.refreshPersonHomeImage,null));
                        }else{
                            ToastUtils.show(mActivity,uploadHeadImgBean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Built during field initialization, so it uses the looper of the thread constructing the
     * activity. The upload and sex callbacks post here instead of touching prefs, toasts or views
     * themselves.
     */
    private ResultHandler resultHandler = new ResultHandler(this);

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with MobclickAgent.onPause so the analytics session covers the time this screen
        // is in the foreground.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {

        // The avatar and sex rows each build a new BottomMenuFragment on every click. The nickname
        // and introduction rows pass the text currently shown to their editor screens.
        switch (v.getId()) {
            case R.id.rl_avatar://图标
                // 显示选择dialog
                BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

                List<MenuItem> toItems = new ArrayList<>();
                MenuItem takecamera = new MenuItem();
                takecamera.setTitle("拍照");
                takecamera.setMenuItemOnClickListener(new MenuItemClickListener(bottomMenuFragment, takecamera) {
                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        //调用相机
                        requestCameraPermission();
                    }
                });

                MenuItem album = new MenuItem();
                album.setTitle("从相册中选择");
                album.setMenuItemOnClickListener(new MenuItemClickListener(bottomMenuFragment, album) {
                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        //从相册中选择
                        requestAlbumPermission();
                    }
                });

                toItems.add(takecamera);
                toItems.add(album);

                bottomMenuFragment.setMenuItems(toItems);
                bottomMenuFragment.show(getFragmentManager(), "BottomMenuHeadImg");
                break;
            case R.id.rl_nickname://昵称
                Intent intentNickname = new Intent(this,EditNicknameActivity.class);
                // The extra key is spelled "nackname", so the receiving screen has to read that
                // exact key.
                intentNickname.putExtra("nackname",nicknameView.getText().toString());
                startActivity(intentNickname);
                break;
            case R.id.rl_sex://性别
                BottomMenuFragment bottomFragment = new BottomMenuFragment();

                List<MenuItem> sexItems = new ArrayList<>();
                MenuItem nan = new MenuItem();
                nan.setTitle("男");
                nan.setMenuItemOnClickListener(new MenuItemClickListener(bottomFragment, nan) {
                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        // The label changes before the request returns, so it shows the new value
                        // even if the server rejects it. sexValue is set before updateSex because
                        // the handler stores it on success.
                        sexView.setText("男");
                        sexValue = "0";
                        updateSex("0");
                    }
                });

                MenuItem nv = new MenuItem();
                nv.setTitle("女");
                nv.setMenuItemOnClickListener(new MenuItemClickListener(bottomFragment, nv) {
                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        sexView.setText("女");
                        sexValue = "1";
                        updateSex("1");
                    }
                });

                sexItems.add(nan);
                sexItems.add(nv);

                bottomFragment.setMenuItems(sexItems);
                bottomFragment.show(getFragmentManager(), "BottomMenuHeadImg");
                break;
            case R.id.rl_personal_introduction://个人介绍
                Intent intentIntro = new Intent(this,PersonalIntroductionActivity.class);
                intentIntro.putExtra("personalIntroduction",introView.getText().toString());
                startActivity(intentIntro);
                break;
            case R.id.llBack:
                finish();
                break;
        }
    }


    // 权限判断（拍照权限和存储权限）
    public void requestCameraPermission() {
        // Asks for storage and camera together under request code 200. The outcome goes to
        // permissionCallback, which opens the camera only when the request succeeds.
        AndPermission.with(this)
                .requestCode(200)//设置请求码
                .permission(Permission.STORAGE, Permission.CAMERA)//设置权限，传入可变形参
                .callback(permissionCallback)//设置权限回调
                .start();//发起请求

    }

    //权限回调
    private PermissionListener permissionCallback = new PermissionListener() {
        // Neither callback looks at the request code or the permission list, so this listener is
        // tied to the camera request alone.
        @Override
        public void onSucceed(int i, @NonNull List<String> list) {
            openCamera();
        }
        @Override
        public void onFailed(int i, @NonNull List<String> list) {
            PermissionTipUtil.showTip(AccountEditorActivity.this,"拍照需要获取存储权限，和拍照权限");
        }
    };

    // 唤起相机
    private void openCamera() {
        // Starts the photo picker in camera mode with preview enabled; its result is handled in
        // onActivityResult.
        PhotoPicker.builder()
                .setOpenCamera(true)
                .setPreviewEnabled(true)
                .setColors(R.anim.activity_fade_in, R.anim.activity_fade_out,android.R.color.holo_red_dark)
                .setIconRes(R.style.PhotoStyle_Blue)
                .start(AccountEditorActivity.this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request codes 233 or 666, only the first selected path is used. It is uploaded and
        // also shown locally at once, so the avatar changes before the upload finishes. A null
        // intent or an empty list does nothing.
        if (resultCode == RESULT_OK && (requestCode == 233 ||requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if(photos != null && photos.size() > 0){

                uploadHeadImage(photos.get(0));
                Glide.with(this).load(photos.get(0)).apply(RequestOptions.bitmapTransform(
                        new CircleCrop())).into(avatarView);
            }
        }
        // Reads "CAMEAR_PATH" from data directly, so data has to be non-null on this path, and the
        // picked image is uploaded and shown the same way as above.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {

            String path = data.getStringExtra("CAMEAR_PATH");
            uploadHeadImage(path);
            Glide.with(this).load(path).apply(RequestOptions.bitmapTransform(
                    new CircleCrop())).into(avatarView);
        }
    }

    // 显示权限申请对话框
    private void showPermissionDialog(String permisson, DialogInterface.OnClickListener listener) {
        // A single confirm button runs the given listener; the dialog has no cancel button.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(permisson)
                .setPositiveButton("确定", listener)
                .show();
    }

    // 权限动态申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The flag turns true when any entry is not granted, so the camera opens only if every
        // permission in the request was granted. An empty grantResults array also leaves the flag
        // false and opens it.
        if (requestCode == MODE_THREE){
            boolean hasPermission = false;
            for(int i=0; i<grantResults.length; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    hasPermission = true;
                }
            }
            if(!hasPermission){
                openCamera();
            }
        }else if (requestCode == MODE_FIVE){
            boolean hasPermission = false;
            for(int i=0; i<grantResults.length; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    hasPermission = true;
                }
            }
            if(!hasPermission){
                openAlbum();
            }
        }
    }

    // 权限判断（相册）
    public void requestAlbumPermission() {
        // A storage-only request under code 201: success opens the album picker and failure shows
        // a tip.
        AndPermission.with(this)
                .requestCode(201)//设置请求码
                .permission(Permission.STORAGE)//设置权限，传入可变长参
                .callback(new PermissionListener(){
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        openAlbum();
                    }
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        PermissionTipUtil.showTip(AccountEditorActivity.this,"调用相册需要获取存储权限");
                    }
                })//设置权限回调
                .start();//执行请求
    }

    // 打开相册
    private void openAlbum() {
        // Limits the picker to one photo with no GIFs, shows a camera tile in the grid, and
        // preselects selectedPhotos.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowGif(false)
                .setShowCamera(true)
                .setSelected(selectedPhotos)
                .start(AccountEditorActivity.this);
    }


    //修改性别（网络请求）
    public void updateSex(String sex){

        // Sends a single form field "sex" holding "0" or "1". A failed request does nothing, so
        // the label keeps the value the user picked.
        FormBody formBody = new FormBody.Builder()
                .add("sex", sex)
                .build();//拼接参数

        ApiClient.post(ApiClient.EDIT_SEX_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {

                // The body can be read only once, so the text is kept in result for both the log
                // and the parse.
                String result = httpResponse.body().string();
                Log.e("TAG", " AccountEditorActivity onResponse  " + result);

                EditSexBean bean = new Gson().fromJson(result, EditSexBean.class);
                // Gson returns null for an empty body; then no message is sent and no toast
                // appears.
                if (bean != null) {

                    Message msg = Message.obtain();
                    msg.what = MSG_UPDATE_SEX;
                    msg.obj = bean;
                    resultHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(Call httpCall, IOException e) {

            }
        }, 5);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps handleMessage from acting on results queued before the
        // screen was destroyed.
        resultHandler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

    /**
     * 压缩上传用户头像
     * @param path 头像路径
     */
    public void uploadHeadImage(String path){

        // Luban compresses into the external storage root, leaving files under the ignoreBy
        // threshold of 100 KB as they are, and then the resulting file is uploaded. Compression
        // errors and upload failures are silent.
        final String url = ApiClient.UPLOAD_HEAD_IMG_URL;
        final String file = Environment.getExternalStorageDirectory().getAbsolutePath();
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(file)
                .filter(new CompressionPredicate(){
                    @Override
                    public boolean apply(String path){
                        // Returns false for empty paths and for GIF files, matched
                        // case-insensitively (e.g. "A.GIF"), so those paths are excluded from
                        // compression.
                        return !(TextUtils.isEmpty(path)||path.toLowerCase().endsWith(".gif"));//压缩忽略图片格式
                    }
                })
                .setCompressListener(new OnCompressListener(){
                    @Override
                    public void onStart(){

                    }

                    @Override
                    public void onError(Throwable e){

                    }

                    @Override
                    public void onSuccess(File file){
                        // The upload result is posted with what = REQUEST_CODE_CAMERA, which
                        // ResultHandler treats as the avatar-upload outcome.
                        final String filePath = file.getAbsolutePath();
                        ApiClient.uploadFile(url, filePath, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                                String result = httpResponse.body().string();
                                UploadHeadImgBean uploadHeadImgBean = new Gson().fromJson(result, UploadHeadImgBean.class);
                                // An empty body parses to null, and nothing is posted.
                                if (uploadHeadImgBean == null) return;
                                Message message = Message.obtain();
                                message.what = REQUEST_CODE_CAMERA;
                                message.obj = uploadHeadImgBean;
                                resultHandler.sendMessage(message);
                            }

                            @Override
                            public void onFailure(Call httpCall, IOException e) {

                            }
                        },1);
                //压缩成功后调用接口上传
                    }})
                .launch();
    }

}
