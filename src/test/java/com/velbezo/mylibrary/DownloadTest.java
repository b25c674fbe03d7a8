/*
 * Checks the update flow and the permission requests. checkVersion takes a version response whose
 * isfore flag picks either a download at once (1) or a dialog the user answers (0), and downloads
 * go through the Robolectric DownloadManager shadow. A download's status is set by hand on its
 * shadow request, then ACTION_DOWNLOAD_COMPLETE or ACTION_NOTIFICATION_CLICKED is broadcast to see
 * what the receiver does. Started activities are read from h.started, which tests clear just
 * before the step they check, so index 0 is the one that step started.
 */
package com.velbezo.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.velbezo.ymlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** checkVersion, DownloadReceiver, the permission requests, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The apk address put into the version response; the queued request's URI must equal it.
     */
    private static final String URL = "http://127.0.0.1:9/update.apk";
    private Host h;
    private DownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        h = Host.start();
        downloads = (DownloadManager) h.app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private List<Object> checkVersion(int isfore, int networkType) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative networkType removes the active network, so the module sees no connection;
        // otherwise it gets a connected network of that type, such as TYPE_WIFI or TYPE_MOBILE.
        shadowOf(connectivity).setActiveNetworkInfo(networkType < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        // The response goes in as a string under data, so the module parses JSON twice; isfore is
        // a bare number, not a string.
        String response = "{\"data\":{\"version\":\"2.0\",\"isfore\":" + isfore + ",\"url\":\"" + URL + "\"}}";
        JSONObject arg = new JSONObject();
        arg.put("data", response);
        // This token is what the first test expects to find in the sp_user preferences under
        // token.
        arg.put("accesstoken", "tk");
        arg.put("accid", "u1");
        arg.put("pushSecret", "s");
        return h.call("DownloadModule", "checkVersion", arg.toJSONString());
    }

    /** The download DownloadManager holds: its id, after setting its status. */
    private long download(int status) {
        // Reads the first row of the query, so this helper needs at least one queued download and
        // always picks the first.
        android.database.Cursor c = downloads.query(new DownloadManager.Query());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        c.close();
        // The status is set on the stored request's shadow, which is how the tests make the
        // receiver see success or failure for this id.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(status);
        return id;
    }

    /** Answers the optional-update dialog. */
    private void answer(int button) {
        // Only the most recent dialog is clicked, so each checkVersion must be answered before the
        // next one opens another.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        h.settle();
    }

    private void broadcast(Intent intent) {
        h.app.sendBroadcast(intent);
        h.settle();
    }

    @Test
    public void checkVersionDownloadsTheApkIntoTheDownloadFolder() throws Exception {
        List<Object> replies = checkVersion(1, ConnectivityManager.TYPE_WIFI);
        // With pushSecret s the reply's code is s返回数据=s.
        assertEquals("s返回数据=s", ((JSONObject) replies.get(0)).getString("code"));
        assertEquals("正在更新，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals("tk", PrefUtils.read("sp_user", "token", null));
        // A forced update (isfore 1) has queued the download already, with no dialog answered.
        DownloadManager.Request request = shadowOf(downloads).getRequest(download(DownloadManager.STATUS_PENDING));
        assertEquals(URL, shadowOf(request).getUri().toString());
        // The destination is jingshiyun.apk in the download folder under external storage.
        assertEquals(new File(FileUtils.getExternalPath() + Constants.downloadDir, "jingshiyun.apk").getPath(),
                shadowOf(request).getDestination().getPath());
    }

    @Test
    public void optionalUpdateDownloadsOnlyWhenTheUserAgrees() throws Exception {
        checkVersion(0, ConnectivityManager.TYPE_WIFI);
        // isfore 0 queues nothing until the dialog is answered, and the negative button keeps it
        // at none.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        answer(R.id.btn_custom_dialog_negative);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        checkVersion(0, ConnectivityManager.TYPE_WIFI);
        answer(R.id.btn_custom_dialog_positive);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void checkVersionWithoutNetworkOnlyToasts() throws Exception {
        checkVersion(0, -1);
        // With no network the positive button only shows the 请检查网络 toast and queues nothing.
        answer(R.id.btn_custom_dialog_positive);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void completedDownloadStartsTheInstallerAndAClickRemovesIt() throws Exception {
        checkVersion(0, ConnectivityManager.TYPE_MOBILE);
        answer(R.id.btn_custom_dialog_positive);
        long id = download(DownloadManager.STATUS_SUCCESSFUL);
        // Cleared so that index 0 below is the installer intent and not something started earlier.
        h.started.clear();
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertEquals("下载完成,点击通知栏安装！", ShadowToast.getTextOfLatestToast());
        Intent install = (Intent) h.started.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI through the file provider, with read permission granted
        // on the intent.
        assertEquals("content://com.velbezo.cloud.fileprovider/download/jingshiyun.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Clicking the download's notification removes it, leaving DownloadManager with no
        // requests.
        broadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{id}));
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // the file that DownloadManager saved is installed, whatever its name
        File saved = new File(FileUtils.getExternalPath() + Constants.downloadDir, "jingshiyun-1.apk");
        // A second download is queued by hand under jingshiyun-1.apk; the installer must follow
        // this saved name, not the one checkVersion asked for.
        downloads.enqueue(new DownloadManager.Request(Uri.parse(URL)).setDestinationUri(Uri.fromFile(saved)));
        // download() picks the first row, which is this new request because the click above
        // removed the earlier one.
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download(DownloadManager.STATUS_SUCCESSFUL)));
        assertEquals("content://com.velbezo.cloud.fileprovider/download/jingshiyun-1.apk", ((Intent) h.started.get(1)).getData().toString());
    }

    @Test
    public void onlyASuccessfulDownloadIsInstalled() throws Exception {
        checkVersion(1, ConnectivityManager.TYPE_WIFI);
        long id = download(DownloadManager.STATUS_FAILED);
        h.started.clear();
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Neither a failed download nor an id DownloadManager does not hold (id + 100) may start
        // the installer.
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
        assertTrue(h.started.isEmpty());
    }

    @Test
    public void notificationPermissionDialogOpensTheSettingsOnlyWhenOff() throws Exception {
        h.call("PermissionModule", "requestNotificationPermission", "{}");
        // Notifications are on by default in the shadow, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        List<Object> replies = h.call("PermissionModule", "requestNotificationPermission", "{}");
        // The code reply is 返回数据= with nothing after it.
        assertEquals("返回数据=", ((JSONObject) replies.get(0)).getString("code"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_dialog_positive).performClick();
        h.settle();
        // The positive button opens the app's notification settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, ((Intent) h.started.get(0)).getAction());
    }

    @Test
    public void batteryRequestScreenOpensOnlyWhenNotExempt() throws Exception {
        PowerManager power = (PowerManager) h.app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(h.app.getPackageName(), true);
        h.call("PermissionModule", "requestIgnoreBatteryOptimizationsPermission", "{}");
        // Already exempt, so no screen is started.
        assertTrue(h.started.isEmpty());

        shadowOf(power).setIgnoringBatteryOptimizations(h.app.getPackageName(), false);
        List<Object> replies = h.call("PermissionModule", "requestIgnoreBatteryOptimizationsPermission", "{}");
        assertEquals("返回数据=", ((JSONObject) replies.get(0)).getString("code"));
        Intent request = (Intent) h.started.get(0);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request names this app in its data as package:<package name>.
        assertEquals("package:" + h.app.getPackageName(), request.getDataString());
    }
}
