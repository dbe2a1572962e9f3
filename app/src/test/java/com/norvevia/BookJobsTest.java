package com.norvevia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.createBook.SearchAllBookActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookToReadActivity;
import com.norvevia.activity.mySet.PublishBookListActivity;
import com.norvevia.activity.mySet.PublishNorveviaActivity;
import com.norvevia.activity.mySet.SearchMyFollowBookActivity;
import com.norvevia.activity.readtime.ReadCountdownActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.MyBookDetailBean;
import com.norvevia.bean.MyBookNorveviaBean;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import unnamed.ApiClient;
import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book desk, finding and adding books, a book's detail, subscriptions and my published books. */
public class BookJobsTest extends AppTest {
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    @Before
    public void freshEventBus() throws Exception {
        freshBus();
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /** Screens other test classes leave open stay registered on the default EventBus; a test starts with a new one. */
    static void freshBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Closes the test's screens, so none stays registered on the EventBus for the next test. */
    static void closeAll() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            ActivityController<?> c = SCREENS.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        SCREENS.clear();
    }

    /** Opens a screen (with its intent, or none) as the system would. */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    /** The desk shows my books and their totals; in edit mode picked books become a new group. */
    @Test
    public void deskShowsBooksAndGroupsThem() throws Exception {
        login("13800000341");
        api("POST", "desk/book/add", "bookId", bookId("活着"));
        api("POST", "desk/book/add", "bookId", bookId("三体"));
        View root = desk();
        until(() -> shown(root, "2本·0条笔记·0字") && shown(root, "活着\n0条流书") && shown(root, "三体\n0条流书"));

        click(root, R.id.edit_more);
        click(popup(), R.id.tv_edit_book_list);
        tap(root, "活着\n0条流书");
        click(root, R.id.edit_more);
        click(popup(), R.id.tv_add_book_group);
        View dialog = dialog(root);
        ((TextView) dialog.findViewById(R.id.et_group_name)).setText("在读");
        click(dialog, R.id.tv_confirm);
        until(() -> shown(root, "在读(1)") && deskOnServer().equals(Arrays.asList("在读[活着]", "三体")));
    }

    /** A group name already on the desk is refused and nothing moves. */
    @Test
    public void deskRefusesDuplicateGroupName() throws Exception {
        login("13800000342");
        api("POST", "desk/book/add", "bookId", bookId("红楼梦"));
        api("POST", "desk/sync", "strings", "旧书" + bookId("红楼梦"));
        View root = desk();
        until(() -> shown(root, "旧书(1)"));
        click(root, R.id.edit_more);
        click(popup(), R.id.tv_add_book_group);
        View dialog = dialog(root);
        ((TextView) dialog.findViewById(R.id.et_group_name)).setText("旧书");
        click(dialog, R.id.tv_confirm);
        assertTrue(ShadowToast.showedToast("分组名不能重复"));
        assertEquals(Arrays.asList("旧书[红楼梦]"), deskOnServer());
    }

    /** Deleting asks for a pick first, then confirms the count and takes the book off the desk. */
    @Test
    public void deskDeletesPickedBooks() throws Exception {
        login("13800000343");
        api("POST", "desk/book/add", "bookId", bookId("活着"));
        api("POST", "desk/book/add", "bookId", bookId("三体"));
        View root = desk();
        until(() -> shown(root, "三体\n0条流书"));
        click(root, R.id.edit_more);
        click(popup(), R.id.tv_edit_book_list);
        click(editPanel(), R.id.ll_del_book);
        assertTrue(ShadowToast.showedToast("请选择需要删除的书籍"));

        tap(root, "三体\n0条流书");
        click(editPanel(), R.id.ll_del_book);
        View dialog = dialog(root);
        assertTrue(shown(dialog, "1本书籍将从书桌中删除"));
        click(dialog, R.id.del_book_sure);
        until(() -> !shown(root, "三体\n0条流书") && deskOnServer().equals(Arrays.asList("活着")));
    }

