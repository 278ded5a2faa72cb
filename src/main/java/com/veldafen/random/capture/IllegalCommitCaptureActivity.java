/*
 * Shows the signed-in user's saved capture records as titled sections, each with a grid of media,
 * and lets the user add new captures, delete records or send them to a report screen. A load
 * request tagged with type 18 is handled in onDataLoaded, which rebuilds categoryMap in
 * KeyComparator order and refills categoryNames; onHandleMessage then binds a new
 * CommitListAdapter over those names, or shows the empty view. Normal mode shows normalLayout, and
 * multi-select mode shows multiLayout. Selection state lives in three fields (selectedItems,
 * selectedMap, selectedCount) that the mode-switch paths reset together. Camera, gallery and login
 * results come back through onActivityResult.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.ui.PopupMenu;
import com.veldafen.random.ui.SharePopupWindow;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class IllegalCommitCaptureActivity extends BaseActivity {
    /**
     * Only the value of mode decides which bottom panel is visible: MODE_NORMAL shows normalLayout
     * and MODE_MULTI shows multiLayout.
     */
    static int MODE_MULTI = 1;
    static int MODE_NORMAL = 0;
    /**
     * Section title to records, in sorted order once onDataLoaded has run. It stays null until the
     * first load, or after a load that returns null, and onHandleMessage then shows the empty
     * view.
     */
    LinkedHashMap<String, List<CaptureRecord>> categoryMap;
    BitmapCache captureManager;
    CommitListAdapter adapter;
    ProgressDialog loadingDialog;
    PopupMenu popupMenu;
    ListView listView;
    LinearLayout loadingLayout;
    TextView emptyView;
    RelativeLayout funcPanelContent;
    RelativeLayout normalLayout;
    LinearLayout multiLayout;
    ImageView backView;
    Button uploadButton;
    TextView moreView;
    Button deleteButton;
    Button shareButton;
    Button reportButton;
    /**
     * Set and cleared together with mode in enterMultiMode, onBackPressed and reportSelected;
     * resetSelectFlag clears only this flag and leaves mode unchanged.
     */
    boolean inSelectMode = false;
    int mode = MODE_NORMAL;
    /**
     * Delete and report act on these records, while the button labels and the delete prompt use
     * selectedCount, so whoever changes the selection must keep both in step.
     */
    List<CaptureRecord> selectedItems = new ArrayList<CaptureRecord>();
    /**
     * Keyed by capture URL. A key can map to false, so containsKey alone does not mean the item is
     * selected.
     */
    HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    /**
     * Number of true values in selectedMap, kept by setItemSelected and zeroed by clearSelection.
     */
    int selectedCount = 0;

    private final int requestCodeVideo = 205;
    private final int requestCodeImage = 206;
    private final int requestCodeExtra = 207;
    private final int requestCodeUpload = 208;
    /**
     * The report button launches the login screen with this code, and an OK result resumes
     * reportSelected.
     */
    private final int requestCodeLogin = 100;
    /**
     * Set by takePicture before the camera starts; the request-code-1 result only goes on if a
     * file exists at this path.
     */
    String capturePath = "";
    /**
     * Both texts go to ReportThread and addRecord, but in opposite orders: remark then note for
     * ReportThread, note then remark for addRecord.
     */
    String recordNote = "";
    String recordRemark = "";
    /**
     * Keys of categoryMap in the same sorted order, cleared and refilled on each load and handed
     * to the list adapter.
     */
    List<String> categoryNames = new ArrayList<String>();
    /**
     * Reset to false each time the delete prompt opens, so an earlier checkbox choice does not
     * carry over into a new prompt.
     */
    boolean deleteWithFile = false;

    /**
     * Starts this screen with no extras.
     */
    public static void start3(Context context) {
        Intent intent = new Intent(context, IllegalCommitCaptureActivity.class);
        context.startActivity(intent);
    }

    void takePicture() {
        // The time zone is set on the shared formatter before formatting, so the file name uses
        // that zone whatever the device's setting. Other users of Utility.compactDateFormat see the
        // change too.
        Utility.compactDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String fileName = "IMG_" + Utility.compactDateFormat.format(new Date()) + ".jpg";
        // Directories are created before the path is built, so the camera has somewhere to write
        // the file.
        Utility.ensureDirs();
        capturePath = Utility.getFilePath(fileName);
        settingsStore.startImageCapture(this, capturePath);
    }

    /**
     * obtainMessage takes a Message from the handler's pool with what and obj already set.
     */
    void sendHandlerMessage(int what, Object obj) {
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }

    /**
     * A blank category leaves the holder as it was. With a null categoryMap the title is set but
     * the grid's visibility is left alone. A missing or empty record list hides the grid. The
     * height is set after the adapter, so it is measured from the new items.
     */
    void bindCategory(Context context, String category, SectionViewHolder holder) {
        if (!Utility.isEmpty(category)) {
            holder.title.setText(category);
            if (categoryMap != null) {
                List<CaptureRecord> records = categoryMap.get(category);
                if (records != null) {
                    if (!records.isEmpty()) {
                        holder.gridView.setVisibility(View.VISIBLE);
                        holder.gridView.setAdapter(new MediaGridAdapter(this, context, records));
                        Utility.setGridViewHeight(holder.gridView);
                    } else {
                        holder.gridView.setVisibility(View.GONE);
                    }
                } else {
                    holder.gridView.setVisibility(View.GONE);
                }
            }
        }
    }

    void showProgressDialog(String message) {
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // A null message falls back to the loading string. The dialog is cancelable, so back
            // dismisses it.
            loadingDialog.setMessage(message == null ? getString(R.string.loading) : message);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    // Keeps selectedCount in step with the selection map
    void setItemSelected(String captureURL, boolean selected) {
        // Traced: selecting A when it is absent gives 1, selecting it again leaves 1, deselecting
        // gives 0. Deselecting an absent key leaves the count unchanged but still stores false.
        if (selectedMap.containsKey(captureURL)) {
            boolean wasSelected = isItemSelected(captureURL);
            if (wasSelected && !selected) {
                selectedCount--;
            } else if (selected && !wasSelected) {
                selectedCount++;
            }
        } else if (selected) {
            selectedCount++;
        }
        selectedMap.put(captureURL, selected);
    }

    /**
     * 18 is the only type that onDataLoaded acts on; the showDialog flag goes into the same
     * request map.
     */
    void refreshData(boolean isShowDialog) {
        Map<String, Object> objects = new HashMap<String, Object>();
        objects.put("type", 18);
        objects.put("showDialog", isShowDialog);
        loadData(objects);
    }

    void showMoreMenu(String[] menuItems) {

        popupMenu = new PopupMenu(this, 110);
        popupMenu.setItemClickListener(new CommitMenuItemClickListener(this));
        popupMenu.setItems(menuItems);
        popupMenu.showBelow(titleBar, 480);
    }

    void pickImage() {
        // Despite its name, this starts settingsStore.startVideoCapture.
        settingsStore.startVideoCapture(this);
    }

    /**
     * An empty selection only shows a message. Each non-null record is removed from localStore by
     * its getIsVideo value, path and commit type. The file is deleted only when deleteFile is true
     * and the file exists, and the result of delete is not checked. This method neither clears the
     * selection nor reloads the list.
     */
    void deleteSelected(boolean deleteFile) {
        if (selectedItems.isEmpty()) {
            showMessage(getString(R.string.select_deleted_item));
        } else {
            for (CaptureRecord item : selectedItems) {
                if (item != null) {
                    int id = item.getIsVideo();
                    String path = item.getFilePath();
                    item.getFileName();
                    localStore.deleteByPath(id, path, item.getCommitType());
                    if (deleteFile) {
                        File file = new File(item.getFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Absent URLs count as not selected. setItemSelected stores boxed primitives, so values
     * written through it are never null.
     */
    boolean isItemSelected(String captureURL) {
        if (selectedMap.containsKey(captureURL)) {
            return selectedMap.get(captureURL);
        } else {
            return false;
        }
    }

    void dismissProgressDialog() {
        // Does nothing when no dialog is showing, so extra calls are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Records with no path are skipped. Each remaining record becomes an EvidenceInfo with fixed
     * type 3 and state 1, then ReportActivity opens with the list under "list". After that the
     * selection is cleared, normal mode is restored and the data is reloaded.
     */
    private void reportSelected() {
        if (!selectedItems.isEmpty()) {
            ArrayList<EvidenceInfo> result = new ArrayList<EvidenceInfo>();
            for (int i = 0; i < selectedItems.size(); i++) {
                CaptureRecord item = selectedItems.get(i);
                if (item != null) {
                    String captureURL = item.getFilePath();
                    if (!Utility.isEmpty(captureURL)) {
                        // The file name is everything after the last slash, so
                        // "/sdcard/a/IMG_1.jpg" gives "IMG_1.jpg". A path with no slash is kept
                        // whole.
                        String fileName = captureURL.substring(captureURL
                                .lastIndexOf("/") + 1);
                        File file = new File(captureURL);
                        EvidenceInfo evidence = new EvidenceInfo();
                        evidence.setFilePath(captureURL);
                        evidence.setFileName(fileName);
                        evidence.setMainLoad(item.getMainLoad());
                        // File.length returns 0 when the file does not exist, so a missing file is
                        // reported with size 0.
                        evidence.setFileSize(file.length());
                        evidence.setGpsAddress(item.getGpsAddress());
                        evidence.setGps(item.getGps());
                        evidence.setMd5(item.getMd5());
                        evidence.setSha(item.getSha());
                        evidence.setSaveTime(item.getSaveTime());
                        // Report time comes from the device clock, with no server offset added,
                        // unlike capture ticks in onActivityResult.
                        evidence.setReportTime(System.currentTimeMillis());
                        evidence.setEvidenceType(3);
                        evidence.setState(1);
                        result.add(evidence);
                    }
                }
            }

            Intent intent = new Intent(IllegalCommitCaptureActivity.this,
                    ReportActivity.class);
            intent.putParcelableArrayListExtra("list", result);
            startActivity(intent);
            // result is a separate list, so clearing selectedItems afterwards does not empty the
            // intent's extras.
            selectedItems.clear();
            clearSelection();
            inSelectMode = false;
            mode = MODE_NORMAL;
            refreshData(true);
            normalLayout.setVisibility(View.VISIBLE);
            multiLayout.setVisibility(View.GONE);
        } else {
            showMessage(getString(R.string.please_select_report_file));
        }
    }

    /**
     * With 3 selected, the report and delete buttons read upload_num and delete_num formatted with
     * 3. At 0 both are disabled and show their default text. The share button is never changed
     * here.
     */
    final void refreshButtons() {
        if (selectedCount > 0) {
            reportButton.setEnabled(true);
            reportButton.setText(String.format(
                    getString(R.string.upload_num), selectedCount));
            deleteButton.setEnabled(true);
            deleteButton.setText(String.format(
                    getString(R.string.delete_num), selectedCount));
        } else {
            reportButton.setEnabled(false);
            reportButton.setText(getString(R.string.start_upload));
            deleteButton.setEnabled(false);
            deleteButton.setText(getString(R.string.delete));
        }
        Utility.noOp();
    }

    /**
     * selectedItems is not touched here; onBackPressed and reportSelected clear it on their own.
     */
    final void clearSelection() {
        selectedMap.clear();
        selectedCount = 0;
    }

    void resetSelectFlag() {
        inSelectMode = false;
    }

    /**
     * Does nothing when already in multi mode. The buttons are refreshed before the adapter is
     * notified, so the labels match the current count when rows redraw.
     */
    void enterMultiMode() {
        if (mode == MODE_NORMAL) {
            mode = MODE_MULTI;
            multiLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            inSelectMode = true;
            refreshButtons();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        titleView.setText(getString(R.string.illegal_driver));
        rightIcon.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(android.R.id.list);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        emptyView = (TextView) findViewById(R.id.empty);
        // init func panel
        funcPanelContent = (RelativeLayout) findViewById(R.id.func_panel_content);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        multiLayout = (LinearLayout) findViewById(R.id.multi_layout);
        backView = (ImageView) normalLayout.findViewById(R.id.back);
        uploadButton = (Button) normalLayout.findViewById(R.id.upload);
        moreView = (TextView) normalLayout.findViewById(R.id.more);
        backView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        moreView.setOnClickListener(this);

        deleteButton = (Button) multiLayout.findViewById(R.id.delete);
        shareButton = (Button) multiLayout.findViewById(R.id.share);
        reportButton = (Button) multiLayout.findViewById(R.id.report);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        Utility.getUserName(this);
        boolean hasCommits = localStore.hasPendingCommits();
        if (hasCommits) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        rightIcon.setOnClickListener(new ShowBottomPopClickListener(this));
    }

    @Override
    protected final void onHandleMessage(int msgId) {
        super.onHandleMessage(msgId);
        if (categoryMap != null) {
            if (!categoryMap.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new CommitListAdapter(this, this, categoryNames);
                listView.setAdapter(adapter);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onDataLoaded(Map<String, Object> data) {
        super.onDataLoaded(data);
        // Unboxing throws a NullPointerException if the map has no "type" entry.
        int type = (Integer) data.get("type");
        switch (type) {
            case 18: {
                if (categoryMap != null) {
                    categoryMap.clear();
                }
                // Records are fetched for the current user name.
                categoryMap = localStore.getCapturesByDate(Utility.getUserName(this));
                if (null != categoryMap) {
                    // The entries are copied and sorted, then put into a new LinkedHashMap, which
                    // keeps insertion order. The map and categoryNames therefore iterate in
                    // KeyComparator order.
                    List<Map.Entry<String, List<CaptureRecord>>> list = new ArrayList<Map.Entry<String, List<CaptureRecord>>>(
                            categoryMap.entrySet());
                    Collections.sort(list, new KeyComparator(this));
                    categoryMap.clear();
                    categoryNames.clear();
                    categoryMap = new LinkedHashMap<String, List<CaptureRecord>>();
                    for (Map.Entry<String, List<CaptureRecord>> item : list) {
                        categoryMap.put(item.getKey(), item.getValue());
                    }

                    if (categoryMap.keySet().size() > 0) {
                        for (String key : categoryMap.keySet()) {
                            categoryNames.add(key);
                        }
                    }
                } else {
                    // A null result leaves categoryMap null and categoryNames unchanged, so
                    // onHandleMessage shows the empty view.
                    return;
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Created with the activity, so it exists before onClick passes it to the share popup and
     * before sendHandlerMessage is used.
     */
    Handler handler = new CommitMessageHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled login.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case 1: {
                    if (new File(capturePath).exists()) {
                        // The server offset is added to the device time: now 1,000,000 and offset
                        // -2,000 give a tick of 998,000.
                        long tick = System.currentTimeMillis();
                        long timeoffset = userSession.getServerTimeOffset();
                        tick += timeoffset;
                        new ReportThread(IllegalCommitCaptureActivity.this,
                                capturePath, recordRemark, recordNote, tick)
                                .start();
                    }
                }
                break;
                case 2: {

                    uri = data.getData();
                    if (null != uri) {
                        Cursor cursor = getContentResolver().query(uri, null,
                                null, null, null);
                        if (null != cursor) {
                            // A provider without a path column, or with no path, adds nothing.
                            if (cursor.moveToNext() && cursor.getColumnIndex("_data") >= 0
                                    && cursor.getString(cursor.getColumnIndex("_data")) != null) {
                                String path = cursor.getString(cursor
                                        .getColumnIndex("_data"));
                                // Keeps the directory with its trailing slash, so
                                // "/sdcard/DCIM/v.mp4" gives "/sdcard/DCIM/". It is stored before
                                // startFileWatchers is called.
                                path = path.substring(0,
                                        path.lastIndexOf("/") + 1);
                                userSession.setVideoDir(path);
                                LoadDataService
                                        .startFileWatchers(IllegalCommitCaptureActivity.this);
                                // Read again because path was cut down to the directory above.
                                path = cursor.getString(cursor
                                        .getColumnIndex("_data"));
                                File file = new File(path);
                                if (file.exists()) {
                                    long tick = System.currentTimeMillis();
                                    long timeoffset = userSession.getServerTimeOffset();
                                    tick += timeoffset;
                                    settingsStore.addRecord(path, recordNote,
                                            recordRemark, "", "", 1, 1, 0,
                                            tick, 0L);
                                    // Reloads the list so the new record appears.
                                    refreshData(true);
                                }
                            }
                            // Runs whether or not a row matched, so the cursor is always closed
                            // once opened.
                            cursor.close();
                        }
                    }
                }
                break;
                case requestCodeLogin:
                    // 登录返回
                {
                    Utility.noOp();
                    // Retries the report with whatever selectedItems still holds after login.
                    reportSelected();
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In multi mode, back leaves multi mode and clears every selection field instead of
        // closing the screen.
        if (mode == MODE_MULTI) {
            mode = MODE_NORMAL;
            multiLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            inSelectMode = false;
            if (!selectedItems.isEmpty()) {
                selectedItems.clear();
            }
            clearSelection();
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.upload:
                // 上传证据
                final View contentView = LayoutInflater.from(this).inflate(
                        R.layout.select_capture_category, null);
                SharePopupWindow sharePopupWindow = new SharePopupWindow(
                        contentView, this);
                // The popup is given this activity's handler along with the root layout as its
                // anchor.
                sharePopupWindow.showCaptureMenu(
                        findViewById(R.id.root_layout), handler);
                break;
            case R.id.more: {
                String[] menus = getResources().getStringArray(
                        R.array.illegal_commit_bottom_pop);
                showMoreMenu(menus);
            }
            break;
            case R.id.delete:
                // 删除
                if (selectedCount > 0) {
                    final View deleteView;
                    deleteView = LayoutInflater.from(this).inflate(
                            R.layout.delete_prompt, null);
                    CheckBox delete_check = (CheckBox) deleteView
                            .findViewById(R.id.checkbox);
                    delete_check.setText(R.string.delete_file_sync);
                    deleteWithFile = false;
                    delete_check
                            .setOnCheckedChangeListener(new DeleteFileCheckListener(
                                    this));
                    TextView deleteText = (TextView) deleteView
                            .findViewById(R.id.prompt_text);
                    String str = String.format(getString(R.string.confirm_delete_illegal_commit), selectedCount);
                    deleteText.setText(str);
                    // Create dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.tip)
                            .setView(deleteView)
                            .setPositiveButton(R.string.ok,
                                    new ConfirmClickListener(this))
                            .setNegativeButton(R.string.cancel,
                                    new DeletePromptCancelListener(this));
                    // Show dialog
                    builder.show();
                } else {
                    showMessage(getString(R.string.please_select_delete));
                }
                break;
            case R.id.report:
                // 上报
                if(userSession.isSuccess()) {
                    reportSelected();
                } else {
                    showMessage(getString(R.string.please_login_first));
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, requestCodeLogin);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.illegal_commit_screen);
        captureManager = BitmapCache.getInstance();
        // A placeholder adapter with no names, so enterMultiMode and onBackPressed have a non-null
        // adapter before the first load.
        adapter = new CommitListAdapter(this, this, null);
        // Created here so the dialog methods have an instance from the start.
        loadingDialog = new ProgressDialog(this);
        initTitleBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what onStart sets up: capture is stopped and the location listener is removed.
        settingsStore.stopCapture();
        LocationDispatcher.clearListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.startTimeOffsetSync(this);
        // Reloads on every resume, so the list is refreshed after returning from the camera, the
        // gallery, the report screen or login.
        refreshData(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        settingsStore.startCapture(this, 2000);
        // syncListener is a field initialised with the activity, so it is ready by the time
        // onStart runs.
        LocationDispatcher.setListener(syncListener);
        Utility.noOp();
    }

    LocationListener syncListener = new CommitLocationCallback(this);
}
