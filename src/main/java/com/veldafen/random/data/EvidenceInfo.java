/*
 * Holds one evidence record as plain fields with getters and setters, and flattens it into an
 * Android Parcel so it can pass between components. A second group of setters stores file facts
 * (path, name, size, GPS, hashes, times, upload state) into the same fields the case-style setters
 * use. Both views of a record therefore share one storage, and the last write to a field wins; for
 * example, setMd5 and setOfficer both fill officer.
 */
package com.veldafen.random.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 证据信息
 * 
 */
public class EvidenceInfo implements Parcelable{

	// 案件编号
	String caseNumber;
	// 证据位置地点
	String location;
	// 核查人员
	String officer;
	// 案件信息上报更新时间
	long startTime;
	// 案件信息审核通过更新时间
	long endTime;

	// 机构名称
	String unit;
	// 上报
	String reporter;
	// 联系方式
	String contact;
	String remark;

	// 来源的文件
	String source;
	// 文件大小
	long size;

	// 标签
	String tag;
	// 类型
	int type;
	// 证据等级
	int level;

	public final long getSize() {
		return size;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setCaseNumber(String caseNumber) {
		this.caseNumber = caseNumber;
	}

	public final String getLocation() {
		return location;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final String getOfficer() {
		return officer;
	}

	public final void setOfficer(String officer) {
		this.officer = officer;
	}

	public final String getUnit() {
		return unit;
	}

	public final void setUnit(String unit) {
		this.unit = unit;
	}

	public final String getReporter() {
		return reporter;
	}

	public final void setReporter(String reporter) {
		this.reporter = reporter;
	}

	public final String getContact() {
		return contact;
	}

	public final void setContact(String contact) {
		this.contact = contact;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getSource() {
		return source;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	// The pickers and the report screen name the fields above by what they hold for a file.
	public final String getPath() {
		return source;
	}

	public final void setFilePath(String path) {
		// setFileName writes tag and setFileSize writes size, so getTag and getSize read those
		// back.
		this.source = path;
	}

	public final void setFileName(String name) {
		this.tag = name;
	}

	public final void setFileSize(long size) {
		this.size = size;
	}

	public final void setGps(String gps) {
		// The GPS string is kept in contact, so getContact returns it; setGpsAddress likewise
		// fills location.
		this.contact = gps;
	}

	public final void setGpsAddress(String address) {
		this.location = address;
	}

	public final void setMd5(String md5) {
		this.officer = md5;
	}

	public final void setSha(String sha) {
		this.unit = sha;
	}

	public final void setMainLoad(String mainLoad) {
		this.reporter = mainLoad;
	}

	public final void setSaveTime(long time) {
		// Save time and report time reuse startTime and endTime, so getStartTime and getEndTime
		// return them.
		this.startTime = time;
	}

	public final void setReportTime(long time) {
		this.endTime = time;
	}

	public final void setEvidenceType(int type) {
		this.type = type;
	}

	public final int getUploadState() {
		return level;
	}

	public final void setUploadState(int state) {
		// setUploadState and setState both write level, which getLevel and getUploadState both
		// return.
		this.level = state;
	}

	public final void setState(int state) {
		this.level = state;
	}

	@Override
	public int describeContents() {
		// No field is a file descriptor, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fourteen values are written in a fixed order, with strings, longs and ints interleaved.
		// Whatever rebuilds the object from a Parcel must read the same types in exactly this
		// order, or every later field is shifted.
		dest.writeString(caseNumber);
		dest.writeString(location);
		dest.writeString(officer);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeString(unit);
		dest.writeString(reporter);
		dest.writeString(contact);
		dest.writeString(remark);
		dest.writeString(source);
		dest.writeLong(size);
		dest.writeString(tag);
		dest.writeInt(type);
		dest.writeInt(level);
	}

	/**
	 * Rebuilds instances from a Parcel; Android looks this field up by the name CREATOR.
	 */
	public static final Parcelable.Creator<EvidenceInfo> CREATOR = new EvidenceInfoCreator();
}
