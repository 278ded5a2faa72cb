/*
 * Runs the map screen where the user picks a main line and one of its sub lines, sees the matching
 * points as markers, and sends the choice back to IllegalCaptureMainActivity. Location fixes,
 * offline-map progress and background lookups come in through listeners and worker threads. They
 * post status codes through handler, and updateStatusView turns each code into a state of the
 * bottom panel. The selection lives in shared fields: mainLoadName, subLoadName and timePeriod,
 * checked together by hasAllSelections, plus the subLineMap lookup table. Popups float over the
 * map for picking lines, zooming, relocating and exiting. onCreate must run before the lookups and
 * popups are used, and onDestroy releases the map and offline-map objects.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.data.StateListener;
import com.veldafen.random.entity.SubLineInfo;
import com.veldafen.random.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述： 实现地图上搜索可选主线的功能以及加载和定位当前的主线
 */
public class MapActivity extends BaseActivity implements MKOfflineMapListener {

	// 底部状态显示的类型
	static final int DOWNLOAD_MAX_MAP_START = 1;
	/**
	 * Together with DOWNLOAD_MAX_MAP_START, these are the message codes passed through postMessage
	 * and switched on by updateStatusView. Each one needs its own value, because a repeated value
	 * would send two states into one case.
	 */
	static final int INQUIRE_MAINLOAD = 2;
	static final int MANPOWER_GET_SUCCESS = 3;
	static final int GET_MANPOWER_FAIL = 4;
	static final int SUBLINE_GET_SUCCESS = 5;
	static final int MANPOWER_SEARCH_FAIL = 6;
	static final int FINISH_BUTTON_FINISH = 7;
	static final int SUBLINE_SEARCH_NO_RESULTS = 8;
	static final int DOWNLOAD_MAX_MAP_FINISH = 9;
	static final int IS_FINISHING = 10;
	static final int GPS_UNOPEN = 11;

	/**
	 * Static, so it is shared by every instance; each onCreate replaces it with a new coder whose
	 * result listener is bound to the newest activity.
	 */
	static GeoCoder geoCoder;
	private final int initialState = 0;

	String[] mainLoadNames;

	/**
	 * Built at construction, but only registered with the services later: the location listener in
	 * onStart and the data listener in onCreate.
	 */
	LocationListener serviceListener = new MapLocationListener(this);
	StateListener dataListener = new LoadStateListener(this);
	BaiduMap baiduMap;
	MapStatus mapStatus;
	/**
	 * One builder serves every camera move, and each move overwrites its target and zoom before
	 * building a new MapStatus.
	 */
	MapStatus.Builder statusBuilder;
	MapStatusUpdate statusUpdate;
	MapView mapView = null;
	MKOfflineMap offlineMap = null;
	/**
	 * 0 means no offline city is known; fetchCityId sets a real id, and startDownload ignores ids
	 * that are not positive.
	 */
	int cityId = 0;

	// 重新定位弹出框中主线的layout
	LinearLayout mainLayout;

	// 定位显示的layout
	LinearLayout locateLayout;

	// 离线地图下载进度条
	private ProgressBar downloadProgress;

	// 显示百分比的TextView
	private TextView percentText;

	// 底部主线显示的layout
	LinearLayout bottomPanel;

	// 包括主线子线和时间轴的layout
	private LinearLayout textLayout;

	// 选择主线的layout
	LinearLayout selectLoadLayout;

	// 主线的TextView
	TextView mainLoadText;

	// 重新定位弹出框中显示主线的TextView
	TextView selectMainLoadText;

	// 重新定位弹出框中子线的layout
	LinearLayout subLayout;

	// 底部子线的TextView
	TextView subLoadText;

	// 底部时间轴的layout
	LinearLayout timeLayout;

	// 底部时间轴的TextView
	TextView timePeriodText;

	// 完成按钮的layout
	LinearLayout finishLayout;

	// 放大缩小的layout
	LinearLayout zoomLayout;

	// 放大按钮的layout
	LinearLayout addLayout;

	// 缩小按钮的layout
	LinearLayout deleteLayout;

	// 常用主线的layout
	LinearLayout usualLayout;

	// 重新定位弹出框中显示子线的TextView
	TextView relocationText;

	// 重新选择主线的popup;
	PopupWindow relocationPopup;

	// 弹出列表选择的popup;
	PopupWindow listPopup;

	// 刷新地址的popup;
	PopupWindow locatePopup;

	// 退出popup;
	PopupWindow exitPopup;

	// 重新选择主线弹出框的view对象
	View relocationView;

	// 重新刷新地址弹出框的view对象
	View locateView;

	// 退出弹出框的view对象
	View exitView;

	long startTime;
	long endTime;

	// 标识是否从常用主线选择页面返回
	boolean fromUsualSelect = false;

	boolean autoLocate = true;

	boolean pendingFlag = true;

	boolean keepAlive = false;

	// 为true时通过setResult返回结果
	boolean isRemap = false;

	// 标识有无选择结果
	boolean hasSelection = false;

	// 地图的最大和最小缩放等级
	float maxZoom;
	float minZoom;

	/**
	 * Sent back unchanged as the "page" extra by returnResult.
	 */
	int page = 0;

	// 我自己的位置数据
	MyLocationData myLocationData;

	// 主线的名字
	String mainLoadName = "";

	String extraName = "";

	// 子线的名字
	String subLoadName = "";

	// 时段
	String timePeriod = "";

