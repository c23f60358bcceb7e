/*
 * Base for the list adapters. Subclasses supply only bind(), which fills a row's text view from
 * one item. This class inflates or reuses the rows, looks up the text view and attaches the item
 * as its tag.
 */
package com.minotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * An adapter over an activity's own list, which the activity clears, refills and notifies. Each
 * row is the given layout; its text view shows the row's object and carries it as its tag, which
 * the item-click handlers read.
 */
public abstract class TagListAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<T> listItems;
	private final int itemViewResource;
	private final int textViewId;

	protected TagListAdapter(Context context, List<T> data, int resource, int textViewId) {
		this.inflater = LayoutInflater.from(context);
		// The list is held rather than copied, so the activity's edits show once it calls
		// notifyDataSetChanged.
		this.listItems = data;
		this.itemViewResource = resource;
		this.textViewId = textViewId;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * The position is the id, so ids are not stable across a refill.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row skips inflation, but its tag and text are reset on every call, so a
		// reused row never keeps its old item.
		if (convertView == null) {
			convertView = inflater.inflate(itemViewResource, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(textViewId);
		T item = listItems.get(position);
		text.setTag(item);
		bind(text, item);
		return convertView;
	}

	protected abstract void bind(TextView text, T item);
}
