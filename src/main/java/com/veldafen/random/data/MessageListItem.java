/*
 * A message list row that, once inflated from XML, looks up its icon and content child views.
 */
package com.veldafen.random.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.capture.R;

public class MessageListItem extends RelativeLayout {
	
	
	private ImageView icon;
	private TextView content;

	public MessageListItem(Context context) {
		super(context);
	}
	
	
	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The lookups need the inflated children, so they run here and not in the constructors.
		icon = (ImageView) findViewById(R.id.msg_icon);
		content = (TextView) findViewById(R.id.msg_content);
	}

}
