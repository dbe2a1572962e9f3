/*
 * Screen for creating a reading plan, or, when started with a "planid" extra, for changing the
 * reminders and theme of an existing one. The day count drives the end date through dayTextWatcher
 * and the date picker into selectedDate. Reminder times live in RemindTimeAdapter's list and are
 * joined with commas when saved. Each request's callback parses its reply with Gson and passes the
 * bean to ActivityHandler, whose handleMessage fills the form, locks fields for existing plans,
 * posts EventBus refresh events, rewrites device calendar events and stores the theme in
 * preferences. In edit mode a save needs planDetail from loadPlanDetail first, while create mode
 * confirms through an image dialog before sending.
 */
package com.norvevia.activity.ReadCalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.CreatPlanBean;
import com.norvevia.bean.DelReadBean;
import com.norvevia.bean.EditReadPlanBean;
import com.norvevia.bean.PlanWordBean;
import com.norvevia.bean.ReadPlanDetailBean;
import com.norvevia.bean.UserReadPlanBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.TimeSelectFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CalendarUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.LogUtils;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.AndPermission;
import unnamed.PermissionTipUtil;
import unnamed.PrefsUtils;
import unnamed.RemindTimeAdapter;
import unnamed.KeyboardUtils;
import com.bigkoo.pickerview.view.TimePickerView;
import unnamed.TimeUtils;
import unnamed.ToastUtils;

/**
 * Acts as the click listener for every view registered in initAfterCreate, so back, confirm, date,
 * theme, add-reminder and delete clicks all go through the one onClick switch on view id.
 */