    /** Sorting by the number of flows puts the book with most flows first, and is remembered. */
    @Test
    public void deskSortsByFlowCount() throws Exception {
        login("13800000345");
        api("POST", "desk/book/add", "bookId", bookId("活着"));
        api("POST", "desk/book/add", "bookId", bookId("三体"));
        flow("三体", "宇宙很大，生活更大。");
        View root = desk();
        until(() -> texts(root).indexOf("活着\n0条流书") >= 0 && texts(root).indexOf("活着\n0条流书") < texts(root).indexOf("三体\n1条流书"));
        click(root, R.id.edit_more);
        click(popup(), R.id.tv_sort_add);
        click(dialog(root), R.id.rl_finish_skill_sort);
        until(() -> texts(root).indexOf("三体\n1条流书") >= 0 && texts(root).indexOf("三体\n1条流书") < texts(root).indexOf("活着\n0条流书"));
        assertEquals(1, PrefsUtils.getInt("sort_rule", 0));
    }

    /** Searching from the desk and picking a result puts the book on the desk. */
    @Test
    public void deskAddsSearchedBook() throws Exception {
        login("13800000344");
        View root = desk();
        click(root, R.id.tv_search);
        Intent search = started(SearchAllBookActivity.class);
        assertEquals("bookdesk", search.getStringExtra("searchType"));
        Activity picker = open(SearchAllBookActivity.class, search);
        View page = decor(picker);
        ((TextView) picker.findViewById(R.id.search)).setText("三体");
        until(() -> shown(page, "刘慈欣"));
        tap(page, "刘慈欣");
        assertTrue(picker.isFinishing());
        until(() -> shown(root, "三体\n0条流书") && deskOnServer().equals(Arrays.asList("三体")));
    }

    /** Picking a book for a flow: my published books first, then a search (a miss shows no rows; a keyword erased at once leaves my books) and a result becomes the flow's book. */
    @Test
    public void searchPicksBookForFlow() throws Exception {
        login("13800000350");
        flow("活着", "少年去游荡，中年想掘藏，老年做和尚。");
        Activity create = open(CreateBookNewActivity.class, null);
        until(() -> shown(decor(create), "活着"));
        click(create.findViewById(R.id.book_search_bar));
        Intent search = started(SearchAllBookActivity.class);
        assertEquals(bookId("活着"), search.getStringExtra("id"));
        Activity picker = open(SearchAllBookActivity.class, search);
        View page = decor(picker);
        until(() -> shown(page, "余华"));
        try (AutoCloseable offline = TestServer.breakCalls(false, "search/book")) {
            ((TextView) picker.findViewById(R.id.search)).setText("霍金");
            until(() -> ShadowToast.showedToast("网络错误"));
        }
        assertFalse("the spinner stops", ((SwipeRefreshLayout) picker.findViewById(R.id.refreshLayout)).isRefreshing());
        ((TextView) picker.findViewById(R.id.search)).setText("霍金");
        until(() -> shown(page, "时间简史"));
        ((TextView) picker.findViewById(R.id.search)).setText("无此书三五");
        until(() -> !shown(page, "时间简史"));
        ((TextView) picker.findViewById(R.id.search)).setText("简史");
        ((TextView) picker.findViewById(R.id.search)).setText("");
        for (int i = 0; i < 10; i++, Thread.sleep(50)) ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(shown(page, "余华"));
        ((TextView) picker.findViewById(R.id.search)).setText("霍金");
        until(() -> shown(page, "时间简史"));
        tap(page, "时间简史");
        assertTrue(picker.isFinishing());
        assertEquals("时间简史", PrefsUtils.getString("bookName", ""));
        View form = decor(create);
        until(() -> shown(form, "时间简史") && shown(form, "史蒂芬·霍金"));
    }

