/*
 * Exercises the search screens under Robolectric against the test server. A second user, built as
 * a Reader, creates the matching users, books and flows through HTTP. The test then types a term,
 * waits on the hint list before searching, and checks the three result lists, the history and rank
 * sections, the saved recent term and the screens that result taps start. TestServer.breakCalls
 * makes chosen paths answer empty for a while to check that the screens survive. row and pullUp
 * find list rows by shown text and fake a finger dragging up.
 */
package com.norvevia;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.search.SearchActivity;
import com.norvevia.activity.search.SearchMoreBookActivity;
import com.norvevia.activity.search.SearchUserActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtils;

import static com.norvevia.SocialJobsTest.next;
import static com.norvevia.SocialJobsTest.started;
import static com.norvevia.SocialJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H. Search: users, books and flows by one term; the full user and book lists. */
public class SearchJobsTest extends AppTest {

    /** From the flow tab's search icon; a term finds a reader, a book and a flow, each opening its screen. */
    @Test
    public void searchFindsUserBookAndFlow() throws Exception {
        login("14712340201");
        Reader b = new Reader("14712340301", "青梅记63迷");
        // The flow id is kept to match the id extra that tapping the flow result starts.
        String flow = b.post("flow/create", "bookName", "青梅记63", "author", "某甲", "isbn", "", "snippe", "梅子黄时雨", "idea", "")
                .getAsJsonObject("data").get("id").getAsString();
        Activity main = SocialJobsTest.main();
        ((ViewPager) SocialJobsTest.find(main.getWindow().getDecorView(), ViewPager.class)).setCurrentItem(1, false);
        // Switching pages without animation still needs the main looper run before the tab's
        // search icon exists.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.norvevia_search_icon).performClick();
        Activity search = next();
        EditText input = search.findViewById(R.id.search_input);
        // Before any search, the history and rank sections are showing.
        assertTrue(search.findViewById(R.id.history_container).isShown() && search.findViewById(R.id.rank_grid).isShown());
        input.requestFocus();
        // Searching with an empty input only shows a toast asking for a term.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入您想要搜索的内容", ShadowToast.getTextOfLatestToast());

        input.setText("青梅记63");
        ListView hints = search.findViewById(R.id.hint_list);
        // Waits for the hint answer first, because a hint arriving after the search would hide its
        // results.
        TestServer.idleUntil(() -> row(hints, "青梅记63迷") >= 0);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView books = search.findViewById(R.id.book_list), flows = search.findViewById(R.id.norvevia_list);
        // User, book and flow results come from separate answers, so the test waits for all three.
        TestServer.idleUntil(() -> text(search, "青梅记63迷") != null && row(books, "青梅记63") >= 0 && row(flows, "梅子黄时雨") >= 0);
        // The term is saved first in the recent_search list kept in preferences.
        assertEquals("青梅记63", PrefsUtils.getList(search, "recent_search").get(0));
        assertFalse(search.findViewById(R.id.history_container).isShown() || search.findViewById(R.id.rank_grid).isShown());
        JsonArray ranks = b.get("search/ranks").getAsJsonArray("data");
        assertTrue(ranks.toString().contains("青梅记63"));

        ((View) text(search, "青梅记63迷").getParent()).performClick();
        assertEquals("" + b.user.id, started().getStringExtra("usersId"));
        int i = row(books, "青梅记63");
        books.performItemClick(books.getAdapter().getView(i, null, books), i, i);
        Intent detail = started();
        assertEquals(BooKDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra is compared as a string, because its stored type is not assumed.
        String bookId = b.get("search/book?content=青梅记63").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(bookId, "" + detail.getExtras().get("bookId"));
        // Flow rows handle their own clicks, so the row view is clicked rather than the list item.
        flows.getAdapter().getView(row(flows, "梅子黄时雨"), null, flows).performClick();
        assertEquals(flow, started().getStringExtra("id"));
    }

    /** The more buttons list every matching reader and book; a book opens its detail. */
    @Test
    public void moreUsersAndMoreBooks() throws Exception {
        login("14712340202");
        Reader b = new Reader("14712340302", "竹马64迷");
        // Four books share the term, but the search screen lists only 3 and shows its more button.
        for (String n : new String[]{"甲", "乙", "丙", "丁"}) {
            b.post("flow/create", "bookName", "竹马64" + n, "author", "某乙", "isbn", "", "snippe", "青梅竹马" + n, "idea", "");
        }
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_input);
        input.setText("竹马64");
        ListView hints = search.findViewById(R.id.hint_list);
        TestServer.idleUntil(() -> row(hints, "竹马64迷") >= 0); // a hint answered after the search would hide its results
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> search.findViewById(R.id.book_more_button).getVisibility() == View.VISIBLE);
        assertEquals(3, ((ListView) search.findViewById(R.id.book_list)).getAdapter().getCount());

        search.findViewById(R.id.book_more_button).performClick();
        // peek leaves the intent queued, so next() below builds the same screen a second time once
        // the server answers normally.
        Intent moreBooks = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The first build runs while search/book answers empty; the test waits for exactly one
        // such call and settles before restoring the path.
        try (TestServer.Broken empty = TestServer.breakCalls(true, "search/book")) {
            Robolectric.buildActivity(SearchMoreBookActivity.class, moreBooks).setup(); // an empty answer leaves the screen open
            TestServer.idleUntil(() -> empty.calls.get() == 1);
            MainTabsJobsTest.settle();
        }
        Activity more = next();
        ListView list = more.findViewById(R.id.search_more_lv);
        // All four matching books are listed.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 4);
        int i = row(list, "竹马64丙");
        // A click while book/isbn answers empty starts nothing, so started() below sees only the
        // second click's screen.
        try (TestServer.Broken empty = TestServer.breakCalls(true, "book/isbn")) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i); // an empty answer opens nothing
            TestServer.idleUntil(() -> empty.calls.get() == 1);
            MainTabsJobsTest.settle();
        }
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        assertNotNull(started().getExtras().get("bookId"));

        search.findViewById(R.id.user_more_button).performClick();
        Activity users = next();
        ListView found = ((PullToRefreshListView) users.findViewById(R.id.lv_user_list)).getRefreshableView();
        TestServer.idleUntil(() -> row(found, "竹马64迷") >= 0);
    }

    /** Pulling up the full user list past its end says there is no more, and adds no rows. */
    @Test
    public void moreUsersEndWithNoMoreData() throws Exception {
        login("14712340203");
        new Reader("14712340303", "白首64迷");
        // The itemkey extra supplies the term without going through the search screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class).putExtra("itemkey", "白首64");
        Activity users = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
        PullToRefreshListView pull = users.findViewById(R.id.lv_user_list);
        ListView list = pull.getRefreshableView();
        // Exactly one reader matches, so the first page is also the last.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        // Asking for more past the end gives a toast and leaves the one row in place.
        pullUp(pull);
        TestServer.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The index of the list's row that shows this text, or -1. */
    static int row(ListView list, String s) {
        // Builds each row afresh with getView and reuses text from SocialJobsTest, which matches
        // the whole text of visible TextViews only; a list with no adapter gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), s) != null) return i;
        }
        return -1;
    }

    private static void pullUp(View v) {
        // The view is measured and laid out at 360 by 640 so that it handles touches.
        v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 360, 640);
        // Down at y = 500, moves to 300 and 100, up at 100: a 400 px upward drag at x = 100, past
        // the list's end.
        float[] ys = {500, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
    }
}