public class EditReadPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Plan content. Its current text is also the title used when device calendar events are added
     * or removed, so those events are matched by this text rather than by plan id.
     */
    private EditText contentInput;
    private TextView dayLabel;
    /**
     * Number of plan days. NumberRangeFilter limits what can be typed, dayTextWatcher derives the
     * end date from it, and dateSelectListener reads it again to bound the picked date.
     */
    private EditText dayInput;
    /**
     * Shows the end date. While it is empty, the date picker won't open and a new plan can't be
     * saved, so it marks that a usable day count was entered.
     */
    private TextView dateText;
    /**
     * Row that opens the date picker. It is disabled once an existing plan has loaded, so the end
     * date cannot change in edit mode.
     */
    private RelativeLayout dateLayout;
    /**
     * Created with the activity instance, before any view exists. It is only attached to dayInput
     * in initAfterCreate, after dateText has been looked up, so afterTextChanged does not run
     * before dateText is set.
     */
    TextWatcher dayTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Recomputes the end date as now plus the typed number of days. For example, 30 gives
        // today + 30 days. Zero or empty text clears dateText, and date_layout refuses to open the
        // picker while dateText is empty.
        @Override
        public void afterTextChanged(Editable editable) {
            // Any runtime exception here is printed and swallowed, leaving dateText as it was, and
            // typing carries on normally.
            try {
                if (editable != null && !TextUtils.isEmpty(editable)) {
                    // Typed text reaches here as digits worth 0 to 1000, because the input filter
                    // rejects anything else.
                    int day = Integer.parseInt(editable.toString());
                    if (day != 0) {
                        // A fresh calendar is taken on every edit, so the end date counts from the
                        // moment of typing, not from when the screen opened. The current time of
                        // day is kept.
                        planEndCalendar = Calendar.getInstance();
                        planEndCalendar.add(Calendar.DAY_OF_MONTH, day);
                        // selectedDate holds only the day part. createReadPlan sends it as endTime
                        // unless the picker later replaces it.
                        selectedDate = TimeUtils.formatDate(planEndCalendar.getTime(), TimeUtils.DATE_PATTERN);

                        // Here dateText shows the day plus the current clock time, whereas a
                        // picker choice shows the day plus its weekday.
                        dateText.setText(selectedDate + " " + TimeUtils.formatTime(planEndCalendar.getTime()));
                        // The picker is created after this watcher is registered, so it may still
                        // be null on early edits.
                        if (planEndCalendar != null && datePicker != null) {
                            // Presets the picker so it opens on the derived end date.
                            datePicker.setDate(planEndCalendar);
                        }
                    } else {
                        dateText.setText("");
                    }
                } else {
                    dateText.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Plan id from the launching intent. When empty the screen is in create mode. Otherwise it
     * keys the detail load and the delete request.
     */
    private String planId;
    private TextView remindLabel;
    private TextView statusHint;
    private TextView remindTitle;
    private TextView remindSubtitle;
    private TextView endTimeLabel;
    private TextView contentLabel;


    /**
     * Rejects any edit whose resulting number falls outside [min, max]. Bounds may be given in
     * either order.
     */
    public class NumberRangeFilter implements InputFilter {
        /**
         * Bounds are stored as given. inRange handles either order.
         */
        private int minValue;
        private int maxValue;

        // 构造函数接受整型参数
        public NumberRangeFilter(int min, int max) {
            this.minValue = min;
            this.maxValue = max;
        }

        // 构造函数接受字符串参数
        public NumberRangeFilter(String min, String max) {
            // A non-numeric bound throws NumberFormatException here, when the filter is built, not
            // while typing.
            this.minValue = Integer.parseInt(min);
            this.maxValue = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // 构建过滤后的文本字符串
                String filteredTextString = dest.toString().substring(0, dstart)
                        + source.subSequence(start, end) + dest.toString().substring(dend);
                // Deleting every character leaves an empty string, which is let through so the
                // field can be cleared.
                if (filteredTextString.isEmpty()) {
                    return null;
                }
                // Text containing a letter, or a number too large for an int, throws here and
                // falls through to the rejection below.
                int filteredValue = Integer.parseInt(filteredTextString);
                if (inRange(minValue, maxValue, filteredValue)) {
                    // Returning null keeps the edit as typed. Returning "" drops the inserted
                    // characters.
                    return null; // 允许输入
                }
            } catch (Exception e) {
                // 输入不是有效的整数
            }
            return ""; // 拒绝输入
        }

        /**
         * Checks value against the bounds in whichever order they came. With min 1000 and max 0,
         * the else branch tests 0 <= value <= 1000. Equal bounds also take the else branch and
         * accept only that one value.
         */
        private boolean inRange(int minValue, int maxValue, int value) {
            if (maxValue > minValue) {
                return value >= minValue && value <= maxValue;
            } else {
                return value >= maxValue && value <= minValue;
            }
        }
    }

    /**
     * Accepts an end date only inside a window of calendar days, from today + plan days to today +
     * plan days + 7. For example, with 10 plan days, today+10 through today+17 are allowed. Dates
     * are also compared as formatted day strings, so the boundary days pass whatever their time of
     * day.
     */
    OnTimeSelectListener dateSelectListener = new OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date, View v) {
            // dayInput is non-empty here because the picker only opens once dateText is filled,
            // and that needs a non-zero day count.
            int day = Integer.parseInt(dayInput.getText().toString());
            // Lower bound: now plus the plan days, keeping the current time of day.
            Calendar beforeCalendar = Calendar.getInstance();
            beforeCalendar.add(Calendar.DAY_OF_MONTH, day);
            // b is true when the picked instant lies after that lower bound.
            boolean b = date.after(beforeCalendar.getTime());
            String dayBefore = TimeUtils.formatDate(beforeCalendar.getTime(), TimeUtils.DATE_PATTERN);
            String dayAfter = TimeUtils.formatDate(date, TimeUtils.DATE_PATTERN);
            // Rejects only when the picked day is a different calendar day from the bound and also
            // earlier. Example: now is 15:00 and day is 10. A pick 10 days ahead at 08:00 is
            // before the bound instant but has the same date string, so it is accepted.
            if (!TextUtils.equals(dayBefore, dayAfter) && !b) {
                ToastUtils.show("截至日期要大于等于当前时间与计划天数之和");
                return;
            }
            Calendar afterCalendar = Calendar.getInstance();
            // Upper bound: now plus the plan days plus seven, at the current time of day.
            afterCalendar.add(Calendar.DAY_OF_MONTH, day + 7);
            String dayAfterSeven = TimeUtils.formatDate(afterCalendar.getTime(), TimeUtils.DATE_PATTERN);
            boolean before = date.before(afterCalendar.getTime());
            if (!TextUtils.equals(dayAfterSeven, dayAfter) && !before) {
                ToastUtils.show("截至日期要小于等于当前时间与计划天数之和加7");
                return;
            }

            // Only the date part is stored and the picked time of day is dropped. dateText gets
            // the weekday from TimeUtils.weekdayOf.
            selectedDate = TimeUtils.formatDate(date, TimeUtils.DATE_PATTERN);
            String dayOfWeak = TimeUtils.weekdayOf(selectedDate);
            dateText.setText(selectedDate + "  " + dayOfWeak);
        }
    };

    /**
     * Built in initAfterCreate. dayTextWatcher presets its date, and onClick only shows it once
     * dateText has a value.
     */
    private TimePickerView datePicker;
    /**
     * End date in TimeUtils.DATE_PATTERN. It is written by dayTextWatcher, by the picker and by
     * both plan-load handler branches, and createReadPlan sends it as endTime.
     */
    private String selectedDate;
    /**
     * Last end date derived from the day count, kept so the picker can be set to it.
     */
    private Calendar planEndCalendar;
    private RelativeLayout themeLayout;
    private TextView themeName;
    /**
     * Selected theme. 0 to 4 are the named built-in themes, and any other value shows as an
     * upload. It is sent to the server as its decimal string and stored in preferences after a
     * successful save.
     */
    private int themeType;
    /**
     * File path for an uploaded theme. It is only written to preferences when themeType is above
     * 4.
     */
    private String themeFilePath;
    private CheckBox remindCheck;
    private LinearLayout remindContainer;
    private ListView remindList;
    /**
     * Its list of "HH:mm" strings is the source of reminder times for saves, for the five-item
     * limit and for calendar syncing.
     */
    private RemindTimeAdapter remindAdapter;
    private TextView deleteButton;
    private TextView confirmButton;

    CompoundButton.OnCheckedChangeListener remindCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning reminders on checks READ_CALENDAR and explains the request before asking.
            // Turning them off empties the adapter's times, so a save then sends an empty
            // eventRemindTime.
            if (isChecked) {
                remindList.setVisibility(View.VISIBLE);
                remindContainer.setVisibility(View.VISIBLE);
                if (ContextCompat.checkSelfPermission(EditReadPlanActivity.this, android.Manifest.permission.READ_CALENDAR)
                        == PackageManager.PERMISSION_DENIED) {
                    showCalendarPermissionDialog();
                }
            } else {
                remindList.setVisibility(View.GONE);
                remindContainer.setVisibility(View.GONE);
                remindAdapter.getTimes().clear();
                remindAdapter.notifyDataSetChanged();
            }
        }
    };
    private TextView titleView;
    private LinearLayout backLayout;

    /**
     * True for a new plan. In onClick it chooses between the create dialog and the direct reminder
     * update, and decides whether an empty dateText blocks saving.
     */
    private boolean isCreating = false;

    /**
     * Reminder list for create mode, seeded with 21:00 and handed to the adapter. addRemindTime
     * later points this field at the adapter's own list.
     */
    private List<String> remindTimes = new ArrayList<>();
    /**
     * Filled only by the MSG_USER_PLAN branch, which handles replies to loadUserReadPlan.
     */
    private UserReadPlanBean.DataBean userPlanData;
    /**
     * Loaded plan in edit mode, set by the MSG_PLAN_DETAIL branch. While it is null, a confirm tap
     * only reloads it. It also supplies the old reminder times whose calendar events are removed
     * after an update or delete.
     */
    private ReadPlanDetailBean.DataBean planDetail;

    /**
     * Layout inflated for this screen. Its views are then looked up in initAfterCreate.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_read_plan;
    }

    /**
     * Left empty, because view lookup and wiring happen in initAfterCreate.
     */
    @Override
    public void initViews() {

    }

    /**
     * Calendar permission prompt. Cancel unchecks remindCheck, which also clears the chosen
     * reminder times. Open starts the runtime permission request.
     */
    private void showCalendarPermissionDialog() {
        // Dialog built from its own layout with the DataSheet style. It is only reached when
        // reminders are switched on while READ_CALENDAR is denied.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MMTheme_DataSheet).create();
        View calendarDialogView = View.inflate(context, R.layout.layout_calendar_permission_view, null);

        // Touching outside dismisses the dialog without either button, so remindCheck stays
        // checked and no permission request is made.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(calendarDialogView);
        dialog.show();

        TextView cancelText = (TextView) calendarDialogView.findViewById(R.id.cancel_text);
        TextView openText = (TextView) calendarDialogView.findViewById(R.id.open_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unchecking runs the off branch of remindCheckListener, which hides the reminder
                // rows and empties the adapter's times.
                remindCheck.setChecked(false);
            }
        });
        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starts the AndPermission request once the dialog is already gone.
                requestCalendarPermission();
            }
        });
        // Width and height are set after show(), converted from dp, giving a centred 270 by 153 dp
        // box.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dp2px(270.0F);
        lp.height = DensityUtil.dp2px(153.0F);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    /**
     * Request code 200 identifies this calendar request in permissionCallback. A grant needs no
     * action, and a denial only shows a tip.
     */
    public void requestCalendarPermission() {
        // Asks for the CALENDAR permission group, and the result arrives in permissionCallback.
        AndPermission.with(this)
                .requestCode(200)
                .permission(Permission.CALENDAR)
                .callback(permissionCallback)
                .start();
    }

    /**
     * Callback for the calendar request. It does not look at requestCode, because
     * requestCalendarPermission is the only request that uses it.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> permission) {
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> permission) {
            PermissionTipUtil.showTip(EditReadPlanActivity.this, "事件提醒需要写入日历权限才能添加");
        }
    };

    /**
     * Message codes for ActivityHandler. Each network callback tags its parsed bean with one, and
     * handleMessage uses the code to cast msg.obj to the matching bean type.
     */
    private static final int MSG_USER_PLAN = 100;
    private static final int MSG_EDIT_PLAN_RESULT = 101;
    private static final int MSG_PLAN_WORD = 102;
    private static final int MSG_PLAN_DETAIL = 103;
    private static final int MSG_DELETE_PLAN = 104;
    private static final int MSG_CREATE_PLAN = 105;
    private static final int MSG_UPDATE_REMIND = 106;

    /**
     * Created along with the activity and holds it weakly. Every network reply reaches the views
     * through this handler.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Left empty. The first network loads start from initAfterCreate.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        // Listeners are attached before the edit-mode load starts, so the server reply goes
        // through the same watcher and checkbox listener as user input does.
        titleView = (TextView) findViewById(R.id.title);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        // The title bar's status_text view is reused as the confirm button, labelled and shown
        // here.
        confirmButton = (TextView) findViewById(R.id.status_text);
        confirmButton.setText("完成");
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);


        dateText = (TextView) findViewById(R.id.date_text);
        dateLayout = (RelativeLayout) findViewById(R.id.date_layout);
        dateLayout.setOnClickListener(this);
        themeLayout = (RelativeLayout) findViewById(R.id.theme_layout);
        themeLayout.setOnClickListener(this);

        contentInput = (EditText) findViewById(R.id.content_input);
        dayLabel = (TextView) findViewById(R.id.day_label);
        dayInput = (EditText) findViewById(R.id.day_input);
        endTimeLabel = (TextView) findViewById(R.id.end_time_label);
        themeName = (TextView) findViewById(R.id.theme_name);
        remindContainer = (LinearLayout) findViewById(R.id.remind_container);
        remindContainer.setOnClickListener(this);
        remindList = (ListView) findViewById(R.id.remind_list);

        deleteButton = (TextView) findViewById(R.id.delete_text);

        remindCheck = (CheckBox) findViewById(R.id.remind_check);
        contentLabel = (TextView) findViewById(R.id.content_label);
        remindLabel = (TextView) findViewById(R.id.remind_label);
        statusHint = (TextView) findViewById(R.id.status_hint);
        remindTitle = (TextView) findViewById(R.id.remind_title);
        remindSubtitle = (TextView) findViewById(R.id.remind_subtitle);

        deleteButton.setOnClickListener(this);
        // Attached before the plan detail loads, so the handler's setChecked calls run this
        // listener as well.
        remindCheck.setOnCheckedChangeListener(remindCheckListener);
        remindAdapter = new RemindTimeAdapter(this);
        remindList.setAdapter(remindAdapter);

        // Reminder rows and the delete button start hidden. remindCheck and edit mode reveal them.
        remindContainer.setVisibility(View.GONE);
        remindList.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // Plan length is limited to 0..1000 days. See NumberRangeFilter for how each keystroke is
        // checked.
        dayInput.setFilters(new InputFilter[]{new NumberRangeFilter("0", "1000")});
        dayInput.addTextChangedListener(dayTextWatcher);


        // A missing or empty "planid" extra means create mode. Create mode starts with one 21:00
        // reminder. Edit mode loads the plan from the server and shows the delete button.
        planId = getIntent().getStringExtra("planid");
        if (TextUtils.isEmpty(planId)) {
            titleView.setText("创建计划");
            isCreating = true;
            // New plans start with a default reminder at 21:00.
            remindTimes.add("21:00");
            remindAdapter.setTimes(remindTimes);
        } else {
            isCreating = false;
            titleView.setText("编辑计划");
            deleteButton.setVisibility(View.VISIBLE);
            loadPlanDetail();
        }

        // The picker reports through dateSelectListener, which checks the picked date against the
        // day-count window before accepting it.
        datePicker = new TimePickerBuilder(this, dateSelectListener)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setSubmitColor(ContextCompat.getColor(this, R.color.algorithm_chain_red))
                .setCancelColor(ContextCompat.getColor(this, R.color.theme_gray))
                .build();

        // Runs in both modes. A successful reply fills the static planWordBean, whose image the
        // create dialog shows.
        loadPlanWords();

        // Theme type 0–4 are built-in themes. Higher values are uploaded images whose file path is
        // kept in selectedThemeFilePath.
        themeType = PrefsUtils.getInt("selectedThemeType", 0);
        themeFilePath = PrefsUtils.getString("selectedThemeFilePath", "");
        showThemeName(themeType);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each case either acts at once or opens a dialog whose buttons
        // finish the action.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.status_text:
                // Declared final so the create dialog's confirm listener below can use the checked
                // value.
                final String content = contentInput.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(this, "请填写计划内容");
                    return;
                }
                // The day count is sent as planDay exactly as typed.
                final String planTime = dayInput.getText().toString();
                if (TextUtils.isEmpty(planTime)) {
                    ToastUtils.show(this, "请填写计划时间");
                    return;
                }
                // In create mode the end date must also exist. dateText is empty after a day count
                // of 0.
                if (isCreating && TextUtils.isEmpty(dateText.getText().toString())) {
                    ToastUtils.show(this, "请填写计划时间");
                    return;
                }

                // With reminders on, at least one time is required. With reminders off, the list
                // is empty because unchecking cleared it.
                if (remindCheck.isChecked()) {
                    if (remindAdapter.getTimes().isEmpty()) {
                        ToastUtils.show(this, "请添加提醒时间");
                        return;
                    }
                }

                // Editing skips the image dialog and saves theme and reminders at once. Only
                // creation goes through the confirmation dialog below.
                if (!isCreating) {
                    // planDetail is null until a detail reply has arrived and succeeded, so an
                    // early tap only asks again and sends nothing.
                    if (planDetail == null) {
                        loadPlanDetail();
                        return;
                    }
                    String eventRemind;
                    // The server flag is inverted from the checkbox: "0" means reminders on and
                    // "1" means off. MSG_PLAN_DETAIL reads it back the same way.
                    if (remindCheck.isChecked()) {
                        eventRemind = "0";
                    } else {
                        eventRemind = "1";
                    }
                    List<String> remindTimes = remindAdapter.getTimes();
                    String s = "";
                    // Joins times with commas and no trailing comma, e.g. ["08:00", "21:00"]
                    // becomes "08:00,21:00". No times gives "".
                    for (int i = 0; i < remindTimes.size(); i++) {
                        if (i == remindTimes.size() - 1) {
                            s += remindTimes.get(i);
                        } else {
                            s += remindTimes.get(i) + ",";
                        }
                    }
                    // Uses the id from the loaded detail, not planId from the intent.
                    updateEventRemind(planDetail.getId(), s, "" + themeType, eventRemind);
                    return;
                }

                // Create confirmation dialog showing the plan-word image. The plan is only created
                // when its open button is tapped.
                final AlertDialog imageDialog = new AlertDialog.Builder(context, R.style.MMTheme_DataSheet).create();

                View imageView = View.inflate(context, R.layout.layout_dialog_plan_image, null);

                final ImageView imageView1 = (ImageView) imageView.findViewById(R.id.image_view);
                // The dialog image appears only after loadPlanWords has returned code "0".
                // Otherwise the image view stays empty. Values not starting with "http" are
                // relative paths under IMAGE_BASE_URL.
                if (planWordBean != null && !TextUtils.isEmpty(planWordBean.getData())) {
                    String pic = planWordBean.getData();
                    if (pic == null) {
                        Glide.with(this).asBitmap().load(R.drawable.default_nice).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageView1.setImageBitmap(resource);
                            }
                        });
                    } else if (pic.startsWith("http")) {
                        // Each branch loads a bitmap through Glide into a SimpleTarget and sets it
                        // on the dialog's image view when it is ready.
                        Glide.with(this).asBitmap().load(pic).into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageView1.setImageBitmap(resource);
                            }
                        });
                    } else {
                        Glide.with(this).asBitmap().load(ApiClient.IMAGE_BASE_URL + pic).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageView1.setImageBitmap(resource);
                            }
                        });
                    }
                }

                // Tapping outside or tapping cancel dismisses the dialog without creating
                // anything.
                imageDialog.setCanceledOnTouchOutside(true);
                imageDialog.setView(imageView);
                imageDialog.show();

                TextView cancelText = (TextView) imageView.findViewById(R.id.cancel_text);
                TextView openText = (TextView) imageView.findViewById(R.id.open_text);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDialog.dismiss();
                    }
                });
                openText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same inverted flag and comma join as the edit path above.
                        String eventRemind;
                        if (remindCheck.isChecked()) {
                            eventRemind = "0";
                        } else {
                            eventRemind = "1";
                        }
                        String s = "";
                        List<String> remindTimes = remindAdapter.getTimes();
                        for (int i = 0; i < remindTimes.size(); i++) {
                            if (i == remindTimes.size() - 1) {
                                s += remindTimes.get(i);
                            } else {
                                s += remindTimes.get(i) + ",";
                            }
                        }
                        // content and planTime were checked as non-empty before the dialog opened,
                        // and are captured as final for this listener.
                        if (isCreating) {
                            // selectedDate becomes endTime, taken from either the day-count
                            // watcher or the picker.
                            createReadPlan(selectedDate, content, planTime, "" + themeType, s, eventRemind);
                        } else {
                            updateEventRemind(planDetail.getId(), s, "" + themeType, eventRemind);
                        }
                        // The dialog closes as soon as the request is sent. The reply arrives
                        // later through MSG_CREATE_PLAN.
                        imageDialog.dismiss();
                    }
                });
                // Sized after show() to 270 by 320 dp and centred.
                Window window = imageDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = DensityUtil.dp2px(270.0F);
                lp.height = DensityUtil.dp2px(320.0F);
                window.setGravity(Gravity.CENTER);
                window.setAttributes(lp);
                break;
            case R.id.date_layout:
                // With no day count there is no end date to adjust, so the picker stays closed.
                if (TextUtils.isEmpty(dateText.getText().toString())) {
                    ToastUtils.show("请填写计划时间");
                    return;
                }
                // Hides the soft keyboard first so it does not cover the picker.
                KeyboardUtils.hideSoftInput(this, contentInput.getWindowToken());
                datePicker.show();
                break;
            case R.id.theme_layout:
                // Passes the current theme and path to the chooser. The reply comes back in
                // onActivityResult with request code 100.
                Intent themeIntent = new Intent(this, ChooseThemeActivity.class);
                themeIntent.putExtra("selectedThemeType", themeType);
                themeIntent.putExtra("selectedThemeFilePath", themeFilePath);
                startActivityForResult(themeIntent, 100);
                break;

            case R.id.remind_container:
                // Reads the adapter's live list, so the count includes times loaded from the
                // server.
                List<String> remindTimes = remindAdapter.getTimes();
                // At most five reminder times. The chosen time returns through addRemindTime.
                if (remindTimes != null && remindTimes.size() < 5) {
                    TimeSelectFragment timeSelectFragment = TimeSelectFragment.newInstance(1);
                    addFragment(timeSelectFragment);
                } else {
                    ToastUtils.show("最多添加五条提醒");
                }
                break;
            case R.id.delete_text:
                // Delete confirmation. Only its open button calls deletePlan.
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MMTheme_DataSheet).create();
                View deleteReadView = View.inflate(context, R.layout.layout_delete_read_plan_view, null);

                dialog.setCanceledOnTouchOutside(true);
                dialog.setView(deleteReadView);
                dialog.show();

                TextView cancelText1 = (TextView) deleteReadView.findViewById(R.id.cancel_text);
                TextView openText1 = (TextView) deleteReadView.findViewById(R.id.open_text);
                cancelText1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                openText1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deletePlan();
                    }
                });
                // Sized after show() to 270 by 292 dp and centred.
                Window window1 = dialog.getWindow();
                WindowManager.LayoutParams lp1 = window1.getAttributes();
                lp1.width = DensityUtil.dp2px(270.0F);
                lp1.height = DensityUtil.dp2px(292.0F);
                window1.setGravity(Gravity.CENTER);
                window1.setAttributes(lp1);
                break;
        }
    }

    /**
     * Saves reminder settings and theme for an existing plan by id. Content and end time are not
     * sent. Failures are silently ignored, and the screen stays open.
     */
    private void updateEventRemind(String id, String time, String theme, String eventRemind) {
        // The server receives the id, the comma-joined eventRemindTime, theme as a number string
        // and the inverted eventRemind flag. The same PLAN_SAVE_URL as createReadPlan is used.
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .add("eventRemindTime", time)
                .add("theme", theme)
                .add("eventRemind", eventRemind)
                .build();
        ApiClient.post(ApiClient.PLAN_SAVE_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string. The parsed bean goes to the handler, which
                // checks for code "0".
                String json = response.body().string();
                // Gson returns null for an empty body, and handleMessage then drops the message.
                DelReadBean bean = new Gson().fromJson(json, DelReadBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_REMIND;
                msg.obj = bean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * The plan id goes in the URL query, and the PUT body is empty.
     */
    private void deletePlan() {
        // Empty form body, because the PUT carries the id in its query string.
        FormBody body = new FormBody.Builder().build();

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order for the query parameters built by buildUrl.
        map.put("id", planId);

        ApiClient.put(ApiClient.buildUrl(ApiClient.DELETE_PLAN_URL, map), body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.e(json);
                // On code "0" the handler posts a refresh event, removes old calendar events and
                // leaves the screen.
                DelReadBean bean = new Gson().fromJson(json, DelReadBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_DELETE_PLAN;
                msg.obj = bean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Fetches the plan by planId, and the MSG_PLAN_DETAIL branch fills and locks the form. onClick
     * also calls it again when a save is tapped before the detail has arrived.
     */
    private void loadPlanDetail() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", planId);

        ApiClient.get(ApiClient.buildUrl(ApiClient.PLAN_DETAIL_URL, map), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.e(json);
                ReadPlanDetailBean bean = new Gson().fromJson(json, ReadPlanDetailBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_PLAN_DETAIL;
                msg.obj = bean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Creates a plan. endTime is selectedDate in TimeUtils.DATE_PATTERN, and eventRemindTime is
     * the comma-joined "HH:mm" list. A response that parses to null sends no message, so nothing
     * happens on screen.
     */
    private void createReadPlan(String endTime, String content, String planTime, String theme, String eventRemindTime, String eventRemind) {
        // planTime goes out as planDay, and theme as a number string.
        FormBody body = new FormBody.Builder()
                .add("endTime", endTime)
                .add("content", content)
                .add("planDay", planTime)
                .add("theme", theme)
                .add("eventRemindTime", eventRemindTime)
                .add("eventRemind", eventRemind)
                .build();
        ApiClient.post(ApiClient.PLAN_SAVE_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " CreateBookActivity onResponse  " + json);
                CreatPlanBean bean = new Gson().fromJson(json, CreatPlanBean.class);
                if (bean != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_CREATE_PLAN;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Static, so a loaded plan word is shared by every instance of this screen and outlives the
     * activity.
     */
    private static PlanWordBean planWordBean;

    /**
     * Fetches the plan word, whose data is a full URL or a path under IMAGE_BASE_URL for the
     * create dialog. Failures are ignored, so the dialog image stays empty.
     */
    private void loadPlanWords() {
        ApiClient.get(ApiClient.PLAN_WORD_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                PlanWordBean bean = new Gson().fromJson(json, PlanWordBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_PLAN_WORD;
                msg.obj = bean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Fetches the user's plan. The MSG_USER_PLAN branch copies its content and end time into the
     * form and keeps the data in userPlanData.
     */
    public void loadUserReadPlan() {
        ApiClient.get(ApiClient.USER_PLAN_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.e(json);
                UserReadPlanBean bean = new Gson().fromJson(json, UserReadPlanBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_USER_PLAN;
                msg.obj = bean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Removing with a null token drops every pending callback and message, so a reply already
     * queued is not applied after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps a theme type to its display name. 0 to 4 have their own names, and every other value,
     * including -1, shows the upload label.
     */
    public void showThemeName(int theme) {
        switch (theme) {
            case 0:
                themeName.setText("雪山");
                break;
            case 1:
                themeName.setText("傍晚");
                break;
            case 2:
                themeName.setText("希望");
                break;
            case 3:
                themeName.setText("星空");
                break;
            case 4:
                themeName.setText("海面");
                break;
            default:
                themeName.setText("上传");
                break;
        }
    }

    /**
     * Adds "hour:minute" to the adapter's own list, so remindTimes and the adapter share one list
     * afterwards. Exact string duplicates are refused. Empty parts skip the add but still refresh
     * the adapter.
     */
    public void addRemindTime(String hour, String minute) {
        // Both parts must be non-empty. Otherwise nothing is added, but the adapter is still
        // refreshed.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            String time = hour + ":" + minute;
            remindTimes = remindAdapter.getTimes();
            if (remindTimes.contains(time)) {
                ToastUtils.show("请勿添加重复时间");
                return;
            }
            // The new time is appended first and then moved into place by the reorder below.
            remindTimes.add(time);
            // The reorder compares entries as clock times, parsing "HH:mm" padded with ":00". An
            // entry that fails to parse is left where it is.
            DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // Worked example: adding "08:00" to ["21:00"] first gives ["21:00", "08:00"]. At i =
            // 1, j = 0, 08:00 is earlier than 21:00, so the two swap and the list becomes
            // ["08:00", "21:00"].
            for (int i = 0; i < remindTimes.size(); i++) {
                for (int j = 0; j < remindTimes.size() - 1; j++) {
                    try {
                        String st1 = remindTimes.get(i);
                        String st2 = remindTimes.get(j);
                        Date date1 = sdf.parse(st1 + ":00");
                        Date date2 = sdf.parse(st2 + ":00");
                        if (date1.getTime() < date2.getTime()) {
                            String temp = remindTimes.get(i);
                            remindTimes.set(i, remindTimes.get(j));
                            remindTimes.set(j, temp);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
        // Handing the list back makes the adapter redraw in the new order.
        remindAdapter.setTimes(remindTimes);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseThemeActivity answers request 100 with result 101. A type of -1 means no type came
        // back, and then the name and file path are left unchanged.
        if (requestCode == 100 && resultCode == 101) {
            themeType = data.getIntExtra("selectedThemeType", -1);
            if (themeType != -1) {
                showThemeName(themeType);
                themeFilePath = data.getStringExtra("selectedThemeFilePath");
            }

        }
    }

    /**
     * Holds the activity only weakly, so a late network reply does not keep a finished screen
     * alive. onDestroy also drops pending messages.
     */
    class ActivityHandler extends Handler {
        /**
         * Weak reference to the screen. get() returns null once the screen has been collected, and
         * the branches that check for null then skip their update.
         */
        private final WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The network callbacks post parsed beans here, so all view updates run in
            // handleMessage rather than in the callbacks.
            final EditReadPlanActivity activity = (EditReadPlanActivity) activityRef.get();
            // A reply that parsed to null carries no bean and is dropped.
            if (msg.obj == null) {
                return;
            }
            // Each branch casts msg.obj to the bean type its sender used, so a message code must
            // only be sent with that type.
            switch (msg.what) {
                case MSG_PLAN_WORD:
                    if (activity != null) {
                        PlanWordBean bean = (PlanWordBean) msg.obj;
                        // Response code "0" means success for every request here. Any other code
                        // shows the server message.
                        if (TextUtils.equals("0", bean.getCode())) {
                            // Kept in the static field so the create dialog can read it later.
                            planWordBean = bean;
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
                case MSG_USER_PLAN:
                    if (activity != null) {
                        UserReadPlanBean bean = (UserReadPlanBean) msg.obj;
                        // On success the form is filled from the user's plan, and the end time
                        // goes into selectedDate unchanged.
                        if ("0".equals(bean.getCode())) {
                            UserReadPlanBean.DataBean planData = bean.getData();
                            String content = planData.getContent();
                            activity.contentInput.setText(content);
                            // Moves the cursor to the end of the filled text.
                            activity.contentInput.setSelection(activity.contentInput.getText().length());
                            String endTime = planData.getEndTime();
                            activity.selectedDate = endTime;
                            String dayOfWeak = TimeUtils.weekdayOf(endTime);
                            activity.dateText.setText(endTime + "  " + dayOfWeak);
                            activity.userPlanData = planData;
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
                case MSG_EDIT_PLAN_RESULT:
                    if (activity != null) {
                        EditReadPlanBean bean = (EditReadPlanBean) msg.obj;
                        if ("0".equals(bean.getCode())) {
                            // Flags that plans should be reloaded and saves the theme, then closes
                            // the screen before showing the success toast.
                            PrefsUtils.putBoolean("loadReadPlan", true);
                            PrefsUtils.putInt("selectedThemeType", activity.themeType);
                            // Only uploaded themes, with type above 4, have a file path to store.
                            if (activity.themeType > 4) {
                                PrefsUtils.putString("selectedThemeFilePath", activity.themeFilePath + "");
                            }
                            activity.finish();
                            ToastUtils.show(activity, "阅读计划修改成功");
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
                case MSG_PLAN_DETAIL:
                    if (activity != null) {
                        ReadPlanDetailBean bean = (ReadPlanDetailBean) msg.obj;
                        if (TextUtils.equals("0", bean.getCode()) && bean.getData() != null) {
                            // The bare planDetail reads below refer to this same field through the
                            // enclosing activity.
                            activity.planDetail = bean.getData();
                            // Setting dayInput fires dayTextWatcher, which fills dateText with
                            // today plus the plan days. The next line overwrites it with the
                            // server's end time, so these two lines must stay in this order.
                            activity.contentInput.setText(planDetail.getContent());
                            activity.dayInput.setText(planDetail.getPlanDay() + "");
                            // The end time is followed by a trailing space and has no weekday,
                            // unlike the picker's display.
                            activity.dateText.setText(planDetail.getEndTime() + " ");
                            activity.selectedDate = planDetail.getEndTime();
                            // An empty theme falls back to theme 0. A non-numeric theme is caught
                            // and leaves themeType as it was.
                            if (TextUtils.isEmpty(planDetail.getTheme())) {
                                // Writes "0" back into the detail bean, so later reads of getTheme
                                // see the fallback too.
                                planDetail.setTheme("0");
                            }
                            try {
                                activity.themeType = Integer.parseInt(planDetail.getTheme());
                                activity.showThemeName(Integer.parseInt(planDetail.getTheme()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String eventRemindTime = planDetail.getEventRemindTime();
                            if (TextUtils.equals(planDetail.getEventRemind(), "0")) {
                                // setChecked(true) runs remindCheckListener, which shows the
                                // reminder list and may open the calendar permission dialog.
                                // setChecked(false) below clears the adapter's times through the
                                // same listener.
                                activity.remindCheck.setChecked(true);
                                if (!TextUtils.isEmpty(eventRemindTime)) {
                                    // The stored times are a comma-joined string such as
                                    // "08:00,21:00". They are copied into an ArrayList because the
                                    // list from Arrays.asList has a fixed size, and the adapter
                                    // list must accept add() in addRemindTime.
                                    List<String> remindTimes = Arrays.asList(eventRemindTime.split(","));
                                    List<String> eventRemindTimes = new ArrayList<String>(remindTimes);
                                    activity.remindAdapter.setTimes(eventRemindTimes);
                                }
                            } else {
                                activity.remindCheck.setChecked(false);
                            }
                            // An existing plan only lets reminders and theme change. Content, day
                            // count and end date are locked and greyed.
                            activity.contentInput.setFocusable(false);
                            activity.contentInput.setFocusableInTouchMode(false);
                            activity.dayInput.setFocusable(false);
                            activity.dayInput.setFocusableInTouchMode(false);
                            activity.dateLayout.setEnabled(false);
                            activity.contentLabel.setTextColor(Color.parseColor("#999999"));
                            activity.contentInput.setTextColor(Color.parseColor("#999999"));
                            activity.dayLabel.setTextColor(Color.parseColor("#999999"));
                            activity.dayInput.setTextColor(Color.parseColor("#999999"));
                            activity.endTimeLabel.setTextColor(Color.parseColor("#999999"));
                            activity.remindLabel.setTextColor(Color.parseColor("#999999"));
                            activity.dateText.setTextColor(Color.parseColor("#999999"));
                            activity.statusHint.setVisibility(View.GONE);
                            String status = planDetail.getStatus();
                            // The adapter also receives the status string.
                            activity.remindAdapter.setStatus(status);
                            // Status "0" keeps reminders, theme and the confirm button usable. Any
                            // other status disables them and hides the add-reminder row.
                            switch (status) {
                                case "0":
                                    break;
                                default:
                                    activity.remindTitle.setTextColor(Color.parseColor("#999999"));
                                    activity.remindSubtitle.setTextColor(Color.parseColor("#999999"));
                                    activity.remindCheck.setEnabled(false);
                                    activity.confirmButton.setText("");
                                    activity.confirmButton.setEnabled(false);
                                    activity.themeLayout.setEnabled(false);
                                    activity.remindContainer.setVisibility(View.GONE);
                                    break;

                            }
                            // For status "0" the confirm button, checkbox and theme row are
                            // enabled again, and the reminder title gets its normal dark colour.
                            // The confirm label keeps the text set in initAfterCreate.
                            if (status.equals("0")) {
                                confirmButton.setEnabled(true);
                                remindCheck.setEnabled(true);
                                themeLayout.setEnabled(true);
                                activity.remindTitle.setTextColor(Color.parseColor("#333333"));
                            }


                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
                case MSG_DELETE_PLAN:
                    if (activity != null) {
                        DelReadBean delReadBean = (DelReadBean) msg.obj;
                        if (TextUtils.equals("0", delReadBean.getCode())) {
                            // Other screens listening on EventBus receive the deleted plan's id
                            // with the refresh tag.
                            EventBus.getDefault().post(new MessageEvent(EventTag.refreshReadPlan, activity.planId));
                            // Calendar events exist only for a plan in status "0" with
                            // WRITE_CALENDAR granted. Events are removed by the plan's content as
                            // title, once per stored reminder time.
                            if (activity.planDetail != null && TextUtils.equals(activity.planDetail.getStatus(), "0")) {
                                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CALENDAR)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    String eventRemindTime = activity.planDetail.getEventRemindTime();
                                    if (!TextUtils.isEmpty(eventRemindTime)) {
                                        // Any failure while removing calendar events is swallowed,
                                        // so the screen still closes.
                                        try {
                                            List<String> remindTimes = Arrays.asList(eventRemindTime.split(","));
                                            List<String> eventRemindTimes = new ArrayList<String>(remindTimes);
                                            for (int i = 0; i < eventRemindTimes.size(); i++) {
                                                CalendarUtils.deleteCalendarEvent(activity, activity.contentInput.getText().toString());
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                            // Leaves through onBackPressed after a successful delete. A failed
                            // delete keeps the screen open and shows no toast.
                            activity.onBackPressed();
                        }
                    }
                    break;
                case MSG_CREATE_PLAN:
                    // Only createReadPlan sends this code, and it sends no message for a null
                    // bean.
                    CreatPlanBean creatPlanBean = (CreatPlanBean) msg.obj;
                    if (TextUtils.equals("0", creatPlanBean.getCode())) {
                        // Announces the new plan on EventBus without a plan id.
                        EventBus.getDefault().post(new MessageEvent(EventTag.readPlanAdd, null));
                        // Calendar sync runs only when WRITE_CALENDAR is granted. Without it the
                        // plan is still saved on the server, just without device events.
                        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CALENDAR)
                                == PackageManager.PERMISSION_GRANTED) {
                            List<String> remindTimes = activity.remindAdapter.getTimes();
                            // Before adding, events are removed for any times stored on the loaded
                            // plan, once per time and matched by the content as title.
                            if (activity.planDetail != null) {
                                String eventRemindTime = activity.planDetail.getEventRemindTime();
                                if (!TextUtils.isEmpty(eventRemindTime)) {
                                    List<String> remindTimes1 = Arrays.asList(eventRemindTime.split(","));
                                    List<String> eventRemindTimes = new ArrayList<String>(remindTimes1);
                                    for (int i = 0; i < eventRemindTimes.size(); i++) {
                                        CalendarUtils.deleteCalendarEvent(activity, activity.contentInput.getText().toString());
                                    }
                                }
                            }
                            if (remindTimes != null && !remindTimes.isEmpty()) {
                                // Each reminder becomes an event today at that time. For example,
                                // "21:00" becomes today's date plus " 21:00:00", parsed with the
                                // matching "yyyy:MM:dd HH:mm:ss" pattern. A time that fails to
                                // parse is skipped.
                                SimpleDateFormat dfs = new SimpleDateFormat("yyyy:MM:dd");//设置日期格式
                                String time = dfs.format(new Date());
                                for (int i = 0; i < remindTimes.size(); i++) {
                                    String endTime = remindTimes.get(i);
                                    String title = activity.contentInput.getText().toString();
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                                    Date date = null;
                                    try {
                                        date = df.parse(time + " " + endTime + ":00");
                                        // The event is titled with the plan content and given the
                                        // parsed instant in epoch milliseconds.
                                        CalendarUtils.addCalendarEvent(activity, title, "墨页打卡提醒", date.getTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                        // loadReadPlan tells other screens to reload plans. The chosen theme
                        // becomes the default for the next plan.
                        PrefsUtils.putBoolean("loadReadPlan", true);
                        PrefsUtils.putInt("selectedThemeType", activity.themeType);
                        if (activity.themeType > 4) {
                            PrefsUtils.putString("selectedThemeFilePath", activity.themeFilePath + "");
                        }
                        // A failed create leaves the screen open without any message.
                        activity.onBackPressed();
                    }
                    break;
                case MSG_UPDATE_REMIND:
                    // Reply to updateEventRemind, which is only called once planDetail has loaded,
                    // so planDetail is set when this runs.
                    DelReadBean updateBean = (DelReadBean) msg.obj;
                    if (TextUtils.equals("0", updateBean.getCode())) {
                        // The refresh event carries no plan id here, unlike in the delete branch.
                        EventBus.getDefault().post(new MessageEvent(EventTag.refreshReadPlan, null));
                        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CALENDAR)
                                == PackageManager.PERMISSION_GRANTED) {
                            List<String> remindTimes = activity.remindAdapter.getTimes();
                            // Old events are matched by the plan content and removed once per
                            // previously stored time. Then the current times are added fresh, so
                            // edited times do not pile up.
                            String eventRemindTime = activity.planDetail.getEventRemindTime();
                            if (!TextUtils.isEmpty(eventRemindTime)) {
                                List<String> remindTimes1 = Arrays.asList(eventRemindTime.split(","));
                                List<String> eventRemindTimes = new ArrayList<String>(remindTimes1);
                                for (int i = 0; i < eventRemindTimes.size(); i++) {
                                    CalendarUtils.deleteCalendarEvent(activity, activity.contentInput.getText().toString());
                                }
                            }
                            if (remindTimes != null && !remindTimes.isEmpty()) {
                                // Same per-time event creation as in the create branch: today's
                                // date in "yyyy:MM:dd" joined with each "HH:mm" plus ":00".
                                SimpleDateFormat dfs = new SimpleDateFormat("yyyy:MM:dd");//设置日期格式
                                String time = dfs.format(new Date());
                                for (int i = 0; i < remindTimes.size(); i++) {
                                    String endTime = remindTimes.get(i);
                                    String title = activity.contentInput.getText().toString();
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                                    Date date = null;
                                    try {
                                        date = df.parse(time + " " + endTime + ":00");
                                        CalendarUtils.addCalendarEvent(activity, title, "墨页打卡提醒", date.getTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                        // Same bookkeeping as after a create: flag a plan reload and remember the
                        // theme before closing.
                        PrefsUtils.putBoolean("loadReadPlan", true);
                        PrefsUtils.putInt("selectedThemeType", activity.themeType);
                        if (activity.themeType > 4) {
                            PrefsUtils.putString("selectedThemeFilePath", activity.themeFilePath + "");
                        }
                        // Closes only on success. A failed update stays on screen without a
                        // message.
                        activity.onBackPressed();
                    }
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume here and onPause below report to the analytics agent when this screen is shown
        // and hidden.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