    /** The reading timer opens from the desk and asks before leaving; nothing is sent. */
    @Test
    public void readingTimerAsksBeforeLeaving() throws Exception {
        login("13800000360");
        View root = desk();
        click(root, R.id.edit_select_book);
        RecyclerView books = dialog(root).findViewById(R.id.bookRecyclerView);
        until(() -> books.getChildCount() > 0);
        click(books.getChildAt(0));
        Intent timer = started(ReadCountdownActivity.class);
        Activity screen = open(ReadCountdownActivity.class, timer);
        click(screen.findViewById(R.id.exit_b));
        View ask = dialog(decor(screen));
        assertTrue(shown(ask, "确定要退出？") && shown(ask, "正在计时中，退出后统计的时间将不会被保存"));
        tap(ask, "取消");
        assertFalse(screen.isFinishing());
        click(screen.findViewById(R.id.exit_b));
        tap(dialog(decor(screen)), "退出");
        assertTrue(screen.isFinishing());
    }

    /** Tapping a desk book shows its detail and its flows; the visit is counted and back returns it. */
    @Test
    public void bookDetailShowsBookAndFlows() throws Exception {
        login("13800000371");
        flow("百年孤独", "多年以后，奥雷里亚诺上校站在行刑队面前。");
        login("13800000370");
        api("POST", "desk/book/add", "bookId", bookId("百年孤独"));
        View root = desk();
        until(() -> shown(root, "百年孤独\n0条流书"));
        tap(root, "百年孤独\n0条流书");
        Intent intent = started(BooKDetailActivity.class);
        BooKDetailActivity detail = open(BooKDetailActivity.class, intent);
        View page = decor(detail);
        until(() -> shown(page, "作者/加西亚·马尔克斯") && shown(page, "多年以后，奥雷里亚诺上校站在行刑队面前。"));
        assertTrue(shown(page, "1条流书"));
        until(() -> bookOnServer("百年孤独").get("browseCount").getAsInt() == 1);
        String interest = ((TextView) page.findViewById(R.id.tv_bookDetailMessageHit)).getText().toString();
        detail.onBackPressed();
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(interest.contains(result.getIntExtra("interest", -1) + "人感兴趣"));
    }

    /** Subscribing from the detail lists the book under "我订阅的书", where it can be removed. */
    @Test
    public void subscribeThenRemoveFromToReadList() throws Exception {
        login("13800000380");
        View page = decor(detail("三体"));
        until(() -> shown(page, "订阅本书"));
        tap(page, "订阅本书");
        until(() -> shown(page, "已订阅本书"));
        assertTrue(bookOnServer("三体").get("hasSubscribe").getAsString().equals("1"));

        Activity list = open(BookToReadActivity.class, null);
        View grid = decor(list);
        until(() -> shown(grid, "三体"));
        tap(grid, "取消订阅");
        click(popup(), R.id.tv_dialog_confirm_tv);
        until(() -> !shown(grid, "三体") && list.findViewById(R.id.mi_no_data).getVisibility() == View.VISIBLE);
        assertEquals("0", bookOnServer("三体").get("hasSubscribe").getAsString());
    }

    /** Unsubscribing on the detail says so and shows the button to subscribe again. */
    @Test
    public void unsubscribeOnDetail() throws Exception {
        login("13800000381");
        api("POST", "book/subscribe", "bookId", bookId("乡土中国"));
        View page = decor(detail("乡土中国"));
        until(() -> shown(page, "已订阅本书"));
        tap(page, "已订阅本书");
        until(() -> shown(page, "订阅本书"));
        assertTrue(ShadowToast.showedToast("您取消了订阅!"));
        assertEquals("0", bookOnServer("乡土中国").get("hasSubscribe").getAsString());
    }

    /** Publishing from a book's detail writes a flow for that book, which the detail then lists. */
    @Test
    public void publishFlowFromDetail() throws Exception {
        login("13800000390");
        BooKDetailActivity detail = detail("理想国");
        View page = decor(detail);
        until(() -> shown(page, "作者/柏拉图"));
        click(detail.findViewById(R.id.add_book_to_shelf));
        Intent write = startedFor(detail, CreateBookNewActivity.class);
        Activity create = open(CreateBookNewActivity.class, write);
        assertTrue(shown(decor(create), "理想国"));
        ((TextView) create.findViewById(R.id.activity_creatbookcontent)).setText("未经审视的人生不值得过。");
        click(create.findViewById(R.id.activity_setting));
        until(create::isFinishing);
        answer(detail, write, create);
        until(() -> shown(page, "未经审视的人生不值得过。") && shown(page, "1条流书"));
        assertEquals(1, bookOnServer("理想国").get("allCount").getAsInt());
    }

