/*
 * Records a quoted passage and an optional idea against a book, either creating a new entry or
 * editing an existing one, and sets RESULT_OK for the caller once the server accepts it. initViews
 * reads the launch extras. Edit data fills the form; otherwise a book comes from the extras or
 * from the first entry of a fetched list, and an image path goes straight to cropping. A cropped
 * photo is compressed, and the text recognized in it is appended to the passage field. Network
 * callbacks run off the main thread and post Messages to MessageHandler, which updates the views;
 * the bitmask in state decides whether the save button is enabled, and submit routes to either an
 * edit request or one of two create requests.
 */
package com.norvevia.activity.createBook;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BookDetailBean;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.BookPublishBean;
import com.norvevia.bean.CharacterRecognitionNew;
import com.norvevia.bean.CreateBookflowBean;
import com.norvevia.bean.NorveViaBean;
import com.norvevia.bean.NewCreateBookflowBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.InputPageFragment;
import com.norvevia.dialog.TextRecognitionFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.BubblePopup;
import unnamed.CameraHelper;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileUtils;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.ImageCompressCallback;
import unnamed.ImageCompressor;
import unnamed.ImageLoader;
import unnamed.LoadingUtils;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextCleaner;
import unnamed.ToastUtils;
import unnamed.KeyboardUtils;

