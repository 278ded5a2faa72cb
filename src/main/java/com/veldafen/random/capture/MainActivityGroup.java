/*
 * A tabbed main container that swaps child activities through switchTab when one of three radio
 * buttons is checked, starting on the random-capture tab. On creation it offers to upload an
 * existing photo dump, or else checks for an update. It restarts a login when a saved session
 * exists, and always runs ImeiStatusTask. The unread-message badge msgCountView is driven by
 * SessionManager counts, with refreshMsgCount posting message 1 to MainHandler. On API 14 and
 * above a receiver for closing system dialogs is registered in onCreate and unregistered in
 * onDestroy under the same check.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.UpdateManager;
import com.veldafen.random.util.Utility;

public class MainActivityGroup extends BaseActivityGroup {
 
    /**
     * Set to true when the exit confirmation is shown, and reset to false in onDestroy.
     */
    boolean exitPending = false; // 是否退出中
    SiteClient userDataManager;
    SessionManager prefs;
    CaptureDataStore localDataCache;
    TextView msgCountView;

    /**
     * Receives what 1 from refreshMsgCount.
     */
    private Handler uiHandler = new MainHandler(this);

    private final BroadcastReceiver systemDialogReceiver = new HomeKeyReceiver(this);

    // 切换radio至更多
    private void updateRadioState(boolean state) {
        // 选中更多
        if (state) {
            this.radioMore.setChecked(state);
            this.radioCapture.setChecked(false);
            this.radioEasyService.setChecked(false);
        } else {
        	this.radioMore.setChecked(false);
        }
    }

    final void checkUpdate() {
        new UpdateManager(this).checkUpdate(this, true);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivityGroup.class);
        context.startActivity(intent);

    }

    static void showToast(MainActivityGroup group, String text) {
        Toast.makeText(group, text, Toast.LENGTH_LONG).show();
    }

    static void showBindImsiDialog(MainActivityGroup group) {
        if (!group.isFinishing()) {
            new AlertDialog.Builder(group).setTitle(R.string.tip).setMessage(R.string.bind_imsi_prompt)
                    .setPositiveButton(R.string.cancel, new BindImsiCancelListener(group))
                    .setNegativeButton(R.string.bind_phone, new ImeiBindClickListener(group)).show();
        }
    }

    // 已登录且有未读消息时显示消息数
    static void updateMsgCountVisibility(MainActivityGroup group) {
        // The count is forced to 0 when not logged in, so a logged-out user with 3 unread messages
        // sees the badge GONE.
        int unreadCount = group.prefs.isSuccess() ? group.prefs.getUnreadMessageCount() : 0;
        if (unreadCount > 0) {
            group.msgCountView.setVisibility(View.VISIBLE);
        } else {
            group.msgCountView.setVisibility(View.GONE);
        }
    }

    static void startWorkerThread(MainActivityGroup group) {
        // The dump runnable is started on a new thread only with a network connection; otherwise
        // nothing is started.
        if (Utility.isNetworkConnected(group)) {
            PhotoDumpRunnable runnable = new PhotoDumpRunnable(group, group);
            new Thread(runnable).start();
        } else {
            Utility.noOp();
        }
    }

    @Override
    protected final ViewGroup createContainer() {
        ViewGroup view = (ViewGroup) this.findViewById(R.id.container);
        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // true means the event is consumed and goes no further.
        boolean result = true;
        int keyCode = event.getKeyCode();
        // The back press is consumed on its down event and only shows the confirmation dialog;
        // leaving is up to the dialog's listeners.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // 返回键退出系统
            exitPending = true;
            String m = getResources().getString(
                    R.string.menu_exit_confirm);
            new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(m)
                    .setPositiveButton(R.string.yes,
                            new LogoutClickListener(this))
                    .setNegativeButton(R.string.no,
                            new ExitCancelListener(this)).show();
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            // Below API 14 the home key refreshes the count here; from 14 on, onCreate registers
            // the system-dialog receiver instead.
            if (Build.VERSION.SDK_INT < 14) {
                Utility.noOp();
                refreshMsgCount();
            }
            result = super.dispatchKeyEvent(event);
        } else {
            // All other keys go on to super, so the child screens and their fields receive them.
            // The back key's release stays here, since its press already asked before exiting.
            result = keyCode != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        // Any exception from setType is printed and ignored, so super.onAttachedToWindow still
        // runs.
        try {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the group is cleared before the matching tab is
        // switched in.
        if (isChecked) {
            radioGroup.clearCheck();
            switch (buttonView.getId()) {
                case R.id.radio_random_capture:
                    updateRadioState(false);
                    switchTab("random_radio", RandomCaptureActivity.class);
                    break;
                case R.id.radio_easy_service:
                    updateRadioState(false);
                    switchTab("easy_radio", EasyServiceActivity.class);
                    destroyCurrentActivity();
                    break;
                case R.id.radio_more:
                    updateRadioState(true);
                    switchTab("more_radio", MoreActivity.class);
                    destroyCurrentActivity();
                    // Opening "more" also hides the unread badge.
                    LoadDataService.updateProgress(2);
                    this.msgCountView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.main_view);

        super.onCreate(savedInstanceState);

        prefs = SessionManager.getInstance(this);
        userDataManager = SiteClient.getInstance(this);
        localDataCache = CaptureDataStore.getInstance(this);

        this.msgCountView = (TextView) findViewById(R.id.msg_count);

        switchTab("random_radio", RandomCaptureActivity.class);

        if (Build.VERSION.SDK_INT >= 14) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS
            );
            registerReceiver(this.systemDialogReceiver, filter);
        }

        // The dump prompt and the update check exclude each other, so the update check runs here
        // only when no dump file exists.
        if (Utility.photoDumpExists()) {
            new AlertDialog.Builder(this).setTitle(R.string.prompt)
                    .setMessage(R.string.upload_dump_file)
                    .setPositiveButton(R.string.ok, new DumpUploadConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new ExitClickListener(this)).show();
        } else {
            this.checkUpdate();
        }

        // 为了保持登陆状态 主界面启动时，需检查登陆状态
        if (!prefs.isCunnarLogin()
                && Utility.isNetworkConnected(MainActivityGroup.this)) {
            if (prefs.isSuccess() && prefs.getAccount() != null
                    && !Utility.isEmpty(prefs.getAccount().account)) {
                new LoginTask(MainActivityGroup.this).execute();
            }
        }

        // Runs on every creation, whatever the login state.
        new ImeiStatusTask(MainActivityGroup.this).execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadDataService.updateProgress(2);
        
        Utility.startTimeOffsetSync(this);
        
        // Only hides the badge at zero; a non-zero count does not make it visible here.
        if (prefs.getUnreadMessageCount() == 0) {
        	this.msgCountView.setVisibility(View.GONE);
        }
    }

    final void refreshMsgCount() {
        this.uiHandler.obtainMessage(1, null)
            .sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.exitPending = false;
        // Uses the same version check as the registration in onCreate, so unregistering matches
        // registering.
        if (Build.VERSION.SDK_INT >= 14) {
            unregisterReceiver(this.systemDialogReceiver);
        }
    }
}
