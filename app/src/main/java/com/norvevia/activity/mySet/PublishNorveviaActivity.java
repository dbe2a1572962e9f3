/*
 * Shows the books the user has published in a grid and lets the user delete a chosen set of them.
 * Each onResume fetches the list over the network, and the callback parses the JSON with Gson and
 * posts the bean to a Handler. That Handler rebuilds the shared books list and refreshes the
 * adapter. The edit button shows the delete bar and puts the adapter into selection mode.
 * Confirming the dialog sends the selected ids to the delete endpoint, and its reply comes back
 * through the same Handler and starts a reload.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.BookPublishBean;
import com.norvevia.bean.DeleteAllBookBean;
import com.norvevia.bean.PublishBookBean;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.BookAdapter;
import unnamed.DialogUtils;
import unnamed.EventBusHelper;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class PublishNorveviaActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView;
    private LinearLayout backLayout;
    private TextView editButton;
    private LinearLayout searchLayout;
    private GridView bookGrid;
    private BookAdapter bookAdapter;
    /**
     * Backing list shared by reference with bookAdapter; each successful load empties and refills
     * it in place rather than replacing it.
     */
    private List<PublishBookBean> books ;
    /**
     * True while the delete bar and selection mode are shown; the edit button toggles it, and
     * every successful load forces it back to false.
     */
    private boolean editMode = false;


    private RelativeLayout deleteBar;
    private TextView deleteButton;

    /**
     * Values of msg.what that tag messages posted from the network callbacks to the handler, one
     * for each response type.
     */
    private static final int MSG_LOAD_BOOKS=101;
    private static final int MSG_DELETE_BOOKS=102;

    @Override
    public void initData() {
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backLayout:
                finish();
                break;
            case R.id.edit:
                // The button text names the action the next tap performs: "取消" while editing, "编辑"
                // otherwise.
                if (editMode){
                    editButton.setText("编辑");
                    deleteBar.setVisibility(View.GONE);
                }else{
                    editButton.setText("取消");
                    deleteBar.setVisibility(View.VISIBLE);
                }
                editMode = !editMode;
                // The adapter keeps its own copy of the flag, so the flag must be pushed to it and
                // the grid redrawn before cells switch mode.
                bookAdapter.setEditMode(editMode);
                bookAdapter.notifyDataSetChanged();
                break;
            case R.id.search:
                startActivity(new Intent(PublishNorveviaActivity.this, SearchMyFollowBookActivity.class));
                break;
            case R.id.deleteBar:
                DialogUtils.showDialog(PublishNorveviaActivity.this,"删除流书","确定要删除该书籍下的所以流书吗",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a confirmed dialog reaches deleteBooks; each id comes from the
                        // server data held in a selected item.
                        List<PublishBookBean> publishBooks=  bookAdapter.getSelectedItems();
                        List<String> bookId=new ArrayList<>();
                        for (PublishBookBean publishBookBean : publishBooks) {
                            bookId.add(  publishBookBean.getDataBean().getId());
                        }
                        Log.e("TAG"," bookId ="+bookId.size());
                        deleteBooks(bookId);

                        dialog.dismiss();
                    }
                });

                break;

        }
    }


    /**
     * Holds the activity weakly so queued messages do not keep a finished activity in memory;
     * get() may return null once it is collected, and each case then does nothing.
     */
    static class PublishNorveviaHandler extends Handler{
        private final WeakReference<Activity> activityHandlerWeakReference;

        PublishNorveviaHandler(Activity activity) {
            //用这种方式将Activity的引用保持为弱引用，不影响它的回收
            activityHandlerWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PublishNorveviaActivity activity = (PublishNorveviaActivity) activityHandlerWeakReference.get();

            switch (msg.what){
                case MSG_LOAD_BOOKS:
                    if (activity != null) {
                        BookPublishBean bean=  (BookPublishBean ) msg.obj;
                        // Code "0" means success; any other code only toasts the server message
                        // and leaves the list as it is.
                        if ("0".equals(bean.getCode())){
                            // Cleared before refilling because loadBooks runs on every onResume;
                            // without this, each return to the screen would append duplicates.
                            activity.clearBooks();;
                            for (BookPublishBean.DataBean  dataBean : bean.getData()) {
                                PublishBookBean  publishBookBean=new PublishBookBean();
                                publishBookBean.setDataBean(dataBean);
                                activity.books.add(publishBookBean);
                            }
                            // Resets the edit state to match the initial screen: button "编辑", bar
                            // hidden, adapter out of selection mode.
                            activity.editMode = false;
                            activity.editButton.setText("编辑");
                            activity.deleteBar.setVisibility(View.GONE);
                            activity.bookAdapter.setEditMode(activity.editMode);
                            activity.bookAdapter.notifyDataSetChanged();
                        }else{
                          ToastUtils.show(activity,bean.getMsg());
                        }
                    }

                    break;
                case MSG_DELETE_BOOKS:
                    if (activity != null) {
                        DeleteAllBookBean  bean=  (DeleteAllBookBean) msg.obj;
                        if ("0".equals(bean.getCode())){
                            // loadBooks only starts the request; its reply later clears and
                            // rebuilds books, so the removeAll below only shapes the list until
                            // that reply arrives.
                            activity.loadBooks();
                            PrefsUtils.putBoolean("isRefresh",true);
                            ToastUtils.show(activity,bean.getMsg());
                            // Removes the selected items, matched by equals, and resets the label
                            // to a zero count.
                            activity.books.removeAll(activity.bookAdapter.getSelectedItems());
                            activity.deleteButton.setText("删除(0)");
                        }else{
                            ToastUtils.show(activity,bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Created during field initialisation, so it binds to the Looper of the thread that constructs
     * the activity; messages from network callbacks are handled there.
     */
    private PublishNorveviaHandler handler = new PublishNorveviaHandler(this);
    private void clearBooks(){
        books.clear();
    }

    @Override
    public void initAfterCreate() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("我发布的流书");
        backLayout = (LinearLayout)findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        editButton = (TextView)findViewById(R.id.edit);
        editButton.setText("编辑");
        editButton.setVisibility(View.VISIBLE);
        editButton.setTextColor(ContextCompat.getColor(this,R.color.common_color));
        editButton.setOnClickListener(this);
        searchLayout = (LinearLayout)findViewById(R.id.search);
        searchLayout.setOnClickListener(this);

        // The list must exist before the adapter is built, because the adapter receives this
        // reference; clearBooks here only empties a list that is already empty.
        books = new ArrayList<>();
        clearBooks();

        bookGrid = (GridView)findViewById(R.id.gridView);
        bookAdapter = new BookAdapter(this,books);
        bookGrid.setAdapter(bookAdapter);


        deleteBar = (RelativeLayout)findViewById(R.id.deleteBar);
        deleteBar.setOnClickListener(this);
        deleteButton = (TextView)findViewById(R.id.delButton);

        // Keeps the delete label in step with the adapter's selection; for example, three selected
        // items show "删除(3)".
        bookAdapter.setOnSelectionChangedListener(new BookAdapter.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(List<PublishBookBean> selectedItems) {
                deleteButton.setText("删除("+selectedItems.size()+")");
            }
        });

    }

    /**
     * Fetches the published list with a GET. The body is read as a string, parsed to
     * BookPublishBean and handed to the handler as MSG_LOAD_BOOKS, so views are touched only in
     * handleMessage. A failure leaves the current list unchanged.
     */
    private void loadBooks(){
        ApiClient.get( ApiClient.PUBLISHED_BOOKS_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String str= response.body().string();
                LogUtils.e(str);
                BookPublishBean bean=  new Gson().fromJson(str,BookPublishBean.class);
                // An empty body parses to null, and then the list stays as it was.
                if (bean==null)return;
                Message message=Message.obtain();
                message.what=MSG_LOAD_BOOKS;
                message.obj=bean;
                handler.sendMessage(message);

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }

        },5);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so a response posted after
        // destruction is not handled.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);

        // Resets the isDelete preference flag to false when the screen is destroyed.
        PrefsUtils.putBoolean("isDelete",false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        PrefsUtils.getBoolean("isDelete",false);

        // Reloading on every resume, not only on create, means that returning from another screen
        // shows a freshly fetched list.
        loadBooks();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_norvevia;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Delete Book
     * @param bookIds  book'id
     */
    public void deleteBooks(List<String> bookIds){

        // Each id is added as a repeated form field named bookIds, and is also appended as a
        // repeated query parameter on the URL below.
        FormBody.Builder formBuilder= new  FormBody.Builder()   ;
        for (int i = 0; i <bookIds.size() ; i++) {
            formBuilder.add("bookIds",bookIds.get(i));
        }
        FormBody requestBody=formBuilder.build();
        Map<String,String> stringMap= new LinkedHashMap<>();

        StringBuilder stringBuilder=new StringBuilder().append(ApiClient.DELETE_BOOKS_URL)
                .append("?");

        // For example, ids ["7","9"] give DELETE_BOOKS_URL?bookIds=7&bookIds=9; the "&" goes only
        // between items, so there is no trailing separator.
        for (int i = 0; i <bookIds.size() ; i++) {
            stringBuilder.append("bookIds").append("=")
                    .append(bookIds.get(i));
            if(i!=bookIds.size()-1){
                stringBuilder.append("&");
            }
        }

        String str= stringBuilder.toString();
        Log.e("TAG"," PublishNorveviaActivity url=  "+str);

        // Sends the delete with both the query URL and the form body; the reply is parsed to
        // DeleteAllBookBean and routed to the handler as MSG_DELETE_BOOKS.
        ApiClient.delete (str, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str= response.body().string();
                Log.e("TAG"," PublishNorveviaActivity onResponse  "+str);

                DeleteAllBookBean bean=  new Gson().fromJson(str,DeleteAllBookBean.class);
                // An empty body parses to null; the reply is then dropped, and the screen stays in
                // edit mode with its selection.
                if (bean==null)return;
                Message message=Message.obtain();
                message.what=MSG_DELETE_BOOKS;
                message.obj= bean;
                handler.sendMessage(message);

            }
            @Override
            public void onFailure(Call call, IOException e) {

            }


        },5);
    }

}