    /** A flow in the book's list is liked and unliked from there. */
    @Test
    public void likeFlowOnDetail() throws Exception {
        login("13800000392");
        String id = flow("自私的基因", "我们是生存机器。");
        login("13800000391");
        View page = decor(detail("自私的基因"));
        until(() -> shown(page, "我们是生存机器。") && shown(page, "赞"));
        // A like answered with an empty body (as a failure) is put back, and the next tap is sent.
        try (TestServer.Broken empty = TestServer.breakCalls(true, "flow/thumbup")) {
            tap(page, "赞");
            until(() -> empty.calls.get() == 1 && !MyApplication.tagList.contains(id) && shown(page, "赞"));
        }
        Thread.sleep(500);
        tap(page, "赞");
        assertTrue(ShadowToast.showedToast("点赞成功"));
        until(() -> flowOnServer(id).get("thumbUpCount").getAsInt() == 1);
        View like = page.findViewById(R.id.ll_book_flow_top_item_praise);
        // The page sends no second like for a flow whose first answer it hasn't handled yet (MyApplication.tagList).
        until(() -> shown(like, "1") && !MyApplication.tagList.contains(id));
        Thread.sleep(500); // the like button ignores a second tap within 500 ms
        click(like);
        assertTrue(ShadowToast.showedToast("取消点赞"));
        until(() -> flowOnServer(id).get("thumbUpCount").getAsInt() == 0);
    }

    /** "添加到书桌" puts the book on the desk (the desk beneath does the adding). */
    @Test
    public void detailAddsBookToDesk() throws Exception {
        login("13800000393");
        View root = desk();
        until(() -> shown(root, "书桌"));
        View page = decor(detail("万历十五年"));
        until(() -> shown(page, "添加到书桌"));
        tap(page, "添加到书桌");
        until(() -> shown(page, "已添加到书桌") && deskOnServer().equals(Arrays.asList("万历十五年")));
        until(() -> shown(root, "万历十五年\n0条流书"));
    }

    /** With the second page of flows loaded, subscribing reloads the detail; the list holds the book and each flow once. */
    @Test
    public void subscribeAfterSecondPageListsEachOnce() throws Exception {
        login("13800000420");
        BooKDetailActivity detail = detailOnSecondPage("平凡的世界");
        ((RecyclerView) detail.findViewById(R.id.norvevia_recyclerview)).scrollToPosition(0); // back up to the book
        until(() -> shown(decor(detail), "订阅本书"));
        tap(decor(detail), "订阅本书");
        // the reloaded book is in the list and a page of flows has followed it
        until(() -> rows(detail).contains("已订阅本书") && rows(detail).get(rows(detail).size() - 1).matches("\\d+"));
        assertEachOnce(rows(detail));
    }

    /** With the second page of flows loaded, leaving the detail and coming back lists no flow twice. */
    @Test
    public void returnAfterSecondPageListsEachOnce() throws Exception {
        login("13800000421");
        BooKDetailActivity detail = detailOnSecondPage("人类简史");
        List<String> before = rows(detail);
        for (ActivityController<?> c : SCREENS) if (c.get() == detail) c.pause().stop().restart().resume();
        until(() -> !rows(detail).equals(before)); // the list has answered the return
        assertEachOnce(rows(detail));
    }

