/*
 * Lets the user report an item by choosing one reason from four fixed categories or by writing
 * their own, then posts the report. initData turns the two string tables into header and child
 * beans. initViews reads the report target from the intent and shows only the headers. Tapping a
 * header expands that one category, and tapping a child picks a single reason whose view tag
 * becomes selectedType. The "other" checkbox switches to custom mode, which requires typed text.
 * submitReport maps the chosen type to its category and posts the form, and the reply passes
 * through a weakly held Handler that shows a success fragment.
 */
package com.norvevia.activity.mySet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.ReportAdapter;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.ExamCourseSection;
import com.norvevia.bean.ExamInfoBean;
import com.norvevia.dialog.SubmitSuccessFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiClient;
import unnamed.KeyboardUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class ReportActivity extends BaseActivity  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,BaseQuickAdapter.OnItemClickListener {

    private  RecyclerView recyclerView;
    private ReportAdapter reportAdapter;//新建适配器
    private EditText contentEdit;
    private TextView submitButton;
    private TextView otherLabel;
    private CheckBox otherCheckBox;

    /**
     * The target kind and id, read from the intent extras written by start and sent unchanged as
     * reportObject and reportId.
     */
    private String reportObject;
    private String reportId;
    /**
     * Tag of the chosen reason, "" when none is chosen; submitReport sends only when this is
     * non-empty or custom mode is on.
     */
    private String selectedType;
    /**
     * Checkbox of the last picked child row, kept so that the next pick can uncheck it; this keeps
     * at most one child checked.
     */
    private CheckBox selectedCheckBox;

    /**
     * Set once the "other" checkbox is checked; it is cleared only when a child reason is picked,
     * not when "other" is unchecked.
     */
    private boolean customReasonMode;
    private List<ExamInfoBean.ExamDataBean> examData =new ArrayList<>();//标题以及子项数据

    /**
     * Row i lists the child reasons of reportHeads[i]; both arrays must keep the same length and
     * order, because initData pairs them by index.
     */
    private  String[][] reportChilds={
            {"0:广告信息","1:营销信息","2:其他垃圾信息"},
            {"3:政治敏感 ","4:色情低俗","5:其他有害信息"},
            {"6:骚扰，辱骂，歧视等 ","7:其它人身攻击 "},
            {"8: 毒品","9:赌博","10:涉黑信息","11:其他违法信息"}
    };
    private  String[] reportHeads={
            "垃圾信息","有害信息","人身攻击","违法信息"
    };


    private static final int REPORT_RESULT_WHAT = 25;

    /**
     * Callers pass the report target through these extras, which initViews reads back.
     */
    public static void start(Context context,String reportObject,String reportId){
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("report_object",reportObject);
        intent.putExtra("report_id",reportId);
        context.startActivity(intent);
    }

    /**
     * Holds the activity weakly; a message that arrives after the activity is collected is dropped
     * by the null check.
     */
    public static  class ReportHandler extends Handler {

        WeakReference<ReportActivity> activityRef;

        public ReportHandler(WeakReference<ReportActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReportActivity activity=activityRef.get();
            if (activity==null)return;
            switch (msg.what){
                case REPORT_RESULT_WHAT:
                    activity.hideLoading();
                    AttentionBean bean=(AttentionBean)  msg.obj;
                    // Any code other than "0" only shows the server message; loading is already
                    // hidden above for both outcomes.
                    if (!"0".equals( bean.getCode())){
                        ToastUtils.showMessage(bean.getMsg());
                        return;
                    }
                    ToastUtils.showMessage(bean.getMsg());
                    activity.addFragment(R.id.fragmentLayout, SubmitSuccessFragment.newInstance());
                    break;
            }
        }
    }
    private Handler handler=new ReportHandler(new WeakReference<ReportActivity>(this));


    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void initData() {
        // Builds one ExamDataBean per header with its children; for example, index 2 gives "人身攻击"
        // with two child titles.
        for (int i = 0; i <reportHeads.length ; i++) {
            ExamInfoBean.ExamDataBean infoBean=new ExamInfoBean.ExamDataBean();
            infoBean.setTitle(reportHeads[i]);
            String[] infos=reportChilds[i];

            List<ExamInfoBean.ExamDataBean.InfoListBean> infoListBeans=new ArrayList<>();
            for (String s : infos) {
                ExamInfoBean.ExamDataBean.InfoListBean infoListBean=new   ExamInfoBean.ExamDataBean.InfoListBean();
                infoListBean.setTitle(s);
                infoListBeans.add(infoListBean);
                // The same list object is set on each pass, so after the loop the bean holds all
                // the children of its row.
                infoBean.setInfoList(infoListBeans);
            }
            examData.add(infoBean);

        }

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        reportObject = intent.getStringExtra("report_object");
        reportId = intent.getStringExtra("report_id");
        // Needs reportAdapter, which initAfterCreate creates, to exist already; -1 equals no
        // category index in getDatas.
        showSections(-1);//-1是收起列表显示
    }



    @Override
    public void initAfterCreate() {
        recyclerView=(RecyclerView)findViewById(R.id.recycleView);
        contentEdit = (EditText)findViewById(R.id.inputEdit);
        submitButton = (TextView)findViewById(R.id.submit);
        otherLabel = (TextView)findViewById(R.id.otherBtn);
        otherCheckBox = (CheckBox)findViewById(R.id.otherCheckBox);

        View backview = (View) findViewById(R.id.backLayout);


        reportAdapter = new ReportAdapter(R.layout.item_header, R.layout.item_cect_attention, new ArrayList<ExamCourseSection>());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));//设置2列
        recyclerView.setAdapter(reportAdapter);
        reportAdapter.setOnItemClickListener(this);
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showSoftInput(ReportActivity.this,contentEdit);
            }
        });
        submitButton.setOnClickListener(this);
        otherLabel.setOnClickListener(this);
        otherCheckBox.setOnCheckedChangeListener(this);
        backview.setOnClickListener(this);

    }


    /**
     * Replaces the adapter data; an empty examData gives an empty list without calling getDatas.
     */
    public void showSections(int pos){
        if (examData == null || examData.size() == 0){
            reportAdapter.setNewData(new ArrayList<>());
        }
        else{
            reportAdapter.setNewData(  getDatas(pos));
        }
    }

    /**
     * Emits every header in order, and children only under the header whose index equals pos. For
     * example, pos=2 yields the four headers with the two "人身攻击" children after the third header:
     * six items.
     */
    private List<ExamCourseSection> getDatas(int pos){
       List<ExamCourseSection> list = new ArrayList<>();

        for(int x = 0; x< examData.size();x++){

            if(examData.size() == 0){
                return list;
             }

                 list.add(new ExamCourseSection(true,examData.get(x).getTitle()));// 先添加大标题
              if(examData.get(x).getInfoList().size() != 0){//判断小标题不为空 添加到页面中
                  if(pos==x) {
                      for (int i = 0; i < examData.get(x).getInfoList().size(); i++) {
                          list.add(new ExamCourseSection(examData.get(x).getInfoList().get(i)));
                      }
                  }
           }
        }

        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // position indexes the adapter's current data, which is the flattened list built by
        // getDatas.
        ExamCourseSection section = (ExamCourseSection) adapter.getData().get(position);
        switch (view.getId()){
            case R.id.cect_attention_layout:

                CheckBox item_checkBox = (CheckBox) view.findViewById(R.id.check_box);//点击选中
                // Unchecking the previous child first and then checking this one keeps a single
                // reason chosen; clearing "other" does nothing in onCheckedChanged, which acts
                // only on a check.
                if (selectedCheckBox != null) {
                    selectedCheckBox.setChecked(false);
                }
                item_checkBox.setChecked(true);
                otherCheckBox.setChecked(false);//先把上个选中的重置 再变选中
                selectedCheckBox = item_checkBox;

                if(item_checkBox.isChecked()) {
                    TextView textView = (TextView) view.findViewById(R.id.course_name_tv);
                    if (textView != null) {
                       // The tag is whatever ReportAdapter set on the name view; it becomes the
                       // reportType that is sent and the input to mapReportType.
                       selectedType = (String )textView.getTag();
                        customReasonMode = false;
                        enableSubmit();
                    }
                }
                break;

            case R.id.item_header:  //点击标题的时候
                ExamCourseSection section1 = section;
                CheckBox item_head_checkbox = (CheckBox) view.findViewById(R.id.checkbox);

                // Toggles the header's own checkbox. Checking a known header unchecks the other
                // visible headers, re-checks this one, hides its expand icon and expands that
                // category. Unchecking forgets the picked child and collapses everything.
                item_head_checkbox.setChecked(!item_head_checkbox.isChecked());
                if (item_head_checkbox.isChecked()) {
                    if (Arrays.asList(reportHeads).contains(section1.header)) {
                        clearSelection();
                        item_head_checkbox.setChecked(true);
                        int pos= Arrays.asList(reportHeads).indexOf(section1.header);
                        setCheckIconVisible(view, false);
                        showSections(pos);

                    }
                } else {
                    selectedCheckBox = null;
                    showSections(-1);
                }

                // Every header tap disables submit; a new child pick or checking "other" enables
                // it again.
                submitButton.setEnabled(false);

                break;
        }
    }

    /**
     * 点击标题其他的处理列表收起
     */
    public   void clearSelection() {
        // Empties selectedType, then walks only the rows currently attached to the RecyclerView;
        // LinearLayout rows get their expand icon shown and their header checkbox cleared.
        selectedType = "";
        int childCount = recyclerView.getChildCount();
        for(int i = 0; i < childCount; i++){
            View view = recyclerView.getChildAt(i);
            if(view instanceof LinearLayout){
                CheckBox brother_checkBox = (CheckBox) view.findViewById(R.id.checkbox);//点击选中
                setCheckIconVisible(view,true);
                if (brother_checkBox != null) {
                    brother_checkBox.setChecked(false);
                }
            }
        }
    }
    /**
     * 控制展开icon发显示
     * visible
     */
    public   void setCheckIconVisible(View view, boolean visible) {
        // Rows without checkIcon are left unchanged; hiding uses INVISIBLE, so the row keeps its
        // layout space.
        View view1 = view.findViewById(R.id.checkIcon);
        if (view1 != null) {
            if(visible == false){
                view1.setVisibility(View.INVISIBLE);
            }else {
                view1.setVisibility(View.VISIBLE);
            }

        }
    }



    /**
     *    底部点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backLayout:
                onBackPressed();
                break;
            case R.id.submit:
                submitReport();
                break;
            case R.id.otherBtn:
                // Toggling the checkbox fires onCheckedChanged, which switches mode when the box
                // becomes checked.
                selectedCheckBox = null;
                otherCheckBox.setChecked(!otherCheckBox.isChecked());//每次点击取反


                break;
        }
    }

    private void submitReport(){
        // Does nothing unless custom mode is on or a reason has been picked.
        if (customReasonMode || (selectedType!= null && !selectedType.isEmpty())){
            String content = contentEdit.getText().toString().trim();

            if (customReasonMode){

                if( content != null && content.length() > 0){
                    // A custom report sends the trimmed text with parent type "4" (from
                    // mapReportType("-1")) and an empty reportType.
                    sendReport(reportObject,reportId,content,mapReportType("-1"),"");
                }else {
                    ToastUtils.showMessage("亲，请输入举报详情说明!");
                }
            }else {
                // A picked reason sends empty content even if text was typed; for example,
                // selectedType "9" gives parentReportType "3".
                sendReport(reportObject,reportId,"",mapReportType(selectedType),selectedType);
            }
        }
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            clearSelection();
            // initViews re-reads the intent extras and collapses the list back to headers, closing
            // any expanded category.
            initViews();//点击后又变回展开状态 所以要重新回复状态
            customReasonMode = true;
            selectedType = "";
            enableSubmit();
        }
    }

    /**
     * The showLoading here is matched by hideLoading, either in the handler on a reply or in
     * onFailure.
     */
    public void sendReport(String reportObject, String reportId, String content, String parentReportType, String type){
        showLoading();
        FormBody formBody = new FormBody.Builder()
                                        .add("reportObject",reportObject)
                                        .add("reportId",reportId)
                                        .add("content",content)
                                        .add("parentReportType",parentReportType)
                                        .add("reportType",type)
                                        .build();
        ApiClient.post(ApiClient.REPORT_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String str= response.body().string();
                AttentionBean bean=  new Gson().fromJson(str,AttentionBean.class);
                // A null parse is treated like a network error, so the loading view is still
                // hidden.
                if (bean==null){
                    onFailure(call, new IOException("网络错误"));
                    return;
                }
                Message msg = Message.obtain();
                msg.what = REPORT_RESULT_WHAT;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
                // runOnUiThread makes hideLoading run on the main thread whichever thread calls
                // onFailure.
                runOnUiThread(() -> hideLoading());
            }
        },5);
    }


    private void enableSubmit(){
        submitButton.setEnabled(true);

    }


    /**
     * Maps a child reason number to its category index in reportHeads: "0"-"2" give "0", "3"-"5"
     * give "1", "6"-"7" give "2", "8"-"11" give "3"; any other string, such as "-1" for custom
     * text, gives "4".
     */
    public String mapReportType(String type){
        switch (type){
            case "0":
            case "1":
            case "2":
                return "0";
            case "3":
            case "4":
            case "5":
                return "1";
            case "6":
            case "7":
                return "2";
            case "8":
            case "9":
            case "10":
            case "11":
                return "3";
        }

        return  "4";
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

}
