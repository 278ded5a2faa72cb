package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for the section list. Each row is a title and a grid, which the activity's bindSection
 * fills from one string key.
 */
public final class CommitListAdapter extends BaseAdapter {
	final IllegalCommitCaptureActivity activity;
	private Context context;
	private List<String> items;
	private final LayoutInflater inflater;
	
	public CommitListAdapter(
			IllegalCommitCaptureActivity paramIllegalCommitCaptureActivity,
			Context paramContext, List paramList) {
		this.activity = paramIllegalCommitCaptureActivity;
		this.items = paramList;
		this.context = paramContext;
		this.inflater = LayoutInflater.from(paramContext);
	}
	
	@Override
	public final int getCount() {
		// A null list shows as empty instead of throwing.
		int i = 0;
		if (this.items != null)
			i = this.items.size();
		return i;
	}
	
	@Override
	public final Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}
	
	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}
	
	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		SectionViewHolder localSectionViewHolder;
		// Rows are inflated once and reused. The holder kept in the tag avoids repeated
		// findViewById calls.
		if (paramView == null) {
			localSectionViewHolder = new SectionViewHolder(this.activity);
			paramView = this.inflater.inflate(R.layout.commit_list_item, null);
			
			localSectionViewHolder.title = ((TextView) paramView
					.findViewById(R.id.sort));
			localSectionViewHolder.gridView = ((GridView) paramView
					.findViewById(R.id.gridview));
			paramView.setTag(localSectionViewHolder);
		} else {
			localSectionViewHolder = (SectionViewHolder) paramView.getTag();
		}
		Object localObject = this.items.get(paramInt);
		// Binding runs on every call, reused rows included, so their old content is overwritten.
		this.activity.bindCategory(this.context, (String) localObject,
				localSectionViewHolder);
		return paramView;
	}
}
