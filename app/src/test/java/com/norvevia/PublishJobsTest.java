/*
 * Drives the book-publishing screens end to end under Robolectric. Most tests log in, open each
 * screen with the intent recorded from the screen before it, type into fields, tap views by their
 * text and wait with until for server answers. They then check toasts, activity results and what
 * the server's API returns. Screen helpers come statically from BookJobsTest. crop answers a crop
 * request that the screen under test started, and photo renders PAGE into a PNG so that text
 * recognition has something to read. ocrReports and mine read server state through api.
 */
package com.norvevia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.createBook.EditContentActivity;
import com.norvevia.activity.createBook.SearchAllBookActivity;
import com.norvevia.activity.homepage.CropImageNewActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.mySet.PublishBookListActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;
import unnamed.CameraHelper;

import static com.norvevia.BookJobsTest.answer;
import static com.norvevia.BookJobsTest.api;
import static com.norvevia.BookJobsTest.bookId;
import static com.norvevia.BookJobsTest.click;
import static com.norvevia.BookJobsTest.decor;
import static com.norvevia.BookJobsTest.dialog;
import static com.norvevia.BookJobsTest.flow;
import static com.norvevia.BookJobsTest.flowOnServer;
import static com.norvevia.BookJobsTest.menu;
import static com.norvevia.BookJobsTest.open;
import static com.norvevia.BookJobsTest.shown;
import static com.norvevia.BookJobsTest.startedFor;
import static com.norvevia.BookJobsTest.tap;
import static com.norvevia.BookJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a book flow, editing one, and text recognition from a cropped photo. */
public class PublishJobsTest extends AppTest {
    /**
     * Lines drawn into every photo; the tests look for the second line, "PORTABLE MAGIC", in the
     * recognised text.
     */
    private static final String[] PAGE = {"BOOKS ARE A UNIQUELY", "PORTABLE MAGIC"};

    /**
     * Runs before each test, and closeScreens after it, through the shared BookJobsTest helpers,
     * so no test sees screens or bus subscribers left by another.
     */
    @Before
    public void freshEventBus() throws Exception {
        BookJobsTest.freshBus();
    }

    @After
    public void closeScreens() {
        BookJobsTest.closeAll();
    }

