/*
 * Supplies rows for a RecyclerView of user messages, inflating item_user_message for each row and
 * writing into its title view. The public create and bind helpers hold the work that the
 * RecyclerView overrides delegate to.
 */
package com.norvevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.R;

import java.util.ArrayList;

public class UserMessageAdapter extends RecyclerView.Adapter {
    private ArrayList<String> messages;
    private Context context;

    public UserMessageAdapter(Context context, ArrayList<String> messages) {
        this.messages = messages;
        this.context = context;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so every visible row is rebound.
     */
    public void setMessages(ArrayList<String> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_user_message, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        holder.titleView.setText("111");
    }



    @Override
    public int getItemCount() {
        return 5;
    }

    /**
     * Caches the title and icon views found in the row layout when the holder is built, so binding
     * needs no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        public ViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.tvEndDate);
            iconView = (ImageView) view.findViewById(R.id.btnBack);
        }
    }
}
