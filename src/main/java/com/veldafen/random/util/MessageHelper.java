/*
 * Shows one relogin dialog at a time, and turns link markup in message text into plain text or a
 * view intent. One shared instance keeps the context and the current dialog between calls. That
 * lets showMessage replace the previous dialog and lets dismissDialog close the current one.
 * rewriteLinks and openMessageLink are static, parse markup by character positions and don't use
 * that state.
 */
package com.veldafen.random.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.veldafen.random.capture.R;

import java.util.ArrayList;

public final class MessageHelper {

	Context context;
	SessionManager settings;
	private AlertDialog dialog;
	private static MessageHelper instance;

	private MessageHelper(Context context) {
		this.context = context;
		this.settings = SessionManager.getInstance(context);
	}

	/**
	 * Not synchronized. The first caller's context is stored and later arguments are ignored here,
	 * though showMessage replaces the stored context.
	 */
	public static MessageHelper getInstance(Context context) {
		if (MessageHelper.instance == null) {
			instance = new MessageHelper(context);
		}
		return instance;
	}
	
	public final void dismissDialog() {
		try {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			Utility.logException(e);
		}
	}

	public final void showMessage(Context context, String msg, boolean finish) {
		try {
			// The listeners finish and restart from the screen that shows the dialog.
			this.context = context;
			if (Utility.isEmpty(msg)) {
				msg = context.getResources().getString(R.string.user_login_other_phone);
			}
			// Dismissing first keeps only one dialog on screen, because the field is overwritten
			// just below and the old dialog could no longer be reached.
			if (this.dialog != null && this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			this.dialog = new AlertDialog.Builder(context)
					.setMessage(msg)
					.setPositiveButton(R.string.ok,
							new ReloginClickListener(this, finish)).create();
			this.dialog.setCancelable(true);
			// Cancelling gets its own listener with the same finish flag, so closing the dialog
			// without pressing OK is also handled.
			this.dialog.setOnCancelListener(new ReloginCancelListener(this, finish));

			this.dialog.show();
		} catch (Exception e) {
			Utility.logException(e);
		}
	}

	public static String rewriteLinks(String strMessage) {
		String strNewMessage = "";
		if (strMessage != null) {
			ArrayList<LinkInfo> linkInfoList = new ArrayList<LinkInfo>();
			// start uses -1 because 0 is a valid position. The other offsets can use 0 as unset
			// because each one is only set to a position after a '<'.
			LinkInfo linkInfo = new LinkInfo();
			linkInfo.setStart(-1);
			char[] chars = strMessage.toCharArray();
			int i = 0, length;
			int pos;
			char c;
			for (pos = 0, length = chars.length; pos < length; pos++) {
				c = chars[pos];
				// Trace for a<x href="h">t</x>b: the '<' at 1 sets start. The '>' at 12 sets
				// contentStart to 13. The '<' at 14 sets contentEnd to 14. The '>' at 17 sets end
				// to 18, which completes the link.
				if (c == '<') {
					if (linkInfo.getStart() < 0) {
						linkInfo.setStart(pos);
					} else {
						linkInfo.setContentEnd(pos);
					}
				}
				// A '>' seen before any '<' is ignored.
				if (c == '>' && linkInfo.getStart() >= 0) {
					if (linkInfo.getContentStart() == 0) {
						linkInfo.setContentStart(pos + 1);
					} else {
						linkInfo.setEnd(pos + 1);
					}
				}
				// A tag still unfinished at the end of the text is never added, so its characters
				// are copied to the output unchanged.
				if (linkInfo.getStart() >= 0 && linkInfo.getEnd() != 0 && linkInfo.getContentStart() != 0 && linkInfo.getContentEnd() != 0) {
					linkInfoList.add(linkInfo);
					linkInfo = new LinkInfo();
					linkInfo.setStart(-1);
				}
			}

			String link = null;
			for (LinkInfo info : linkInfoList) {
				link = strMessage.substring(info.getStart(), info.getEnd());
				// Takes the text between the first two double quotes after "href=". href and flag
				// are stored, but the rebuild below uses only the start, end and text.
				pos = link.indexOf("href=");
				if (pos >= 0) {
					pos = link.indexOf('"', pos) + 1;
					info.setHref(link.substring(pos, link.indexOf('"', pos)).trim());
				}
				pos = link.indexOf("prf=");
				if (pos >= 0) {
					pos = link.indexOf('"', pos) + 1;
					info.setFlag(link.substring(pos, link.indexOf('"', pos)).trim());
				}
				info.setText(strMessage.substring(info.getContentStart(), info.getContentEnd()));
			}

			i = 0;
			StringBuilder tempBuilder = new StringBuilder();
			// Continuing the trace, the rebuild keeps "a", then "t", then everything from 18,
			// giving "atb". Null input returns "".
			for (LinkInfo info : linkInfoList) {
				tempBuilder.append(strMessage.substring(i, info.getStart()));
				tempBuilder.append(info.getText());
				i = info.getEnd();
			}
			tempBuilder.append(strMessage.substring(i, strMessage.length()));
			strNewMessage = tempBuilder.toString();
		}
		return strNewMessage;
	}

	public static void openMessageLink(Context context, String msg) {
		// msg must not be null. The flag runs from 5 characters after "prf=", skipping the opening
		// quote, to one before the next '>'. So prf must be the last attribute: <a href="h"
		// prf="url/normal"> yields url/normal.
		if (!"".equals(msg) && msg.contains("prf=")) {
			String flag = msg.substring(msg.indexOf("prf=") + 5,
					msg.indexOf(">", msg.indexOf("prf=")) - 1);
			Utility.noOp();
			if ((null != flag)) {
				// This gives the same result as checking for "url/normal" alone. Only that flag
				// opens the href with an ACTION_VIEW intent.
				if (!TextUtils.equals(flag, "menu/thly") && TextUtils.equals(flag, "url/normal")) { // 跳转到普通url
					String hrefUrl = extractHref(msg);
					Utility.noOp();
					try {
						// A failed href parse opens nothing. startActivity failures, such as no
						// app handling the URI, are logged.
						if (!Utility.isEmpty(hrefUrl)) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri
									.parse(hrefUrl);
							intent.setData(uri);
							context.startActivity(intent);
						}
					} catch (Exception e) {
						Utility.logException(e);
					}
				}
			}
		}
	}

	/**
	 * Extracts the href value from the html mark.
	 */
	private static String extractHref(String html) {
		// Uses the first "href=" and the value between the next two double quotes. If parsing
		// throws, the error is logged and null is returned.
		String href = null;
		try {
			int index = html.indexOf("href=");
			index = html.indexOf("\"", index) + 1;
			href = html.substring(index, html.indexOf("\"", index));
		} catch (Exception e) {
			Utility.logException(e);
		}
		return href;
	}
}