	// 纬度
	double latitude = 0;

	// 经度
	double longitude = 0;

	// 地址
	String districtName = "";

	/**
	 * Fifth and last entry of the results list built in returnResult.
	 */
	String stationName = "";

	/**
	 * Created once in onCreate, then reused by showProgress, updateProgressMessage and
	 * dismissProgress, which all skip their work while the activity is finishing.
	 */
	ProgressDialog loadingDialog;
	TextView popupBarText;
	private AlertDialog downloadDialog = null;

	// 主线名字对应的子线列表
	Map<String, List<SubLineInfo>> subLineMap;

	// 地图上需要标记的点，key是点名字，value是点坐标LatLng
	List<Map<String, LatLng>> markerGroups = new ArrayList<Map<String, LatLng>>();

	/**
	 * Only reset here, in onDestroy, among the shown methods.
	 */
	int fixCount = 0;

	// 当前主线下的子线名字，用于子线选择列表
	String[] stationNames;

	int usualSelectRequestCode = 0;

	/**
	 * Created in a field initializer, so it runs on the thread that constructs the activity;
	 * worker threads reach the UI through postMessage.
	 */
	private Handler handler = new MapActivityHandler(this);

	// 我的位置点击监听器
	BaiduMap.OnMyLocationClickListener myLocationClickListener = new MyLocationClickListener(this);

	// marker点击监听器
	BaiduMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(this);

	// 地图触摸监听器
	BaiduMap.OnMapTouchListener mapTouchListener = new MapTouchListener(this);

	// 地图状态改变监听器
	BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new MapStatusChangeListener(this);

	/**
	 * 计算ListView中所有item的总高度
	 */
	private static int measureListHeight(ListView listView) {
		// Returns 0 when no adapter is set yet, so the caller's popup gets zero height rather than
		// failing.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}

		int totalHeight = 0;
		// 获取ListView中适配器中的item的数量(条目数)
		int adapterCount = adapter.getCount();
		// 计算item的总高度
		for (int i = 0; i < adapterCount; i++) {
			View item = adapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED, so each row reports its natural height; the
			// sum leaves out divider heights and padding.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		return totalHeight;
	}

	/**
	 * Returns the first sub line under mainLoadName whose street contains streetName as a
	 * substring; an empty streetName picks the first sub line. Example: streetName "East" matches
	 * a street "North East Rd". Null comes back when the main line is empty, the table is empty,
	 * the line has no sub lines, or nothing matches.
	 */
	SubLineInfo findSubLine(String streetName, String mainLoadName) {
		if (Utility.isEmpty(mainLoadName)) {
			return null;
		}

		// 返回空，代表地图不会移动
		if (subLineMap == null || subLineMap.size() == 0) {
			return null;
		}

		List<SubLineInfo> subLines = subLineMap.get(mainLoadName);
		if (subLines == null || subLines.isEmpty()) {
			return null;
		}

		if (Utility.isEmpty(streetName)) {
			return subLines.get(0);
		}

		for (SubLineInfo subLineInfo : subLines) {
			if (subLineInfo != null && subLineInfo.getStreet().contains(streetName)) {
				return subLineInfo;
			}
		}

		return null;

	}

	// 显示重新定位的popup
	void showRelocationPopup(Context context) {
		// Guards against stacking a second popup; when it is not showing, the views are looked up
		// again from the single relocationView inflated in onCreate.
		if (relocationPopup != null && relocationPopup.isShowing()) {
			return;
		}

		mainLayout = (LinearLayout) relocationView.findViewById(R.id.main_layout);
		subLayout = (LinearLayout) relocationView.findViewById(R.id.sub_layout);
		selectMainLoadText = (TextView) mainLayout.findViewById(R.id.select_mainload);
		relocationText = (TextView) subLayout.findViewById(R.id.relocation);
		locateLayout = (LinearLayout) relocationView.findViewById(R.id.locate_layout);
		locateLayout.setOnClickListener(new ResetLocationClickListener(this));
		usualLayout = (LinearLayout) relocationView.findViewById(R.id.usual_layout);
		usualLayout.setOnClickListener(new OpenUsualLoadSelectClickListener(this));
		zoomLayout = (LinearLayout) relocationView.findViewById(R.id.zoom_layout);
		addLayout = (LinearLayout) zoomLayout.findViewById(R.id.add_layout);
		deleteLayout = (LinearLayout) zoomLayout.findViewById(R.id.delete_layout);
		addLayout.setOnClickListener(new ZoomInClickListener(this));
		deleteLayout.setOnClickListener(new ZoomOutClickListener(this));
		mainLayout.setOnClickListener(new MainLoadPickerClickListener(this, context));
		subLayout.setOnClickListener(new SubLoadPickerClickListener(this, context));

		// The popup is 20 px narrower than the screen and sits 3 px above the bottom panel; with a
		// 120 px panel, offsetY is 123.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int offsetY = bottomPanel.getHeight() + 3;
		relocationPopup = new PopupWindow(relocationView, screenWidth - 20, ViewGroup.LayoutParams.WRAP_CONTENT);
		relocationPopup.setBackgroundDrawable(new BitmapDrawable());
		relocationPopup.setOutsideTouchable(false);
		// Not focusable and not outside-touchable, so touches beside the popup still reach the map
		// underneath.
		relocationPopup.setFocusable(false);
		relocationPopup.showAtLocation((View) findViewById(R.id.bmapView), Gravity.BOTTOM, 0, offsetY);
	}

	// 显示主线或子线的选择列表
	void showListPopup(boolean isMainLoad, String[] items, Context context) {
		if (listPopup != null && listPopup.isShowing()) {
			return;
		}

		View popView = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		ListView listView = (ListView) popView.findViewById(R.id.listView);
		// Only non-empty sub line lists get the header showing the current main line name; main
		// line lists and empty lists take the plain branch.
		if (items.length > 0 && !isMainLoad) {
			// 子线列表以主线名字作为头部，并去掉子线名字前面的主线名字
			View headerView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
			TextView headerText = (TextView) headerView.findViewById(R.id.textView);
			headerText.setText(mainLoadName);
			headerText.setTextSize(20f);
			listView.addHeaderView(headerView);
			String[] subLoads = new String[items.length];
			Log.e("RandomCaptureMapActivity", "the iii size = " + items.length);
			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				Log.e("RandomCaptureMapActivity", "the iii = " + item);
				// Strips a leading main line name for display. With mainLoadName "Main1", the item
				// "Main1-A" becomes "-A", while "Other" is kept as it is. The click listener
				// receives these stripped names, not the originals.
				if (item.startsWith(mainLoadName)) {
					subLoads[i] = item.substring(mainLoadName.length(), item.length());
				} else {
					subLoads[i] = item;
				}
			}
			listView.setAdapter(new StringListAdapter(this, context, subLoads));
			listView.setOnItemClickListener(new MapLoadItemClickListener(this, isMainLoad, listView, context, subLoads));
		} else {
			listView.setAdapter(new StringListAdapter(this, context, items));
			listView.setOnItemClickListener(new MapLoadItemClickListener(this, isMainLoad, listView, context, items));
		}

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		float density = context.getResources().getDisplayMetrics().density;
		int popWidth;
		int offsetX;
		// At density 2 on a 1080 px screen, the main list is 300 px wide at x=15, and the sub list
		// is 1080-100-15=965 px wide, starting at x=300, to the right of the main list's slot.
		if (isMainLoad) {
			popWidth = (int) (density * 150);
			offsetX = 15;
		} else {
			popWidth = (int) (screenWidth - density * 50 - 15);
			offsetX = (int) (density * 150);
		}
		int listHeight = measureListHeight(listView);
		// The list height is capped so the popup fits between the select row and the top of the
		// map; offsetY stacks it above both the bottom panel and the select row.
		int maxHeight = mapView.getHeight() - selectLoadLayout.getHeight() - 10;
		int offsetY = bottomPanel.getHeight() + 3 + selectLoadLayout.getHeight();
		listPopup = new PopupWindow(popView, popWidth, listHeight <= maxHeight ? listHeight : maxHeight);
		listPopup.setBackgroundDrawable(new BitmapDrawable());
		listPopup.setOutsideTouchable(false);
		// Unlike the other popups it is focusable, so it takes key and touch focus while open.
		listPopup.setFocusable(true);
		listPopup.showAtLocation(bottomPanel, Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY);
	}

