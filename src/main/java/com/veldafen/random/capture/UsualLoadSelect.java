/*
 * Screen for the user's saved main/sub load pairs. Tapping the main and sub text views opens
 * popups below the search bar, and the sub choices come from the session's cached JSON line list.
 * The add button stores the chosen pair in CaptureDataStore unless that sub load is already saved,
 * and reloadList then rebuilds the list and starts a LoadNameFilterTask. The more menu leads to a
 * select mode, where checkedStates tracks ticks by adapter item id and selectedLoads holds the
 * picked entries. initTitleBar must bind the views before reloadList touches them.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.UsualLoad;
import com.veldafen.random.entity.CaptureMainSubLineList;
import com.veldafen.random.entity.SubLineInfo;
import com.veldafen.random.ui.PopupMenu;
import com.veldafen.random.util.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 构造一个常用路段列表，让用户选择
 */
public class UsualLoadSelect extends BaseActivity {
	RelativeLayout titleLayout;
	ImageView menuIcon;
	TextView backText;
	ListView listView;
	LinearLayout searchLayout;
	LinearLayout bottomBar;
	TextView emptyText;
	PopupWindow popupWindow;
	private ImageButton addButton;
	private LinearLayout loadingLayout;
	TextView mainLoadText;
	TextView subLoadText;

	String mainLoadName = "";
	String subLoadName = "";
	/**
	 * Main-load prefix, shown as the sub popup header and stripped from the front of each sub
	 * item. It is set to null after a pair is added.
	 */
	String prefix = "";
	String keyword = "";

	ArrayList<String> names = new ArrayList<String>();
	/**
	 * Entries picked in select mode: checkAll replaces this with a copy of loadList, and
	 * uncheckAll empties it.
	 */
	ArrayList<UsualLoad> selectedLoads = new ArrayList<UsualLoad>();

	UsualAddressAdapter adapter;
	CaptureDataStore dataStore;
	List<UsualLoad> loadList;
	boolean selectAll;
	String[] menuItems;
	PopupMenu popupMenu;
	String[] moreItems;

	/**
	 * Tick state per row, keyed by adapter item id. countChecked counts only true values, so false
	 * entries can stay stored.
	 */
	protected LongSparseArray<Boolean> checkedStates = new LongSparseArray<Boolean>();

	/**
	 * Mode 1 is the normal list and mode 2 is multi-select. mode starts as normal, and
	 * onBackPressed leaves select mode before closing the screen.
	 */
	private int modeNormal = 1;

	int modeSelect = 2;
	int mode = modeNormal;

	AdapterView.OnItemClickListener itemClickListener = new UsualLoadItemClickListener(this);

