/*
 * Shows the user's reports as a paged, pull-to-refresh list. onCreate runs loadData(false), which
 * requests function 1 (the next page). A pull calls refresh, which requests function 13: loadItems
 * resets rangeStart and rangeEnd and fetches page 1. The footer's loadMore also uses function 1,
 * through ReportLoadTask. loadItems turns each function code into
 * userData.getReportPage(rangeStart + 1, PAGE_SIZE). onDataLoaded then appends to reports
 * (function 1) or replaces them (function 13), switches between list and empty view, posts
 * messages to the handler and sets rangeEnd to the total page count. updateFooterView compares
 * rangeStart with rangeEnd to decide whether the load-more footer is shown.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.entity.FileInfo;
import com.veldafen.random.entity.ReportBaseResult;
import com.veldafen.random.entity.ReportResult;
import com.veldafen.random.ui.PullListView;
import com.veldafen.random.util.ImageLoader;
import com.veldafen.random.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportListActivity extends BaseListActivity {
    ImageLoader imageLoader;
    TextView reportEmptyView;
    PullListView reportListView;
    LinearLayout loadingLayout;
    ReportListAdapter adapter;

    /**
     * The reports shown in the list. Function 1 appends each page to it; function 13 clears it
     * first.
     */
    List<ReportResult> reports = new ArrayList<ReportResult>();

    List<ReportResult> pendingReports = new ArrayList<ReportResult>();

    /**
     * Kept so that opening a new file detail cancels one that is still showing.
     */
    AlertDialog detailDialog = null;

    /**
     * Gets the message types posted by sendMessage: 1 carries the report list, 2 an error or null,
     * 10 an error text.
     */
    Handler handler = new ReportListHandler(this);

    public ReportListActivity() {
    }

    /**
     * Ceiling division: 45 items with page size 20 gives 45 % 20 = 5, so 2 + 1 = 3 pages; 40 items
     * gives exactly 2; 0 items gives 0. A page size of 0 throws ArithmeticException.
     */
    private static long pageCount(long itemCount, long pageSize) {
        return (itemCount % pageSize != 0) ? (itemCount / pageSize + 1) : (itemCount / pageSize);
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, ReportListActivity.class);
        ctx.startActivity(intent);
    }

    // shows the "load more" footer only while further pages remain
    void updateFooterView() {
        // A rangeEnd of 0 or 1 means there is at most one page, so the footer is only taken down
        // if it is showing.
        if (rangeEnd <= 1) {
            if (footerView.getVisibility() == View.VISIBLE) {
                reportListView.removeFooterView(footerView);
                adapter.notifyDataSetChanged();
            }
        } else if (rangeEnd > 1) {
            // With rangeEnd 3, rangeStart 1 keeps or adds the footer, while rangeStart 3 removes
            // it because every page is loaded.
            if (rangeStart >= rangeEnd) {
                if (footerView.getVisibility() == View.VISIBLE) {
                    reportListView.removeFooterView(footerView);
                    adapter.notifyDataSetChanged();
                }
            } else if (reportListView.getFooterViewsCount() <= 0) {
                reportListView.addFooterView(footerView);
                adapter.notifyDataSetChanged();
            }
        }
    }

    void showFileDetail(FileInfo info) {
        try {
            // Inflated with no parent because the view becomes the AlertDialog's content.
            View view = LayoutInflater.from(this).inflate(R.layout.file_info, null);
            ImageView iconView = (ImageView) view.findViewById(R.id.file_icon);
            TextView nameView = (TextView) view.findViewById(R.id.file_name);
            TextView sizeView = (TextView) view.findViewById(R.id.file_size);
            TextView timeView = (TextView) view.findViewById(R.id.time);
            TextView locationView = (TextView) view.findViewById(R.id.location);
            TextView commentView = (TextView) view.findViewById(R.id.comment);
            nameView.setText(info.getName());
            sizeView.setText(Utility.formatFileSize(info.getLength()));
            timeView.setText(Utility.formatMillis(info.getCreateTime()));
            locationView.setText(info.getArea());
            commentView.setText(info.getComment());
            String fileId = info.getId();
            // The icon is loaded only for a non-empty file id; otherwise the layout's default
            // image stays.
            if (!Utility.isEmpty(fileId)) {
                imageLoader.load(fileId, info.getName(), iconView, new ImageSetCallback(this));
            }
            // Cancels a previous detail dialog so that only one is open at a time.
            if (detailDialog != null && detailDialog.isShowing()) {
                detailDialog.cancel();
            }
            detailDialog = new AlertDialog.Builder(this).setTitle(R.string.file_detail).setView(view)
                    .setNegativeButton(R.string.cancel, new FileDetailCancelListener(this)).show();
        } catch (Exception e) {
            // Any failure while building the dialog is logged and no dialog is shown.
            Utility.logException(e);
        }
    }

    void loadFileInfo(String fileId) {
        // The file info is fetched on a new thread; FileInfoFetchTask gets this activity so it can
        // report back.
        new Thread(new FileInfoFetchTask(this, fileId)).start();
    }

    private void loadData(boolean flag) {
        // With no network a toast is shown and no request is made, so the pull indicator is not
        // reset here.
        if (Utility.isNetworkConnected(this)) {
            Map<String, Object> extras = new HashMap<String, Object>();
            // true means a pull refresh (function 13), false means the next page (function 1);
            // "isPull" carries the same flag.
            int func = flag ? 13 : 1;
            extras.put("which_function", func);
            extras.put("isPull", flag);
            loadData(extras, flag);
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    final void sendMessage(int type, Object obj) {
        // obtainMessage takes a pooled Message already bound to handler, so sendToTarget delivers
        // it to ReportListHandler.
        Message msg = handler.obtainMessage(type, obj);
        msg.sendToTarget();
    }

    void refresh() {
        loadData(true);
    }

    void loadMore() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike loadData, this path makes no network check before starting ReportLoadTask.
        params.put("which_function", 1);
        new ReportLoadTask(this, params).execute(new Void[0]);
    }

    @Override
    protected final ArrayList<Map<String, Object>> loadItems(Map<String, Object> params) {
        ArrayList<Map<String, Object>> outputs = null;
        int func = (Integer) params.get("which_function");
        switch (func) {
            case 1:
                // Requests the page after rangeStart: with rangeStart 2 this fetches page 3.
                outputs = userData.getReportPage(this.rangeStart + 1, PAGE_SIZE);
                break;
            case 13:
                // Resetting both bounds before the request makes a refresh always fetch page 1 and
                // recompute the page count.
                rangeStart = 0;
                rangeEnd = 0;
                outputs = userData.getReportPage(this.rangeStart + 1, PAGE_SIZE);
                break;
            default:
                // Function codes other than 1 and 13 are left to the base class.
                outputs = super.loadItems(params);
                break;
        }
        return outputs;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleView.setText(getString(R.string.my_report_list));
        reportEmptyView = (TextView) findViewById(R.id.empty);
        reportListView = (PullListView) findViewById(android.R.id.list);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);

        reportListView.setOnRefreshListener(new ReportListRefreshListener(this));
        footerView.setOnClickListener(new ReportLoadMoreClickListener(this));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onDataLoaded(ArrayList<Map<String, Object>> pageList, int func) {
        // The base handling runs first, before the report list is changed.
        super.onDataLoaded(pageList, func);
        switch (func) {
            case 1:
                if (pageList != null) {
                    // Only the first entry is read; it holds "state", and then either "result" or
                    // "error".
                    Map<String, Object> item = pageList.get(0);
                    if (item != null && !item.isEmpty()) {
                        if ((Boolean) item.get("state")) {
                            ReportBaseResult page = (ReportBaseResult) item.get("result");
                            if (page != null) {
                                List<ReportResult> temp = page.getResults();
                                if (temp != null) {
                                    for (int j = 0; j < temp.size(); j++) {
                                        reports.add(temp.get(j));
                                    }
                                    // An empty first page shows the empty view and also sends
                                    // message 2 with no error.
                                    if (reports.size() == 0) {
                                        reportEmptyView.setVisibility(View.VISIBLE);
                                        reportListView.setVisibility(View.GONE);
                                        sendMessage(1, reports);
                                        sendMessage(2, null);
                                    } else {
                                        reportEmptyView.setVisibility(View.GONE);
                                        reportListView.setVisibility(View.VISIBLE);
                                        sendMessage(1, reports);
                                    }
                                    // rangeEnd becomes the page count from the server's total and
                                    // page size, which updateFooterView compares with rangeStart.
                                    rangeEnd = pageCount(page.getTotal(), page.getPage_size());
                                } else {
                                    reportEmptyView.setVisibility(View.VISIBLE);
                                    reportListView.setVisibility(View.GONE);
                                    sendMessage(2, null);
                                }
                            } else {
                                // A successful response with no page object keeps the current list
                                // showing.
                                reportEmptyView.setVisibility(View.GONE);
                                reportListView.setVisibility(View.VISIBLE);
                                sendMessage(1, reports);
                            }

                        } else {
                            ErrorResult error = (ErrorResult) item.get("error");
                            if (error != null) {
                                String error_code = error.getError_code();
                                // Error code 9991 goes to message 10 with the error text, and the
                                // list is left as it is; any other error keeps the list and also
                                // sends message 2.
                                if ("9991".equals(error_code)) {
                                    sendMessage(10, error.getError());
                                } else {
                                    reportEmptyView.setVisibility(View.GONE);
                                    reportListView.setVisibility(View.VISIBLE);
                                    sendMessage(1, reports);
                                    sendMessage(2, (ErrorResult) item.get("error"));
                                }
                            }
                        }
                    }
                }
                break;
            case 13:
                // The pull indicator is stopped first, so it ends even when the response is null
                // or failed.
                reportListView.onRefreshComplete();
                if (pageList != null) {
                    Map<String, Object> item = pageList.get(0);
                    if (item != null && !item.isEmpty()) {
                        if ((Boolean) item.get("state")) {
                            ReportBaseResult page = (ReportBaseResult) item.get("result");
                            if (page != null) {
                                List<ReportResult> temp = page.getResults();
                                if (temp != null) {
                                    // A refresh replaces the old reports instead of adding to
                                    // them.
                                    reports.clear();
                                    for (int j = 0; j < temp.size(); j++) {
                                        reports.add(temp.get(j));
                                    }
                                    if (reports.size() == 0) {
                                        reportEmptyView.setVisibility(View.VISIBLE);
                                        reportListView.setVisibility(View.GONE);
                                        sendMessage(1, reports);
                                    } else {
                                        reportEmptyView.setVisibility(View.GONE);
                                        reportListView.setVisibility(View.VISIBLE);
                                        sendMessage(1, reports);
                                    }
                                    rangeEnd = pageCount(page.getTotal(), page.getPage_size());
                                } else {
                                    reportEmptyView.setVisibility(View.VISIBLE);
                                    reportListView.setVisibility(View.GONE);
                                    sendMessage(2, null);
                                }
                            } else {
                                reportEmptyView.setVisibility(View.GONE);
                                reportListView.setVisibility(View.VISIBLE);
                                sendMessage(1, reports);
                            }
                        } else {
                            // Unlike function 1, every failure here keeps the list and sends
                            // message 2, with no special error code.
                            reportEmptyView.setVisibility(View.GONE);
                            reportListView.setVisibility(View.VISIBLE);
                            sendMessage(1, reports);
                            sendMessage(2, (ErrorResult) item.get("error"));
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list_screen);
        // The loader is fetched before any data arrives, because showFileDetail uses it.
        imageLoader = ImageLoader.getInstance(this);
        // initViews needs the layout set just above, and must run before loadData so the list and
        // footer views exist when results arrive.
        initViews();
        loadData(false);
    }
}