    /** A second page of a book's flows that fails (no network) is told; the next pull asks for that page again. */
    @Test
    public void failedSecondPageIsAskedAgain() throws Exception {
        login("13800000423");
        for (int i = 1; i <= 12; i++) flow("红楼梦", "第" + i + "回摘抄。");
        BooKDetailActivity detail = detail("红楼梦");
        until(() -> rows(detail).size() == 11);
        try (AutoCloseable offline = TestServer.breakCalls(false, "book/flows")) {
            pullUp(detail);
            until(() -> ShadowToast.showedToast("网络错误"));
        }
        pullUp(detail);
        until(() -> rows(detail).size() == 13);
        assertEachOnce(rows(detail));
    }

    /** My published books; in edit mode the picked book's flows are all deleted after a confirm. */
    @Test
    public void deletePublishedBook() throws Exception {
        login("13800000400");
        flow("活着", "人是为活着本身而活着的。");
        flow("三体", "给岁月以文明，而不是给文明以岁月。");
        try (TestServer.Broken empty = TestServer.breakCalls(true, "book/published")) {
            open(PublishNorveviaActivity.class, null); // an empty answer leaves the screen open
            until(() -> empty.calls.get() == 1);
            MainTabsJobsTest.settle();
        }
        Activity mine = open(PublishNorveviaActivity.class, null);
        View page = decor(mine);
        until(() -> shown(page, "活着") && shown(page, "三体"));
        click(mine.findViewById(R.id.edit));
        assertTrue(shown(page, "取消"));
        tap(page, "☐ 活着");
        assertTrue(shown(page, "删除(1)"));
        click(mine.findViewById(R.id.deleteBar));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除该书籍下的所以流书吗", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        until(() -> !shown(page, "活着") && shown(page, "三体") && shown(page, "编辑"));
        assertTrue(PrefsUtils.getBoolean("isRefresh", false));
        assertEquals("[\"三体\"]", publishedOnServer().toString());
    }

    /** One book's flows, opened from my published books; a flow is made private, then deleted. */
    @Test
    public void bookFlowsPrivacyAndDelete() throws Exception {
        login("13800000410");
        String id = flow("苏菲的世界", "你是谁？世界从哪里来？");
        Activity mine = open(PublishNorveviaActivity.class, null);
        until(() -> shown(decor(mine), "苏菲的世界"));
        tap(decor(mine), "苏菲的世界");
        Activity list = open(PublishBookListActivity.class, started(PublishBookListActivity.class));
        View page = decor(list);
        until(() -> shown(page, "你是谁？世界从哪里来？"));

        menu(page, "你是谁？世界从哪里来？", "设置隐私");
        until(() -> ShadowToast.showedToast("设置隐私成功") && "1".equals(flowOnServer(id).get("privatePush").getAsString()));

        menu(page, "你是谁？世界从哪里来？", "删除");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除流书吗", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        until(() -> !shown(page, "你是谁？世界从哪里来？"));
        assertEquals("[]", publishedOnServer().toString());
    }

    /** Searching my published books by name, then opening one shows its flows. */
    @Test
    public void searchMyPublishedBooks() throws Exception {
        login("13800000401");
        flow("活着", "人是为活着本身而活着的。");
        flow("三体", "弱小和无知不是生存的障碍，傲慢才是。");
        Activity mine = open(PublishNorveviaActivity.class, null);
        click(mine.findViewById(R.id.search));
        Activity search = open(SearchMyFollowBookActivity.class, started(SearchMyFollowBookActivity.class));
        ((TextView) search.findViewById(R.id.search_custom_et)).setText("三");
        until(() -> shown(decor(search), "三体") && !shown(decor(search), "活着"));
        tap(decor(search), "三体");
        Activity list = open(PublishBookListActivity.class, started(PublishBookListActivity.class));
        until(() -> shown(decor(list), "弱小和无知不是生存的障碍，傲慢才是。"));
    }

