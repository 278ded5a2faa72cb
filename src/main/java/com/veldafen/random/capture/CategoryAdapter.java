/*
 * Supplies the file-category grid. Each cell inflates category_table_item once, keeps its text and
 * icon views in a CategoryViewHolder stored as the view tag, and fills them from the CategoryItem
 * at that position. The list passed in is kept by reference, so later changes to it appear once
 * the adapter is told to refresh.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 文件分类列表Adapter
 * 
 */
final class CategoryAdapter extends BaseAdapter {
	/**
	 * Category entries in display order; the position also serves as the item id.
	 */
	private List<CategoryItem> categories;
	private LayoutInflater inflater;

	final SelectFileActivity activity;
	
	public CategoryAdapter(SelectFileActivity a, Context context, List lt) {
		this.activity = a;
		this.categories = lt;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return categories.size();
	}

	@Override
	public final Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		// Only a fresh view needs inflating and view lookup; a recycled view already carries its
		// holder in the tag.
		if (null == convertView) {
			holder = new CategoryViewHolder();
			convertView = inflater.inflate(R.layout.category_table_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.ItemText);
			holder.icon = (ImageView) convertView.findViewById(R.id.itemImage);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		
		// A position outside the list leaves the recycled cell's old text and icon in place
		// instead of throwing.
		if (null != categories && position < categories.size()) {
			holder.name.setText(categories.get(position).getNameRes());
			holder.icon.setImageResource(categories.get(position).getIconRes());
		}
		
		return convertView;
	}
	
}
