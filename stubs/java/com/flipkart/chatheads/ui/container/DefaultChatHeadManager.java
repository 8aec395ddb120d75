/* Small stand-in written for this project for the unavailable flipkart chat heads library: each head is a
 * window, stacked from the config's position; maximized adds a window holding the adapter's content for
 * the selected head. Tapping a head selects it and maximizes, or minimizes when it is the one shown.
 * A long press on a head closes it, standing for the library's drag onto the close target. */
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.flipkart.chatheads.ui.*;

import java.io.Serializable;
import java.util.*;

public class DefaultChatHeadManager<T extends Serializable> {
	private final Context context;
	private final WindowManagerContainer container;
	private final List<ChatHead<T>> heads = new ArrayList<ChatHead<T>>();
	private final FrameLayout content;
	private ChatHeadViewAdapter<T> adapter;
	private ChatHeadConfig config = new ChatHeadConfig();
	private ChatHeadArrangement active;
	private ChatHead<T> selected, attached;

	public DefaultChatHeadManager(Context context, WindowManagerContainer container) {
		this.context = context;
		this.container = container;
		content = new FrameLayout(context);
	}

	public void setViewAdapter(ChatHeadViewAdapter<T> adapter) { this.adapter = adapter; }

	public void setConfig(ChatHeadConfig config) { this.config = config; refresh(); }

	public ChatHeadArrangement getActiveArrangement() { return active; }

	public List<ChatHead<T>> getChatHeads() { return heads; }

	public void setArrangement(Class<? extends ChatHeadArrangement> type, Bundle extras) {
		active = type == MaximizedArrangement.class ? new MaximizedArrangement() : new MinimizedArrangement();
		refresh();
	}

	public ChatHead<T> addChatHead(T key, boolean isSticky, boolean animated) {
		ChatHead<T> head = findChatHeadByKey(key);
		if (head == null) {
			final ChatHead<T> h = head = new ChatHead<T>(context, key, adapter.getChatHeadDrawable(key));
			h.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean shown = active instanceof MaximizedArrangement && selected == h;
					selected = h;
					setArrangement(shown ? MinimizedArrangement.class : MaximizedArrangement.class, null);
				}
			});
			h.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					removeChatHead(h.getKey(), true);
					return true;
				}
			});
			heads.add(h);
		}
		bringToFront(head);
		return head;
	}

	public ChatHead<T> findChatHeadByKey(T key) {
		for (ChatHead<T> h : heads) if (h.getKey().equals(key)) return h;
		return null;
	}

	public void bringToFront(ChatHead<T> head) {
		if (head != null) selected = head;
		refresh();
	}

	public void removeChatHead(T key, boolean animated) {
		ChatHead<T> h = findChatHeadByKey(key);
		if (h == null) throw new IllegalArgumentException();
		heads.remove(h);
		container.remove(h);
		if (attached == h) attached = null;
		adapter.removeView(key, h, content);
		if (selected == h) selected = heads.isEmpty() ? null : heads.get(heads.size() - 1);
		refresh();
	}

	public void removeAllChatHeads(boolean animated) {
		for (ChatHead<T> h : new ArrayList<ChatHead<T>>(heads)) removeChatHead(h.getKey(), animated);
	}

	private void refresh() {
		boolean max = active instanceof MaximizedArrangement && selected != null;
		if (attached != null && (!max || attached != selected)) {
			adapter.detachView(attached.getKey(), attached, content);
			attached = null;
		}
		android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int s = config.getHeadSize() > 0 ? config.getHeadSize() : (int) (56 * dm.density);
		int x = Math.max(0, Math.min(config.getInitialX(), dm.widthPixels - s)), y = config.getInitialY();
		for (int i = 0; i < heads.size(); i++)
			container.put(heads.get(i), max ? Math.max(0, x - i * s) : x, max ? y : y + i * s, s, s);
		if (!max) {
			container.remove(content);
			return;
		}
		container.put(content, 0, y + s, -1, -2); // MATCH_PARENT x WRAP_CONTENT
		if (attached == null) adapter.attachView(selected.getKey(), attached = selected, content);
	}
}
