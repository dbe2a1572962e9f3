/*
 * Shows a list of ChooseThemeBean entries, loading each picture with Glide from a file path or a
 * drawable id according to the bean's type. Selection is stored in each bean's own selected flag.
 * A tap first notifies the registered listener. Then, for every entry except the last, it clears
 * all flags, sets the tapped one and redraws the whole list, so only that row gets the selected
 * background. Each row's wrapper width is forced to itemWidth at bind time, so setItemWidth should
 * be called before rows are bound.
 */
package com.norvevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.bean.ChooseThemeBean;

import java.util.List;

import com.bumptech.glide.Glide;

public class ChooseThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are compared against ChooseThemeBean.getType() in onBindViewHolder. TYPE_OTHER
     * has no case of its own and falls to default.
     */
    private static final int TYPE_FILE = 1;
    private static final int TYPE_DRAWABLE = 2;
    private static final int TYPE_OTHER = 3;

    private Context context;
    private List<ChooseThemeBean> themes;
    private OnItemClickListener onItemClickListener;

    /**
     * This pixel width is applied to every row's wrapper. It starts at 0, and a new value only
     * reaches rows bound after it is set.
     */
    private int itemWidth;

    public ChooseThemeAdapter(Context context, List<ChooseThemeBean> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChooseThemeAdapter.ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_theme, parent,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChooseThemeAdapter.ThemeViewHolder viewHolder = (ChooseThemeAdapter.ThemeViewHolder) holder;
        final ChooseThemeBean theme = themes.get(position);
        // Type 0 is bound the same way as TYPE_DRAWABLE. TYPE_OTHER and any unknown type clear
        // both the image and the text.
        switch (theme.getType()) {
            case TYPE_FILE:
                Glide.with(context).load(theme.getFilePath()).into(viewHolder.image);
                viewHolder.info.setText(theme.getInfo());
                break;
            case 0:
            case TYPE_DRAWABLE:
                Glide.with(context).load(theme.getDrawableId()).into(viewHolder.image);
                viewHolder.info.setText(theme.getInfo());
                break;
            default:
                Glide.with(context).clear(viewHolder.image);
                viewHolder.info.setText(null);
                break;
        }

        viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection changes. It also runs for the last entry,
                // which never takes the selection.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(theme, position);
                }

                // the last entry does not stay selected
                if (position != themes.size() - 1) {
                    clearSelection();
                    theme.setSelected(true);
                    // A full refresh is needed because the previously selected row must lose its
                    // background as well.
                    notifyDataSetChanged();
                }
            }
        });
        // Both branches set the background, so a recycled row never keeps another entry's
        // highlight.
        if (theme.isSelected()) {
            viewHolder.itemContainer.setBackgroundResource(R.drawable.recyclerview_select_bg);
        } else {
            viewHolder.itemContainer.setBackground(null);
        }
        // This cast relies on wrapper being the row's root view, since only that view has layout
        // params supplied by RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.wrapper.getLayoutParams();
        layoutParams.width = itemWidth;
        viewHolder.wrapper.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView info;
        LinearLayout itemContainer, wrapper;

        public ThemeViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item_ct_img);
            info = (TextView) v.findViewById(R.id.item_ct_info_tv);
            itemContainer = (LinearLayout) v.findViewById(R.id.item_ch_ll);
            wrapper = (LinearLayout) v.findViewById(R.id.item_ct_wrapper);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ChooseThemeBean bean, int position);
    }


    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This only resets the flags. Callers outside the click path must refresh the list themselves.
     */
    public void clearSelection() {
        for (ChooseThemeBean theme : themes) {
            theme.setSelected(false);
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
