/*
 * Backs a ListView of istighfar phrases, each drawn with one of six themed layouts and offering
 * delete, recolor and copy actions. Deleting asks for confirmation, refuses to remove the last
 * phrase, and updates the list only after SessionManager reports the removal; the fragment is then
 * told to reload. The color button hands the phrase and its position to the fragment's
 * CouleurDialog, and a long press copies the text to the clipboard.
 */
package com.ZaldaTo.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.R;
import com.ZaldaTo.fragments.EstighfaratFragment;
import com.ZaldaTo.model.Estighfar;
import com.ZaldaTo.utils.Fonts;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;

import java.util.ArrayList;

public class EstighfarAdapter extends BaseAdapter {
	EstighfaratFragment fragment;
	Context _context;
	/**
	 * Holds the color button of the most recently built row at position 0, and stays null until
	 * then.
	 */
	public ImageView them_bt = null ;


	ArrayList<Estighfar> _listItems = new ArrayList<Estighfar>();

	SessionManager session;

	public EstighfarAdapter(Context context, ArrayList<Estighfar> listItems,EstighfaratFragment fragment) {
		this._context = context;
		this._listItems = listItems;
		this.fragment = fragment;
		this.session = new SessionManager(_context);
	}

	@Override
	public int getCount() {
		return _listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return _listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when a phrase is removed.
		return position;
	}

	public void remove(int position) {
		_listItems.remove(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Estighfar item = (Estighfar) getItem(position);
		LayoutInflater infalInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = infalInflater.inflate(R.layout.estighfar_item, null);

		// The returned row is this fresh inflation chosen by theme, so a recycled view of another
		// theme is never reused.
		View view;

			// Themes 0 to 5 pick a layout, and any other value falls back to the theme-0 layout;
			// each layout needs remove, color and name ids, or the lookups below return null.
			switch (item.getTheme()) {
			case 0:
				 view = infalInflater.inflate(R.layout.estighfar_item, null);
				break;
			case 1:
				 view = infalInflater.inflate(R.layout.estighfar_item_1, null);
				break;
			case 2:
				 view = infalInflater.inflate(R.layout.estighfar_item_2, null);
				break;
			case 3:
				 view = infalInflater.inflate(R.layout.estighfar_item_3, null);
				break;
			case 4:
				 view = infalInflater.inflate(R.layout.estighfar_item_4, null);
				break;
			case 5:
				 view = infalInflater.inflate(R.layout.estighfar_item_5, null);
				break;
			default:
				 view = infalInflater.inflate(R.layout.estighfar_item, null);
			}



		ImageView remove = (ImageView) view.findViewById(R.id.remove);
		ImageView color = (ImageView) view.findViewById(R.id.color);
		TextView name = (TextView) view.findViewById(R.id.name);
		if (position == 0) {
            them_bt= color;
		}

		if (Utils.isArabicLanguage(_context)){
			name.setTypeface(Fonts.getArabicFont(_context));
		}
		name.setText(item.getText());

		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteDialog(_context,item);
			}
		});

		color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the position captured at bind time together with the phrase text.
				fragment.CouleurDialog(item.getText(), position);
			}
		});


		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				CopyDhkir(item.getText());

				Toast.makeText(_context,_context.getString(R.string.coppied),Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed after the copy and toast.
				return false;
			}
		});

		return view;
	}

	private void DeleteDialog(final Context _context, final Estighfar item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("");
		builder.setMessage(_context.getString(R.string.deletemessage));
		builder.setPositiveButton(_context.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// At least one phrase must remain: with a single item the delete is refused and
				// errormsg is shown.
				if (_listItems.size() >1) {
					// The list and view change only if the session store reports success; on false
					// nothing happens and the dialog just closes.
					if(session.removeEstighfar(item)){
						_listItems.remove(item);
						notifyDataSetChanged();
						fragment.ReloadShow();
					}
				}else{
					Toast.makeText(_context, _context.getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(_context.getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so the dialog closes only through yes or no.
		builder.setCancelable(false);
		builder.show();
	}

	private void CopyDhkir(String text) {
		// Below Honeycomb only the older android.text ClipboardManager exists; newer versions set
		// a plain-text ClipData with an empty label.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager cpm = (android.text.ClipboardManager) _context.getSystemService(_context.CLIPBOARD_SERVICE);
			cpm.setText(text);

		}else{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _context.getSystemService(_context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("", text);
			clipboard.setPrimaryClip(clip);

		}

	}

}
