/*
 * Picks files from external storage and returns the chosen ones to the caller as EvidenceInfo
 * records. Types 2 and 3 show a list of paths passed in by the caller. Any other type browses
 * folders from the storage root, and the title shows the full path of the current folder, which
 * back navigation reads back. Selection is kept twice: checkedStates maps adapter item IDs to a
 * checked flag, and selectedPaths holds the chosen paths. updateFinishButton refreshes the finish
 * button from the flags after every change. Loading a folder resets both before the list is
 * rebuilt.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.LongKeyMap;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickFileScreenActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout bottomBar;
	private LinearLayout loadingView;
	BitmapCache appConfig;
	ListView fileList;
	PickFileViewHolder itemHolder;
	/**
	 * Keyed by the adapter's item ID; loadDirectory and showFiles reset entries to false, and
	 * onItemClick flips them.
	 */
	LongKeyMap<Boolean> checkedStates;// 文件选择状态
	private String currentPath = "";

	/**
	 * Taken from the "type" extra, which defaults to 4. Values 2 and 3 show a fixed list, and the
	 * other values browse folders.
	 */
	private int pickType = 4;
	ArrayList<String> pathList = null;
	FileListAdapter fileAdapter;
	private Button finishButton;
	private TextView emptyView;
	List<String> selectedPaths = new ArrayList<String>();

	/**
	 * Sets the flag to false for adapter positions 0 to files.size()-1. It returns early when
	 * there is no adapter yet, as on the first load.
	 */
	private void uncheckAll(List<String> files) {
		if (files == null || files.isEmpty() || fileAdapter == null) {
			return;
		} else {
			for (int i = 0; i < files.size(); i++) {
				long id = fileAdapter.getItemId(i);
				checkedStates.put(id, false);
			}
		}
	}

	static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Clears the old selection before pathList is replaced, so no flags or paths from the previous
	 * folder survive the move.
	 */
	private void loadDirectory(String targetDir) {
		selectedPaths.clear();
		uncheckAll(pathList);
		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
		}
		updateFinishButton();
		pathList = new ArrayList<String>();
		File fileDir = new File(targetDir);
		// A folder that no longer exists falls back to the storage root, and the title and
		// currentPath then show the root.
		if (!fileDir.exists()) {
			targetDir = Environment.getExternalStorageDirectory().toString();
			fileDir = new File(targetDir);
		}
		File[] files = fileDir.listFiles();
		if (files != null) {
			List<String> fileNames = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				fileNames.add(files[i].getPath());
			}
			// Full paths are sorted without regard to case. Folders are added first, except those
			// whose names start with a dot, and files follow. For example, /sd/b.txt, folder /sd/A
			// and folder /sd/.cache become /sd/A, then /sd/b.txt.
			Collections.sort(fileNames, String.CASE_INSENSITIVE_ORDER);
			for (int i = 0; i < files.length; i++) {
				File file = new File(fileNames.get(i));
				if (file.isDirectory()) {
					if (file.getName().startsWith(".")) {
						continue;
					}
				}
				if (file.isDirectory()) {
					pathList.add(file.getPath());
				}
			}
			for (int i = 0; i < files.length; i++) {
				File file = new File(fileNames.get(i));
				if (!file.isDirectory()) {
					pathList.add(file.getPath());
				}
			}
		}
		loadingView.setVisibility(View.GONE);

		// An empty or unreadable folder (listFiles returned null) shows the empty view and hides
		// the list and the finish bar.
		if (pathList.isEmpty()) {
			fileList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			fileList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			showFiles(pathList);
		}
		// In browse mode the title holds the full path, because navigateUp and onBackPressed read
		// it back as the current folder.
		if (pickType == 4) {
			titleView.setTextSize(14);
			titleView.setText(targetDir);
		}
		// Only for paths under the storage root: the root prefix is swapped for the
		// sdcard_other_string text, so <root>/DCIM becomes that text followed by /DCIM.
		if (targetDir.contains(Environment.getExternalStorageDirectory()
				.toString())) {
			currentPath = targetDir.replace(Environment
					.getExternalStorageDirectory().toString(),
					getString(R.string.sdcard_other_string));
		}
	}

	/**
	 * A new adapter is built each time, and uncheckAll then stores false for every listed
	 * position, so later toggles read a stored flag.
	 */
	private void showFiles(List<String> files) {
		fileAdapter = new FileListAdapter(this, this, files);
		fileList.setAdapter(fileAdapter);
		uncheckAll(files);
	}

	/**
	 * The button is enabled only when at least one flag is true, and then its label is the finish
	 * text followed by the count in brackets, such as (3).
	 */
	final void updateFinishButton() {
		if (countChecked() > 0) {
			finishButton.setEnabled(true);
		} else {
			finishButton.setEnabled(false);
		}
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.finish));
		int count = 0;
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.get(checkedStates.keyAt(i))) {
				count++;
			}
		}
		if (count != 0) {
			sb.append("(");
			sb.append(count);
			sb.append(")");
		}
		finishButton.setText(sb.toString());
	}

	/**
	 * Counts true values over every stored key, including keys from earlier folders; loadDirectory
	 * resets those to false, so the count reflects the current selection.
	 */
	final int countChecked() {
		int count = 0;
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.get(checkedStates.keyAt(i))) {
				count++;
			}
		}
		return count;
	}

	// Goes up one directory, or closes the screen if the shown directory no
	// longer exists; does nothing at the storage root.
	void navigateUp() {
		String strDirPath = (String) titleView.getText();
		if (!Environment.getExternalStorageDirectory().toString()
				.equals(strDirPath)) {
			File file = new File(strDirPath);
			if (file.exists()) {
				loadDirectory(file.getParent());
				// After loading the parent, the list scrolls to the folder just left.
				for (int i = 0; i < pathList.size(); i++) {
					if (pathList.get(i).equals(strDirPath)) {
						fileList.setSelection(i);
						break;
					}
				}
				selectedPaths.clear();
				uncheckAll(pathList);
				fileAdapter.notifyDataSetChanged();
				updateFinishButton();
				return;
			}
			finish();
		}
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		bottomBar = (LinearLayout) findViewById(R.id.layout_bottom);
		finishButton = (Button) bottomBar.findViewById(R.id.finish);
		finishButton.setOnClickListener(this);
		titleView.setText(getString(R.string.select_file));
		// The title-bar back button goes to PickFileConfirmListener and not through onBackPressed.
		backButton.setOnClickListener(new PickFileConfirmListener(this));
		fileList = (ListView) findViewById(android.R.id.list);
		fileList.setOnItemClickListener(this);
		loadingView = (LinearLayout) findViewById(R.id.loading_data);
		// The loading view stays visible until loadDirectory or the fixed-list branch of onCreate
		// hides it.
		loadingView.setVisibility(View.VISIBLE);
		emptyView = (TextView) findViewById(R.id.empty);
	}

	@Override
	public void onBackPressed() {
		// Only browse mode moves to the parent folder. Fixed-list mode, or being at the storage
		// root, falls through to the normal back action.
		if (pickType != 2 && pickType != 3) {
			String strDirPath = (String) titleView.getText();
			if (!Environment.getExternalStorageDirectory().toString()
					.equals(strDirPath)) {
				File file = new File(strDirPath);
				loadDirectory(file.getParent());
				for (int i = 0; i < pathList.size(); i++) {
					if (pathList.get(i).equals(strDirPath)) {
						fileList.setSelection(i);
						break;
					}
				}
				selectedPaths.clear();
				uncheckAll(pathList);
				updateFinishButton();
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.finish:
			ArrayList<EvidenceInfo> detailInfo = new ArrayList<EvidenceInfo>();
			// A result is returned only when the shown list has entries, and then each non-empty
			// selected path becomes one record.
			if (!pathList.isEmpty()) {
				for (int i = 0; i < selectedPaths.size(); i++) {
					String filePath = selectedPaths.get(i);
					if (Utility.isEmpty(filePath)) {
						continue;
					}
					// The name is the text after the last slash, so /sd/DCIM/a.jpg gives a.jpg.
					// The size comes from File.length and the report time is the current time.
					String name = filePath.substring(filePath
							.lastIndexOf("/") + 1);
					File file = new File(filePath);
					EvidenceInfo info = new EvidenceInfo();
					info.setCaseNumber("");
					info.setFilePath(filePath);
					info.setFileName(name);
					info.setFileSize(file.length());
					info.setReportTime(System.currentTimeMillis());
					info.setType(2);
					info.setState(1);
					detailInfo.add(info);
				}
				Intent intent = new Intent();
				// The records go back under the "list" key with RESULT_OK, and the screen then
				// closes.
				intent.putParcelableArrayListExtra("list", detailInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_file_screen);
		appConfig = BitmapCache.getInstance();
		checkedStates = new LongKeyMap<Boolean>();
		// Both extras are read before initTitleBar because pickType decides which branch fills the
		// list below.
		pathList = getIntent().getStringArrayListExtra("paths");

		pickType = getIntent().getIntExtra("type", 4);
		initTitleBar();
		// With no external storage mounted, only the empty view is shown and no list is loaded.
		if (!Utility.isExternalStorageMounted()) {
			emptyView.setVisibility(View.VISIBLE);
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
		} else {
			if (pickType == 3 || pickType == 2) {
				if (pathList != null) {
					if (pathList.size() > 0) {
						loadingView.setVisibility(View.GONE);
						fileList.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						bottomBar.setVisibility(View.VISIBLE);
						// uncheckAll returns at once here because no adapter exists yet. showFiles
						// then stores the false entries after creating the adapter.
						uncheckAll(pathList);
						updateFinishButton();
						showFiles(pathList);
					} else {
						fileList.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					fileList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				loadDirectory(Environment.getExternalStorageDirectory()
						.toString());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If pathList is null or empty, path stays empty and is handled as a file that is not a
		// folder.
		String path = "";
		if (pathList != null && pathList.size() > 0) {
			path = pathList.get(position);
		}
		File file = new File(path);
		if (file.isDirectory()) {
			loadDirectory(path);
		} else {
			// A file tap flips its flag, updates the row's checkbox through the view holder stored
			// in the row's tag, and adds or removes the path in selectedPaths.
			long itemId = fileAdapter.getItemId(position);
			boolean checked = !checkedStates.get(itemId);
			checkedStates.put(itemId, checked);
			itemHolder = (PickFileViewHolder) view.getTag();
			itemHolder.checkBox.setChecked(checked);
			if (checked) {
				selectedPaths.add((String) fileAdapter.getItem(position));
			} else {
				selectedPaths.remove((String) fileAdapter.getItem(position));
			}
			updateFinishButton();
		}
	}
}
