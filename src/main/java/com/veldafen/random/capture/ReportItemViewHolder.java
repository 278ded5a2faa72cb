/*
 * Holds every view of one report row, so ReportListAdapter looks them up once per inflated row and
 * then only rebinds them on reuse; remark is the container shown just for status "3".
 */
package com.veldafen.random.capture;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 单元项Holder
 * 
 */
final class ReportItemViewHolder {
   TextView title;
   TextView title2;
   TextView content;
   GridView gridView;
   TextView time;
   TextView crimeType;
   TextView checkState;
   LinearLayout remark;
   TextView uploadState;
   TextView checkResult;
   
   final ReportListActivity activity;

   ReportItemViewHolder(ReportListActivity activity) {
	   this.activity = activity;
   }
}
