/*
 * Holds the offsets of one tag pair found in a message. start marks the opening '<' and end is one
 * past the closing '>'. The inner text runs from contentStart to contentEnd. rewriteLinks fills
 * these fields and treats 0 as "not yet set" for every offset except start, which uses -1.
 */
package com.veldafen.random.util;

final class LinkInfo {

	private int start;
	private int end;
	private String text;
	private int contentStart;
	private int contentEnd;
	private String href;
	private String flag;// 表示链接的标识

	public int getContentStart() {
		return contentStart;
	}

	public void setContentStart(int start) {
		this.contentStart = start;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public int getContentEnd() {
		return contentEnd;
	}

	public void setContentEnd(int end) {
		this.contentEnd = end;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getText() {
		return text;
	}
}
