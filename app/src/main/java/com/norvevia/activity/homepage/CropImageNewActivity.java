/*
 * Extends the cropper's activity so that a finished crop is sent for text recognition instead of
 * being returned as an image. onCropImageComplete shows a TextRecognitionFragment, then
 * recognizeImage compresses the cropped file with Luban and uploads it. The parsed reply travels
 * as a message to CropResultHandler, which removes the fragment and, when words came back, joins
 * them and finishes with that text as the result. recognitionFragment is shared state that the
 * compression and upload failure paths also use to dismiss the overlay. fragmentManager is set in
 * onStart, so the add and remove helpers depend on onStart having run.
 */
package com.norvevia.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.norvevia.bean.CharacterRecognition;
import com.norvevia.dialog.TextRecognitionFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.Response;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CropImageNewActivity extends CropImageActivity{

    private FragmentManager fragmentManager;
    private TextRecognitionFragment recognitionFragment;
    private static final int MSG_RECOGNIZE = 101;//文字识别

    @Override
    public void onStart() {
        super.onStart();
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * A container id of 0 adds the fragment with no view container. Either way the tag is the
     * fragment's simple class name, and the commit allows state loss, so it can run after the
     * state has been saved.
     */
    public void addFragment(@IdRes int containerViewId, Fragment fragment){
        if(containerViewId == 0){
            fragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }else{
            fragmentManager.beginTransaction().add(containerViewId, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    public void addFragment(Fragment fragment){
        addFragment(0, fragment);
    }

    public void removeFragment(Fragment fragment){
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A crop error ends the activity at once through finishWithResult. Otherwise the overlay
        // is shown before the slower compression and upload begin.
        if (result.getError() != null) {
            finishWithResult(null, result.getError());
            return;
        }
        recognitionFragment = TextRecognitionFragment.newInstance();
        this.addFragment(recognitionFragment);

        // getPath turns the result URI into a file-system path, which is the form passed to Luban.
        String url = result.getUri().getPath();

        recognizeImage(url);
    }

    //图片识别
    public void recognizeImage(String path){

        final String url = ApiClient.CHARACTER_RECOGNITION_URL;
        final String file = Environment.getExternalStorageDirectory().getAbsolutePath();
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(file)
                .filter(new CompressionPredicate(){
                    @Override
                    public boolean apply(String path){
                        return !(TextUtils.isEmpty(path)||path.toLowerCase().endsWith(".gif"));//压缩忽略图片格式
                    }
                })
                .setCompressListener(new OnCompressListener(){
                    @Override
                    public void onStart(){

                    }

                    @Override
                    public void onError(Throwable e){
                        // Failure acts only when the overlay was shown: it removes the overlay and
                        // shows the error, and the activity stays open.
                        if (recognitionFragment != null) {

                            removeFragment(recognitionFragment);
                            ToastUtils.showGlobal("图片压缩失败:"+e.toString());
                        }
                    }

                    @Override
                    public void onSuccess(File file){
                        final String filePath = file.getAbsolutePath();
                        ApiClient.uploadFile(url, filePath, new ApiClient.ApiCallback() {
                            @Override
                            public void onFailure(Call httpCall, IOException e) {
                                //上传失败，解除fragment
                                if (recognitionFragment != null) {

                                    removeFragment(recognitionFragment);
                                    ToastUtils.showGlobal("图片上传失败:"+e.toString());
                                }
                            }

                            @Override
                            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                                // Parsed on the callback's thread. The result is posted even when
                                // it is null, so the handler still removes the overlay.
                                String result = httpResponse.body().string();
                                Log.e("TAG", " CreateBookActivity onResponse  " + result);

                                CharacterRecognition recognition = new Gson().fromJson(result, CharacterRecognition.class);

                                Message message = Message.obtain();
                                message.what = MSG_RECOGNIZE;
                                message.obj = recognition;
                                resultHandler.sendMessage(message);
                            }
                        },1);
                        //压缩成功后调用接口上传
                    }})
                .launch();


    }

    protected void finishWithResult(String cropValue, Exception error) {

        // Any error gives result code 204 instead of RESULT_OK, and the intent carries both the
        // text and the error.
        int resultCode = error == null ? RESULT_OK : 204;

        Intent intent = buildResultIntent(cropValue, error);
        setResult(resultCode, intent);
        finish();
    }

    protected Intent buildResultIntent(String cropValue, Exception error) {

        Intent intent = new Intent();
        // Copies the starting intent's extras first, so the caller gets its own extras back along
        // with "create_flow_book" and "create_flow_book_error".
        intent.putExtras(getIntent());

        intent.putExtra("create_flow_book", cropValue);
        intent.putExtra("create_flow_book_error", error);


        return intent;
    }

    //处理结果
    static class CropResultHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a finished activity reachable;
         * handleMessage checks it for null before use.
         */
        private final WeakReference<Activity> activityRef;

        CropResultHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final CropImageNewActivity activity = (CropImageNewActivity) activityRef.get();
            switch (msg.what) {
                case MSG_RECOGNIZE:
                    if (activity != null) {
                        //解除fragment
                        if (activity.recognitionFragment != null) {

                            activity.removeFragment(activity.recognitionFragment);
                        }

                        String cropValue = null;
                        CharacterRecognition recognition = (CharacterRecognition) msg.obj;
                        // A null reply or a null word list removes the overlay but leaves the
                        // activity open with no result. Words are joined with no separator, e.g.
                        // "ab" and "cd" give "abcd". An empty list gives an empty string and still
                        // finishes.
                        if (recognition != null && recognition.getWords_result() != null) {

                            List<CharacterRecognition.WordsResultBean> listResult = recognition.getWords_result();

                            StringBuilder text = new StringBuilder();
                            for (CharacterRecognition.WordsResultBean resultBean : listResult) {

                                text.append(resultBean.getWords());
                            }

                            cropValue = text.toString();
                            activity.finishWithResult(cropValue, null);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Built during field initialization, so it uses the looper of the thread constructing the
     * activity. Upload callbacks post here instead of touching fragments themselves.
     */
    private CropResultHandler resultHandler = new CropResultHandler(this);

}
