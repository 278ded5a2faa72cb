package com.veldafen.random.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.veldafen.random.entity.VersionUpdateInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Rules the identity check, the upload bookkeeping and the small helpers of util rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void idNumberNeedsFifteenDigitsOrAMatchingCheckDigit() {
        IdCardUtils ids = new IdCardUtils();
        assertTrue(ids.isValidIdCard("440304199001011233"));
        assertTrue(ids.isValidIdCard("11010519491231002X"));
        assertTrue(ids.isValidIdCard("11010519491231002x"));
        assertTrue(ids.isValidIdCard("110105491231002"));
        assertFalse(ids.isValidIdCard("440304199001011234"));
        assertFalse(ids.isValidIdCard("44030419900101123X"));
        assertFalse(ids.isValidIdCard("11010549123100X"));
        assertFalse(ids.isValidIdCard("4403041990010112"));
        assertFalse(ids.isValidIdCard(null));
    }

    @Test
    public void longKeyMapGrowsAndKeepsKeysSorted() {
        LongKeyMap<Boolean> map = new LongKeyMap<Boolean>();
        for (long key = 40; key > 0; key--) {
            map.put(key * 3, key % 2 == 0);
        }
        assertEquals(40, map.size());
        assertEquals(3L, map.keyAt(0));
        assertEquals(120L, map.keyAt(39));
        assertEquals(Boolean.TRUE, map.get(6L));
        assertNull(map.get(7L));
    }

    @Test
    public void messageLinksAreReadWhereverTheTagsStand() {
        assertEquals("Open now", MessageHelper.rewriteLinks("<a href=\"http://h/x\" prf=\"url/normal\">Open</a> now"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageHelper.openMessageLink(activity,
                "<b>New</b> <a href=\"http://h/x\" prf=\"url/normal\">see</a>");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://h/x", view.getDataString());
    }

    @Test
    public void unreadableDateGivesNoTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(0L, Utility.parseTime(format, "2024-05-01 null"));
        assertEquals(1714536000000L, Utility.parseTime(format, "2024-05-01 12:00:00"));
    }

    @Test
    public void updateDialogAfterACancelAndDownloadWithoutLength() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        UpdateManager manager = new UpdateManager(activity);
        manager.context = null; // as the update dialog's cancel button leaves it
        manager.checkUpdate(activity, true); // checked again (no storage keeps it offline)
        manager.updateAvailable = true;
        manager.handler.handleMessage(Message.obtain(manager.handler, 2));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // the server sends no length: the whole body is kept and offered for installing
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[1000]);
            exchange.close();
        });
        server.start();
        try {
            manager.updateInfo = new VersionUpdateInfo();
            manager.updateInfo.setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
            UpdateManager.downloadedBytes = 0;
            new ApkDownloadTask(manager).downloadInBackground();
        } finally {
            server.stop(0);
        }
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1000, new File(install.getData().getPath()).length());
    }

    @Test
    public void clearIconIsFoundInAnOffsetParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        ColorDrawable icon = new ColorDrawable();
        icon.setBounds(0, 0, 20, 20);
        edit.setCompoundDrawables(null, null, icon, null);
        edit.setText("abc");
        edit.layout(100, 0, 300, 40); // in a parent that stands 300 px from the screen's left
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 590, 10, 0);
        tap.setLocation(190, 10); // on the icon, in the field's own coordinates
        assertTrue(new DrawableClearTouchListener().onTouch(edit, tap));
        assertEquals("", edit.getText().toString());
    }
}