	/**
	 * Reuses the delete prompt layout with its checkbox hidden. Yes hands the given list to
	 * DeleteConfirmListener, and No goes to DeleteLoadsCancelListener.
	 */
	void showDeleteConfirmDialog(ArrayList list) {
		View view = LayoutInflater.from(this).inflate(R.layout.delete_prompt, null);
		((CheckBox) view.findViewById(R.id.checkbox)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.prompt_text)).setText(R.string.usualroad_delete_confirm);
		new AlertDialog.Builder(this).setTitle(R.string.prompt).setView(view)
				.setPositiveButton(R.string.yes, new DeleteConfirmListener(this, list))
				.setNegativeButton(R.string.no, new DeleteLoadsCancelListener(this))
				.show();
	}

	/**
	 * 在查询栏下方弹出主路段或子路段的选择列表
	 */
	void showLoadPopup(boolean isMainLoad, String[] items, Context context) {
		int listHeight = 0;

		// A popup is built only when none exists or the current one is closed, so another tap
		// while one shows does nothing.
		if (popupWindow == null || !popupWindow.isShowing()) {
			View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
			ListView popupList = (ListView) view.findViewById(R.id.listView);

			// A sub list with items gets a larger-text header showing the prefix, while an empty
			// sub list or any main list shows its items as given.
			if (items.length > 0 && !isMainLoad) {
				View header = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				TextView headerText = (TextView) header.findViewById(R.id.textView);
				headerText.setText(prefix);
				headerText.setTextSize(20.0F);
				popupList.addHeaderView(header);

				// 子路段去掉主路段前缀后显示
				String[] shortItems = new String[items.length];
				// Example: prefix "AB" turns "ABC" into "C", while "XY" stays whole. The click
				// listener receives these shortened strings.
				for (int k = 0; k < items.length; k++) {
					String item = items[k];
					if (item.startsWith(prefix)) {
						shortItems[k] = item.substring(prefix.length(), item.length());
					} else {
						shortItems[k] = item;
					}
				}

				popupList.setAdapter(new StringArrayAdapter(this, context, shortItems));
				popupList.setOnItemClickListener(new LoadPopupItemClickListener(this, isMainLoad, popupList, context, shortItems));
			} else {
				popupList.setAdapter(new StringArrayAdapter(this, context, items));
				popupList.setOnItemClickListener(new LoadPopupItemClickListener(this, isMainLoad, popupList, context, items));
			}

			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			float density = context.getResources().getDisplayMetrics().density;
			int popupWidth;
			int offsetX;

			// Example at density 2 on a 1080-pixel-wide screen: the main popup is 300 px wide at x
			// 15, and the sub popup is 1080 - 100 - 15 = 965 px wide at x 300.
			if (isMainLoad) {
				popupWidth = (int) (density * 150);
				offsetX = 15;
			} else {
				popupWidth = (int) (screenWidth - density * 50 - 15);
				offsetX = (int) (density * 150);
			}

			// Each row is built and measured without constraints and the heights are summed. When
			// a header was added, the adapter ListView returns wraps it, so the count includes the
			// header.
			ListAdapter listAdapter = popupList.getAdapter();
			if (listAdapter != null) {
				int count = listAdapter.getCount();
				listHeight = 0;
				for (int k = 0; k < count; k++) {
					View itemView = listAdapter.getView(k, null, popupList);
					itemView.measure(0, 0);
					listHeight = itemView.getMeasuredHeight() + listHeight;
				}
			}

			// The height is capped at whichever of the list or the empty text is in use. For
			// example, 900 px of rows over a 600 px list gives a 600 px popup.
			int maxHeight;
			if (loadList.isEmpty()) {
				maxHeight = emptyText.getHeight();
			} else {
				maxHeight = listView.getHeight();
			}

			int top = searchLayout.getHeight() + titleLayout.getHeight();
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The popup sits 5 px below the title and search bars, shifted by frame.top, the top
			// of the window's visible area.
			int offsetY = top + frame.top + 5;

			popupWindow = new PopupWindow(view, popupWidth, listHeight <= maxHeight ? listHeight : maxHeight);
			// Older platform versions dismiss a popup on outside touch only when it has a
			// background, hence the empty BitmapDrawable.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation((View) findViewById(R.id.root_layout), Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
		}
	}

	void showMoreMenu(String[] items) {
		popupMenu = new PopupMenu(this, 80);
		popupMenu.setItemClickListener(itemClickListener);
		popupMenu.setItems(items);
		popupMenu.showBelow(menuIcon, 0);
	}

	/**
	 * Writes the flag for the adapter ids of rows 0 to size-1, not for the list's own entries, and
	 * only once an adapter exists. A null list does nothing.
	 */
	private void setChecked(List<UsualLoad> loads, boolean checked) {
		if (loads != null) {
			int k = 0;

			while (k < loads.size()) {
				if (adapter != null) {
					long s = (int) adapter.getItemId(k);

					checkedStates.put(s, checked);
				}

				k++;
			}
		}
	}

	/**
	 * 从缓存的路段列表中取出某主路段下的所有子路段
	 */
	String[] getSubLoads(String mainLoad) {
		// Returns null for an empty main load name. Otherwise it returns an array, which is empty
		// when no cache exists or nothing matches.
		String[] subLoadArray = null;
		List<CaptureMainSubLineList> lineList = null;

		if (!Utility.isEmpty(mainLoad)) {
			ArrayList<String> subLoads = new ArrayList<String>();
			String json = userSession.getMainSubString();

			if (!Utility.isEmpty(json)) {
				Type type = new CaptureLineListToken(this).getType();
				lineList = new Gson().fromJson(json, type);
			}

			if (lineList != null) {
				for (CaptureMainSubLineList line : lineList) {
					// A null entry ends the scan, and entries before it whose main line differs
					// are skipped.
					if (line == null) {
						break;
					}

					if (!line.getMain_line().equals(mainLoad)) {
						continue;
					}

					List<SubLineInfo> child = line.getChild();
					if (child != null && !child.isEmpty()) {
						for (SubLineInfo info : child) {
							if (info != null) {
								subLoads.add(info.getStreet());
							}
						}
					}

					// Only the first entry whose main line matches is used, and null children are
					// left out.
					break;
				}
			}

			subLoadArray = new String[subLoads.size()];
			for (int k = 0; k < subLoads.size(); k++) {
				subLoadArray[k] = subLoads.get(k);
			}

			subLoads.clear();
			return subLoadArray;
		}

		return subLoadArray;
	}

	/**
	 * Reads the saved loads again. The adapter and filter task are replaced only when there are
	 * entries; otherwise the empty text shows instead of the list.
	 */
	final void reloadList() {
		this.loadList = dataStore.getLoads(this);

		if (loadList.isEmpty()) {
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new UsualAddressAdapter(this, this, loadList);
			listView.setAdapter(adapter);
			new LoadNameFilterTask(this, loadList).execute();
		}
	}

	/**
	 * Needs at least one saved load. It clears every tick, shows the bottom bar and the Cancel
	 * text, and sets the title count to 0.
	 */
	void enterSelectMode() {
		if (loadList != null) {
			if (loadList.size() > 0) {
				mode = modeSelect;
				setChecked(loadList, false);
				bottomBar.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);
				menuIcon.setVisibility(View.GONE);
				backText.setVisibility(View.VISIBLE);
				homeButton.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				backText.setText(getString(R.string.cancel));
				titleView.setText(String.format(getString(R.string.selected_tags), "0"));
				homeButton.setText(getString(R.string.select_all_tag));
				adapter.notifyDataSetChanged();
			} else {
				showMessage(getString(R.string.temp_no_select_record));
			}
		} else {
			showMessage(getString(R.string.temp_no_select_record));
		}
	}

	/**
	 * Does nothing outside select mode. In select mode it clears the ticks, the selection and
	 * selectAll, and restores the normal title bar.
	 */
	final void exitSelectMode() {
		if (this.mode == modeSelect) {
			setChecked(loadList, false);
			this.selectAll = false;
			backText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.usual_load);
			homeButton.setVisibility(View.GONE);
			menuIcon.setVisibility(View.VISIBLE);
			mode = modeNormal;
			bottomBar.setVisibility(View.GONE);
			selectedLoads.clear();
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Example: ticks {0:true, 1:false, 2:true} give a count of 2.
	 */
	final int countChecked() {
		int i = 0;

		for (int j = 0; j < checkedStates.size(); j++) {
			long l = checkedStates.keyAt(j);
			if (checkedStates.get(l))
				i++;
		}

		return i;
	}

	final void updateSelectedCount() {
		int i = countChecked();
		titleView.setText(String.format(getString(R.string.selected_tags), i));
	}

	/**
	 * Dropping the reference lets showLoadPopup build a new popup on the next tap.
	 */
	void clearPopupWindow() {
		popupWindow = null;
	}

	void checkAll() {
		if (loadList != null) {
			// The cast needs dataStore.getLoads to have returned an ArrayList. The copy keeps
			// later additions or removals in selectedLoads out of loadList.
			selectedLoads = (ArrayList<UsualLoad>) ((ArrayList<UsualLoad>) loadList).clone();
			setChecked(selectedLoads, true);
			selectAll = true;
			updateSelectedCount();
			adapter.notifyDataSetChanged();
		}
	}

	void uncheckAll() {
		if (selectedLoads != null) {
			setChecked(selectedLoads, false);
			selectAll = false;
			updateSelectedCount();
			adapter.notifyDataSetChanged();
			// Clearing comes last because setChecked above uses the list's size to know how many
			// rows to untick.
			selectedLoads.clear();
		}
	}

	/**
	 * Binds the title bar, search bar and list views and wires their click listeners. reloadList
	 * and showLoadPopup both depend on these views.
	 */
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();

		titleView.setText(R.string.usual_load);
		listView = (ListView) findViewById(android.R.id.list);
		searchLayout = (LinearLayout) findViewById(R.id.search);
		mainLoadText = (TextView) searchLayout.findViewById(R.id.choose_mainload);
		subLoadText = (TextView) searchLayout.findViewById(R.id.choose_subload);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		menuIcon = (ImageView) findViewById(R.id.ivRightIcon);
		backText = (TextView) findViewById(R.id.ivBackText);
		menuIcon.setVisibility(View.VISIBLE);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_function_bar);
		bottomBar.setOnClickListener(new DeleteLoadsClickListener(this));

		backText.setOnClickListener(new ExitSelectModeClickListener(this));
		homeButton.setOnClickListener(new SelectAllClickListener(this));
		mainLoadText.setOnClickListener(new MainLoadClickListener(this));
		subLoadText.setOnClickListener(new SubLoadClickListener(this));
		backButton.setOnClickListener(new CloseClickListener(this));

		menuIcon.setOnClickListener(new MoreMenuClickListener(this));
		addButton = (ImageButton) searchLayout.findViewById(R.id.add_usual_load_btn);
		addButton.setOnClickListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		emptyText = (TextView) findViewById(R.id.empty);
		moreItems = getResources().getStringArray(R.array.more_item6);
	}

	@Override
	protected final void onHandleMessage(int code) {
		super.onHandleMessage(code);
	}

	@Override
	protected final void onDataLoaded(Map<String, Object> map) {
		super.onDataLoaded(map);
	}

	@Override
	public void onBackPressed() {
		if (mode == modeSelect)
			exitSelectMode();
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_usual_load_btn:
			// Each field keeps its placeholder string until a choice is made, so text equal to the
			// placeholder means nothing was chosen.
			String mainLoad = mainLoadText.getText().toString().trim();
			String subLoad = subLoadText.getText().toString().trim();

			if (mainLoad.equals(getString(R.string.select_mainload))) {
				showMessage(getString(R.string.please_select_load));
			} else if (subLoad.equals(getString(R.string.select_subload_string))) {
				showMessage(getString(R.string.need_select_subload));
			} else {
				UsualLoad params = new UsualLoad();
				params.setMainLoad(mainLoad);
				params.setSubLoad(subLoad);
				params.setUserKey(Utility.getUserKey(this));
				params.setTime(System.currentTimeMillis());

				// Duplicates are judged by sub load alone, so the same sub load under another main
				// load is also refused.
				if (!dataStore.hasSubLoad(params.getSubLoad())) {
					dataStore.insertLoad(params);

					showMessage(getString(R.string.collect_usual_load));
					reloadList();
					mainLoadText.setText(getString(R.string.select_mainload));
					subLoadText.setText(getString(R.string.select_subload_string));
					// After a save, the choices reset to their placeholders and select mode is
					// left, so the new list shows normally.
					menuItems = null;
					prefix = null;
					exitSelectMode();
				} else {
					showMessage(getString(R.string.thisload_has_fav));
				}
			}

			break;
		}
	}

	/**
	 * dataStore must exist and the views must be bound before reloadList runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_usual_load);
		dataStore = CaptureDataStore.getInstance(this);
		initTitleBar();
		reloadList();
	}
}
