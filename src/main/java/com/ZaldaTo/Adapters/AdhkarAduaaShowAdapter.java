/*
 * Backs a ListView of the dhikr entries inside one saved list. Each entry is drawn as a card whose
 * side, color and status icon depend on whether it is a default or a user-added entry, together
 * with its repeat count and a user-set text size. Selection is tracked by position in
 * selectedItems: toggleSelection and clearSelections redraw the list, and getSelectedItems maps
 * positions back to items. removeSelectedItem drops those items and saves the shortened list
 * through SessionManager under _id.
 */
package com.ZaldaTo.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.R;
import com.ZaldaTo.model.AdhkarMuslemShow;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdhkarAduaaShowAdapter extends BaseAdapter {
    Context _context;
    ArrayList<AdhkarMuslemShow> _listAdhkarMuslemShow;
    private SparseBooleanArray selectedItems;
    private SessionManager session;
    private int _id=0;
   /**
    * Set to the card of any row bound at position 0, so it holds the most recent one; null until
    * then.
    */
   public CardView lyt_card = null ;

    public AdhkarAduaaShowAdapter(Context applicationContext,
                                  ArrayList<AdhkarMuslemShow> _listDhkirModel,int _id) {
        _context = applicationContext;
        this._listAdhkarMuslemShow = _listDhkirModel;
        // Id of the list inside the session store; removeSelectedItem passes it back when
        // saving the shortened list.
        this._id = _id;
        selectedItems = new SparseBooleanArray();
        session = new SessionManager(applicationContext);
    }

    @Override
    public int getCount() {
        return _listAdhkarMuslemShow.size();
    }

    @Override
    public Object getItem(int position) {
        return _listAdhkarMuslemShow.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdhkarMuslemShow item = (AdhkarMuslemShow) getItem(position);
        // A recycled row is reused as is, which is why every field below is reset on each call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_adhkar_details, null);
        }

        TextView text_content = (TextView) convertView.findViewById(R.id.text_content);
        CardView lyt_thread = (CardView) convertView.findViewById(R.id.lyt_thread);

        if (position ==0 ) {
            lyt_card = lyt_thread;
        }

        LinearLayout lyt_parent = (LinearLayout) convertView.findViewById(R.id.lyt_parent);

        ImageView image_status = (ImageView) convertView.findViewById(R.id.image_status);

        TextView text_repeat = (TextView) convertView.findViewById(R.id.text_repeat);

        // The repeat count is stored as text and parsed here; a non-numeric value throws
        // NumberFormatException.
        int repeat = Integer.parseInt(item.getRepeat());

        text_content.setText(getnameDhkir(item));

        // A count of 0 hides the label but keeps its space.
        if (repeat == 0){
            text_repeat.setVisibility(View.INVISIBLE);
        }else{
            text_repeat.setVisibility(View.VISIBLE);
        }
        String unity;
        // Picks the word after the count: 1 shows only mara, 2 to 10 use marat (e.g. "3 marat"),
        // and 11 or more go back to mara (e.g. "12 mara").
        if (repeat == 1){
            unity = _context.getString(R.string.mara);
        }else if(repeat <11){
            unity = item.getRepeat()+" "+_context.getString(R.string.marat);
        }else{
            unity = item.getRepeat() + " "+ _context.getString(R.string.mara);
        }

        text_repeat.setText(_context.getString(R.string.repeatvalue)+" "+unity);


        // Default entries sit on the left in a white card with no status icon; user-added ones
        // mirror the padding, align right and use notdefault_color.
        if (item.isDefault()) {
            lyt_thread.setCardBackgroundColor(_context.getResources().getColor(android.R.color.white));
            lyt_parent.setPadding(20, 4, 70, 0);
            lyt_parent.setGravity(Gravity.LEFT);
            image_status.setVisibility(View.INVISIBLE);

        } else{
            lyt_parent.setPadding(70, 4, 20, 0);
            lyt_parent.setGravity(Gravity.RIGHT);
            image_status.setVisibility(View.VISIBLE);
            lyt_thread.setCardBackgroundColor(_context.getResources().getColor(R.color.notdefault_color));
        }

        // Text size comes from Utils.UpdateAdhkarSize, applied in scaled pixels.
        text_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.UpdateAdhkarSize(_context));

        // Selected rows get a fixed highlight color, and the rest are reset to transparent so
        // recycled rows don't keep an old highlight.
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
        List<AdhkarMuslemShow> items = getSelectedItems();
        // removeAll drops every list element equal to a selected one; selections and the view are
        // not refreshed here.
        _listAdhkarMuslemShow.removeAll(items);
        session.DeleteAdhkarMuslem(_id,_listAdhkarMuslemShow);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<AdhkarMuslemShow> getSelectedItems() {
        List<AdhkarMuslemShow> items =
                new ArrayList<AdhkarMuslemShow>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            // SparseBooleanArray keeps its position keys in ascending order, so items come out in
            // list order.
            items.add(_listAdhkarMuslemShow.get(selectedItems.keyAt(i)));
        }
        return items;
    }


    /**
     * Default entries store a string resource name that is resolved to localized text, while user
     * entries store their text directly.
     */
    private String getnameDhkir(AdhkarMuslemShow dhkir) {
        String name = dhkir.getName();
        if (dhkir.isDefault()){
            name= (Utils.getStringResourceByName(_context, dhkir.getName())) ;
        }
        return name ;
    }


}
