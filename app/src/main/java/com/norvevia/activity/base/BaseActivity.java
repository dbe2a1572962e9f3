/*
 * Abstract base for the app's activities. onCreate runs a fixed order: inflate getLayoutId, set a
 * white status bar, initData, read the login flag, take the fragment manager, register with
 * EventBus when usesEventBus is true, then initAfterCreate, onPostInit and initViews. Because
 * fragmentManager is assigned after initData, initData cannot use the fragment helpers. It also
 * provides the BaseView toast and loading-dialog methods and fragment add and remove helpers.
 * onDestroy dismisses the dialog and unregisters from EventBus.
 */
package com.norvevia.activity.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.load.HttpException;
import com.norvevia.R;

import java.net.ConnectException;

import unnamed.BaseView;
import unnamed.LoadingDialog;
import unnamed.PrefsUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements BaseView  {

    /**
     * Cached once per onCreate from the "isLogin" preference; later changes are not seen until
     * loadLoginState runs again.
     */
    public boolean isLogin = false;

    public String className;

    protected FragmentManager fragmentManager;

    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        className = getClass().getSimpleName();
        setContentView(getLayoutId());
        setStatusBarColor2();
        // The layout is already set, so initData may look up views, but fragmentManager is still
        // null here.
        initData();
        loadLoginState();
        fragmentManager = getSupportFragmentManager();
        // usesEventBus is queried again in onDestroy, so a subclass must answer the same both
        // times.
        if (usesEventBus()) {
            EventBus.getDefault().register(this);
        }
        initAfterCreate();
        onPostInit();
        // Runs last, after EventBus registration, so events sent in response to loads started here
        // can be received.
        initViews();
    }

    /**
     * Override to change the status bar colour; the default is white.
     */
    protected void setStatusBarColor2(){
        StatusBarUtils.setColor(this,getResources().getColor(R.color.white));
    }

    /**
     * Return layout ID
     *
     * @return layout ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initAfterCreate();


    /**
     * Override me if this activity uses eventbus
     *
     * @return true if this activity uses eventbus
     */
    protected boolean usesEventBus() {
        return false;
    }

    protected void onPostInit() {

    }

    /**
     * Safe to call from a background thread because the toast is posted to the UI thread;
     * connection and Glide HTTP errors share one network message, and any other error shows its
     * own text.
     */
    public void showError(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((e instanceof ConnectException) || (e instanceof HttpException)) {
                    ToastUtils.showText("你的网络不顺畅哟！");
                } else {
                    ToastUtils.showText(e.getMessage());
                }
            }
        });
    }

    public void addFragment(@IdRes int containerViewId, Fragment fragment) {
        // Id 0 adds the fragment without a container, as dialog fragments need; either way it is
        // tagged with its simple class name.
        if (containerViewId == 0) {
            // commitAllowingStateLoss lets this run after state is saved, at the cost of the
            // change being lost if the activity is recreated.
            fragmentManager.beginTransaction()
                    .add(fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .add(containerViewId, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    public void addFragment(Fragment fragment) {
        addFragment(0, fragment);
    }

    public void removeFragment(Fragment fragment) {
        fragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showMessage(context,message);
    }

    @Override
     public void showHint(String message) {
        ToastUtils.showMessage(context, message);
    }

    public void showWarningToast(String message) {
        ToastUtils.showWarning(context, message);
    }

    @Override
    public void showFailure(String message) {
        ToastUtils.showMessage(context, message);
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showMessage(context, "网络错误");
    }

    /**
     * Created on first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    @Override
    public void refreshView() {

    }

    @Override
    public void showLoading() {
        // isDestroyed is checked only on KitKat and later here; a destroyed or finishing activity
        // gets no dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isDestroyed()){
            return;
        }
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // Avoids calling show on a dialog that is already visible.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
     public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    protected boolean loadLoginState(){
       // Assigns the field and returns the same value.
       return isLogin = PrefsUtils.getBoolean("isLogin", false);
    }


    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a dead
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        if (usesEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

}