    /** From the main screen: pick a book, write snippet and idea, set page and privacy, publish. */
    @Test
    public void publishFlowFromMain() throws Exception {
        login("13800000420");
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.rl_lottie));
        // The create screen is built from what startedFor returns for the main screen, not from a
        // fresh intent, so it gets whatever the main screen put in its request.
        CreateBookNewActivity create = open(CreateBookNewActivity.class, startedFor(main, CreateBookNewActivity.class));
        View form = decor(create);
        click(create.findViewById(R.id.book_search_bar));
        Activity picker = open(SearchAllBookActivity.class, startedFor(create, SearchAllBookActivity.class));
        ((TextView) picker.findViewById(R.id.search)).setText("红楼梦");
        // Search results arrive asynchronously, so the test waits until the author's name is shown
        // before tapping that row.
        until(() -> shown(decor(picker), "曹雪芹"));
        tap(decor(picker), "曹雪芹");
        // Picking a result closes the picker and fills the book name into the create form, which
        // is why the test waits on form rather than on picker.
        until(() -> shown(form, "红楼梦"));

        ((TextView) create.findViewById(R.id.activity_creatbookcontent)).setText("满纸荒唐言，一把辛酸泪。");
        ((TextView) create.findViewById(R.id.create_book_idea)).setText("都云作者痴，谁解其中味。");
        click(create.findViewById(R.id.page_button));
        // The page button opens a dialog whose view is read back from the form's window.
        View page = dialog(form);
        ((TextView) page.findViewById(R.id.dialog_page_input)).setText("12");
        click(page, R.id.dialog_confirm_button);
        click(create.findViewById(R.id.title_view));
        // The test expects the click on title_view to have switched the flow to visible only to
        // oneself; on the server this appears as privatePush "1".
        assertTrue(shown(form, "P 12") && shown(form, "仅对自己可见"));
        click(create.findViewById(R.id.activity_setting));
        until(create::isFinishing);
        // A successful publish finishes with RESULT_OK and the boolean extra mCreatBook set to
        // true.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(shadowOf(create).getResultIntent().getBooleanExtra("mCreatBook", false));
        // The server's stored flow is compared field by field; page comes back as the string "12",
        // and the snippet is under the key snippe.
        JsonObject made = mine("红楼梦");
        assertEquals(Arrays.asList("满纸荒唐言，一把辛酸泪。", "都云作者痴，谁解其中味。", "12", "1"), Arrays.asList(made.get("snippe").getAsString(),
                made.get("idea").getAsString(), made.get("page").getAsString(), made.get("privatePush").getAsString()));
    }

    /** Over-long snippet or idea is warned of while typing and refused on publishing. */
    @Test
    public void publishRefusesOverlongText() throws Exception {
        login("13800000421");
        // Creates one flow on this book first, so the create screen opens with the book already
        // chosen, and the count checked at the end starts at 1.
        flow("活着", "福贵的一生。");
        CreateBookNewActivity create = open(CreateBookNewActivity.class, null);
        until(() -> shown(decor(create), "活着"));
        TextView snippet = create.findViewById(R.id.activity_creatbookcontent), idea = create.findViewById(R.id.create_book_idea);
        // 1001 characters is one over the snippet's 1000 limit, so a toast warns while typing, and
        // publishing is refused with a second toast.
        snippet.setText(repeat('字', 1001));
        assertTrue(ShadowToast.showedToast("书籍内容字数超过了1000字"));
        click(create.findViewById(R.id.activity_setting));
        assertTrue(ShadowToast.showedToast("原文超过字数限制"));

        // The snippet is brought back under its limit, so only the 501-character idea, one over
        // 500, triggers the next pair of toasts.
        snippet.setText("福贵的一生。");
        idea.setText(repeat('想', 501));
        assertTrue(ShadowToast.showedToast("想法内容超过了500字"));
        click(create.findViewById(R.id.activity_setting));
        assertTrue(ShadowToast.showedToast("想法超过字数限制"));
        // Still exactly one flow for the book: neither refused publish reached the server.
        assertEquals(1, api("GET", "book/flows/mine", "bookId", bookId("活着")).getAsJsonObject().getAsJsonArray("data").size());
    }

    /** A photo taken for the snippet is cropped and its recognised text fills the snippet; the use is counted. */
    @Test
    public void photoFillsSnippetByRecognition() throws Exception {
        login("13800000422");
        flow("人类简史", "认知革命。");
        int reported = ocrReports();
        CreateBookNewActivity create = open(CreateBookNewActivity.class, null);
        click(create.findViewById(R.id.add_book_image));
        Intent camera = startedFor(create, CameraHelper.class);
        // Answers the camera request as if a photo had been taken, passing its file path in the
        // CAMEAR_PATH extra that the screen reads.
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", photo().getPath()));
        // The screen then asks for a crop; crop finishes it, and recognition fills the snippet.
        crop(create);
        TextView snippet = create.findViewById(R.id.activity_creatbookcontent);
        until(() -> snippet.getText().toString().contains("PORTABLE MAGIC"));
        until(() -> ocrReports() == reported + 2);
    }

    /** "编辑" on one of my flows opens it filled in; the changed idea is saved and the list shows it. */
    @Test
    public void editFlowFromBookList() throws Exception {
        login("13800000430");
        String id = flow("时间简史", "宇宙有开端吗？");
        // The list screen needs the book's id, name and author as extras.
        Intent books = new Intent(RuntimeEnvironment.getApplication(), PublishBookListActivity.class).putExtra("bookId", bookId("时间简史"))
                .putExtra("bookName", "时间简史").putExtra("author", "史蒂芬·霍金");
        PublishBookListActivity list = open(PublishBookListActivity.class, books);
        until(() -> shown(decor(list), "宇宙有开端吗？"));
        // Opens the row's menu and chooses edit, which starts the create screen in edit mode.
        menu(decor(list), "宇宙有开端吗？", "编辑");
        CreateBookNewActivity edit = open(CreateBookNewActivity.class, startedFor(list, CreateBookNewActivity.class));
        assertTrue(shown(decor(edit), "宇宙有开端吗？") && shown(decor(edit), "时间简史"));
        ((TextView) edit.findViewById(R.id.create_book_idea)).setText("有，大爆炸。");
        click(edit.findViewById(R.id.activity_setting));
        until(edit::isFinishing);
        // The edited idea must be saved to the same flow id on the server, not published as a new
        // flow.
        assertEquals("有，大爆炸。", flowOnServer(id).get("idea").getAsString());
        until(() -> ((TextView) list.findViewById(R.id.tv_shuping)).getText().toString().contains("有，大爆炸。"));
    }

    /** The crop screen sends the cropped photo for recognition and returns the text. */
    @Test
    public void cropScreenReturnsRecognisedText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The library's builder starts its crop screen from host with the button title set; the
        // request it records is then redirected to the app's own crop screen with setClass, which
        // keeps all the extras.
        CropImage.activity(Uri.fromFile(photo())).setCropMenuCropButtonTitle("完成").start(host);
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity crop = open(CropImageNewActivity.class, request.setClass(host, CropImageNewActivity.class));
        tap(decor(crop), "完成");
        until(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The recognised text is returned in the create_flow_book extra.
        assertTrue(shadowOf(crop).getResultIntent().getStringExtra("create_flow_book").contains("PORTABLE MAGIC"));
    }

    /** Text recognised from a picked photo is appended to the snippet being edited, and goes back on leaving. */
    @Test
    public void editContentAppendsRecognisedText() throws Exception {
        // Storage permissions are granted before the screen opens, so choosing from the gallery
        // goes straight to the photo picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditContentActivity edit = open(EditContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditContentActivity.class).putExtra("content", "序："));
        click(edit.findViewById(R.id.rightMenuLayout));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从图库中选择");
        Intent gallery = startedFor(edit, PhotoPickerActivity.class);
        // Answers the photo picker with a one-element SELECTED_PHOTOS list holding the rendered
        // page's path.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Arrays.asList(photo().getPath()))));
        crop(edit);
        TextView content = edit.findViewById(R.id.content);
        // Recognised text is appended: the original "序：" must stay at the start.
        until(() -> content.getText().toString().startsWith("序：") && content.getText().toString().contains("PORTABLE MAGIC"));
        // The counter shows the content's length in characters as a plain number.
        assertEquals("" + content.length(), ((TextView) edit.findViewById(R.id.text_count)).getText().toString());
        edit.onBackPressed();
        // Leaving returns result code 101 with the final text in the snippe extra.
        assertEquals(101, shadowOf(edit).getResultCode());
        assertEquals(content.getText().toString(), shadowOf(edit).getResultIntent().getStringExtra("snippe"));
    }

    // ---- helpers ----

    /** Answers the crop screen the activity opened: the whole photo, "完成". */
    private static void crop(Activity caller) throws Exception {
        // Uses the crop request the caller recorded, opens the library crop screen with it,
        // accepts the whole image with "完成", and passes the finished screen's outcome to answer
        // together with the caller and the request.
        Intent request = startedFor(caller, CropImageActivity.class);
        Activity crop = open(CropImageActivity.class, request);
        tap(decor(crop), "完成");
        // Checked at once, without until, because the tap is expected to finish the crop screen
        // straight away.
        assertTrue(crop.isFinishing());
        answer(caller, request, crop);
    }

    /** A photo of a printed page (PAGE), as a camera or the gallery would give it. */
    private static File photo() throws IOException {
        // Height grows by 90 px per line: with two lines it is 100 + 180 = 280, and the baselines
        // at y = 90 and 180 keep 60 px text inside.
        Bitmap page = Bitmap.createBitmap(1000, 100 + 90 * PAGE.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        ink.setTextSize(60);
        for (int i = 0; i < PAGE.length; i++) canvas.drawText(PAGE[i], 40, 90 + 90 * i, ink);
        // Written to the app's cache directory so the camera and gallery answers can pass a real
        // file path.
        File file = File.createTempFile("page", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** How often the app has reported a recognition (this call counts one more). */
    private static int ocrReports() throws Exception {
        // Posts to stat/ocr and reads the integer data field of the reply.
        return api("POST", "stat/ocr").getAsJsonObject().get("data").getAsInt();
    }

    /** The logged-in user's latest flow on this book, as the server keeps it. */
    private static JsonObject mine(String book) throws Exception {
        // Takes element 0 of the data array from book/flows/mine for the book's id; the call fails
        // if the user has no flow on it.
        return api("GET", "book/flows/mine", "bookId", bookId(book)).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static String repeat(char c, int n) {
        char[] a = new char[n];
        Arrays.fill(a, c);
        return new String(a);
    }
}
