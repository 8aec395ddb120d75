/*
 * Binds each channel to a row_channel row and passes row taps to an optional listener. The adapter
 * keeps the caller's list as it is given. Rows load the icon by name from the picture server,
 * cropped to a circle, and show the unseen count only when it is above zero.
 */
package com.ZaldaTo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.R;
import com.ZaldaTo.model.Channel;
import com.ZaldaTo.utils.AppRestClient;
import com.ZaldaTo.widget.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists the channels: icon, name, description and the count of items not seen yet.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    /**
     * Null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<Channel> items;
    private Context ctx;

    public interface OnItemClickListener {
        void onItemClick(View view, Channel item, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The list is kept by reference, so the caller's later changes to it show after a notify call.
     */
    public ChannelAdapter(Context ctx, ArrayList<Channel> items) {
        this.ctx = ctx;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description, text_nb;
        public ImageView image;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            description = (TextView) v.findViewById(R.id.description);
            text_nb = (TextView) v.findViewById(R.id.text_nb);
            image = (ImageView) v.findViewById(R.id.image);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_channel, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Channel item = items.get(position);
        holder.name.setText(item.getName());
        holder.description.setText(item.getDescription());
        // The unseen count shows only when there is something new.
        holder.text_nb.setText("" + item.getNb_not_viewed());
        holder.text_nb.setVisibility(item.getNb_not_viewed() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The icon URL is the picture base URL followed by the channel's icon name; it is resized
        // to 100 by 100 pixels and then cut to a circle.
        Picasso.with(ctx).load(AppRestClient.PICTURE_BASE_URL + item.getIcone())
                .resize(100, 100).transform(new CircleTransform()).into(holder.image);
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap on the row is ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
