/*
 * Parcelable creator for EvidenceInfo. It builds an empty instance, fills its fields straight from
 * the parcel and returns it. newArray serves Parcel when it reads arrays of this type.
 */
package com.veldafen.random.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an EvidenceInfo back in the order EvidenceInfo.writeToParcel wrote it.
 */
final class EvidenceInfoCreator implements Parcelable.Creator<EvidenceInfo> {

	@Override
	public EvidenceInfo createFromParcel(Parcel in) {
		// The reads must match writeToParcel field for field in order and type (String, long,
		// int). One swapped or missing read shifts every later field.
		EvidenceInfo info = new EvidenceInfo();
		info.caseNumber = in.readString();
		info.location = in.readString();
		info.officer = in.readString();
		info.startTime = in.readLong();
		info.endTime = in.readLong();
		info.unit = in.readString();
		info.reporter = in.readString();
		info.contact = in.readString();
		info.remark = in.readString();
		info.source = in.readString();
		info.size = in.readLong();
		info.tag = in.readString();
		info.type = in.readInt();
		info.level = in.readInt();
		return info;
	}

	@Override
	public EvidenceInfo[] newArray(int size) {
		// The array holds only nulls; the caller fills it.
		return new EvidenceInfo[size];
	}
}