	void moveToSubLine(SubLineInfo subLineInfo) {
		if (mapView == null || subLineInfo == null) {
			return;
		}

		// 设置坐标
		String[] latlngStr = subLineInfo.getGps().split(",");
		if (latlngStr != null && latlngStr.length > 1) {
			// 更新经纬度
			LatLng point = new LatLng(Double.parseDouble(latlngStr[1]), Double.parseDouble(latlngStr[0]));
			// The camera is animated straight to the map's maximum zoom; the adjustZoom call after
			// it then either steps one level in or disables the zoom-in button, and refreshes both
			// buttons.
			mapStatus = statusBuilder.target(point).zoom(maxZoom).build();
			statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			baiduMap.animateMapStatus(statusUpdate);
		}
		// 放大一级地图
		adjustZoom(true);
	}

	// 把所有marker的经纬度实体封装 描绘到地图上
	void showMarkers(List<Map<String, LatLng>> markerGroups) {
		// Skipped once the activity is finishing, so late callbacks do not draw on a map that is
		// being torn down.
		if (baiduMap == null || isFinishing()) {
			return;
		}

		if (markerGroups == null || markerGroups.isEmpty()) {
			return;
		}

		// 清除地图上的所有覆盖物
		baiduMap.clear();

		// 设置标志所在的图标
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.loc_market_normal);

