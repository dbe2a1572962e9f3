/*
 * Binds medal rows for a RecyclerView. The constructor keeps the context and the list;
 * onCreateViewHolder inflates one row layout and MedalViewHolder looks up its views once.
 * onBindViewHolder reads each bean's medal array and its two drawable-id lists, then fills every
 * slot's text, background and middle icon according to the medal's isHasType. Each slot's click
 * hands the drawable it shows and its medal to openMediaDetail, which starts MediaDetailActivity.
 */
package com.norvevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.mySet.MediaDetailActivity;
import com.norvevia.bean.MediaBean;
import com.norvevia.bean.MyMedalBean;

import java.util.List;

import unnamed.ImageLoader;

/**
 * Shows one titled row per MyMedalBean, and each row always has exactly three medal slots.
 */
public class MyMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * One context inflates the rows, loads the images and starts MediaDetailActivity.
     */
    private Context context;
    /**
     * Kept by reference and never replaced here, so a caller that changes this list must notify
     * the adapter itself.
     */
    private List<MyMedalBean> medalList;

    public MyMediaAdapter(Context context, List<MyMedalBean> medalList){
        this.context = context;
        this.medalList = medalList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's own params apply. There is a single view type, so viewType is not
        // read.
        View view = LayoutInflater.from(context).inflate(2131427581,parent,false);
        MedalViewHolder holder = new MedalViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MedalViewHolder myHolder = (MedalViewHolder)holder;
        // position always lies in 0..getItemCount()-1, so get cannot go out of range as long as
        // medalList does not shrink without a notify.
        MyMedalBean bean = medalList.get(position);
        myHolder.titleText.setText(bean.getMedalTitle());

        // The medal array and both image lists need at least three entries. Index 0 to 2 is read
        // directly, so shorter data throws.
        final MediaBean.DataBean[] dataBeans = bean.getmLiushMedeals();
        final List<Integer> defaultImage = bean.getDefaultImg();
        final List<Integer> hImage = bean.getHImg();
        // Type "0" adds "获取" to the remark and uses the hImage icon. Any other value, including
        // null, shows the remark alone with the defaultImage icon. The click passes the same
        // drawable that is shown.
        if ("0".equals(dataBeans[0].getIsHasType())){
            // For example, a remark of "X" on a type "0" medal shows as "X获取".
            myHolder.text1.setText(dataBeans[0].getRemark()+"获取");
            //背景
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230986))
                    .into(myHolder.icon1);
            //中间图标
            ImageLoader.with(context)
                    .load(hImage.get(0))
                    .into(myHolder.image1);

            // The listener is set in both branches so a recycled row never opens the previous
            // medal.
            myHolder.item1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Integer from the list is unboxed for the int parameter, so a null entry
                    // would throw NullPointerException when the slot is tapped.
                    openMediaDetail(hImage.get(0), dataBeans[0]);
                }
            });
        }else{
            // Any isHasType other than "0" lands here. Because "0".equals is called on the
            // literal, a null type raises no exception and falls into this branch.
            myHolder.text1.setText(dataBeans[0].getRemark());
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230985))
                    .into(myHolder.icon1);
            ImageLoader.with(context)
                    .load(defaultImage.get(0))
                    .into(myHolder.image1);

            myHolder.item1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaDetail(defaultImage.get(0), dataBeans[0]);
                }
            });
        }

        // The second slot follows the same rule as the first, reading index 1 of the medal array
        // and of both image lists.
        if ("0".equals(dataBeans[1].getIsHasType())){
            myHolder.text2.setText(dataBeans[1].getRemark()+"获取");
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230986))
                    .into(myHolder.icon2);
            ImageLoader.with(context)
                    .load(hImage.get(1))
                    .into(myHolder.image2);

            myHolder.item2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaDetail(hImage.get(1), dataBeans[1]);
                }
            });
        }else {
            myHolder.text2.setText(dataBeans[1].getRemark());
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230985))
                    .into(myHolder.icon2);
            ImageLoader.with(context)
                    .load(defaultImage.get(1))
                    .into(myHolder.image2);

            myHolder.item2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaDetail(defaultImage.get(1), dataBeans[1]);
                }
            });
        }

        // The third slot reads index 2, so this is the line that fails first when the data holds
        // only two medals.
        if ("0".equals(dataBeans[2].getIsHasType())){
            myHolder.text3.setText(dataBeans[2].getRemark()+"获取");
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230986))
                    .into(myHolder.icon3);
            ImageLoader.with(context)
                    .load(hImage.get(2))
                    .into(myHolder.image3);

            myHolder.item3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaDetail(hImage.get(2), dataBeans[2]);
                }
            });
        }else {
            myHolder.text3.setText(dataBeans[2].getRemark());
            ImageLoader.with(context)
                    .load(Integer.valueOf(2131230985))
                    .into(myHolder.icon3);
            ImageLoader.with(context)
                    .load(defaultImage.get(2))
                    .into(myHolder.image3);

            myHolder.item3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaDetail(defaultImage.get(2), dataBeans[2]);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // medalList must be non-null; it is only read, never copied.
        return medalList.size();
    }

    /**
     * Slot n is made of itemNLayout for the click, textN for the remark, iconN for the background
     * and imageN for the middle icon.
     */
    class MedalViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        TextView text1;
        TextView text2;
        TextView text3;

        ImageView icon1;
        ImageView icon2;
        ImageView icon3;

        ImageView image1;
        ImageView image2;
        ImageView image3;

        LinearLayout item1Layout;
        LinearLayout item2Layout;
        LinearLayout item3Layout;
        public MedalViewHolder(View itemView) {
            super(itemView);

            // The three click targets are separate layouts, so each slot gets its own listener.
            item1Layout = itemView.findViewById(R.id.mymedia_item_layout1);
            item2Layout = itemView.findViewById(R.id.mymedia_item_layout2);
            item3Layout = itemView.findViewById(R.id.mymedia_item_layout3);

            titleText = itemView.findViewById(R.id.private_server_title_text);
            text1 = itemView.findViewById(R.id.mymedia_item_text1);
            text2 = itemView.findViewById(R.id.mymedia_item_text2);
            text3 = itemView.findViewById(R.id.mymedia_item_text3);

            icon1 = itemView.findViewById(R.id.mymedia_item_icon1);
            icon2 = itemView.findViewById(R.id.mymedia_item_icon2);
            icon3 = itemView.findViewById(R.id.mymedia_item_icon3);

            // The image ids use the prefix myMedia_ while the other ids use mymedia_. Resource
            // names are case-sensitive, so each one must match its layout id exactly.
            image1 = itemView.findViewById(R.id.myMedia_item_image1);
            image2 = itemView.findViewById(R.id.myMedia_item_image2);
            image3 = itemView.findViewById(R.id.myMedia_item_image3);
        }
    }

    /**
     * The int drawable id goes in under the extra name "filePath". No FLAG_ACTIVITY_NEW_TASK is
     * added, so context must be an Activity.
     */
    public void openMediaDetail(int drawableId , MediaBean.DataBean mLiushMedeal){
        Intent intent = new Intent(context, MediaDetailActivity.class);
        // The drawable id is written as an int extra, so the receiver has to read it back as an
        // int.
        intent.putExtra("filePath",drawableId);
        // This putExtra call compiles only if MediaBean.DataBean is Serializable or Parcelable, so
        // the medal reaches the detail screen as a copy rather than as this object.
        intent.putExtra("mLiushMedeal",mLiushMedeal);
        context.startActivity(intent);
    }
}
