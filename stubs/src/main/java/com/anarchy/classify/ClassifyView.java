// Stand-in for ClassifyView's ClassifyView: only the members the app calls.
package com.anarchy.classify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anarchy.classify.simple.SimpleAdapter;

/**
 * A three-column grid of the adapter's main items. Long-press drags an item: dropped onto
 * another it merges with it (or, if the adapter refuses, takes its place). Tapping a group
 * opens its contents, shown in {@link #getSubContent()}, in {@link #createSubDialog()}.
 */
public class ClassifyView extends FrameLayout {
    /**
     * Drag handling is set up only on the main grid, and the list of an open group gets none, so
     * an item cannot be dragged out of a group here, which the library's view allows.
     */
    private static final int SPAN = 3;
    private final RecyclerView main;
    private SimpleAdapter adapter;
    private Dialog subDialog;
    private boolean debug;
    private RecyclerView.ViewHolder dragged;
    private float dropX, dropY;

    public ClassifyView(Context context) {
        this(context, null);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        main = new RecyclerView(context);
        main.setLayoutManager(new GridLayoutManager(context, SPAN));
        addView(main, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = main.findChildViewUnder(e.getX(), e.getY());
                if (child != null) openSub(main.getChildAdapterPosition(child));
                return false;
            }
        });
        main.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                taps.onTouchEvent(e);
                return false;
            }
        });
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(main);
    }

    public void setAdapter(SimpleAdapter adapter) {
        this.adapter = adapter;
        main.setAdapter(adapter.getMainAdapter());
    }

    /** Logs drags and drops. */
    public void setDebugAble(boolean debug) {
        this.debug = debug;
    }

    /** Closes an open group and shows the main grid as the adapter now has it. */
    public void resetPosition() {
        if (subDialog != null && subDialog.isShowing()) subDialog.dismiss();
        if (main.getAdapter() != null) main.getAdapter().notifyDataSetChanged();
    }

    /** The dialog that shows an open group. */
    public Dialog createSubDialog() {
        return new Dialog(getContext());
    }

    /** The view a group's contents go in; its first RecyclerView (or a new one in it) lists them. */
    public View getSubContent() {
        return new RecyclerView(getContext());
    }

    private void openSub(int position) {
        RecyclerView.Adapter sub = adapter == null || position < 0 ? null : adapter.getSubAdapter(position);
        if (sub == null) return;
        View content = getSubContent();
        RecyclerView list = findList(content);
        if (list == null) {
            list = new RecyclerView(getContext());
            ((ViewGroup) content).addView(list, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        list.setLayoutManager(new GridLayoutManager(getContext(), SPAN));
        list.setAdapter(sub);
        subDialog = createSubDialog();
        subDialog.setContentView(content);
        subDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (main.getAdapter() != null) main.getAdapter().notifyDataSetChanged();
            }
        });
        subDialog.show();
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** Tracks the dragged item's centre and acts on the item it is dropped onto. */
    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder vh, float dX, float dY, int state, boolean active) {
            super.onChildDraw(c, rv, vh, dX, dY, state, active);
            if (active) {
                dropX = vh.itemView.getLeft() + dX + vh.itemView.getWidth() / 2f;
                dropY = vh.itemView.getTop() + dY + vh.itemView.getHeight() / 2f;
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder vh, int state) {
            super.onSelectedChanged(vh, state);
            if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragged = vh;
            } else if (dragged != null) {
                int from = dragged.getAdapterPosition(), to = -1;
                for (int i = 0; i < main.getChildCount(); i++) {
                    View child = main.getChildAt(i);
                    if (child != dragged.itemView && dropX >= child.getLeft() && dropX < child.getRight()
                            && dropY >= child.getTop() && dropY < child.getBottom()) to = main.getChildAdapterPosition(child);
                }
                dragged = null;
                if (debug) Log.d("ClassifyView", "drop " + from + " onto " + to);
                if (from >= 0 && to >= 0 && !adapter.onMerge(from, to)) adapter.onMove(from, to);
            }
        }
    }
}
