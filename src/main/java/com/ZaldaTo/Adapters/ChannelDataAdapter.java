/*
 * Backs a ListView of a channel's posts, showing image posts as a thumbnail loaded from the
 * picture server and every other post as its message text, each with its view count. The type
 * passed at construction decides which activity the hosting context is cast to when a thumbnail is
 * tapped. Selection works by position through selectedItems, and Add appends posts to the shared
 * list and redraws.
 */
package com.ZaldaTo.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.ChannelFavoriesActivity;
import com.ZaldaTo.R;
import com.ZaldaTo.ShowChannelDataActivity;
import com.ZaldaTo.model.ChannelData;
import com.ZaldaTo.utils.AppRestClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelDataAdapter  extends BaseAdapter {
    Context _context;
    ArrayList<ChannelData> _listChannelData;
    private SparseBooleanArray selectedItems;
    private static final String TYPE_MESSAGE = "1";
    private static final String TYPE_IMAGE = "2";
    private static final String TYPE_LINK = "3";
    /**
     * 0 means the context is a ShowChannelDataActivity; any other value means a
     * ChannelFavoriesActivity.
     */
    int type = 0;

    public ChannelDataAdapter(Context applicationContext,
                              ArrayList<ChannelData> _listChannelData, int _type) {
        _context = applicationContext;
        this._listChannelData = _listChannelData;
        this.type = _type;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return _listChannelData.size();
    }

    @Override
    public Object getItem(int position) {
        return _listChannelData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChannelData item = (ChannelData) getItem(position);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_channel_data, null);
        }

        TextView text_content = (TextView) convertView.findViewById(R.id.text_content);
        CardView lyt_thread = (CardView) convertView.findViewById(R.id.lyt_thread);
        LinearLayout lyt_parent = (LinearLayout) convertView.findViewById(R.id.lyt_parent);
        ImageView image_status = (ImageView) convertView.findViewById(R.id.image_status);
        TextView text_view_value = (TextView) convertView.findViewById(R.id.text_view_value);
        ImageView row_thumbnail = (ImageView) convertView.findViewById(R.id.row_thumbnail);

        // Only TYPE_IMAGE is checked, so any other type string falls to the text branch; both
        // branches set both views' visibility because rows are recycled.
        if (item.getType().equals(TYPE_IMAGE)) {
            row_thumbnail.setVisibility(View.VISIBLE);
            text_content.setVisibility(View.GONE);
            String dirpath = AppRestClient.PICTURE_BASE_URL;
            // The image URL is PICTURE_BASE_URL with the post's link appended.
            Picasso.with(_context)
                    .load(dirpath + item.getLink())
                    .into(row_thumbnail);
            row_thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast must match the host activity: a wrong type value throws
                    // ClassCastException on tap.
                    if (type == 0){
                        ((ShowChannelDataActivity)_context).gotoSliderFragment(item);
                    }else{
                        ((ChannelFavoriesActivity)_context).gotoSliderFragment(item);
                    }
                }
            });
        } else {
            row_thumbnail.setVisibility(View.GONE);
            text_content.setVisibility(View.VISIBLE);
            text_content.setText(item.getMessage());
        }

        // Concatenating with an empty string turns the count into text; passing the int directly
        // would be read as a resource id.
        text_view_value.setText(""+ item.getNb_viewed());


        // Every post uses the same white, left-aligned card layout.
        lyt_thread.setCardBackgroundColor(_context.getResources().getColor(android.R.color.white));
        lyt_parent.setPadding(20, 4, 70, 0);
        lyt_parent.setGravity(Gravity.LEFT);

        // Selected rows get a fixed highlight color, and the rest are reset to transparent.
        convertView.setBackgroundColor(selectedItems.get(position) ? 0x9934B5E4 : Color.TRANSPARENT);


        return convertView;
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }


    public void removeSelectedItem(){
        List<ChannelData> items = getSelectedItems();
        // Removes matching posts from the list only; nothing is saved and the view is not redrawn
        // here.
        _listChannelData.removeAll(items);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<ChannelData> getSelectedItems() {
        List<ChannelData> items =
                new ArrayList<ChannelData>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            // Keys are positions in ascending order, so the result follows list order.
            items.add(_listChannelData.get(selectedItems.keyAt(i)));
        }
        return items;
    }

    public void Add (ArrayList<ChannelData> data){
        // Appends to the list given to the constructor, so the caller's list grows too.
        _listChannelData.addAll(data);
        notifyDataSetChanged();

    }
}
