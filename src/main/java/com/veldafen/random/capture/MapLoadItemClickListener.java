/*
 * Handles a tap in the road-picker popup on the map screen. In main-road mode it records the
 * chosen main road, moves the map to it, loads its sub roads and clears any sub-road choice. In
 * sub-road mode it records the sub road, finds its main road if none is set, and moves the map to
 * that line. Both paths refresh the labels and time period, switch the status view to 7 once all
 * selections exist, and then close the popup.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldafen.random.util.Utility;

/**
 *	选择其它线路时的列表选择监听器
 */
final class MapLoadItemClickListener implements AdapterView.OnItemClickListener {

	final MapActivity activity;
	Context context;

	//列表要展示的数据
	String[] loadNames;
	//是否为主干路
	boolean mainLoad;
	ListView listView;

	MapLoadItemClickListener(final MapActivity activity, boolean mainLoad,
			ListView listView, Context context,
			String[] loadNames) {
		this.activity = activity;
		this.context = context;
		this.loadNames = loadNames;
		this.mainLoad = mainLoad;
		this.listView = listView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		/*
		 * 有可能会造成数组越界
		 */
		if (listView.getHeaderViewsCount() > 0) {
			if (!mainLoad) {
				position--;
			}
		}
		if (activity.baiduMap != null) {
			activity.baiduMap.hideInfoWindow();
		}

		// pendingFlag is cleared on every pick, before either branch runs.
		activity.pendingFlag = false;
		if (mainLoad) {
			activity.extraName = loadNames[position];
			activity.mainLoadName = loadNames[position];
			String logText = "select main load ==== " + activity.mainLoadName;
			Utility.noOp();
			activity
					.moveToMainLoad(activity.mainLoadName);
			// hasSelection is set only when the chosen main name is non-empty.
			if (!Utility.isEmpty(activity.mainLoadName)) {
				activity.hasSelection = true;
				activity.selectMainLoadText.setText(activity.mainLoadName);
				activity.stationNames = activity
						.getSubLoadNames(activity.mainLoadName);
			} else {
				activity.selectMainLoadText.setText(activity
						.getString(R.string.select_mainload));
			}
			// Picking a main road clears subLoadName, so a sub road has to be chosen again.
			activity.subLoadName = "";
			activity.relocationText.setText(activity
					.getString(R.string.select_subload_string));
			activity.mainLoadText.setText(String.format(
					activity.getString(R.string.main_load_format),
					activity.mainLoadName));
			activity.subLoadText.setText(String.format(
					activity.getString(R.string.subload_show),
					activity.mainLoadName));
			activity.subLoadText.setVisibility(View.VISIBLE);
			activity.finishLayout.setVisibility(View.GONE);
			activity.refreshTimePeriod();
		} else {// 选择的是支干路，支干路是否从主干路中选的
			if(position<0){
				return ;
			}
			activity.subLoadName = loadNames[position];
			String logText = "subLoadName sub load ==== " + activity.subLoadName;
			Utility.noOp();

			if (!Utility.isEmpty(activity.subLoadName)) {
				activity.relocationText.setText(activity.subLoadName);
			} else {
				activity.relocationText.setText(activity
						.getString(R.string.select_subload_string));
			}
			// With no main road chosen yet, findMainLoadByStreet derives one from the sub road;
			// the map moves only if that yields a name.
			if (Utility.isEmpty(activity.mainLoadName)) {
				activity.mainLoadName = activity.findMainLoadByStreet(activity.subLoadName);
				String mainLoadLog = "THE MAINLOAD NAME by subloadname === "
						+ activity.mainLoadName;
				Utility.noOp();
			}
			if (!Utility.isEmpty(activity.mainLoadName)) {
				activity.selectMainLoadText.setText(activity.mainLoadName);
				activity.moveToSubLine(activity.findSubLine(
						activity.subLoadName, activity.mainLoadName));
			} else {
				activity.selectMainLoadText.setText(activity
						.getString(R.string.select_mainload));
			}
			activity.mainLoadText.setText(String.format(
					activity.getString(R.string.main_load_format),
					activity.mainLoadName));
			activity.subLoadText.setText(String.format(
					activity.getString(R.string.sub_load_format),
					activity.subLoadName));
			activity.subLoadText.setVisibility(View.VISIBLE);
			activity.refreshTimePeriod();
		}

		// updateStatusView(7) runs only once hasAllSelections reports that everything is chosen.
		if (activity.hasAllSelections()) {
			activity.updateStatusView(7);
		}

		// The popup closes after all fields have changed, then refreshSelectionViews redraws from
		// the new values.
		activity.listPopup.dismiss();
		activity.refreshSelectionViews();

	}
}