    /**
     * "导出PDF" shows the page to export: the book, its flow count and its flows. With the storage
     * permission, 导出PDF writes Download/<book>.pdf: one page of the content's size, showing it.
     */
    @Test
    public void pdfPageShowsAndExportsBookFlows() throws Exception {
        login("13800000411");
        flow("苏菲的世界", "你是谁？");
        flow("苏菲的世界", "世界从哪里来？");
        Activity mine = open(PublishNorveviaActivity.class, null);
        until(() -> shown(decor(mine), "苏菲的世界"));
        tap(decor(mine), "苏菲的世界");
        Activity list = open(PublishBookListActivity.class, started(PublishBookListActivity.class));
        View page = decor(list);
        until(() -> shown(page, "世界从哪里来？"));
        click(list.findViewById(R.id.sort_layout));
        tap(popup(), "导出PDF");
        View pdf = page.findViewById(R.id.rl_content);
        until(() -> shown(pdf, "苏菲的世界") && shown(pdf, "共2条流书") && shown(pdf, "你是谁？") && shown(pdf, "世界从哪里来？"));

        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs(); // as on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(page.findViewById(R.id.tv_export));
        until(() -> ShadowToast.showedToast("导出成功，已存入Download文件夹下:/苏菲的世界.pdf"));
        try (PDDocument doc = Loader.loadPDF(new File(Environment.getExternalStorageDirectory(), "Download/苏菲的世界.pdf"))) {
            assertEquals(1, doc.getNumberOfPages());
            PDRectangle size = doc.getPage(0).getMediaBox();
            assertEquals(pdf.getWidth() + "x" + pdf.getHeight(), (int) size.getWidth() + "x" + (int) size.getHeight());
            BufferedImage shown = new PDFRenderer(doc).renderImage(0);
            int inked = 0;
            for (int x = 0; x < shown.getWidth(); x++) for (int y = 0; y < shown.getHeight(); y++) if ((shown.getRGB(x, y) & 0xffffff) != 0xffffff) inked++;
            assertTrue("blank page", inked > 0);
        }
    }

    // ---- helpers ----

    /** MainActivity on its first tab, the desk; its decor view. */
    private static View desk() {
        return decor(open(MainActivity.class, null));
    }

