/*
 * List adapter that renders each message-center entry from a list of UserMessageSubResult. Each
 * row gets an icon and text colour by read state, the message text with links rewritten, a flag
 * icon for some messages, and a formatted time. Rows are recycled through a MessageViewHolder
 * stored in the view tag.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldafen.random.entity.UserMessageSubResult;
import com.veldafen.random.util.MessageHelper;
import com.veldafen.random.util.Utility;

import java.util.List;

/**
 * 消息中心列表的适配器
 */
public final class MessageListAdapter extends BaseAdapter {
	final MessageCenterListActivity activity;
	/**
	 * The constructor stores the caller's list reference itself, so the caller's later changes
	 * appear after notifyDataSetChanged.
	 */
	private List<UserMessageSubResult> messages = null;

	private final LayoutInflater inflater;

	private Context context;

	public MessageListAdapter(final MessageCenterListActivity activity,
                              Context context, List messages) {
		this.activity = activity;
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return messages.size();
	}

	@Override
	public final Object getItem(int position) {
		// getItem returns null for an out-of-range index, while getCount and getView index the
		// list directly.
		return messages != null && position < messages.size() ? messages
				.get(position) : null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final MessageViewHolder holder;
		// A new row is inflated and its four views are looked up once; recycled rows take them
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_center_list_item,
					null);
			holder = new MessageViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.msg_icon);
			holder.content = (TextView) convertView
					.findViewById(R.id.msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.flag = (ImageView) convertView.findViewById(R.id.sword);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		UserMessageSubResult msg = messages.get(position);
		if (msg != null) {

			// Both branches set the icon and the colour, so a recycled row never keeps the
			// previous item's read styling.
			if (msg.isRead()) {
				holder.icon.setBackgroundResource(R.drawable.message_call_read);
				holder.content.setTextColor(Color.GRAY); // 已读
			} else {
				holder.icon.setBackgroundResource(R.drawable.message_call);
				holder.content.setTextColor(Color.BLACK);
			}
			String content = msg.getMessage();
			holder.content.setText(MessageHelper
					.rewriteLinks(content));
			// The flag icon shows when the raw text, not the rewritten one, contains "prf=".
			if (msg.getMessage().contains("prf=")) {
				holder.flag.setVisibility(View.VISIBLE);
			} else {
				holder.flag.setVisibility(View.GONE);
			}

			holder.time.setText(Utility.formatDate(msg.getTime()));

		}
		return convertView;
	}
}
