/*
 * Base for screens that start the create-and-publish flow. showCreateDialog adds CreateFragment
 * without a container. Photo picking goes through a storage permission request whose result lands
 * in permissionCallback, and the camera is opened through CameraHelper. onActivityResult routes
 * the returned image: picker codes 233 and 666 and camera code 101 pass a path to
 * CalendarNavigator.toPublish, and code 56 calls showCreateFlowResultUi. Subclasses supply
 * publishFlow and showCreateFlowResultUi.
 */
package com.norvevia.activity.base;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.norvevia.dialog.CreateFragment;

import java.util.List;

import unnamed.CalendarNavigator;
import unnamed.CreateFlowHost;
import unnamed.PermissionTipUtil;
import unnamed.CameraHelper;
import unnamed.PhotoHelper;
import com.yanzhenjie.permission.PermissionListener;

public abstract class BaseCreateFlowActivity extends BaseActivity implements CreateFlowHost {

    @Override
    public void showCreateDialog() {
        // Goes through addFragment(Fragment), which passes container id 0, so the fragment is
        // added with no container view.
        addFragment(CreateFragment.newInstance());
    }

    public void requestStoragePermission() {
        PhotoHelper.requestPermissions(this, permissionCallback);
    }

    public void openCamera(){
        CameraHelper.open(this);
    }

    /** Opens the create-flow screen. */
    public abstract void publishFlow();

    /** Runs when the create-flow screen (request 56) returns RESULT_OK. */
    public abstract void showCreateFlowResultUi();

    /**
     * Granted continues into PhotoHelper.afterPermissionGranted; refused only shows a tip
     * explaining that storage and camera permissions are needed.
     */
    final PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int code, @NonNull List<String> deniedPerms) {
            PhotoHelper.afterPermissionGranted(BaseCreateFlowActivity.this);
        }

        @Override
        public void onFailed(int code, @NonNull List<String> deniedPerms) {
            PermissionTipUtil.showTip(BaseCreateFlowActivity.this, "拍照需要获取存储权限，和拍照权限");
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker request codes are handled the same way, through the SELECTED_PHOTOS list.
        if (resultCode == RESULT_OK && (requestCode == 233
                || requestCode == 666)) {
            List<String> mImgPathList = null;
            if (data != null) {
                mImgPathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // A missing or empty list does nothing; from a longer list only the first path is
            // published.
            if (mImgPathList != null && mImgPathList.size() > 0) {
                String imagePath = mImgPathList.get(0);
                Log.e("TAG", " imagePath=" + imagePath);
                CalendarNavigator.toPublish(this, imagePath,  "" );
            }
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            // The camera returns a single path under the "CAMEAR_PATH" extra.
            String imagePath = data.getStringExtra("CAMEAR_PATH");
            Log.e("TAG", " imagePath=" + imagePath);
            CalendarNavigator.toPublish(this, imagePath,  "" );
        }else if (resultCode == RESULT_OK && requestCode ==56) {
            showCreateFlowResultUi();
        }
    }



}