    /** The detail of a catalogue book, opened as the adapters open it. */
    private static BooKDetailActivity detail(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooKDetailActivity.class).putExtra("bookId", bookId(name));
        return open(BooKDetailActivity.class, intent);
    }

    /** The detail of a book given 12 flows (10 load a page), pulled up past its end to the second page. */
    private static BooKDetailActivity detailOnSecondPage(String name) throws Exception {
        for (int i = 1; i <= 12; i++) flow(name, "第" + i + "段摘抄。");
        BooKDetailActivity detail = detail(name);
        until(() -> rows(detail).size() == 11);
        pullUp(detail);
        until(() -> rows(detail).size() == 13);
        return detail;
    }

    /** Scrolls the detail's flows to their end and pulls up past it, as a finger does. */
    private static void pullUp(BooKDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.norvevia_recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View pull = detail.findViewById(R.id.global_refresh);
        int h = pull.getHeight();
        float[] ys = {h * 0.8f, h * 0.5f, h * 0.2f, h * 0.2f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
    }

    /** The detail's list: the book as its subscribe button reads, each flow as its id. */
    private static List<String> rows(BooKDetailActivity detail) {
        List<String> out = new ArrayList<>();
        RecyclerView list = detail.findViewById(R.id.norvevia_recyclerview);
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (row instanceof MyBookDetailBean.DataBean) out.add("1".equals(((MyBookDetailBean.DataBean) row).getHasSubscribe()) ? "已订阅本书" : "订阅本书");
            if (row instanceof MyBookNorveviaBean.DataBean.ListBean) out.add(((MyBookNorveviaBean.DataBean.ListBean) row).getId());
        }
        return out;
    }

    /** The book heads the list once and no flow is listed twice. */
    private static void assertEachOnce(List<String> rows) {
        assertEquals("the book once: " + rows, 1, rows.stream().filter(r -> r.endsWith("订阅本书")).count());
        assertTrue("the book first: " + rows, rows.get(0).endsWith("订阅本书"));
        assertEquals("each flow once", new ArrayList<>(new LinkedHashSet<>(rows)), rows);
    }

    /** The floating edit panel of the desk (its own window). */
    @SuppressWarnings("unchecked")
    private static View editPanel() throws Exception {
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        for (View v : (List<View>) views.get(windows)) if (v.findViewById(R.id.ll_del_book) != null) return v;
        throw new AssertionError("no edit panel");
    }

    /** Long-presses the flow showing this text and picks the menu entry. */
    static void menu(View page, String flowText, String entry) {
        View v = find(page, flowText);
        while (v.getId() != R.id.book_cl) v = (View) v.getParent();
        v.performLongClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tap(popup(), entry);
    }

    /** Publishes a flow on a catalogue book as the logged-in user; its id. */
    static String flow(String book, String snippe) throws Exception {
        return api("POST", "flow/create/shelf", "bookId", bookId(book), "snippe", snippe, "idea", "").getAsJsonObject()
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** The server's desk of the logged-in user: books by name, groups as name[books]. */
    static List<String> deskOnServer() throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement e : api("POST", "desk/list").getAsJsonObject().getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equals("0")) {
                out.add(o.get("name").getAsString());
                continue;
            }
            List<String> in = new ArrayList<>();
            for (JsonElement b : o.getAsJsonArray("groupList")) in.add(b.getAsJsonObject().get("name").getAsString());
            out.add(o.get("name").getAsString() + in.toString().replace(", ", ","));
        }
        return out;
    }

    /** Names of the books the logged-in user has published flows on. */
    static List<String> publishedOnServer() throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement e : api("GET", "book/published").getAsJsonObject().getAsJsonArray("data")) out.add("\"" + e.getAsJsonObject().get("bookName").getAsString() + "\"");
        return out;
    }

    static JsonObject bookOnServer(String name) throws Exception {
        return api("GET", "book/detail", "id", bookId(name)).getAsJsonObject().getAsJsonObject("data");
    }

    static JsonObject flowOnServer(String id) throws Exception {
        return api("GET", "flow/detail", "id", id).getAsJsonObject().getAsJsonObject("data");
    }

    /** Calls the server stand-in as the logged-in user; the answer's JSON. */
    static JsonElement api(String method, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
            query.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(ApiClient.encode(kv[i + 1]));
        }
        Request.Builder r = new Request.Builder().url(ApiClient.BASE_URL + path + (method.equals("GET") ? query : ""));
        if (!method.equals("GET")) r.method(method, form.build());
        try (Response res = ApiClient.httpClient.newCall(r.build()).execute()) {
            return new JsonParser().parse(res.body().string());
        }
    }

    static String bookId(String name) throws Exception {
        return api("GET", "search/book", "content", name).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** Runs the main looper, clock included, until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The intent of the next screen of this class the activity started for a result. */
    static Intent startedFor(Activity a, Class<?> c) {
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(c.getName())) return i.intent;
        }
        throw new AssertionError(c.getSimpleName() + " not started");
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void answer(Activity caller, Intent request, Activity done) {
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The next activity started (skipping others such as permission requests) of this class. */
    static Intent started(Class<?> c) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        throw new AssertionError(c.getSimpleName() + " not started");
    }

    /** Clicks and lets the screen settle, at a person's pace. */
    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    static void click(View root, int id) {
        click(root.findViewById(id));
    }

    /** Taps the shown text as a finger would: the nearest clickable view holding it gets the click. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!v.hasOnClickListeners()) {
            if (!(v.getParent() instanceof View)) throw new AssertionError("nothing to tap at " + text);
            v = (View) v.getParent();
        }
        click(v);
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The content of the dialog fragment the screen of this view shows last. */
    static View dialog(View screen) {
        DialogFragment last = null;
        for (Fragment f : ((FragmentActivity) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getContext()).getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) last = (DialogFragment) f;
        return last.getDialog().getWindow().getDecorView();
    }

    /** The shown texts under the view, in screen order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static boolean shown(View root, String text) {
        return find(root, text) != null;
    }

    /** The shown view whose text is this (or, for a text ending a line, contains it). */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
