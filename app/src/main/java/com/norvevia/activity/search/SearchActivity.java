/*
 * Drives a search screen that shows trending terms and saved recent searches, offers live hints
 * while the user types, and on submit sends three parallel HTTP queries for users, books and
 * norveVia items, plus a report of the term whose outcome is ignored. Network callbacks never
 * touch views. They parse JSON with Gson and send a typed Message to the static MessageHandler,
 * which updates adapters and visibility on the main thread through a weak reference to the
 * activity. performSearch must reset pageNum and responseCount before the three calls, because the
 * handler reads pageNum to choose between replacing and appending, and reads responseCount to
 * decide when to show the empty layout. Results from the book and norveVia detail screens come
 * back through onActivityResult and patch the matching adapter row in place.
 */
package com.norvevia.activity.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.IsbnToBookBean;
import com.norvevia.bean.SearchHintBean;
import com.norvevia.bean.SearchNorveViaBean;
import com.norvevia.bean.SearchMyBookBean;
import com.norvevia.bean.SearchRanksBean;
import com.norvevia.bean.SearchUserBean;
import com.norvevia.view.AutohightListVIew;
import com.norvevia.view.FlowViewGroup;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ApiClient;
import unnamed.ApiClient.ApiCallback;
import unnamed.CalendarNavigator;
import unnamed.DialogUtils;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.KeyboardUtils;
import unnamed.NetworkUtils;
import unnamed.OnItemClickListener;
import unnamed.PrefsUtils;
import unnamed.SearchBookAdapter;
import unnamed.SearchHintAdapter;
import unnamed.SearchLiuShuAdapter;
import unnamed.SearchRankAdapter;
import unnamed.SpanUtils;
import unnamed.ToastUtils;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseActivity {

    private EditText searchInput;
    private FlowViewGroup historyFlow;
    private SearchRankAdapter rankAdapter;
    private PopupWindow popupWindow;
    private GridView rankGrid;
    private LinearLayout searchBar;
    private boolean searchStarted = false;
    /**
     * Latest norveVia response. onPullUpToRefresh reads its last-page flag to refuse further
     * pulls, so it must be replaced by every new page response.
     */
    private SearchNorveViaBean norveViaResult;
    /**
     * Current norveVia page, starting at 1. It is incremented before each pull-up request, reset
     * to 1 by performSearch, and decremented after a failed request while above 1.
     */
    private int pageNum = 1;
    /**
     * Fixed page size sent with every norveVia request, both for the first page and for pull-up
     * pages.
     */
    private int pageSize = 10;
    /**
     * Term of the most recently submitted search. Pull-up paging and both more buttons reuse it,
     * because performSearch empties the input text and keeps the term only as the hint.
     */
    private String keyword = "";
    private PullToRefreshScrollView refreshLayout;
    private TextView backButton;
    private LinearLayout userContainer;
    private LinearLayout emptyLayout;
    private ListView hintListView;
    private SearchHintAdapter hintAdapter;
    private LinearLayout recentLayout;
    private LinearLayout rankLayout;
    private ImageView userMoreButton;
    private View bookDivider;
    private LinearLayout userSection;
    private LinearLayout bookMoreButton;
    private AutohightListVIew bookList;
    private SearchBookAdapter bookAdapter;
    private boolean loggedIn;
    private ListView norveViaList;
    private SearchLiuShuAdapter norveViaAdapter;
    private TextView clearHistoryView;
    private TextView norveViaMoreText;
    /**
     * Request codes matched in onActivityResult. requestInterest is used when messageIsbn opens
     * the book detail screen, and requestInterestArr when the more-books button opens its screen.
     */
    private final int requestInterest = 2;
    private final int requestInterestArr = 3;
    private final int requestNorveVia = 5;
    /**
     * Row of the book last tapped in bookList. onActivityResult writes the returned interest back
     * to this row, so it must still point at the same book when the detail screen closes.
     */
    private int selectedBookIndex = 0;
    /**
     * Set by the norveVia adapter through selectedPositionListener. onActivityResult maps -1 to
     * row 0 before using it.
     */
    private int selectedNorveViaIndex = 0;
    /**
     * While true, the users callback drops its response before parsing it. The focus listener sets
     * it, and the start of searchUsers clears it.
     */
    private boolean resultDiscarded = false;
    /**
     * Counts responses from the three search calls (users, books, norveVia). Together with the empty
     * lists it decides when to show the no-result layout.
     */
    private int responseCount = 0;
    /**
     * Holds at most the first five users of the last search. The empty-result checks read it
     * alongside the two adapters, so it must be emptied whenever results are discarded.
     */
    private List<SearchUserBean.DataBean> userList = new ArrayList<>();
    /**
     * Values of Message.what dispatched by MessageHandler.handleMessage. Each onResponse callback
     * sends one of these with its parsed bean in obj.
     */
    private static final int messageRanks = 101;
    private static final int messageUsers = 102;
    private static final int messageBooks = 103;
    private static final int messageNorveVia = 104;
    private static final int messageUnused = 105;
    private static final int messageHints = 106;
    private static final int messageIsbn = 107;
    private TextView noResultText;
    /**
     * Term of the last hint request, passed with the returned hints to the hint adapter. With
     * overlapping requests it holds the newest term, which may not match the response being shown.
     */
    private String lastHintKeyword;
    private List<String> history;

    @Override
    public void initAfterCreate() {
        // Read here and again in onResume. It chooses between the login and anonymous search URLs
        // and gates opening user profiles.
        loggedIn = PrefsUtils.getBoolean("isLogin", false);
        history = new ArrayList<>();
        searchInput = (EditText) findViewById(R.id.search_input);
        historyFlow = (FlowViewGroup) findViewById(R.id.history_container);
        rankGrid = (GridView) findViewById(R.id.rank_grid);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        bookList = (AutohightListVIew) findViewById(R.id.book_list);
        norveViaList = (ListView) findViewById(R.id.norvevia_list);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.refresh_layout);
        userMoreButton = (ImageView) findViewById(R.id.user_more_button);
        bookMoreButton = (LinearLayout) findViewById(R.id.book_more_button);
        clearHistoryView = (TextView) findViewById(R.id.clear_history);
        userContainer = (LinearLayout) findViewById(R.id.user_container);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        hintListView = (ListView) findViewById(R.id.hint_list);
        recentLayout = (LinearLayout) findViewById(R.id.recent_layout);
        rankLayout = (LinearLayout) findViewById(R.id.rank_layout);
        userSection = (LinearLayout) findViewById(R.id.user_section);
        bookDivider = findViewById(R.id.book_divider);
        norveViaMoreText = (TextView) findViewById(R.id.norvevia_more_text);
        backButton = (TextView) findViewById(R.id.back_button);
        noResultText = (TextView) findViewById(R.id.noresult_text);
        // Starts in the idle layout: trending and recent sections visible, every result section
        // hidden and pull-to-refresh off until the first search.
        hideResultViews();
        hintAdapter = new SearchHintAdapter(this);
        hintListView.setAdapter(hintAdapter);
        rankAdapter = new SearchRankAdapter(this);
        rankGrid.setAdapter(rankAdapter);
        rankGrid.setOnItemClickListener(rankItemClickListener);
        hintListView.setOnItemClickListener(hintItemClickListener);
        bookList.setOnItemClickListener(bookItemClickListener);
        bookMoreButton.setOnClickListener(clickListener);
        userMoreButton.setOnClickListener(clickListener);
        clearHistoryView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        searchInput.setOnEditorActionListener(editorActionListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        // The norveVia adapter is given emptyLayout and reports tapped rows through
        // selectedPositionListener, which onActivityResult later depends on.
        norveViaAdapter = new SearchLiuShuAdapter(this, emptyLayout,
                selectedPositionListener);
        norveViaList.setAdapter(norveViaAdapter);
        bookAdapter = new SearchBookAdapter(this);
        bookList.setAdapter(bookAdapter);
        // The text and focus listeners are attached after all adapters exist, because any text
        // change can reach fetchHints or hideResultViews.
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnFocusChangeListener(focusListener);
    }

    /**
     * Returns the screen to its idle layout. It runs at startup, whenever the input becomes empty,
     * and before each hint result is shown. Because it disables pull-to-refresh, paging stays off
     * until the next performSearch turns it back on.
     */
    private void hideResultViews() {
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        hintListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        recentLayout.setVisibility(View.VISIBLE);
        rankLayout.setVisibility(View.VISIBLE);
        userSection.setVisibility(View.GONE);
        bookList.setVisibility(View.GONE);
        bookMoreButton.setVisibility(View.GONE);
        bookDivider.setVisibility(View.GONE);
        norveViaMoreText.setVisibility(View.GONE);
        norveViaList.setVisibility(View.GONE);
        noResultText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initViews() {
        // Runs once at startup. Trending terms load asynchronously and arrive through
        // messageRanks, while recent searches are read synchronously from preferences.
        loadRanks();
        loadRecentSearches();
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        if (i == requestInterest && j == RESULT_OK && intent != null) {
            int interest = intent.getIntExtra("interest", 0);
            if (interest != 0) {
                bookAdapter.updateInterest(selectedBookIndex, interest);
            }
        }
        if (i == requestInterestArr && j == RESULT_OK && intent != null) {
            ArrayList<Integer> interestList = intent
                    .getIntegerArrayListExtra("interestArr");
            if (interestList != null) {
                if (!interestList.isEmpty()) {
                    bookAdapter.updateInterests(interestList);
                }
            }
        }
        if (i == requestNorveVia && j == RESULT_OK && intent != null) {
            // A status equal to "0" marks the item as thumbed up. Any other value, including a
            // missing extra that reads as null, clears the flag.
            String thumbStatus = intent.getStringExtra("flowThumbUpStatus");
            int thumbCount = intent.getIntExtra("thumbUpNum", 0);
            int commentCount = intent.getIntExtra("commentNum", 0);
            int shareCount = intent.getIntExtra("shareCount", 0);
            int browseCount = intent.getIntExtra("browseNumber", 0);
            // A selection of -1 falls back to the first norveVia item.
            int index = selectedNorveViaIndex == -1 ? 0 : selectedNorveViaIndex;
            SearchNorveViaBean.DataBean.ListBean norveVia = norveViaAdapter.getItems()
                    .get(index);
            if (TextUtils.equals("0", thumbStatus)) {
                norveVia.setIsThumUp(true);
            } else {
                norveVia.setIsThumUp(false);
            }
            // Missing count extras default to 0, so they overwrite the row's counts with zero.
            norveVia.setThumbUpCount(thumbCount);
            norveVia.setCommentCount(commentCount);
            norveVia.setBrowseNumber(browseCount);
            // Writes the modified bean back to the adapter at the same index it was read from.
            norveViaAdapter.update(index, norveVia);
        }
    }

    /**
     * Submits a term. It resets paging and the response counter, moves the term from the text into
     * the hint, starts the three result queries and the report, and then switches to the result
     * layout.
     */
    private void performSearch(String term) {
        // Resetting to page 1 makes the norveVia response replace the list instead of appending to
        // it.
        pageNum = 1;
        responseCount = 0;
        keyword = term;
        KeyboardUtils.hideSoftInput(this, searchInput);
        searchInput.clearFocus();
        // The hint keeps the submitted term visible. When the field regains focus, the focus
        // listener turns the hint back into editable text.
        searchInput.setHint(term);
        searchInput.setText("");
        searchUsers(term);
        searchBooks(term);
        searchNorveVia(term, pageNum, pageSize);
        reportSearch(term);
        // These steps must follow setText(""), whose afterTextChanged runs hideResultViews.
        // Without them, the recent and rank sections would stay visible and pull-to-refresh would
        // stay disabled over the results.
        recentLayout.setVisibility(View.GONE);
        rankLayout.setVisibility(View.GONE);
        hintListView.setVisibility(View.GONE);
        // Pull-up loads the next norveVia page. hideResultViews turns this off again.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * Shows the hint list at once and requests hints for the term. When the response arrives, the
     * handler may hide the list again if no hints come back.
     */
    private void showSearchHints(String term) {
        hintListView.setVisibility(View.VISIBLE);
        fetchHints(term);
    }

    /**
     * Inflates one chip per saved term into historyFlow without clearing it first, so callers that
     * reload must call removeAllViews before it, as saveRecentSearch does. Tapping a chip runs the
     * search again but does not move the term to the front of the history.
     */
    private void loadRecentSearches() {
        List<String> recentList = PrefsUtils.getList(SearchActivity.this,
                "recent_search");
        for (int i = 0; i < recentList.size(); i++) {
            TextView chip = (TextView) LayoutInflater.from(SearchActivity.this)
                    .inflate(R.layout.item_history_search, historyFlow, false);
            chip.setText(recentList.get(i));
            chip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String query = ((TextView) v).getText().toString();
                    performSearch(query);
                }
            });
            historyFlow.addView(chip);
        }
    }

    /**
     * Puts the value first, removes later duplicates while keeping first-seen order, keeps ten
     * entries, saves the list and rebuilds the chips. Example: stored [a, b, c] with value b
     * becomes [b, a, b, c] and then [b, a, c].
     */
    private void saveRecentSearch(String value) {
        List<String> recentList = PrefsUtils.getList(SearchActivity.this,
                "recent_search");
        recentList.add(0, value);
        List<String> deduplicated = new ArrayList<>();
        Set<String> seenSet = new LinkedHashSet<>();
        for (String item : recentList) {
            if (seenSet.add(item)) {
                deduplicated.add(item);
            }
        }
        List<String> limited = deduplicated.size() > 10 ? deduplicated.subList(
                0, 10) : deduplicated;
        // subList returns a view of the deduplicated list, so it is copied into a new ArrayList
        // before saving.
        PrefsUtils.saveList(SearchActivity.this, new ArrayList<>(limited),
                "recent_search");
        historyFlow.removeAllViews();
        loadRecentSearches();
    }

    /**
     * Adds up to five profile cards to userContainer, which searchUsers empties before each query.
     * Each card highlights the term in the nickname and loads the avatar with a circle crop. A
     * null list returns before userList is assigned, leaving its previous contents in place.
     */
    private void showUsers(List<SearchUserBean.DataBean> users, String term) {
        if (users == null) {
            return;
        }
        if (users.size() > 5) {
            // Example: eight users keep indices 0 to 4. The loop below runs over this capped size.
            userList = users.subList(0, 5);
        } else {
            userList = users;
        }
        for (int i = 0; i < userList.size(); i++) {
            final SearchUserBean.DataBean user = users.get(i);
            if (user != null) {
                View personView = View.inflate(this,
                        R.layout.activity_search_personcenter, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                personView.setLayoutParams(params);
                userContainer.addView(personView);
                ImageView avatarImage = (ImageView) personView
                        .findViewById(R.id.personal_image);
                SpannableString highlighted = SpanUtils.highlight(this,
                        user.getNickname(), term, "#5F92F5", 0, 0);
                TextView nameText = (TextView) personView
                        .findViewById(R.id.personal_name);
                nameText.setText(highlighted);
                String imagePath = user.getFilePath();
                // Avatar paths starting with http are loaded as given. Any other path, including
                // an empty one, is appended to IMAGE_BASE_URL. Both branches skip the load when
                // NetworkUtils.isWifiOnly returns true, so the image view keeps whatever the
                // layout inflated.
                try {
                    if (!TextUtils.isEmpty(imagePath)
                            && imagePath.startsWith("http")) {
                        if (!NetworkUtils.isWifiOnly(SearchActivity.this)) {
                            Glide
                                    .with(SearchActivity.this)
                                    .load(imagePath)
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.mrtx)
                                            .transform(new CircleCrop()))
                                    .into(avatarImage);
                        }
                    } else if (!NetworkUtils
                            .isWifiOnly(SearchActivity.this)) {
                        Glide
                                .with(SearchActivity.this)
                                .load(ApiClient.IMAGE_BASE_URL + imagePath)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.mrtx)
                                        .transform(new CircleCrop()))
                                .into(avatarImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The click handler reads the user back from this tag to get the profile id.
                personView.setTag(user);
                personView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opening a profile requires login. The login state is read in
                        // initAfterCreate and again in onResume.
                        if (!loggedIn) {
                            CalendarNavigator.toLogin(SearchActivity.this);
                        } else {
                            SearchUserBean.DataBean clickedUser = (SearchUserBean.DataBean) v
                                    .getTag();
                            Intent intent = new Intent(SearchActivity.this,
                                    PersonalHomepageActivity.class);
                            intent.putExtra("usersId", clickedUser.getId());
                            intent.putExtra("isMyId", false);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resolves a tapped search book to a detail record from its isbn, cover, name and author, with
     * source fixed to "2". The response goes to messageIsbn, which opens the detail screen for a
     * result. Failures are ignored, so a failed request leaves the tap without any visible effect.
     */
    private void fetchBookDetail(SearchMyBookBean.DataBean book) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("isbn", book.getIsbn());
        params.put("bookCover", book.getBookCover());
        params.put("bookName", book.getBookName());
        params.put("author", book.getAuthor());
        params.put("source", "2");
        String url = ApiClient.buildUrl(ApiClient.BOOK_DETAIL_URL, params);
        ApiClient.get(url, new ApiCallback() {

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String json = response.body().string();
                IsbnToBookBean isbnBean = new Gson().fromJson(json,
                        IsbnToBookBean.class);
                Message msg = Message.obtain();
                msg.what = messageIsbn;
                msg.obj = isbnBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    // 搜索排行
    private void loadRanks() {
        // Success reaches the rank adapter through messageRanks. A failure leaves the trending
        // grid empty.
        ApiClient.get(ApiClient.RANKS_URL, new ApiCallback() {

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String json = response.body().string();
                SearchRanksBean ranksBean = new Gson().fromJson(json,
                        SearchRanksBean.class);
                Message msg = Message.obtain();
                msg.what = messageRanks;
                msg.obj = ranksBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    // 用户搜索
    private void searchUsers(String term) {
        // Clearing the discard flag here lets this query's response be delivered. The old cards
        // are removed up front, so stale users disappear even if this request fails.
        resultDiscarded = false;
        userContainer.removeAllViews();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("content", term);
        String url;
        // Logged-in and anonymous users are searched through different endpoints. searchNorveVia
        // makes the same choice.
        if (loggedIn) {
            url = ApiClient.buildUrl(ApiClient.SEARCH_USER_LOGIN_URL, params);
        } else {
            url = ApiClient.buildUrl(ApiClient.SEARCH_USER_URL, params);
        }
        ApiClient.get(url, new ApiCallback() {

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // The check runs in the callback before the body is read. A discarded response
                // sends no message, so responseCount is not advanced for it.
                if (resultDiscarded) {
                    return;
                }
                String json = response.body().string();
                SearchUserBean userBean = new Gson().fromJson(json,
                        SearchUserBean.class);
                Message msg = Message.obtain();
                msg.what = messageUsers;
                msg.obj = userBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request still counts as one of the three responses, so the empty check
                // can still reach 3.
                countFailedSearch();
            }
        }, 5);
    }

    // 书籍搜索
    private void searchBooks(String term) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("content", term);
        String url = ApiClient.buildUrl(ApiClient.SEARCH_BOOK_URL, params);
        ApiClient.get(url, new ApiCallback() {

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String json = response.body().string();
                SearchMyBookBean bookBean = new Gson().fromJson(json,
                        SearchMyBookBean.class);
                Message msg = Message.obtain();
                msg.what = messageBooks;
                msg.obj = bookBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                countFailedSearch();
            }
        }, 5);
    }

    // 分页搜索
    private void searchNorveVia(String term, int page, int size) {
        // Fetches one page. The handler chooses between replacing and appending by reading pageNum
        // when the response arrives, not the page sent here.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("content", term);
        params.put("pageNum", page + "");
        params.put("pageSize", size + "");
        String url;
        if (loggedIn) {
            url = ApiClient.buildUrl(ApiClient.SEARCH_NORVEVIA_LOGIN_URL, params);
        } else {
            url = ApiClient.buildUrl(ApiClient.SEARCH_NORVEVIA_URL, params);
        }
        ApiClient.get(url, new ApiCallback() {

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String json = response.body().string();
                SearchNorveViaBean norveViaBean = new Gson().fromJson(json,
                        SearchNorveViaBean.class);
                Message msg = Message.obtain();
                msg.what = messageNorveVia;
                msg.obj = norveViaBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the spinner is stopped through the main handler and pageNum steps
                // back, so the next pull asks for the same page again. Example: a failed pull for
                // page 3 leaves pageNum at 2. The failure also counts toward responseCount.
                countFailedSearch();
                MyApplication.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshLayout.onRefreshComplete();
                    }
                });
                if (pageNum > 1) {
                    pageNum--;
                }
            }
        }, 5);
    }

    private void reportSearch(String term) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("content", term);
        // Sends the term as the form field content. Both callbacks are empty, so the result never
        // affects the screen.
        FormBody requestBody = new FormBody.Builder()
                .add("content", term)
                .build();
        ApiClient.post(ApiClient.REPORT_SEARCH_URL, requestBody, new ApiCallback() {

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    /**
     * Runs the same count-and-check as the success cases in MessageHandler, posted to
     * messageHandler so it runs on the same thread that increments responseCount. It changes no
     * list, so the failed source's data stays as it was, normally empty after a reset.
     */
    private void countFailedSearch() {
        messageHandler.post(new Runnable() {

            @Override
            public void run() {
                responseCount++;
                if (responseCount == 3 && userList.isEmpty()
                        && bookAdapter.getItems().isEmpty()
                        && norveViaAdapter.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recentLayout.setVisibility(View.VISIBLE);
                    rankLayout.setVisibility(View.GONE);
                    hintListView.setVisibility(View.GONE);
                }
            }
        });
    }

    // 搜索提示
    private void fetchHints(String term) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Recorded before the request so the handler can pass it with the returned hints.
        lastHintKeyword = term;
        params.put("content", term);
        String url = ApiClient.buildUrl(ApiClient.SEARCH_HINT_URL, params);
        // A failure sends no message and leaves the current hint list on screen.
        ApiClient.get(url, new ApiCallback() {

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String json = response.body().string();
                SearchHintBean hintBean = new Gson().fromJson(json,
                        SearchHintBean.class);
                Message msg = Message.obtain();
                msg.what = messageHints;
                msg.obj = hintBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Glide.get(getApplicationContext()).clearMemory();
        // Drops pending messages and delayed runnables, including the delayed back press, so none
        // of them run after destruction.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a login made on another screen changes the endpoints of
        // the next search and the login check on profile taps.
        loggedIn = PrefsUtils.getBoolean("isLogin", false);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        // Acts only when the hint holds a submitted term rather than the placeholder literal. The
        // term is restored as editable text and the placeholder hint comes back.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus
                    && !TextUtils.equals("搜索", searchInput.getHint()
                    .toString())) {
                // This setText fires afterTextChanged with the restored term, which requests hints
                // for it.
                searchInput.setText(searchInput.getHint().toString());
                searchInput.setHint("搜索");
                // Only the user search callback checks this flag; searchUsers sets it back to
                // false. The book and norveVia callbacks still deliver their results.
                resultDiscarded = true;
                responseCount = 0;
                // Clearing the three lists and the counter lets the next search's empty check
                // start from nothing.
                bookAdapter.getItems().clear();
                userList.clear();
                norveViaAdapter.getItems().clear();
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String input = editable.toString();
            if (!TextUtils.isEmpty(input)) {
                showSearchHints(input);
            } else {
                hideResultViews();
            }
        }
    };

    AdapterView.OnItemClickListener bookItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {
            // Remembered so onActivityResult can update this row's interest after the detail
            // screen closes.
            selectedBookIndex = i;
            SearchMyBookBean.DataBean book = bookAdapter.getItems().get(i);
            fetchBookDetail(book);
        }
    };

    AdapterView.OnItemClickListener hintItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {
            String hint = hintAdapter.getItems().get(i);
            // Saving before searching updates the chips first. editorActionListener runs the same
            // two steps in the opposite order, with the same stored result.
            saveRecentSearch(hint);
            performSearch(hint);
        }
    };

    AdapterView.OnItemClickListener rankItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {
            // The rank's content is both saved to recent searches and searched.
            SearchRanksBean.DataBean rank = rankAdapter.getItems().get(i);
            saveRecentSearch(rank.getContent());
            performSearch(rank.getContent());
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int i,
                                      KeyEvent keyEvent) {
            // Only editor action id 3 starts a search. Returning false for other ids leaves them
            // to the default handling.
            if (i == 3) {
                // Emptiness is judged on the trimmed input, so input of only spaces gets the toast
                // instead of a search. The trimmed text is what gets searched and saved.
                String input = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.show(SearchActivity.this, "请输入您想要搜索的内容");
                    return true;
                } else {
                    performSearch(input);
                    saveRecentSearch(input);
                }
                return true;
            } else {
                return false;
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            // When the last response marks the last page, no request is sent and the spinner stops
            // at once. A null result or null data falls through to a request.
            if (norveViaResult != null && norveViaResult.getData() != null
                    && norveViaResult.getData().isIsLastPage()) {
                ToastUtils.show(SearchActivity.this, "没有更多数据了");
                refreshLayout.onRefreshComplete();
            } else {
                // pageNum is incremented before the request. searchNorveVia rolls it back on
                // failure.
                searchNorveVia(keyword, ++pageNum, pageSize);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_more_button: {
                    // Both more screens receive the submitted keyword rather than the current
                    // input, which performSearch emptied.
                    Intent intent = new Intent(SearchActivity.this,
                            SearchUserActivity.class);
                    intent.putExtra("itemkey", keyword);
                    startActivity(intent);
                    break;
                }
                case R.id.book_more_button: {
                    Intent intent = new Intent(SearchActivity.this,
                            SearchMoreBookActivity.class);
                    intent.putExtra("itemkey", keyword);
                    // Started for a result so the returned interest list can be copied onto the
                    // book rows by onActivityResult.
                    startActivityForResult(intent, requestInterestArr);
                    break;
                }
                case R.id.clear_history: {
                    // History is cleared only when the dialog's listener fires. Both the chips and
                    // the stored list are removed, so they stay in step.
                    DialogUtils.showDialog(SearchActivity.this, "最近搜索",
                            "确定要清空最近搜索吗？", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    historyFlow.removeAllViews();
                                    PrefsUtils.remove(SearchActivity.this,
                                            "recent_search");
                                    dialogInterface.dismiss();
                                }
                            });
                    break;
                }
                case R.id.back_button: {
                    // The back press runs 200 ms after the keyboard is hidden. It goes through
                    // messageHandler, so onDestroy's removeCallbacksAndMessages cancels it if the
                    // activity is destroyed first.
                    KeyboardUtils.hideSoftInput(searchBar);
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            SearchActivity.this.onBackPressed();
                        }
                    }, 200);
                    break;
                }
            }
        }
    };

    /**
     * The norveVia adapter reports the tapped row here. onActivityResult later patches that row
     * with the counts returned by the detail screen.
     */
    OnItemClickListener selectedPositionListener = new OnItemClickListener() {

        @Override
        public void onItemClick(int index) {
            selectedNorveViaIndex = index;
        }
    };

    /**
     * Created during activity construction on the main thread, so handleMessage and posted
     * runnables run there.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Being a static nested class, it holds no implicit reference to the activity. Each message
     * reads the activity through the weak reference and is ignored once the activity has been
     * collected.
     */
    static class MessageHandler extends Handler {

        private WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SearchActivity activity = (SearchActivity) activityRef
                    .get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case messageRanks: {
                    SearchRanksBean ranksBean = (SearchRanksBean) msg.obj;
                    // Replaces the trending terms with the response's data list.
                    activity.rankAdapter.setData(ranksBean.getData());
                    break;
                }
                case messageUsers: {
                    SearchUserBean userBean = (SearchUserBean) msg.obj;
                    List<SearchUserBean.DataBean> users = userBean.getData();
                    // Only a non-null empty list hides the user section. A null list shows the
                    // section, but showUsers then returns at once and adds no cards.
                    if (users != null && users.isEmpty()) {
                        activity.userSection.setVisibility(View.GONE);
                    } else {
                        activity.userSection.setVisibility(View.VISIBLE);
                        activity.showUsers(users, activity.keyword);
                    }
                    // Each of the three search results, or its failure, adds one to responseCount
                    // on the main thread, so this check passes only for the handler that runs when
                    // the count reaches 3 and all three lists are empty. The same check is
                    // repeated in the books and norveVia cases because any one of them may arrive
                    // last.
                    activity.responseCount++;
                    if (activity.responseCount == 3
                            && activity.userList.isEmpty()
                            && activity.bookAdapter.getItems().isEmpty()
                            && activity.norveViaAdapter.isEmpty()) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        activity.recentLayout.setVisibility(View.VISIBLE);
                        activity.rankLayout.setVisibility(View.GONE);
                        activity.hintListView.setVisibility(View.GONE);
                    }
                    break;
                }
                case messageBooks: {
                    SearchMyBookBean bookBean = (SearchMyBookBean) msg.obj;
                    List<SearchMyBookBean.DataBean> books = bookBean.getData();
                    // Example: seven books show the first three with the more button, and two
                    // books show both without it. An empty list hides the list, the divider and
                    // the button.
                    if (!books.isEmpty()) {
                        if (books.size() > 3) {
                            activity.bookList.setVisibility(View.VISIBLE);
                            activity.bookDivider.setVisibility(View.VISIBLE);
                            activity.bookMoreButton.setVisibility(View.VISIBLE);
                            activity.bookAdapter.setData(
                                    books.subList(0, 3),
                                    activity.keyword);
                        } else {
                            activity.bookAdapter.setData(books,
                                    activity.keyword);
                            activity.bookList.setVisibility(View.VISIBLE);
                            activity.bookDivider.setVisibility(View.VISIBLE);
                            activity.bookMoreButton.setVisibility(View.GONE);
                        }
                    } else {
                        activity.bookList.setVisibility(View.GONE);
                        activity.bookMoreButton.setVisibility(View.GONE);
                        activity.bookDivider.setVisibility(View.GONE);
                    }
                    activity.responseCount++;
                    if (activity.responseCount == 3
                            && activity.userList.isEmpty()
                            && activity.bookAdapter.getItems().isEmpty()
                            && activity.norveViaAdapter.isEmpty()) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        activity.recentLayout.setVisibility(View.VISIBLE);
                        activity.rankLayout.setVisibility(View.GONE);
                        activity.hintListView.setVisibility(View.GONE);
                    }
                    break;
                }
                case messageNorveVia: {
                    // Stops the pull spinner for every response, whether it is the first page or a
                    // later one.
                    activity.refreshLayout.onRefreshComplete();
                    activity.norveViaResult = (SearchNorveViaBean) msg.obj;
                    if (activity.norveViaResult != null
                            && activity.norveViaResult.getData() != null
                            && activity.norveViaResult.getData()
                            .getList() != null) {
                        List<SearchNorveViaBean.DataBean.ListBean> norveViaList = activity.norveViaResult
                                .getData().getList();
                        // pageNum is 1 for a new search, so its results replace the list, and
                        // later pages are appended. Example: after two successful pulls pageNum is
                        // 3, and that page is appended.
                        if (activity.pageNum == 1) {
                            activity.norveViaAdapter.setData(norveViaList,
                                    activity.keyword);
                        } else {
                            activity.norveViaAdapter.appendData(norveViaList);
                        }
                        // The more text for norveVia is shown only while the adapter holds items.
                        if (activity.norveViaAdapter.getItems().isEmpty()) {
                            activity.norveViaList.setVisibility(View.GONE);
                        } else {
                            activity.norveViaList.setVisibility(View.VISIBLE);
                            activity.norveViaMoreText.setVisibility(View.VISIBLE);
                        }
                    }
                    // The more text is made visible unconditionally here and hidden again below
                    // when the adapter is empty. noResultText ends up hidden in both branches.
                    activity.norveViaMoreText.setVisibility(View.VISIBLE);
                    if (activity.norveViaAdapter.getItems().isEmpty()) {
                        activity.noResultText.setVisibility(View.GONE);
                        activity.norveViaMoreText.setVisibility(View.GONE);
                    } else {
                        activity.noResultText.setVisibility(View.GONE);
                    }
                    activity.responseCount++;
                    if (activity.responseCount == 3
                            && activity.userList.isEmpty()
                            && activity.bookAdapter.getItems().isEmpty()
                            && activity.norveViaAdapter.isEmpty()) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        activity.recentLayout.setVisibility(View.VISIBLE);
                        activity.rankLayout.setVisibility(View.GONE);
                        activity.hintListView.setVisibility(View.GONE);
                    }
                    break;
                }
                case messageHints: {
                    // A hint response that arrives after the input was emptied, for example by
                    // performSearch, is dropped so it cannot replace the result layout.
                    if (TextUtils.isEmpty(activity.searchInput.getText())) {
                        break;
                    }
                    SearchHintBean hintBean = (SearchHintBean) msg.obj;
                    List<String> hintList = hintBean.getData();
                    activity.hintAdapter.setData(hintList, activity.lastHintKeyword);
                    activity.rankLayout.setVisibility(View.GONE);
                    // hideResultViews resets the whole layout, including pull-to-refresh. The
                    // branch below then chooses between the hint list and the empty layout.
                    activity.hideResultViews();
                    if (hintList == null || hintList.isEmpty()) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        activity.recentLayout.setVisibility(View.VISIBLE);
                        activity.rankLayout.setVisibility(View.GONE);
                        activity.hintListView.setVisibility(View.GONE);
                    } else {
                        activity.emptyLayout.setVisibility(View.GONE);
                        activity.recentLayout.setVisibility(View.GONE);
                        activity.rankLayout.setVisibility(View.GONE);
                        activity.hintListView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case messageIsbn: {
                    IsbnToBookBean isbnBean = (IsbnToBookBean) msg.obj;
                    Intent intent = new Intent(activity, BooKDetailActivity.class);
                    // The detail screen receives the id from the response and is opened with
                    // requestInterest, so a changed interest flows back to the row at
                    // selectedBookIndex.
                    intent.putExtra("bookId", isbnBean.getData().getId());
                    activity.startActivityForResult(intent,
                            activity.requestInterest);
                    break;
                }
            }
        }
    }
}
