/*
 * Asks the user to confirm deleting books from the desk. newInstance stores the count under
 * "param1", initData reads it, and initViews shows it in the message and wires the two buttons.
 * Cancel just closes. Confirm posts a delBook MessageEvent on the default EventBus and then
 * closes; no deletion happens in this class.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @description:删除书籍对话框
 */

public class DelBookFragment extends BaseDialogFragment {

    private TextView messageText;

    private int bookCount;

    public static DelBookFragment newInstance(int param1) {
        DelBookFragment fragment = new DelBookFragment();
        Bundle args = new Bundle();
        args.putInt("param1",param1);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return 2131427484;
    }

    @Override
    public void initData() {
        // Bundle.getInt gives 0 when the key is absent.
        bookCount = getArguments().getInt("param1");
    }

    @Override
    public void initViews() {
        messageText = contentView.findViewById(R.id.content_text);
        // The count is put in front of the fixed text, so a count of 3 gives "3本书籍将从书桌中删除".
        messageText.setText(bookCount + "本书籍将从书桌中删除");
        contentView.findViewById(R.id.del_book_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });

        contentView.findViewById(R.id.del_book_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no payload, so the count shown here is not passed along.
                EventBus.getDefault().post(new MessageEvent(EventTag.delBook,null));
                removeSelf();
            }
        });

    }

    @Override
    public void initListeners() {

    }


}
