/*
 * Presents four tappable panels and routes each tap in onClick to another screen. Every panel
 * first checks LoadDataService.isEnabled() and shows a message if it is off. The capture panel
 * also needs a network connection, a logged-in session and the system mock-location setting turned
 * off before it opens MapActivity. The accident panel needs only a logged-in session, otherwise
 * the login screen opens with its own "type" value. onCreate sets the layout before initTitleBar,
 * and starts a background user-info refresh when the session is already logged in.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.ui.SharePopupWindow;
import com.veldafen.random.util.Utility;

/**
 * Handles its own panel clicks, so one onClick switch on view id serves all four panels.
 */
public class RandomCaptureActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout captureLayout;
    LinearLayout accidentLayout;
    LinearLayout commitCaptureLayout;
    LinearLayout reportLayout;

    @Override
    protected final void initTitleBar() {
        // The base setup runs first because the inherited titleView and backButton are used right
        // after it.
        super.initTitleBar();
        titleView.setText(getString(R.string.random_capture));
        backButton.setVisibility(View.GONE);

        // These lookups need the content view, which is why onCreate calls setContentView before
        // initTitleBar.
        captureLayout = (LinearLayout) findViewById(R.id.ill_capture);
        commitCaptureLayout = (LinearLayout) findViewById(R.id.ill_commit_capture);
        accidentLayout = (LinearLayout) findViewById(R.id.tiny_accident);
        reportLayout = (LinearLayout) findViewById(R.id.want_report);
        captureLayout.setOnClickListener(this);
        commitCaptureLayout.setOnClickListener(this);
        accidentLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 11) {
            Bundle bunde = data.getExtras();
            String scanResult = bunde.getString("result");
            String message = "the scanResult ============ " + scanResult;
            Utility.noOp();
            Utility.isEmpty(scanResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs before the panel switch, for every view.
        super.onClick(v);
        // Only the branches that open an activity directly fill this; the rest leave it null.
        Intent it = null;
        switch (v.getId()) {
            case R.id.ill_capture:
                // judge current city supported?
                if (LoadDataService.isEnabled()) {
                    // check network
                    if (Utility.isNetworkConnected(this)) {

                        if (userSession.isSuccess()) {
                            // Reads the global ALLOW_MOCK_LOCATION setting, using 0 when it is
                            // absent; only the value 1 blocks the map.
                            int mock_location = Settings.Secure.getInt(getContentResolver(),
                                    Settings.Secure.ALLOW_MOCK_LOCATION, 0);
                            if (mock_location == 1) {
                                // The dialog cannot be dismissed with back or an outside tap, so
                                // the user has to pick one of the two buttons.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                                        .setTitle(R.string.tip)
                                        .setMessage(R.string.close_mock_location)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.ok,
                                                new DevSettingsClickListener(this))
                                        .setNegativeButton(R.string.cancel,
                                                new DismissDialogListener(this));
                                dialog.show();
                            } else {
                                // start map activity
                                it = new Intent(this, MapActivity.class);
                                startActivity(it);
                            }
                        } else {
                            // jump to the login page
                            it = new Intent(this, LoginAndRegisterActivity.class);
                            // The login screen gets type 0 from the capture panel and type 2 from
                            // the accident panel (see below).
                            it.putExtra("type", 0);
                            startActivity(it);
                        }
                    } else {
                        showMessage(getString(R.string.network_invalid));
                    }
                } else {
                    showMessage(getString(R.string.city_nolocation_xiamen));
                }

                break;

            case R.id.ill_commit_capture:
                // judge current city is supported?
                if (LoadDataService.isEnabled()) {
                    // This panel checks neither network nor login here, unlike the capture panel.
                    IllegalCommitCaptureActivity.start3(this);
                } else {
                    showMessage(getString(R.string.city_nolocation_xiamen));
                }

                break;

            case R.id.want_report:
                // judge current city is supported?
                if (LoadDataService.isEnabled()) {

                    LayoutInflater inflater = LayoutInflater.from(this);
                    // Inflated with no parent; SharePopupWindow hosts it and anchors it at
                    // root_layout.
                    View menu = inflater.inflate(R.layout.share_panel, null);

                    SharePopupWindow win = new SharePopupWindow(menu, this);
                    win.showScanMenu(this, this.findViewById(R.id.root_layout));
                } else {
                    showMessage(getString(R.string.city_nolocation_xiamen));
                }
                break;

            case R.id.tiny_accident:

                // judge current city is supported?

                if (LoadDataService.isEnabled()) {

                    // The accident panel needs login but skips the network and mock-location
                    // checks done for capture.
                    if (userSession.isSuccess()) {

                        TinyAccidentActivity.start(this);
                    } else {

                        // jump to the login page
                        it = new Intent(this, LoginAndRegisterActivity.class);
                        it.putExtra("type", 2);
                        startActivity(it);
                    }
                } else {
                    showMessage(getString(R.string.city_nolocation_xiamen));
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.random_capture_view);
        initTitleBar();

        // The refresh is only started for a logged-in session, and runs off the UI thread so
        // onCreate returns without waiting for it.
        if (userSession.isSuccess()) {
            Thread t = new Thread(new EntryUserInfoRefreshTask(this));
            t.start();
        }
    }
}
