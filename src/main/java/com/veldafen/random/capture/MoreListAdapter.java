/*
 * Backs the sections of MoreActivity's list. listType selects which of the activity's string
 * arrays supplies the rows: 1 account, 2 report, 3 transact, 4 message, 5 misc. Row text and
 * visible widgets depend on listType, position and session state, such as login status, auth
 * status and unread count. Every bind attaches a MoreItemClickListener to the operate button,
 * which only acts in the account list.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldafen.random.util.Utility;

final class MoreListAdapter extends BaseAdapter {
	final MoreActivity activity;
	private Context context;
	/**
	 * Package-private so that MoreItemClickListener can check it; values outside 1 to 5 give a
	 * count of 0.
	 */
	int listType;
	
	public MoreListAdapter(MoreActivity activity, Context context, int listType) {
		super();
		this.activity = activity;
		this.context = context;
		this.listType = listType;
	}
	
	@Override
	public final int getCount() {
		int count = 0;
		// The account list drops its last entry when the session is not logged in, or when
		// isCunnarLogin() is true; with three account items, either case shows two rows.
		if (1 == listType) {
			count = activity.accountItems.length;
			if (activity.session.isSuccess()) {
				if (activity.session.isCunnarLogin()) {
					count--;
				}
			} else {
				count--;
			}
		} else if (2 == listType) {
			count = activity.reportItems.length;
		} else if (3 == listType) {
			count = activity.transactItems.length;
		} else if (4 == listType) {
			count = activity.messageItems.length;
		} else if (5 == listType) {
			count = activity.miscItems.length;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// getItem returns the position itself; getView looks the row text up again from the
		// arrays.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View listItem, ViewGroup parent) {
		MoreItemHolder holder;
		// On first use of a row view, it is inflated and its children are cached in a
		// MoreItemHolder tag; recycled views reuse that holder.
		if (listItem == null) {
			holder = new MoreItemHolder(activity);
			listItem = LayoutInflater.from(context).inflate(R.layout.more_list_item, null);
			holder.titleView = (TextView) listItem.findViewById(R.id.list_item_text);
			holder.unreadCountView = (TextView) listItem.findViewById(R.id.unread_count);
			holder.subTitle1View = (TextView) listItem.findViewById(R.id.sub_title1);
			holder.subTitle2View = (TextView) listItem.findViewById(R.id.sub_title2);
			holder.operateButton = (Button) listItem.findViewById(R.id.operate_btn);
			holder.iconView = (ImageView) listItem.findViewById(R.id.icon_more);
			holder.moreTextView = (TextView) listItem.findViewById(R.id.text_more);
			listItem.setTag(holder);
		} else {
			holder = (MoreItemHolder) listItem.getTag();
		}
		String text = null;
		// Subtitles are hidden at the start of every bind, because a recycled row may still show
		// them from an earlier bind.
		holder.subTitle1View.setVisibility(View.GONE);
		holder.subTitle2View.setVisibility(View.GONE);
		if (1 == listType) {
			text = activity.accountItems[position];
			// Position 0 appends the user name to its label, and its button reads logout or login
			// depending on session.isSuccess().
			if (position == 0) {
				holder.operateButton.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.GONE);
				text += Utility.getUserName(activity);
				if (activity.session.isSuccess()) {
					holder.operateButton.setText(R.string.login_out);
				} else {
					holder.operateButton.setText(R.string.login);
				}
			} else if (1 == position) {
				holder.iconView.setVisibility(View.GONE);
				text += MoreActivity.getVerifyStatusText(activity);
				if (activity.session.isSuccess()) {
					// With a live session whose auth status is "5", the verify button is hidden;
					// in every other case it is shown.
					if ("5".equals(activity.session.getAuthStatus())) {
						holder.operateButton.setVisibility(View.GONE);
					} else {
						holder.operateButton.setText(R.string.identity_verify);
						holder.operateButton.setVisibility(View.VISIBLE);
					}
				} else {
					holder.operateButton.setText(R.string.identity_verify);
					holder.operateButton.setVisibility(View.VISIBLE);
				}
			} else if (2 == position) {
				holder.operateButton.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);
			}
		} else if (2 == listType) {
			text = activity.reportItems[position];
			holder.operateButton.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.moreTextView.setVisibility(View.VISIBLE);
			// In the report list, position 0 shows the report count text. Position 1 shows the
			// goto_cunnar text. For a logged-in session that is not a Cunnar login, with a
			// non-empty portal account name, it also adds two subtitle lines: that name and a
			// password tip.
			if (position == 0) {
				holder.moreTextView.setText(MoreActivity.getReportCountText(activity));
			} else if (1 == position) {
				holder.moreTextView.setText(R.string.goto_cunnar);
				if (activity.session.isSuccess()) {
					if (!activity.session.isCunnarLogin()) {
						String portalAccount = activity.session.getGzyName();
						if (!Utility.isEmpty(portalAccount)) {
							holder.subTitle1View.setVisibility(View.VISIBLE);
							holder.subTitle2View.setVisibility(View.VISIBLE);
							holder.subTitle1View.setText(activity.getString(R.string.cunnar_name, portalAccount));
							holder.subTitle2View.setText(R.string.cunnar_password_tip);
						}
					}
				}
			}
		} else if (3 == listType) {
			text = activity.transactItems[position];
			holder.operateButton.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
		} else if (4 == listType) {
			text = activity.messageItems[position];
			holder.operateButton.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			TextView countView = holder.unreadCountView;
			// A logged-out session counts as 0 unread, which hides the badge; any positive count
			// is shown as plain text.
			int unreadCount = activity.session.isSuccess() ? activity.session.getUnreadMessageCount() : 0;
			if (unreadCount > 0) {
				countView.setVisibility(View.VISIBLE);
				countView.setText("" + unreadCount);
			} else {
				countView.setVisibility(View.GONE);
			}
		} else if (5 == listType) {
			text = activity.miscItems[position];
			holder.operateButton.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(text);
		
		// A new listener is attached on every bind, so it carries this row's current position.
		holder.operateButton.setOnClickListener(new MoreItemClickListener(this, position));
		return listItem;
	}
}