public class CreateBookNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for MessageHandler. The network and compression callbacks put these in
     * Message.what, and the handler chains CREATE_FLOW_SUCCESS to CREATE_FINISH and
     * EDIT_FLOW_SUCCESS to EDIT_FINISH after a short delay.
     */
    private static final int                RECOGNITION_RESULT        = 101;
    private static final int                CREATE_FLOW_SUCCESS       = 100;
    private static final int                EDIT_FLOW_SUCCESS         = 102;
    private static final int                PUBLISH_INFO_LOADED       = 103;
    private static final int                CREATE_FINISH             = 104;
    private static final int                EDIT_FINISH               = 106;
    private static final int                REQUEST_FAILED            = 108;

    /**
     * Request code passed when opening SearchAllBookActivity from the search bar.
     */
    private static final int                REQUEST_SEARCH_BOOK       = 65;
    /**
     * Bitmask of the FLAG_ values below, kept current by the two text watchers, initViews and
     * setBookInfo. setState enables saving only for 3 (book and passage) or 7 (book, passage and
     * idea).
     */
    private        int state 			      =  0;
    /**
     * FLAG_BOOK is 1, FLAG_SNIPPET is 2 and FLAG_IDEA is 4, so each input owns one bit of state.
     */
    private final int                       FLAG_BOOK                 = 0x01;
    private final int                       FLAG_SNIPPET              = FLAG_BOOK <<1;
    private final int                       FLAG_IDEA                 = FLAG_SNIPPET << 1;

    /**
     * Progress fragment shown while a cropped image is compressed and recognized; it is removed on
     * failure or when the result message arrives.
     */
    private TextRecognitionFragment recognitionFragment;
    /**
     * The cropped image file, whose path is deleted after the recognition result has been applied.
     */
    private Uri                             imageUri;
    private String                          createBookType;
    /**
     * Page number as text, "" when none is set. setPageNumber and resetPageButton keep it in step
     * with the page button, and it is sent with every create or edit request.
     */
    private String                          page          = "";
    /**
     * The original* fields hold the values loaded in edit mode (empty or 0 otherwise) so
     * onBackPressed can tell whether anything was changed.
     */
    private String                          originalPage  = "";
    /**
     * 1 means visible only to the author and 0 means public; sent as the privatePush form field.
     */
    private int privatePush = 0;
    private int                         originalPrivatePush = 0;
    /**
     * Photo returned by the camera, deleted once the crop result comes back because only the
     * cropped copy is used afterwards.
     */
    private String                          cameraPath;
    private BookInfo 					    mBookInfo;
    private BookDetailBean.DataBean editData;
    private String 					        originalSnippet = "";
    private String 					        originalIdea    = "";

    /**
     * Receives background results on the main thread. onDestroy sets it to null so callbacks
     * arriving later drop their messages instead of touching the finished activity.
     */
    private CreateBookNewActivity.MessageHandler 	messageHandler  = new CreateBookNewActivity.MessageHandler(this);

    /**
     * Hint bubble pointing at the add-image button; it is built at most once per screen and stays
     * until dismissed.
     */
    private BubblePopup popWindow;

    private EditText snippetEdit; //原文
    private TextView titleView;
    private EditText ideaEdit;  //想法
    private TextView backButton;
    private TextView saveButton;
    private TextView pageButton;
    private ImageView  coverImage;
    private TextView bookNameView;
    private TextView privacyView;
    private NestedScrollView scrollView;
    private TextView authorView;
    private ImageView addImage;
    private LinearLayout contentLayout;
    private LinearLayout searchBookLayout;

    /**
     * 启动创建流书页面
     *
     * @param activity    启动者
     * @param requestCode 启动码
     */
    public static void start(Activity activity, int requestCode) {
        // Plain launch with no extras: initViews fetches the publishable book list to preselect a
        // book and shows the image hint.
        Intent intent = new Intent(activity, CreateBookNewActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动创建流书页面
     *
     * @param activity    启动者
     * @param requestCode 启动码
     * @param filePath    文件路径，传入路径后，直接进入剪辑文本状态
     */
    public static void startWithFile(Activity activity, int requestCode, String filePath, String type) {
        // The file path makes initViews open the cropper immediately instead of the hint; the type
        // is stored in createBookType.
        Intent intent = new Intent(activity, CreateBookNewActivity.class);
        intent.putExtra("filepath", filePath);
        intent.putExtra("CreateBooktype", type);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void startWithFileAndBook(Activity activity, int requestCode, String filePath, String type, BookInfo bookInfo) {
        // Combines a preselected book with an image to crop, so no book list is fetched.
        Intent intent = new Intent(activity, CreateBookNewActivity.class);
        intent.putExtra("filepath", filePath);
        intent.putExtra("CreateBooktype", type);
        intent.putExtra("bookinfo", bookInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithBook(Activity activity, int requestCode, BookInfo bookInfo) {
        // Preselects a book; with no file path, initViews shows the image hint rather than opening
        // the cropper.
        Intent intent = new Intent(activity, CreateBookNewActivity.class);
        intent.putExtra("bookinfo", bookInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动编辑流书页面
     *
     * @param activity    启动者
     * @param requestCode 启动码
     * @param data        编辑时的书籍信息实体
     */
    public static void startForEdit(Activity activity, int requestCode, BookDetailBean.DataBean data) {
        // The "edit" extra takes priority in initViews: the book and file extras are ignored, the
        // form is filled from data, and submit sends an edit request.
        Intent intent = new Intent(activity, CreateBookNewActivity.class);
        intent.putExtra("edit", data);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Analytics session tracking, paired with the matching call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);

    }



    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public void initData() {

    }


    /**
     * Binds the views and click listeners, then installs watchers that keep the passage and idea
     * bits of state in step with the text, so the save button reacts while the user types.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initAfterCreate() {
        snippetEdit = findViewById(R.id.activity_creatbookcontent);
        titleView = findViewById(R.id.activity_title);
        ideaEdit = findViewById(R.id.create_book_idea);
        saveButton = findViewById(R.id.activity_setting);
        pageButton = findViewById(R.id.page_button);
        coverImage = findViewById(R.id.activity_create_bookcover);
        bookNameView = findViewById(R.id.create_book_name);
        authorView = findViewById(R.id.create_book_authorname);
        backButton = findViewById(R.id.title_back_btn);
        privacyView = findViewById(R.id.title_view);
        scrollView = findViewById(R.id.scroll_view);
        addImage = findViewById(R.id.add_book_image);
        contentLayout = findViewById(R.id.contentLayout);
        findViewById(R.id.divider_new_book);
        LinearLayout bookEditLayout = findViewById(R.id.activity_book_edit);
        searchBookLayout = findViewById(R.id.book_search_bar);

        addImage.setOnClickListener(this);
        searchBookLayout.setOnClickListener(this);
        pageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        snippetEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is measured untrimmed, so whitespace alone still sets FLAG_SNIPPET.
                // The toast is only a warning; the length limit is enforced in submit.
                int len = snippetEdit.getText().toString().length();
                if (len > 999) {
                    ToastUtils.show("书籍内容字数超过了1000字");
                }
                if (len > 0) {
                    setState(state | FLAG_SNIPPET);
                } else {
                    setState(state & ~FLAG_SNIPPET);
                }

            }
        });

        ideaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The idea is trimmed before measuring, so an idea of only spaces clears
                // FLAG_IDEA. Example: with state 7, changing the idea to "  " gives 7 & ~4 = 3,
                // which keeps saving enabled.
                int len = ideaEdit.getText().toString().trim().length();
                if (len > 499) {
                    ToastUtils.show("想法内容超过了500字");
                }
                if (len > 0) {
                    setState(state | FLAG_IDEA);
                } else {
                    setState(state & ~FLAG_IDEA);
                }

            }
        });
    }

    /**
     * Reads the launch extras and fills the form, writing to the views bound in initAfterCreate.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            editData = intent.getParcelableExtra("edit");
            if (editData != null) {
                // In edit mode the book cannot be changed, so the search bar is disabled and the
                // book bit is set directly below.
                searchBookLayout.setEnabled(false);
                if (!TextUtils.isEmpty(editData.getIdea())) {
                    ideaEdit.setText(editData.getIdea());
                }

                if (!TextUtils.isEmpty(editData.getSnippe())) {
                    snippetEdit.setText(editData.getSnippe());
                    // Moves the caret to the end of the loaded passage.
                    snippetEdit.setSelection(editData.getSnippe().length());
                }

                // Originals are read back from the fields after setText and trimmed the same way
                // onBackPressed trims, so untouched text compares equal.
                originalSnippet = snippetEdit.getText().toString().trim();
                originalIdea = ideaEdit.getText().toString().trim();

                ImageLoader.load(this, editData.getBookCoverFilePath(), coverImage, R.drawable.ic_book_cover_default);
                // The server value "1" maps to private; any other value, including null, maps to
                // public.
                privatePush = "1".equals(editData.getPrivatePush())?1:0;
                originalPrivatePush = privatePush;
                page = editData.getPage();
                originalPage = page;
                bookNameView.setText(editData.getBookName());
                authorView.setVisibility(View.VISIBLE);
                authorView.setText(editData.getAuthor());

                setState(state | FLAG_BOOK);
            } else {
                // Without a book extra, requestPublishBook fetches the list, and its first entry
                // becomes the default book when PUBLISH_INFO_LOADED arrives.
                BookInfo bookInfo = (BookInfo) intent.getSerializableExtra("bookinfo");
                if (bookInfo != null) {
                    setBookInfo(bookInfo);

                } else {
                    requestPublishBook();
                }
                String filePath = intent.getStringExtra("filepath");
                createBookType = intent.getStringExtra("CreateBooktype");
                // An image path skips the hint and goes straight to the cropper.
                if (!TextUtils.isEmpty(filePath)) {
                    cropImage(filePath);
                } else {
                    showPopWindow(addImage);
                }
            }

        }

        updatePrivacyView();


        // A page that is empty or a single space counts as no page; any other value is parsed as
        // an integer and shown on the button.
        if (!TextUtils.isEmpty(page) && !TextUtils.equals(" ", page)) {
            setPageNumber(Integer.parseInt(page));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_creatbook_new;
    }

    /**
     * Handles taps from the six views registered in initAfterCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_book_image:
                // Opening the camera also counts as having seen the hint, so the preference turns
                // it off for later visits.
                if(popWindow!=null){
                    popWindow.dismiss();
                    PrefsUtils.put("is_show_popwindow",false);
                }
                CameraHelper.open(this);
                break;
            case R.id.book_search_bar: {

                // The current book's mybookid goes along as the "id" extra only when it is set.
                Intent specificBookIntent = new Intent(this, SearchAllBookActivity.class);
                if (mBookInfo != null && !TextUtils.isEmpty(mBookInfo.getMybookid())) {
                    specificBookIntent.putExtra("id", mBookInfo.getMybookid());
                }
                startActivityForResult(specificBookIntent, REQUEST_SEARCH_BOOK);

            }
            break;
            case R.id.title_back_btn:
                KeyboardUtils.hideSoftInput(v);

                // The back logic runs 200 ms after the keyboard is hidden, posted on
                // messageHandler.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 200);
                break;
            case R.id.activity_setting:
                KeyboardUtils.hideSoftInput(v);
                CreateBookNewActivity.this.submit();
                break;
            case R.id.page_button:
                // Opens the page input preloaded with the current page text.
                addFragment(InputPageFragment.newInstance(page));
                break;
            case R.id.title_view:
                 // Flips privatePush between 0 and 1 and refreshes the label; the change counts as
                 // an edit in onBackPressed.
                 privatePush = privatePush==0?1:0;
                updatePrivacyView();
                break;
            default:
                break;
        }
    }

    /**
     * The "is_show_popwindow" preference defaults to true and becomes false once the bubble is
     * dismissed, so the hint stops appearing on later launches.
     */
    private void showPopWindow(View view){
        if(!PrefsUtils.get("is_show_popwindow",true)){
            return;
        }
        final View popView = getLayoutInflater().inflate(R.layout.create_book_new_popwindow, null);
        // Posting to the anchor delays the show until the view is laid out and its width and
        // height are known. The null check stops a second bubble from being built when this runs
        // again after a crop.
        view.post(new Runnable() {
            @Override
            public void run() {
                if(popWindow==null){
                   try{
                       // The x offset is anchor width minus content width, lining up the right
                       // edges. The y offset subtracts the content height, the anchor height and 8
                       // dp, placing the bubble above the anchor instead of below it. Example:
                       // anchor 40 px, content 60 px and 8 dp of 24 px give −124.
                       popWindow = new BubblePopup.Builder(CreateBookNewActivity.this)
                               .setContentView(popView)
                               .setOutsideTouchable(false)
                               .setFocusable(false)
                               .build()
                               .showAsDropDown(view,-popView.getMeasuredWidth()+view.getWidth(),-popView.getMeasuredHeight()-view.getHeight()- DensityUtil.dp2px(8.0F));

                   }catch (Exception e){

                   }
                }
            }
        });
        // Tapping the bubble dismisses it and turns the hint off for later visits.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popWindow!=null){
                    PrefsUtils.put("is_show_popwindow",false);
                    popWindow.dismiss();
                }
            }
        });

    }

    /**
     * Each pause posts detailCreateBookBack, so subscribers also hear about it when this screen is
     * only covered, for example by the cropper.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        EventBus.getDefault().post(new MessageEvent(EventTag.detailCreateBookBack,null));
    }

    /**
     * Validates the form, disables the save button while a request is pending, and picks the
     * request: an edit for an existing entry, otherwise a create with or without a shelf book id.
     */
    public void submit() {
        String name = bookNameView.getText().toString();
        if (name==null) {
            ToastUtils.show(this, "请选择书籍");
            return;
        }

        // The passage is required and checked untrimmed; the idea is optional and becomes "" when
        // empty.
        String snippet = snippetEdit.getText().toString();
        if (TextUtils.isEmpty(snippet)) {
            ToastUtils.show(this, "请输入原文内容");
            return;
        }

        String idea = ideaEdit.getText().toString();
        if (TextUtils.isEmpty(idea)) {
            idea = "";
        }

        // Limits are at most 1000 characters for the passage and 500 for the idea. Example: a
        // 1001-character passage stops here with a toast and nothing is sent.
        if (snippet.length() > 1000) {
            ToastUtils.show(this, "原文超过字数限制");
            return;
        }
        if (idea.length() > 500) {
            ToastUtils.show(this, "想法超过字数限制");
            return;
        }
        Log.e("aaaaaaaaaaaa", new Gson().toJson(mBookInfo));

        // Only REQUEST_FAILED turns the button back on, so the user can retry after a network
        // failure.
        saveButton.setEnabled(false);
        // An edit is sent only when the entry id is non-empty.
        if (null != editData) {
            String id = editData.getId();
            if (id != null && !id.isEmpty()) {
                editBookFlow(id, idea, snippet);
            }
        } else {
            // A book without mybookid goes to createBook; a book with one goes to
            // createBookInShelf, which also sends that id as bookId.
            if (TextUtils.isEmpty(mBookInfo.getMybookid())) {
                createBook(snippet, idea, mBookInfo.getIsbn(),
                        mBookInfo.getBookName(), mBookInfo.getAuthor(), mBookInfo.getImgUrl());
            } else {
                createBookInShelf(snippet, idea, mBookInfo.getIsbn(),
                        mBookInfo.getBookName(), mBookInfo.getAuthor(), mBookInfo.getImgUrl(),
                        mBookInfo.getMybookid());
            }
        }

    }

    /**
     * Enables the decor view's drawing cache and returns the cached bitmap of the root view, which
     * is what is currently on screen.
     */
    public static Bitmap captureScreen(Activity activity) {
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        Bitmap bmp = activity.getWindow().getDecorView().getRootView().getDrawingCache();
        return bmp;
    }

    /**
     * Removes the close animation for every path that finishes this screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Dismisses the hint, then leaves directly when nothing has changed; otherwise it asks first
     * through showExitDialog.
     */
    @Override
    public void onBackPressed() {
        if(popWindow!=null){
            popWindow.dismiss();
        }

        // In edit mode, or in create mode with no bit set, the fields are compared with the
        // originals. Example: in create mode with no book, where only the privacy toggle moved,
        // state is 0 but privatePush is 1 against 0, so the dialog appears.
        if (editData != null || state == 0) {
            String snippet = snippetEdit.getText().toString().trim();
            String idea = ideaEdit.getText().toString().trim();

            if (originalSnippet.equals(snippet) && originalIdea.equals(idea)
                    && TextUtils.equals(page, originalPage) && originalPrivatePush == privatePush) {
                super.onBackPressed();
            } else {
                showExitDialog();
            }
        } else {
            // In create mode with some bit set, a typed passage or idea (state 2 to 7) asks first,
            // while a chosen book alone (state 1) leaves at once.
            if (state > FLAG_BOOK) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }
    /**
     * The label, its colour and its left icon all follow privatePush.
     */
    public void updatePrivacyView() {
        privacyView.setText(isPrivate() ? "仅对自己可见" : "公开");
        privacyView.setTextColor(isPrivate() ? getResources().getColor(R.color.textColorHighLight666)
            : getResources().getColor(R.color.textColorHighLight99));
        privacyView.setCompoundDrawablesWithIntrinsicBounds(isPrivate() ? getResources().getDrawable(R.drawable.icon_private) : getResources().getDrawable(R.drawable.icon_notprivate)
                , null, null, null);
    }

    public boolean isPrivate() {
        return privatePush==1;
    }

    /**
     * Handles the photo picker, the camera and the cropper; any result other than RESULT_OK is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Picker results under request codes 233 and 666 carry "SELECTED_PHOTOS", and only the
        // first path is cropped.
        if (requestCode == 233 || requestCode == 666) {
            List<String> paths = null;
            if (data != null) {
                paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }

            if (paths != null && paths.size() > 0) {
                String filePath = paths.get(0);
                cropImage(filePath);
            }


        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) { //裁剪后加载dialog，压缩图片
            // The progress fragment is added before compression starts, so compressImage's
            // callbacks can remove it.
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);

            recognitionFragment = TextRecognitionFragment.newInstance();
            addFragment(recognitionFragment);

            imageUri = activityResult.getUri();
            compressImage(imageUri);
            // Shows the hint again; this does nothing while a bubble already exists or after the
            // preference has turned it off.
            showPopWindow(addImage);
            //删除相机拍的照片
            FileUtils.deleteFile(cameraPath);
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            // Request code 101 here is an activity request code and is unrelated to the message
            // code RECOGNITION_RESULT with the same value. The camera path is kept so the photo
            // can be deleted after cropping.
            cameraPath = data.getStringExtra("CAMEAR_PATH");
            Log.e("TAG", " filePath " + cameraPath);
            cropImage(cameraPath);
        }
    }

    /**
     * Starts the cropper on a local file with its menu button titled "完成"; the result returns
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void cropImage(String filePath){
        CropImage.activity(Uri.fromFile(new File(filePath)))
                .setCropMenuCropButtonTitle("完成")
                .start(this);
    }

    /**
     * Compresses the cropped image. The callback's response carries JSON that is parsed as a
     * text-recognition result and delivered to the main thread as RECOGNITION_RESULT.
     */
    public void compressImage(Uri imageUri) {
        ImageCompressor.compress(this, imageUri, new ImageCompressCallback() {
            @Override
            public void onFailure(Throwable throwable) {

                // The progress fragment is removed on any failure. A NetworkErrorException gets no
                // toast; other errors are toasted through runOnUiThread, because the callback is
                // not assumed to run on the main thread.
                if (recognitionFragment != null)
                    removeFragment(recognitionFragment);

                if (!(throwable instanceof NetworkErrorException)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("图片压缩失败:" + throwable.toString());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();

                Log.e("TAG", " CreateBookActivity onResponse  " + json);
                CharacterRecognitionNew cr = new Gson().fromJson(json, CharacterRecognitionNew.class);

                Message message = Message.obtain();
                message.what = RECOGNITION_RESULT;
                message.obj = cr;
                if (messageHandler != null) messageHandler.sendMessage(message);

            }
        });
    }

    /**
     * Clearing messageHandler stops callbacks still in flight from posting; messages already
     * queued still reach the handler, whose weak reference may then be empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler = null;
    }

    /**
     * Shows "P n", drops the placeholder icon, uses wider padding and stores n as text. Example:
     * 12 shows "P 12" and sets page to "12".
     */
    public void setPageNumber(int number) {
        pageButton.setText("P " + number);
        pageButton.setPadding(DensityUtil.dp2px(18.0F), DensityUtil.dp2px(6.0F), DensityUtil.dp2px(18.0F), DensityUtil.dp2px(6.0F));
        pageButton.setCompoundDrawables(null, null, null, null);
        page = "" + number;
    }


    /**
     * Restores the "页码" placeholder and clears page. Bounds are set first because
     * setCompoundDrawables draws with the drawable's existing bounds.
     */
    public void resetPageButton() {
        pageButton.setText("页码");
        pageButton.setPadding(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(6.0F), DensityUtil.dp2px(13.0F), DensityUtil.dp2px(6.0F));
        Drawable drawable = getResources().getDrawable(R.drawable.add_page_number_btn);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        pageButton.setCompoundDrawables(drawable, null, null, null);
        page = "";
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the activity alive. Each case
     * checks the activity before touching it, and CREATE_FINISH and EDIT_FINISH dismiss the
     * loading overlay before that check.
     */
    static class MessageHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CharacterRecognitionNew characterRecognition;
            BookPublishBean bookPublishBean;
            CreateBookflowBean bean;
            NewCreateBookflowBean editBean;
            CreateBookNewActivity activity = (CreateBookNewActivity) activityRef.get();
            switch (msg.what) {
                case RECOGNITION_RESULT: //文字识别结果
                    if (activity != null) {
                        //识别结束 删除recognitionFragment
                        activity.removeFragment(activity.recognitionFragment);

                        characterRecognition = (CharacterRecognitionNew) msg.obj;

                        // Recognized lines are appended to the passage text already present, with
                        // ASCII commas replaced by full-width ones. Example: field "A" with lines
                        // "b,c" and "d" gives "Ab，cd". The list passes through TextCleaner.clean
                        // before it is read.
                        if (characterRecognition != null && characterRecognition.getWords_result() != null) {
                            List<CharacterRecognitionNew.WordsResultBeanNew> words_result = characterRecognition.getWords_result();
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(activity.snippetEdit.getText().toString());

                            TextCleaner.clean(words_result);

                            for (CharacterRecognitionNew.WordsResultBeanNew items : words_result) {

                                buffer.append(items.getWords().replace(",", "，"));

                            }

                            activity.snippetEdit.setText(buffer.toString());
                            // Keeps the caret at the end, after the appended text.
                            activity.snippetEdit.setSelection(activity.snippetEdit.getText().toString().length());

                        }
                        activity.reportRecognitionUsage(); //报告成功识别一次

                        Log.d("TAG", "handleMessage: " + activity.imageUri.getPath());
                        //清除裁切的照片
                        FileUtils.deleteFile(activity.imageUri.getPath());
                    }
                    break;
                case CREATE_FLOW_SUCCESS: //创建流书成功
                    if (activity != null) {
                        bean = (CreateBookflowBean) msg.obj;
                        // Code "0" means success: a loading overlay shows "记录成功", and
                        // CREATE_FINISH completes the flow 300 ms later. Any other code shows the
                        // server's message.
                        if ("0".equals(bean.getCode())) {
                            TextUtils.isEmpty(activity.createBookType);
                            LoadingUtils.getInstance().show(activity.getApplicationContext(),null,"记录成功");

                            Message message = Message.obtain();
                            message.what = CREATE_FINISH;
                            message.obj = bean;
                            sendMessageDelayed(message,300);

                        } else {

                            activity.showToast(activity, bean.getMsg());
                        }
                    }
                    break;
                // Dismisses the overlay and hands the response to onCreateSuccess.
                case CREATE_FINISH:
                    bean = (CreateBookflowBean) msg.obj;
                    LoadingUtils.getInstance().dismiss();
                    if (bean != null && activity != null) {
                        activity.onCreateSuccess(activity,bean);
                    }
                    break;
                case EDIT_FINISH:
                    editBean = (NewCreateBookflowBean) msg.obj;
                    LoadingUtils.getInstance().dismiss();
                    if (editBean != null && activity != null) {
                        activity.onEditSuccess(activity,editBean);
                    }
                    break;
                case EDIT_FLOW_SUCCESS:
                    if (activity != null) {

                        editBean = (NewCreateBookflowBean) msg.obj;
                        // Same as creation, but with "编辑成功" and a 500 ms delay before EDIT_FINISH.
                        if ("0".equals(editBean.getCode())) {
                            TextUtils.isEmpty(activity.createBookType);
                            LoadingUtils.getInstance().show(activity.getApplicationContext(),null,"编辑成功");

                            Message message = Message.obtain();
                            message.what = EDIT_FINISH;
                            message.obj = editBean;
                            sendMessageDelayed(message,500);

                        } else {
                            activity.showToast(activity, editBean.getMsg());
                        }
                    }
                    break;
                case PUBLISH_INFO_LOADED:
                    if (activity != null) {
                        bookPublishBean = (BookPublishBean) msg.obj;
                        // On code "0", the first publishable book, if any, becomes the selection
                        // through setBookInfo; an empty list leaves the book unset.
                        if ("0".equals(bookPublishBean.getCode())) {

                            List<BookPublishBean.DataBean> list = bookPublishBean.getData();
                            if (list.size() > 0) {
                                BookPublishBean.DataBean dataBean = list.get(0);
                                BookInfo bookInfo = new BookInfo(dataBean.getBookName(), "", dataBean.getAuthor(), dataBean.getFilePath(), dataBean.getId(), "");
                                activity.setBookInfo(bookInfo);
                            }
                        } else {

                            ToastUtils.show(activity, bookPublishBean.getMsg());
                        }
                    }
                    break;
                // Re-enables the save button that submit disabled, so the user can retry.
                case REQUEST_FAILED:
                    if (activity != null) activity.saveButton.setEnabled(true);
            }
        }
    }

    /**
     * Sets RESULT_OK, stores the refreshed counters in MyApplication.bookCache under the entry id,
     * posts refreshFlowbookDedit and finishes.
     */
    private void onEditSuccess(CreateBookNewActivity activity,NewCreateBookflowBean editBean) {
        setResult(Activity.RESULT_OK, new Intent());
        NewCreateBookflowBean.DataBean dataBean = editBean.getData();
        NorveViaBean norveViaBean = new NorveViaBean();
        // Thumb-up is true when editData's flowThumbUpStatus is "0" and false for any other value.
        if (TextUtils.equals("0", editData.getFlowThumbUpStatus())) {
            norveViaBean.setThumbUp(true);
        } else {
            norveViaBean.setThumbUp(false);
        }
        norveViaBean.setThumbCount(dataBean.getThumbUpCount());
        norveViaBean.setCommentCount(dataBean.getCommentCount());
        norveViaBean.setShareCount(dataBean.getShareCount());
        norveViaBean.setBookFlowCount(dataBean.getBrowseNumber());
        norveViaBean.setBrowseNumber(dataBean.getBrowseNumber());
        norveViaBean.setPrivatePush(dataBean.getPrivatePush());

        MyApplication.bookCache.put(dataBean.getId(), norveViaBean);

        if (editBean != null) {
            EventBus.getDefault().post(new MessageEvent(EventTag.refreshFlowbookDedit, editBean));
        }
        finish();
    }

    private void showToast(Activity activity, String msg) {

        ToastUtils.show(msg);
    }
    /**
     * Runs after a successful create. It bumps the global push counter, sets "createBookflowNow",
     * fires gold and remind events from the response data, announces the book with the id
     * "creatbookid", posts a screenshot, and finishes with "mCreatBook" only when the response has
     * data.
     */
    private void onCreateSuccess(CreateBookNewActivity activity,CreateBookflowBean bean) {
        MyApplication.getInstance();
        MyApplication.pushCount++;
        PrefsUtils.put("createBookflowNow", true);
        if (bean.getData() != null) {
        int mineGold = bean.getData().getGoldRemind();
        // A positive gold value asks for the gold dialog; zero or less only refreshes the shown
        // balance.
        if (mineGold > 0) {
            EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, mineGold));
        } else {
            EventBus.getDefault().post(new MessageEvent(EventTag.refreshMineGold, null));
        }
        int getCount = bean.getData().getRemind();
        // The remind event fires only when remind is exactly 0.
        if ( getCount== 0) {
            EventBus.getDefault().post(new MessageEvent(EventTag.remindShow, getCount));
        }
        }

        mBookInfo.setBookId("creatbookid");
        EventBus.getDefault().post(new MessageEvent(EventTag.updateBookInfo, mBookInfo));
        // The screenshot is taken before finish, while the form is still on screen.
        Bitmap bitmap = captureScreen(this);
        EventBus.getDefault().post(new MessageEvent(
                EventTag.sendImage, bitmap));

        if (bean.getData() != null) {
            Intent backIntent = new Intent();
            backIntent.putExtra("mCreatBook", true);

            setResult(Activity.RESULT_OK, backIntent);
            finish();

        }
    }

    /**
     * Posts a new entry without a shelf id. Every field is coerced to "" when empty, so the form
     * body holds no null values, and the parsed response goes to CREATE_FLOW_SUCCESS.
     */
    public void createBook(String snippe, String idea, String isbn,
                           String bookName, String author, String imgUrl) {

        saveButton.setEnabled(false);

        if (TextUtils.isEmpty(page)) {
            page = "";
        }

        if (TextUtils.isEmpty(isbn)) {
            isbn = "";
        }

        if (TextUtils.isEmpty(snippe)) {
            snippe = "";
        }
        if (TextUtils.isEmpty(idea)) {
            idea = "";
        }
        if (TextUtils.isEmpty(bookName)) {
            bookName = "";
        }
        if (TextUtils.isEmpty(author)) {
            author = "";
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        FormBody body = new FormBody.Builder().add("snippe", snippe)
                .add("idea", idea)
                .add("isbn", isbn)
                .add("bookName", bookName)
                .add("author", author)
                .add("imgUrl", imgUrl)
                .add("page", page)
                .add("privatePush", privatePush + "")
                .build();

        // A network failure sends REQUEST_FAILED, which re-enables saving; a response that parses
        // to null sends nothing.
        ApiClient.post(ApiClient.CREATE_BOOK_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                Log.d(className, "onFailure: " + e.toString());
                Message message = Message.obtain();
                message.what = REQUEST_FAILED;
                if (messageHandler != null) messageHandler.sendMessage(message);
                showError(e);
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                String json = response.body().string();
                Log.e(className, "onResponse  " + json);
                final CreateBookflowBean bean = new Gson().fromJson(json, CreateBookflowBean.class);
                if (bean != null) {
                    Message message = Message.obtain();
                    message.what = CREATE_FLOW_SUCCESS;
                    message.obj = bean;
                    if (messageHandler != null) messageHandler.sendMessage(message);

                }

            }
        }, 5);
    }

    /**
     * Same as createBook, but posts to CREATE_BOOK_IN_SHELF_URL and also sends mybookid as bookId.
     */
    private void createBookInShelf(final String snippe, final String idea, String isbn,
                                   String bookName, String author, String imgUrl, String mybookid) {

        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        if (TextUtils.isEmpty(isbn)) {
            isbn = "";
        }
        if (TextUtils.isEmpty(mybookid)) {
            mybookid = "";
        }

        // snippe and idea are not coerced here, because submit has already checked the passage and
        // turned an empty idea into "".
        FormBody body = new FormBody.Builder().add("snippe", snippe)
                .add("idea", idea)
                .add("isbn", isbn)
                .add("bookName", bookName == null ? "" : bookName)
                .add("author", author == null ? "" : author)
                .add("imgUrl", imgUrl)
                .add("bookId", mybookid)
                .add("page", page)
                .add("privatePush", privatePush + "")
                .build();

        ApiClient.post(ApiClient.CREATE_BOOK_IN_SHELF_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                Log.d(className, "onFailure: " + e.toString());
                Message message = Message.obtain();
                message.what = REQUEST_FAILED;
                if (messageHandler != null) messageHandler.sendMessage(message);

                showError(e);
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " CreateBookActivity onResponse  " + json);
                CreateBookflowBean bean = new Gson().fromJson(json, CreateBookflowBean.class);
                if (bean != null) {
                    Message message = Message.obtain();
                    message.what = CREATE_FLOW_SUCCESS;
                    message.obj = bean;
                    if (messageHandler != null) messageHandler.sendMessage(message);
                }

            }
        }, 5);
    }

    /**
     * Runs on the main thread; an updateBookInfo event replaces the selected book and sets
     * FLAG_BOOK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent msg) {
        if (msg == null)
            return;
        if (EventTag.updateBookInfo.equals(msg.getEventTag())) {
            setBookInfo((BookInfo) msg.getObject());
        }
    }

    //请求可发布书籍列表
    private void requestPublishBook() {
        // Called only when there is neither edit data nor a book extra. A failure is only logged,
        // which leaves the book unset.
        ApiClient.get(ApiClient.BOOK_PUBLISH_LIST_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                Log.d(className, "onFailure3: " + e.toString());
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(result); //打印网络，获取书籍列表数据

                BookPublishBean bookPublishBean = new Gson().fromJson(result, BookPublishBean.class);

                Message message = Message.obtain();
                message.what = PUBLISH_INFO_LOADED;
                message.obj = bookPublishBean;
                if (messageHandler != null) messageHandler.sendMessage(message);

            }
        }, 5);
    }

    //报告文字识别次数
    private void reportRecognitionUsage() {

        // Sends an empty form once per recognition result; the response body is read only to
        // consume it.
        FormBody body = new FormBody.Builder().build();

        ApiClient.post(ApiClient.REPORT_RECOGNITION_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                Log.d(className, "onFailure4: " + e.toString());
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                //过程不关注
                response.body().string();
            }
        }, 5);
    }



    /**
     * Null is ignored, so an event without a payload keeps the current book. Otherwise the cover,
     * name and author are shown and FLAG_BOOK is set.
     */
    public void setBookInfo(BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }

        mBookInfo = bookInfo;

        ImageLoader.load(this, mBookInfo.getImgUrl(), coverImage, R.drawable.ic_book_cover_default);

        bookNameView.setText(mBookInfo.getBookName());
        authorView.setVisibility(View.VISIBLE);
        authorView.setText(mBookInfo.getAuthor());
        setState(state | FLAG_BOOK);
    }

    /**
     * Sends only the editable fields, since the book cannot change in edit mode. The parsed
     * response goes to EDIT_FLOW_SUCCESS, and a failure goes to REQUEST_FAILED.
     */
    private void editBookFlow(final String id, String idea, String snippe) {

        if (TextUtils.isEmpty(page)) {
            page = "";
        }
        FormBody body = new FormBody.Builder().add("id", id)
                .add("idea", idea)
                .add("snippe", snippe)
                .add("page", page)
                .add("privatePush", privatePush + "")
                .build();

        ApiClient.put(ApiClient.EDIT_BOOK_FLOW_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                Log.d(className, "onFailure5: " + e.toString());
                Message message = Message.obtain();
                message.what = REQUEST_FAILED;
                if (messageHandler != null) messageHandler.sendMessage(message);
                showError(e);
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {

                String json = response.body().string();
                Log.e("TAG", " editBookFlow onResponse  " + json);
                NewCreateBookflowBean bean = new Gson().fromJson(json, NewCreateBookflowBean.class);
                if (bean != null) {
                    Message message = Message.obtain();
                    message.what = EDIT_FLOW_SUCCESS;
                    message.obj = bean;
                    if (messageHandler != null) messageHandler.sendMessage(message);
                }

            }
        }, 5);

    }

    /**
     * Saving needs the book and passage bits, with the idea optional: 3 and 7 enable the button
     * and every other value disables it. Example: book plus idea only is 1|4 = 5, which disables.
     */
    public void setState(int state) {
        this.state = state;
        if (this.state == 3 || this.state == 7) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }


    /**
     * A centred 270 by 162 dp dialog. The exit button finishes without saving, while cancel or a
     * tap outside only closes the dialog.
     */
    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.alert_dialog).create();
        View view = View.inflate(this, R.layout.dialog_exit_editing, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dp2px(270.0F);
        lp.height = DensityUtil.dp2px(162.0F);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        view.findViewById(R.id.exit_editing_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        view.findViewById(R.id.exit_editing_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
