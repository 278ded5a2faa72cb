/*
 * Shows, as a grid, the file paths passed in through the Intent extra "paths", titled by the
 * "title" extra. Each grid item's checked state lives in checkStates, keyed by the adapter's item
 * id, and every item starts unchecked. countSelected and updateFinishButton each count the true
 * entries, and the finish button is enabled only above zero. On finish with a non-empty path list,
 * each entry of the paths field becomes an EvidenceInfo of type 2, returned under "list" before
 * the activity closes.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.LongKeyMap;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubSelectFileActivity extends BaseActivity {

    private GridView gridView;
    private TextView emptyView;
    private LinearLayout bottomLayout;
    private Button finishButton;
    BitmapCache fileManager;
    /**
     * Keyed by SubSelectFileAdapter.getItemId for each position; onCreate fills it with false for
     * every path.
     */
    LongKeyMap<Boolean> checkStates;
    private String title = "";
    List<String> paths = new ArrayList<String>();
    /**
     * The path list received from the Intent; it can be null when the extra is missing.
     */
    private List<String> selectedPaths = null;
    /**
     * The Intent's "type" extra, or -1 when it is absent.
     */
    int type;
    SubSelectFileAdapter adapter = null;
    SubSelectViewHolder selectionHelper = null;

    final void updateFinishButton() {
        // Enabled only when at least one entry of checkStates is true.
        if (countSelected() > 0) {
            finishButton.setEnabled(true);
        } else {
            finishButton.setEnabled(false);
        }
        StringBuffer text = new StringBuffer();
        text.append(getString(R.string.finish));
        int count = 0;
        // Walks the entries by index with keyAt, as countSelected does.
        for (int i = 0; i < checkStates.size(); i++) {
            Boolean v = checkStates.get(checkStates.keyAt(i));
            if (v) {
                count++;
            }
        }
        // With zero selected the label is the plain finish text, with no "(0)" suffix.
        if (count != 0) {
            text.append("(");
            text.append(count);
            text.append(")");
        }
        finishButton.setText(text.toString());
    }

    final int countSelected() {
        int count = 0;
        for (int i = 0; i < checkStates.size(); i++) {
            Boolean v = checkStates.get(checkStates.keyAt(i));
            if (v) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected final void initTitleBar() {
        // onCreate calls this after reading the "title" extra, so title already holds the Intent's
        // value here.
        super.initTitleBar();
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        finishButton = (Button) bottomLayout.findViewById(R.id.finish);
        // This activity is the click listener, so its onClick receives the finish taps.
        finishButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty);

        titleView.setText(title);
        backButton.setOnClickListener(new CloseActivityClickListener(this));
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new SubSelectItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.finish:
                // Nothing happens when the received list is empty; the activity stays open.
                if (!selectedPaths.isEmpty()) {
                    ArrayList<EvidenceInfo> infos = new ArrayList<EvidenceInfo>();
                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i);
                        if (!Utility.isEmpty(path)) {
                            // The name is the text after the last '/': "/a/b.mp3" gives "b.mp3".
                            String name = path.substring(path.lastIndexOf("/") + 1);
                            File file = new File(path);

                            EvidenceInfo info = new EvidenceInfo();
                            info.setRemark("");
                            info.setFilePath(path);
                            info.setFileName(name);
                            info.setFileSize(file.length());
                            info.setReportTime(System.currentTimeMillis());
                            // Files from this screen are sent as type 2 with upload state 1 and an
                            // empty remark.
                            info.setType(2);

                            info.setUploadState(1);
                            infos.add(info);
                        }
                    }
                    Intent i = new Intent();
                    i.putParcelableArrayListExtra("list", infos);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_file_view);
        // Read before initTitleBar, which puts it into the title view.
        title = getIntent().getStringExtra("title");
        checkStates = new LongKeyMap<Boolean>();
        selectedPaths = getIntent().getStringArrayListExtra("paths");
        type = getIntent().getIntExtra("type", -1);
        initTitleBar();
        fileManager = BitmapCache.getInstance();
        if (selectedPaths != null) {
            if (selectedPaths.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // Items are shown only for a non-empty list; a null or empty list shows the empty
                // view.
                adapter = new SubSelectFileAdapter(this, this, selectedPaths);
                List<String> paths = selectedPaths;
                if (!paths.isEmpty()) {
                    for (int i = 0; i < paths.size(); i++) {
                        // Each position's adapter id becomes a checkStates key set to false, so
                        // the counts start at zero.
                        long key = adapter.getItemId(i);
                        checkStates.put(key, false);
                    }
                }
                // Runs before the adapter is attached, leaving the button disabled with its plain
                // label.
                updateFinishButton();
                gridView.setAdapter(adapter);
            } else {
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
