/*
 * Lets the user enter a book by hand and hands it to whoever listens for updateBookInfo. On submit
 * the name, ISBN and author go into prefs and into a BookInfo posted on the default EventBus, and
 * the activity then closes. The back row only closes it.
 */
package com.norvevia.activity.createBook;

import android.view.View;
import android.widget.EditText;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import unnamed.PrefsUtils;
import unnamed.ToastUtils;

/**
 * A book typed in by hand (name, author, ISBN), chosen the same way SearchAllBookActivity chooses
 * one: prefs, then updateBookInfo ("bookId" marker with the "isbookdesk" extra), then finish.
 */
public class CustomBookActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit, authorEdit, isbnEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_book;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAfterCreate() {
        nameEdit = findViewById(R.id.et_book_name);
        authorEdit = findViewById(R.id.et_author);
        isbnEdit = findViewById(R.id.et_isbn);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        // Both the back row and the submit button lead here. Every path except an empty name ends
        // in finish(), so back just closes the screen.
        if (v.getId() == R.id.btn_submit) {
            String name = nameEdit.getText().toString().trim();
            if (name.isEmpty()) {
                ToastUtils.show(this, "请输入书名");
                return;
            }
            // Author and ISBN may be empty. Only the name is required.
            String author = authorEdit.getText().toString().trim();
            String isbn = isbnEdit.getText().toString().trim();
            PrefsUtils.putString(this, "bookName", name);
            PrefsUtils.putString(this, "isbn", isbn);
            PrefsUtils.putString(this, "author", author);
            // Writing empty strings overwrites any cover URL and book id stored by an earlier
            // choice, so they don't carry over to this hand-typed book.
            PrefsUtils.putString(this, "imgUrl", "");
            PrefsUtils.putString(this, "mybookid", "");
            boolean bookdesk = getIntent().getBooleanExtra("isbookdesk", false);
            EventBus.getDefault().post(new MessageEvent(EventTag.updateBookInfo,
                    new BookInfo(name, isbn, author, "", "", bookdesk ? "bookId" : "")));
        }
        finish();
    }
}
