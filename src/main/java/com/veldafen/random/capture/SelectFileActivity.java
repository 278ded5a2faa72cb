/*
 * A two-page file picker. Page 0 lists capture records grouped under the keys of the map from
 * localStore, with a grid of selectable files per group. Page 1 is a grid of categories. onCreate
 * builds both pages and requests data type 18. onDataLoaded rebuilds folderMap in sorted key order
 * and fills folderNames, and onHandleMessage then attaches a new SortedFileGroupAdapter or shows
 * the empty view. Selection is tracked per file path in selectedState together with selectedCount.
 * The finish button turns selectedFiles into EvidenceInfo items returned under "list". A result
 * from the category screen is passed back to the caller unchanged.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SelectFileActivity extends BaseScrollActivity implements View.OnClickListener,
        SimpleCallback {
    private final String TAG = "SelectFileActivity";

    private View folderPage;
    private ListView listView;
    private TextView emptyView;
    int selectedCount;
    /**
     * Maps a file path to its checked state; a path enters as false when its group row is bound.
     */
    HashMap<String, Boolean> selectedState = new HashMap<String, Boolean>();
    BitmapCache fileManager;
    private LinearLayout loadingLayout;
    private LinearLayout layout_bottom;
    private LinearLayout content;
    private List<String> folderNames = new ArrayList<String>();
    private SortedFileGroupAdapter folderAdapter;
    private View categoryTable;
    private GridView gv;
    private ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
    private CategoryAdapter categoryAdapter = null;
    Button finish;
    /**
     * Keeps group order: insertion order here is the sorted order built in onDataLoaded.
     */
    LinkedHashMap<String, List<CaptureRecord>> folderMap;
    List<CaptureRecord> selectedFiles = new ArrayList<CaptureRecord>();

    /**
     * Request codes passed to onActivityResult; only MODE_CATEGORY is handled there.
     */
    private final int MODE_FILE = 1;

    private final int MODE_CATEGORY = 2;

    // fills a folder row and registers its files as unselected
    void bindFolderItem(Context context, String name, SortGroupViewHolder holder) {
        if (!Utility.isEmpty(name)) {
            holder.sort.setText(name);
            if (folderMap != null) {
                ArrayList<CaptureRecord> records = (ArrayList<CaptureRecord>) folderMap.get(name);
                for (CaptureRecord record : records) {
                    String path = record.getFilePath();
                    // Existing entries are not overwritten, so rebinding a recycled row keeps the
                    // user's earlier checks.
                    if (!selectedState.containsKey(path)) {
                        selectedState.put(path, false);
                    }
                }
                if (records != null) {
                    if (!records.isEmpty()) {
                        holder.grid.setVisibility(View.VISIBLE);
                        // Each bind creates a new adapter over the group's records.
                        holder.grid.setAdapter(new SelectFileAdapter(this, context, records));
                        Utility.setGridViewHeight(holder.grid);
                    } else {
                        holder.grid.setVisibility(View.GONE);
                    }
                } else {
                    holder.grid.setVisibility(View.GONE);
                }
            }
        }
    }

    void setSelected(String path, boolean selected) {
        // The count moves only on a real change. A path at false set to true goes 0 → 1, setting
        // it true again leaves 1, and an unknown path set to false is stored without changing the
        // count.
        if (selectedState.containsKey(path)) {
            boolean wasSelected = isSelected(path);
            if (wasSelected && !selected) {
                selectedCount--;
            } else if (selected && !wasSelected) {
                selectedCount++;
            }
        } else if (selected) {
            selectedCount++;
        }
        selectedState.put(path, selected);
    }

    void updateFinishButton() {
        // Disabled at zero; the label always shows the count, for example the finish text followed
        // by "(0)".
        if (selectedCount > 0) {
            finish.setEnabled(true);
        } else {
            finish.setEnabled(false);
        }
        finish.setText(getString(R.string.finish) + "(" + selectedCount + ")");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Map<String, Object> outputs) {
        super.onDataLoaded(outputs);
        // Only type 18 results rebuild the group data; other types just get the base handling.
        if ((Integer) outputs.get("type") == 18) {
            if (folderMap != null) {
                folderMap.clear();
            }
            folderMap = localStore.getCapturesByDate(Utility.getUserName(this));
            if (folderMap != null) {
                // The entries are copied into a list and sorted there, because the map itself
                // cannot be sorted in place.
                List<Map.Entry<String, List<CaptureRecord>>> entries = new ArrayList<Map.Entry<String, List<CaptureRecord>>>(
                        folderMap.entrySet());
                Collections.sort(entries, new EntryKeyComparator(this));
                folderMap.clear();
                folderNames.clear();
                // A new LinkedHashMap is filled in sorted order so that iteration, and therefore
                // folderNames, follows the comparator.
                folderMap = new LinkedHashMap<String, List<CaptureRecord>>();
                for (Map.Entry<String, List<CaptureRecord>> entry : entries) {
                    folderMap.put(entry.getKey(), (ArrayList<CaptureRecord>) entry.getValue());
                }

                if (folderMap.keySet().size() > 0) {
                    for (String name : folderMap.keySet()) {
                        folderNames.add(name);
                    }
                }
            }
        }
    }

    @Override
    public final void onFinished() {
        getCurrentPage();
    }

    @Override
    protected final void onHandleMessage(int index) {
        super.onHandleMessage(index);
        // A null or empty map both show the empty view; otherwise the adapter is rebuilt from
        // folderNames.
        if (folderMap != null) {
            if (!folderMap.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                folderAdapter = new SortedFileGroupAdapter(this, this, folderNames);
                listView.setAdapter(folderAdapter);
                content.setVisibility(View.VISIBLE);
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
    protected final void setupPager(Map<Integer, Integer> pages) {
        super.setupPager(pages);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title);
        backButton = (TextView) titleBar.findViewById(R.id.ivBack);
        TextView tv = (TextView) titleBar.findViewById(R.id.tvHeaderTitle);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        tv.setText(R.string.evidence_add_localfile);

        // Tab 0 opens the group page and tab 1 the category grid, matching the page indexes set in
        // onCreate.
        leftTab = (TextView) findViewById(R.id.illegal_driver);
        rightTab = (TextView) findViewById(R.id.local_category);

        leftTab.setOnClickListener(new TabClickListener(this, 0));
        rightTab.setOnClickListener(new TabClickListener(this, 1));

        folderPage = getPageView(0);
        loadingLayout = (LinearLayout) folderPage.findViewById(R.id.loading_data);
        loadingLayout.setVisibility(View.GONE);

        listView = (ListView) folderPage.findViewById(android.R.id.list);
        content = (LinearLayout) folderPage.findViewById(R.id.content);
        listView = (ListView) content.findViewById(android.R.id.list);
        emptyView = (TextView) content.findViewById(R.id.empty);
        layout_bottom = (LinearLayout) folderPage.findViewById(R.id.layout_bottom);
        finish = (Button) layout_bottom.findViewById(R.id.finish);
        // Stays disabled until updateFinishButton sees at least one selection.
        finish.setEnabled(false);
        finish.setOnClickListener(this);

        categoryTable = getPageView(1);
        gv = (GridView) categoryTable.findViewById(R.id.gridview);
        gv.setOnItemClickListener(new CategoryItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled category screen leaves this picker open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case MODE_CATEGORY:
                    if (data != null) {
                        // The category screen's "list" is passed straight back as this activity's
                        // own result, and the picker closes.
                        ArrayList<EvidenceInfo> audios = data
                                .getParcelableArrayListExtra("list");
                        Intent i = new Intent();
                        i.putParcelableArrayListExtra("list", audios);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.finish:
                // With nothing selected no result is set, and the activity still closes below.
                if (!selectedFiles.isEmpty()) {
                    ArrayList<EvidenceInfo> paths = new ArrayList<EvidenceInfo>();
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        CaptureRecord record = selectedFiles.get(i);
                        String path = record.getFilePath();
                        // Records with an empty path are skipped, so the result can be shorter
                        // than the selection.
                        if (!Utility.isEmpty(path)) {
                            // The name is the text after the last '/': "/sdcard/cap/a.jpg" gives
                            // "a.jpg", and a path without '/' is used whole.
                            String name = path.substring(path.lastIndexOf("/") + 1);
                            File file = new File(path);

                            EvidenceInfo info = new EvidenceInfo();
                            info.setRemark("");
                            info.setFilePath(path);
                            info.setFileName(name);
                            // File.length() returns 0 for a file that does not exist.
                            info.setFileSize(file.length());
                            info.setGpsAddress(record.getGpsAddress());
                            info.setMd5(record.getMd5());
                            info.setSha(record.getSha());
                            info.setSaveTime(record.getSaveTime());
                            info.setReportTime(System.currentTimeMillis());
                            // Files from this picker are sent as type 3 with upload state 1;
                            // SubSelectFileActivity uses type 2.
                            info.setType(3);

                            info.setUploadState(1);
                            paths.add(info);
                        }
                    }
                    Intent i = new Intent();
                    i.putParcelableArrayListExtra("list", paths);
                    setResult(RESULT_OK, i);
                    // Cleared once the result is built, so the list is not carried into a later
                    // pick.
                    selectedFiles.clear();
                }
                finish();
                break;
            case R.id.ivBack:

                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_select);
        // A TreeMap keeps the page indexes in order 0, 1 for setupPager.
        Map<Integer, Integer> pages = new TreeMap<Integer, Integer>();
        pages.put(0, R.layout.select_illegal_capture_screen);
        pages.put(1, R.layout.category_table);
        // setupPager must run before gv is used below, because it looks up the grid.
        setupPager(pages);
        selectedFiles.clear();
        fileManager = BitmapCache.getInstance();
        Map<String, Object> inputs = new HashMap<String, Object>();

        inputs.put("type", 18);
        loadData(inputs);

        gv.setOnItemClickListener(new CategoryItemClickListener(this));

        // Adds one category item per entry of CategoryItem.categoryNames, keyed by its index.
        for (int i = 0; i < CategoryItem.categoryNames.length; i++) {
            CategoryItem item = new CategoryItem(i);
            categories.add(item);
        }

        categoryAdapter = new CategoryAdapter(this, this, categories);
        gv.setAdapter(categoryAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the current page again each time the activity starts.
        selectPage(getCurrentPage());
    }

    boolean isSelected(String path) {
        if (selectedState.containsKey(path)) {
            // Safe to unbox, since setSelected and bindFolderItem only store non-null booleans.
            return selectedState.get(path);
        }
        return false;
    }

}