		for (int i = 0; i < markerGroups.size(); i++) {
			Map<String, LatLng> markQuery = markerGroups.get(i);
			if (!markQuery.isEmpty()) {
				// key 是点名字，value是点坐标经纬度对象LatLng
				for (String key : markQuery.keySet()) {
					MarkerOptions overlayOptions = new MarkerOptions().flat(true).icon(bitmapDescriptor)
							.position(markQuery.get(key)).title(key);
					baiduMap.addOverlay(overlayOptions);
				}
			}
		}

	}

	// 返回主页面 mainLoadName 主线 subLoadName 子线 timePeriod 时段 districtName 地址 stationName
	void returnResult(boolean isCancle) {

		// Builds the reply for the main screen; the results list is always in the order main line,
		// sub line, time period, district, stationName.
		Intent intent = new Intent(this, IllegalCaptureMainActivity.class);
		intent.putExtra("page", page);

		// 如果选择了主线，返回 主线 子线 时间段 地址 stationName
		if (hasAllSelections() || !Utility.isEmpty(mainLoadName)) {
			ArrayList<String> results = new ArrayList<String>();
			results.add(mainLoadName);
			results.add(subLoadName);
			results.add(timePeriod);
			results.add(districtName);
			results.add(stationName);
			intent.putStringArrayListExtra("results", results);
		} 

		// When not remapping, the main screen is started fresh; when remapping, it gets the reply
		// through setResult, with RESULT_CANCELED when isCancle is true. Both paths then finish
		// this screen.
		if (!isRemap) {
			intent.putExtra("remap", false);
			startActivity(intent);
		} else {
			intent.putExtra("remap", true);
			if (isCancle) {
				setResult(RESULT_CANCELED, intent);
			} else {
				setResult(RESULT_OK, intent);
			}
		}

		finish();

	}

	// 地图界面 handler 传递信息
	final void postMessage(int what, Object obj) {
		// obtainMessage takes a Message from the pool, and sendMessage queues it for the handler's
		// thread, so this is safe to call from worker threads.
		Message message = handler.obtainMessage(what, obj);
		handler.sendMessage(message);
	}

	// 更新进度框的提示，进度框未显示时则显示出来
	void updateProgressMessage(String message) {
		// An empty message keeps the current text of a visible dialog; a hidden dialog is opened
		// through showProgress instead.
		if (loadingDialog == null || isFinishing()) {
			return;
		}

		if (loadingDialog.isShowing()) {
			if (!Utility.isEmpty(message)) {
				loadingDialog.setMessage(message);
			}
		} else {
			showProgress(message);
		}
	}

	void showProgress(String message) {
		if (loadingDialog == null || isFinishing()) {
			return;
		}

		if (loadingDialog.isShowing()) {
			return;
		}

		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A null message falls back to the generic loading string.
		loadingDialog.setMessage(message == null ? getString(R.string.loading) : message);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	void dismissProgress() {
		if (loadingDialog != null && !isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// 根据经纬度查询当前位置的主线
	void locateAndSearch(boolean needLoad) {
		// Both coordinates must be positive; at their default of 0, meaning no fix yet, no search
		// starts and no status is posted.
		if (longitude > 0 && latitude > 0) {

			// 提示正在搜索
			if (needLoad) {
				postMessage(INQUIRE_MAINLOAD, null);
			}

			// 在子线程中查询当前位置的主线
			MainRoadNameThread mainRoadNameThread = new MainRoadNameThread(this, String.valueOf(longitude), String.valueOf(latitude));
			mainRoadNameThread.start();
		}
	}

	// 查找包含该街道的主线，优先当前主线，找不到返回空字符串
	String findMainLoadByStreet(String street) {
		// Checks the current main line first, so a street shared by several lines keeps the user's
		// choice. After that, HashMap iteration order decides which other line wins.
		if (subLineMap == null || subLineMap.size() == 0) {
			return "";
		}

		if (!Utility.isEmpty(mainLoadName)) {
			List<SubLineInfo> subLines = subLineMap.get(mainLoadName);
			if (subLines != null && !subLines.isEmpty()) {
				for (SubLineInfo subLineInfo : subLines) {
					if (subLineInfo != null && subLineInfo.getStreet().contains(street)) {
						return mainLoadName;
					}
				}
			}
		}

		for (String key : subLineMap.keySet()) {
			if (Utility.isEmpty(key)) {
				continue;
			}
			List<SubLineInfo> subLines = subLineMap.get(key);
			if (subLines == null || subLines.isEmpty()) {
				continue;
			}
			for (SubLineInfo subLineInfo : subLines) {
				if (subLineInfo != null && subLineInfo.getStreet().contains(street)) {
					return key;
				}
			}
		}

		return "";
	}

	/**
	 * Codes not listed in the switch leave the panel unchanged. Most failure states hide the sub
	 * line and time rows; the success states show them and reload the time period.
	 */
	void updateStatusView(int status) {
		switch (status) {
		case DOWNLOAD_MAX_MAP_START:
			finishLayout.setVisibility(View.GONE);
			mainLoadText.setText(getString(R.string.getting_mainline));
			subLoadText.setVisibility(View.GONE);
			timePeriodText.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			break;
		case INQUIRE_MAINLOAD:
			finishLayout.setVisibility(View.GONE);
			mainLoadText.setText(getString(R.string.searching_you_location));
			subLoadText.setVisibility(View.GONE);
			timePeriodText.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			break;
		case GET_MANPOWER_FAIL: 
			finishLayout.setVisibility(View.GONE);
			mainLoadText.setText(getString(R.string.havent_get_mainload_refresh));
			subLoadText.setVisibility(View.GONE);
			timePeriodText.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			break;
		case MANPOWER_GET_SUCCESS:
			finishLayout.setVisibility(View.GONE);
			mainLoadText.setText(String.format(getString(R.string.main_load_format), mainLoadName));
			subLoadText.setText(String.format(getString(R.string.subload_show), mainLoadName));
			subLoadText.setVisibility(View.VISIBLE);
			timePeriodText.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.VISIBLE);
			refreshTimePeriod();
			break;
		case MANPOWER_SEARCH_FAIL: 
			finishLayout.setVisibility(View.GONE);
			mainLoadText.setText(getString(R.string.cant_acquire_mainload_info));
			subLoadText.setVisibility(View.GONE);
			timePeriodText.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			break;
		case FINISH_BUTTON_FINISH:
			finishLayout.setVisibility(View.VISIBLE);
			mainLoadText.setText(String.format(getString(R.string.main_load_format), mainLoadName));
			subLoadText.setText(String.format(getString(R.string.new_sub_load), subLoadName));
			subLoadText.setVisibility(View.VISIBLE);
			timePeriodText.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.VISIBLE);
			refreshTimePeriod();
			break;
		// refreshTimePeriod sets the time row visible again, so for this code the row ends up
		// shown even though it was hidden just above.
		case SUBLINE_SEARCH_NO_RESULTS:
			finishLayout.setVisibility(View.GONE);
			mainLoadText.setText(getString(R.string.cant_locate_you_location));
			subLoadText.setVisibility(View.GONE);
			timePeriodText.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			refreshTimePeriod();
			break;
		// IS_FINISHING and SUBLINE_GET_SUCCESS change only the finish button and leave the texts
		// as they are.
		case IS_FINISHING:
			finishLayout.setVisibility(View.VISIBLE);
			break;
		case SUBLINE_GET_SUCCESS:
			finishLayout.setVisibility(View.GONE);
			break;
		// Leaves finishLayout untouched, unlike the other states that rewrite the texts.
		case DOWNLOAD_MAX_MAP_FINISH:
			mainLoadText.setText(String.format(getString(R.string.main_load_format), mainLoadName));
			subLoadText.setText(String.format(getString(R.string.new_sub_load), subLoadName));
			subLoadText.setVisibility(View.VISIBLE);
			timePeriodText.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.VISIBLE);
			refreshTimePeriod();
			break;
		case GPS_UNOPEN:
			finishLayout.setVisibility(View.GONE);
			mainLoadText.setText(getString(R.string.gps_unopen_map));
			subLoadText.setVisibility(View.GONE);
			timePeriodText.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Zooms by a single level per call; at the limit it disables the matching button instead.
	 * updateZoomButtons then recomputes both buttons from the zoom level reported afterwards.
	 */
	void adjustZoom(boolean enlarge) {
		if (baiduMap == null) {
			return;
		}

		float currZoom = baiduMap.getMapStatus().zoom;

		if (enlarge) {
			if (currZoom < maxZoom) {
				MapStatusUpdate mapStatus = MapStatusUpdateFactory.zoomIn();
				baiduMap.setMapStatus(mapStatus);
			} else {
				addLayout.setEnabled(false);
			}
		} else {
			if (currZoom > minZoom) {
				MapStatusUpdate mapStatus = MapStatusUpdateFactory.zoomOut();
				baiduMap.setMapStatus(mapStatus);
			} else {
				deleteLayout.setEnabled(false);
			}
		}

		updateZoomButtons();
	}

	final void refreshTimePeriod() {
		// The period comes from the account's time list and is replaced by the all-day label
		// when Utility.isAllDay is true.
		String timePeriod = localStore.getTimeList(this);
		boolean wholeDay = Utility.isAllDay(MapActivity.this);
		if (wholeDay) {
			timePeriod = getString(R.string.all_day);
		}

		// Stored in the field so hasAllSelections and returnResult see the same period that is
		// shown on screen.
		this.timePeriod = timePeriod;
		timePeriodText.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.VISIBLE);
		timePeriodText.setText(this.timePeriod);
	}

	// 移动地图到当前主线的第一条子线，并清空所选子线
	void moveToMainLoad(String mainLoad) {
		// The parameter only decides whether to run; the lookup below uses the mainLoadName field,
		// so callers set that field first.
		if (mapView == null || Utility.isEmpty(mainLoad)) {
			return;
		}

		String[] latlngStr = null;
		subLoadName = "";
		// subLoadName was just cleared, so findSubLine returns the first sub line of the main
		// line.
		SubLineInfo subLineInfo = findSubLine(subLoadName, mainLoadName);
		// The "," check means the split gives at least two parts, which the parse below relies on.
		if (subLineInfo != null && !Utility.isEmpty(subLineInfo.getGps()) && subLineInfo.getGps().contains(",")) {
			latlngStr = subLineInfo.getGps().split(",");
		}

		if (latlngStr != null && latlngStr.length > 0) {
			LatLng point = new LatLng(Double.parseDouble(latlngStr[1]), Double.parseDouble(latlngStr[0]));
			mapStatus = statusBuilder.target(point).zoom(maxZoom).build();
			statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			baiduMap.animateMapStatus(statusUpdate);
		}
		adjustZoom(true);
	}

	/**
	 * All three must be non-empty; the finish button in refreshSelectionViews and the results in
	 * returnResult depend on this.
	 */
	final boolean hasAllSelections() {
		return !Utility.isEmpty(mainLoadName) && !Utility.isEmpty(subLoadName) && !Utility.isEmpty(timePeriod);
	}

	// 获取主线下所有子线的街道名字
	String[] getSubLoadNames(String mainLoad) {
		// Returns null for an empty name, but an empty array for an unknown line or a line without
		// sub lines; null entries in the list are skipped.
		if (Utility.isEmpty(mainLoad)) {
			return null;
		}

		ArrayList<String> streets = new ArrayList<String>();
		if (subLineMap != null && !subLineMap.isEmpty() && subLineMap.containsKey(mainLoad)) {
			List<SubLineInfo> subLines = subLineMap.get(mainLoad);
			if (subLines != null && !subLines.isEmpty()) {
				for (SubLineInfo subLineInfo : subLines) {
					if (subLineInfo != null) {
						streets.add(subLineInfo.getStreet());
					}
				}
			}
		}

		String[] names = new String[streets.size()];
		for (int i = 0; i < streets.size(); i++) {
			names[i] = streets.get(i);
		}
		streets.clear();
		return names;
	}

	private void dismissExitPopup() {
		if (exitPopup != null && exitPopup.isShowing()) {
			exitPopup.dismiss();
		}
	}

	// 根据所选主线子线和时段刷新界面
	void refreshSelectionViews() {
		// Uses selectMainLoadText and relocationText, which are assigned only in
		// showRelocationPopup, so that popup must have been shown first. The finish button is only
		// ever turned on here, never hidden.
		if (!Utility.isEmpty(mainLoadName)) {
			selectMainLoadText.setText(mainLoadName);
			mainLoadText.setText(String.format(getString(R.string.main_load_format), mainLoadName));
		} else {
			selectMainLoadText.setText(getString(R.string.select_mainload));
			mainLoadText.setText(getString(R.string.havent_get_mainload_refresh));
		}

		if (!Utility.isEmpty(subLoadName)) {
			relocationText.setText(subLoadName);
			subLoadText.setVisibility(View.VISIBLE);
			subLoadText.setText(String.format(getString(R.string.new_sub_load), subLoadName));
		} else {
			relocationText.setText(getString(R.string.select_subload_string));
			if (!Utility.isEmpty(mainLoadName)) {
				subLoadText.setVisibility(View.VISIBLE);
				subLoadText.setText(String.format(getString(R.string.subload_show), mainLoadName));
			} else {
				subLoadText.setVisibility(View.GONE);
				subLoadText.setText(getString(R.string.select_subload_string));
			}
		}

		String period = timePeriod;
		if (!Utility.isEmpty(period)) {
			timePeriodText.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.VISIBLE);
			timePeriodText.setText(period);
		} else {
			timePeriodText.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
		}

		if (hasAllSelections()) {
			finishLayout.setVisibility(View.VISIBLE);
		}
	}

	private void dismissLocatePopup() {
		if (locatePopup != null && locatePopup.isShowing()) {
			locatePopup.dismiss();
		}
	}

	// 获取状态栏的高度
	final int getStatusBarHeight() {
		// The top of the window's visible frame is used as the vertical offset for the
		// top-anchored popups.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		final int top = frame.top;
		return top;
	}

	// 重新定位并查询主线，然后描绘marker
	void refreshLocation() {
		// While CaptureDataManager.loading is set, no new location search starts, but the markers
		// are still redrawn from markerGroups.
		if (!CaptureDataManager.loading) {
			locateAndSearch(true);
			if (Utility.isEmpty(districtName)) {
				Utility.noOp();
				updateStatusView(SUBLINE_SEARCH_NO_RESULTS);
			}
		} else {
			Utility.noOp();
		}
		showMarkers(markerGroups);
	}

	// 判断离线地图是否已下载完成，有更新时删除旧的离线地图
	boolean isOfflineMapReady() {
		boolean ready = false;
		// Uses cityId from fetchCityId, and offlineMap must already be initialised in onCreate.
		MKOLUpdateElement updateInfo = offlineMap.getUpdateInfo(cityId);
		if (updateInfo != null) {
			Log.e("RandomCaptureMapActivity",
					"update:" + updateInfo.update + ",ratio:" + updateInfo.ratio + ",status:" + updateInfo.status);
			// An outdated package is removed before readiness is decided, so a city with a pending
			// update never counts as ready.
			if (updateInfo.update) {
				offlineMap.remove(cityId);
			}
			// Ready when no update is pending and the package is complete (ratio 100 or status 4).
			if (!updateInfo.update && (updateInfo.ratio == 100 || updateInfo.status == 4)) {
				ready = true;
			}
		}
		return ready;
	}

	// 显示刷新地址的popup
	void showLocatePopup() {
		// Anchored to the map's top-right corner, 15 px from the right edge and just below the
		// status bar.
		if (locatePopup != null && locatePopup.isShowing()) {
			return;
		}

		((LinearLayout) locateView.findViewById(R.id.locate_layout))
				.setOnClickListener(new ClearSelectionClickListener(this));
		locatePopup = new PopupWindow(locateView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		locatePopup.setBackgroundDrawable(new BitmapDrawable());
		locatePopup.setOutsideTouchable(false);
		locatePopup.setFocusable(false);
		locatePopup.showAtLocation((View) findViewById(R.id.bmapView), Gravity.TOP | Gravity.RIGHT, 15,
				getStatusBarHeight());
	}

	// 显示退出的popup
	void showExitPopup() {
		// Placed at the map's top-left, at the height of the status bar.
		if (exitPopup != null && exitPopup.isShowing()) {
			return;
		}

		((LinearLayout) exitView.findViewById(R.id.exit_layout)).setOnClickListener(new MapExitClickListener(this));
		exitPopup = new PopupWindow(exitView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		exitPopup.setBackgroundDrawable(new BitmapDrawable());
		exitPopup.setOutsideTouchable(false);
		exitPopup.setFocusable(false);
		exitPopup.showAtLocation((View) findViewById(R.id.bmapView), Gravity.NO_GRAVITY, 0, getStatusBarHeight());
	}

	/**
	 * Static and takes the activity explicitly, so listener classes can close the relocation popup
	 * without holding other state.
	 */
	static void hideDropdown(MapActivity activity) {
		if (activity.relocationPopup != null && activity.relocationPopup.isShowing()) {
			activity.relocationPopup.dismiss();
		}
	}

	void fetchCityId() {
		// Reset first, so a failed or ambiguous search leaves 0 and startDownload does nothing.
		// Only a search that returns exactly one record sets the id.
		this.cityId = 0;
		ArrayList<MKOLSearchRecord> searchCity = offlineMap.searchCity(getString(R.string.xiamen_city_map));
		if (searchCity != null && searchCity.size() == 1) {
			this.cityId = searchCity.get(0).cityID;
		}
	}

	// 显示刷新地址和退出的popup
	void initializeViews() {
		// Shows the locate popup first, then the exit popup; both check that they are not already
		// showing.
		showLocatePopup();
		showExitPopup();
	}

	void startWorkerThread() {
		// The work runs off the main thread; LoadLinesRunnable receives the activity to report
		// back.
		new Thread(new LoadLinesRunnable(this)).start();
	}

	// 根据当前的地图等级 更新放大缩小按钮的状态
	public final void updateZoomButtons() {
		// addLayout and deleteLayout exist only after showRelocationPopup, so the call does
		// nothing until then.
		if (baiduMap == null || addLayout == null || deleteLayout == null) {
			return;
		}

		float currZoom = baiduMap.getMapStatus().zoom;
		addLayout.setEnabled(currZoom < maxZoom);
		deleteLayout.setEnabled(currZoom > minZoom);
	}

	// 开始下载某一个城市的离线地图
	public final void startDownload(int cityId) {
		// Only positive ids start a download, so the 0 left by a failed fetchCityId is ignored.
		if (cityId > 0) {
			offlineMap.start(cityId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			// The refresh is queued 500 ms ahead before the data is read, so it runs even when the
			// data below holds no results. requestCode is not checked, so any RESULT_OK reply
			// lands here.
			new Handler().postDelayed(new MapRefreshRunnable(this), 500);

			// 选择界面传回来的数据
			ArrayList<String> selectResults = data.getStringArrayListExtra("results");
			
			// 此处判断是否从常用界面跳转
			fromUsualSelect = data.getBooleanExtra("isFromUsualLoadSelect", false);

			if (selectResults == null) {
				return;
			}

			// 主线 子线
			mainLoadName = selectResults.get(0);
			subLoadName = selectResults.get(1);

			// hasSelection becomes true only when both names are present; otherwise the text and
			// map updates are skipped.
			if ((!Utility.isEmpty(mainLoadName)) && (!Utility.isEmpty(subLoadName))){
				hasSelection = true;
			} else {
				return;
			}

			// 更新重新定位弹出框中的主线子线
			if (selectMainLoadText != null) {
				selectMainLoadText.setText(mainLoadName);
				mainLoadText.setText(String.format(getString(R.string.main_load_format), mainLoadName));
			}

			if (relocationText != null) {
				relocationText.setText(subLoadName);
				subLoadText.setText(String.format(getString(R.string.sub_load_format), subLoadName));
			}

			// 通过所选的主线 子线,定位到地图相应的位置
			SubLineInfo subLineInfo = findSubLine(subLoadName, mainLoadName);
			// Moves the camera only when the sub line is found in subLineMap; moveToSubLine
			// returns early on null.
			moveToSubLine(subLineInfo);
			// 显示子线
			subLoadText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Replies first with the cancel flag, so a remap caller gets RESULT_CANCELED with the
		// current choice; super then finishes as usual.
		returnResult(true);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_screen);

		// The bottom panel starts in the "getting main line" state with the sub line and time rows
		// hidden, until status messages arrive.
		bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);

		textLayout = (LinearLayout) bottomPanel.findViewById(R.id.text_layout);
		mainLoadText = (TextView) textLayout.findViewById(R.id.main_load_text);

		mainLoadText.setText(getString(R.string.getting_mainline));

		subLoadText = (TextView) textLayout.findViewById(R.id.sub_load_text);
		timeLayout = (LinearLayout) findViewById(R.id.time_layout);
		timeLayout.setVisibility(View.GONE);
		timePeriodText = (TextView) textLayout.findViewById(R.id.time_period_text);
		timePeriodText.setSelected(true);

		subLoadText.setVisibility(View.GONE);
		timePeriodText.setVisibility(View.GONE);

		finishLayout = (LinearLayout) findViewById(R.id.finish_layout);
		finishLayout.setOnClickListener(new MapFinishClickListener(this));

		// 注册数据加载监听
		LoadDataService.setListener(dataListener);

		// 重新选择主线弹出框的视图
		relocationView = getLayoutInflater().inflate(R.layout.relocation_popup, null);
		// 刷新地址弹出框的视图
		locateView = getLayoutInflater().inflate(R.layout.locate_pop, null);
		// 退出弹出框的视图
		exitView = getLayoutInflater().inflate(R.layout.exit_pop, null);

		selectLoadLayout = (LinearLayout) relocationView.findViewById(R.id.select_load_layout);

		loadingDialog = new ProgressDialog(this);

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);

		baiduMap = mapView.getMap();

		// The zoom bounds are cached from the map, and every zoom check in this activity compares
		// against them.
		maxZoom = baiduMap.getMaxZoomLevel();
		minZoom = baiduMap.getMinZoomLevel();

		// 去除缩放控件
		mapView.showZoomControls(false);

		// Marker的弹出文字
		popupBarText = new TextView(this);
		popupBarText.setOnClickListener(new HideInfoWindowClickListener(this));
		popupBarText.setTextColor(Color.WHITE);
		popupBarText.setGravity(Gravity.CENTER);
		popupBarText.setTextSize(12f);
		popupBarText.getPaint().setFakeBoldText(true);
		popupBarText.setBackgroundResource(R.drawable.popup_bar_selector);

		// offlineMap must be initialised before fetchCityId, isOfflineMapReady or startDownload
		// runs, and it is destroyed in onDestroy.
		offlineMap = new MKOfflineMap();
		offlineMap.init(this);

		// 定义地图默认无定位状态
		myLocationData = new MyLocationData.Builder().build();

		// 定位图标
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.pins);

		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(LocationMode.NORMAL, false, mCurrentMarker));

		// 默认地图中心设置在厦门附近
		LatLng ll = new LatLng(24.504225, 118.144418);
		statusBuilder = new MapStatus.Builder();
		mapStatus = statusBuilder.zoom(17).target(ll).build();
		statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		// The camera animates over 100 ms to the default centre at zoom 17.
		baiduMap.animateMapStatus(statusUpdate, 100);

		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new GeoCoderResultListener(this));

		// Starts empty, so findSubLine and the other lookups return their empty results until
		// entries are added.
		subLineMap = new HashMap<String, List<SubLineInfo>>();

		// 点击了我的位置
		baiduMap.setOnMyLocationClickListener(myLocationClickListener);

		// 点击了覆盖物
		baiduMap.setOnMarkerClickListener(markerClickListener);

		// 触碰了底图，手动去动了底图
		baiduMap.setOnMapTouchListener(mapTouchListener);

		// 地图状态改变监听
		baiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);

	}

	/**
	 * Overlays and popups are removed before the map objects are destroyed. subLineMap is nulled
	 * afterwards, and the lookups that null-check it return empty results.
	 */
	@Override
	public void onDestroy() {
		// 清除地图覆盖物
		if (baiduMap != null) {
			baiduMap.clear();
		}

		dismissExitPopup();
		dismissLocatePopup();

		offlineMap.destroy();
		mapView.onDestroy();
		if (relocationPopup != null && relocationPopup.isShowing()) {
			relocationPopup.dismiss();
		}

		if (listPopup != null && listPopup.isShowing()) {
			listPopup.dismiss();
		}

		fixCount = 0;

		subLineMap.clear();
		subLineMap = null;

		super.onDestroy();

	}

	@Override
	public void onGetOfflineMapState(int state, int cityID) {
		// Only download progress updates are handled; every other offline-map state is ignored.
		switch (state) {
		// 正在下载离线地图时候反馈状态
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
			handleDownloading(cityID);
			break;
		default:
			break;
		}
	}

	private void handleDownloading(int cityID) {
		// ratio is a percentage; it drives the progress bar and label, and at 100 the download
		// dialog is closed.
		MKOLUpdateElement updateInfo = offlineMap.getUpdateInfo(cityID);
		if (updateInfo != null) {
			String.format("%s : %d%%", updateInfo.cityName, updateInfo.ratio);

			Utility.noOp();

			int print = updateInfo.ratio;

			// 更新下载进程
			if (downloadProgress != null) {
				downloadProgress.setProgress(print);
				percentText.setText(print + "%");

				if (100 == print && downloadDialog != null) {
					downloadDialog.dismiss();
				}
			}

			if (updateInfo.ratio == 100) {
				Utility.noOp();
			}
		}
	}

	@Override
	protected void onPause() {
		// 暂停地图
		mapView.onPause();
		// 暂停离线地图下载
		offlineMap.pause(cityId);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 启动地图
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Starts capture with an interval of 1000 * 2, i.e. 2000 ms, and routes location updates
		// to serviceListener.
		settingsStore.startCapture(this, 1000 * 2);

		LocationDispatcher.setListener(serviceListener);

		// 不是从常用主线选择页面返回时
		if (!fromUsualSelect) {
			// GPS未打开时提示
			if (!settingsStore.isGpsEnabled(this)) {
				new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.request_gpsopen)
						.setCancelable(false).setPositiveButton(R.string.ok, new LocationSettingsClickListener(this))
						.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this)).show();
				updateStatusView(GPS_UNOPEN);
			} else {
				// The city id is looked up only when the network is connected; the delayed init is
				// scheduled either way.
				if (Utility.isNetworkConnected(this)) {
					fetchCityId();
				} else {
					showMessage(getString(R.string.network_invalid));
				}

				// 延迟500毫秒后执行初始化
				new Handler().postDelayed(new IntentInitRunnable(this), 500);

			}
		} else {
			updateStatusView(FINISH_BUTTON_FINISH);
		}
	}

	@Override
	protected void onStop() {
		// Popups are closed here as in onDestroy, so none are left attached while the screen is
		// stopped.
		dismissExitPopup();
		dismissLocatePopup();

		if (relocationPopup != null) {
			if (relocationPopup.isShowing()) {
				relocationPopup.dismiss();
			}
		}

		if (listPopup != null) {
			if (listPopup.isShowing()) {
				listPopup.dismiss();
			}
		}

		// Capture is stopped and the location listener removed only when
		// RandomCapture.locationClient is non-null.
		if (RandomCapture.locationClient != null) {
			settingsStore.stopCapture();
			LocationDispatcher.clearListener();
		}

		super.onStop();
	}

}
