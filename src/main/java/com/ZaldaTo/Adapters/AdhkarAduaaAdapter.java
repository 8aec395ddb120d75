/*
 * Shows a filterable list of adhkar entries in a RecyclerView, each row carrying a localized
 * title, a circular numbered image, a marker when the entry's day matches today, and its scheduled
 * time when one is set. The constructor's list backs both the full and the visible list.
 * ItemFilter builds a new visible list from the full one and publishes it, after which every
 * binding, count and id reads the visible list. Click and long-click listeners are optional and
 * are looked up at click time, so they can be set before or after binding.
 */
package com.ZaldaTo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.R;
import com.ZaldaTo.model.AdhkarMuslem;
import com.ZaldaTo.utils.Fonts;
import com.ZaldaTo.utils.Utils;
import com.ZaldaTo.widget.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdhkarAduaaAdapter extends RecyclerView.Adapter<AdhkarAduaaAdapter.ViewHolder> implements Filterable{

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Both lists start as the very object passed to the constructor, so until a filter result is
     * published, removing through filtered_items also shrinks original_items.
     */
    private List<AdhkarMuslem> original_items = new ArrayList<>();
    private List<AdhkarMuslem> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private Context ctx;
    /**
     * Holds the image view of whichever row was last bound at position 1, and stays null until
     * such a row is bound.
     */
    public ImageView picture = null ;
    /**
     * Read in onBindViewHolder to set each row's activated state; a position with no entry counts
     * as not selected.
     */
    private SparseBooleanArray selectedItems;


    public interface OnItemClickListener {
        void onItemClick(View view, AdhkarMuslem item, int pos);
    }

    public interface OnItemLongClickListener {
        void onItemClick(View view, AdhkarMuslem item, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }
    // Provide a suitable constructor (depends on the kind of dataset)
    public AdhkarAduaaAdapter(Context ctx, List<AdhkarMuslem> items) {
        this.ctx = ctx;
        original_items=items;
        this.filtered_items=items;
        selectedItems = new SparseBooleanArray();
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the localized title, not on the raw
            // name key; an empty query matches every item, so "" keeps all rows.
            String query = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<AdhkarMuslem> list = original_items;
            // Sized to the full list, since at most every item can match.
            final List<AdhkarMuslem> result_list = new ArrayList<AdhkarMuslem>(list.size());

            for (int i = 0; i < list.size(); i++) {
                String str_title = Utils.getStringResourceByName(ctx,list.get(i).getName());
                if (str_title.toLowerCase().contains(query)) {
                    result_list.add(list.get(i));
                }
            }
            results.values = result_list;
            results.count = result_list.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Replaces the visible list with the new filtered copy and leaves original_items
            // untouched, so later queries still search everything.
            filtered_items = (List<AdhkarMuslem>) results.values;
            notifyDataSetChanged();
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dhkir, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,text_repeat,text_clock;
        public LinearLayout  lyt_parent,layout_viewed,layout_alarm;

        public ImageView image;


        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);

            text_clock = (TextView) v.findViewById(R.id.text_clock);

            text_repeat = (TextView) v.findViewById(R.id.text_repeat);

            image = (ImageView) v.findViewById(R.id.image);

            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);

            layout_viewed = (LinearLayout) v.findViewById(R.id.layout_viewed);

            layout_alarm = (LinearLayout) v.findViewById(R.id.layout_alarm);

        }
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final AdhkarMuslem item = filtered_items.get(position);

        if (Utils.isArabicLanguage(ctx)){
            holder.title.setTypeface(Fonts.getArabicFont(ctx));
            holder.text_clock.setTypeface(Fonts.getArabicFont(ctx));
            holder.text_repeat.setTypeface(Fonts.getArabicFont(ctx));
        }
        String name= Utils.getStringResourceByName(ctx,item.getName());
        holder.title.setText(name);

        // Images are found by name from the model id plus one, e.g. id 0 loads drawable d1.
        String uri = "drawable/d"+ (item.getId()+1);
        int imageResource = ctx.getResources().getIdentifier(uri, null, ctx.getPackageName());


        // Picasso scales the image to 100x100 and crops it to a circle before setting it,
        // replacing whatever a recycled holder showed.
        Picasso.with(ctx)
                .load(imageResource)
                .resize(100, 100)
                .transform(new CircleTransform()) // needed to crop image
                .into(holder.image);


        // Compares today's date, formatted by Utils.getDate, with the item's stored day; both
        // branches set visibility because holders are reused between rows.
        if (Utils.getDate(Calendar.getInstance().getTimeInMillis()).equals(item.getDay())){
            holder.layout_viewed.setVisibility(View.VISIBLE);
        }else {
            holder.layout_viewed.setVisibility(View.INVISIBLE);

        }

        // A schedule of 0 means no alarm; INVISIBLE rather than GONE keeps the alarm area's space
        // in the row either way.
        if (item.getSchedule()!= 0){
            holder.layout_alarm.setVisibility(View.VISIBLE);
            holder.text_clock.setText(Utils.getHours(item.getSchedule()));
        }else{
            holder.layout_alarm.setVisibility(View.INVISIBLE);
        }


        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Passes the adapter position captured at bind time, which indexes the
                    // visible, possibly filtered list.
                    mOnItemClickListener.onItemClick(view, item,position);
                }
            }
        });

        holder.lyt_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemClick(view, item, position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        holder.lyt_parent.setActivated(selectedItems.get(position, false));

        if (position ==1 ) {
            picture= holder.image;
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return filtered_items.size();
    }


 public void remove(int position) {
        filtered_items.remove(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the model's id rather than the position, so ids stay tied to items when
        // filtering shifts their positions.
        return filtered_items.get(position).getId();
    }



}
