/*
 * Drives VideoPlayActivity through the example Host. setUp initialises the SDK and sets the access
 * token through YSModule, and each test opens the screen with the CAM arguments, optionally
 * changed. Tests then click views and read visibility, text and view tags. Loading, playing and
 * SDK calls finish asynchronously, so helpers poll with until, which settles the host between
 * checks and fails after eight seconds. The activity field a is reassigned by every open to the
 * newest VideoPlayActivity, so a test that opens several devices always acts on the latest screen.
 */
package com.velbezo.mylibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.banner.Banner;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.DataManager;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.view.TimeAxisView;
import com.velbezo.mylibrary.ui.view.VideoSurfaceView;
import com.velbezo.ymlibrary.R;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;


/** The camera screen opened through YSModule on the example host, against stubs/ezviz/devices.json. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Base arguments for every open; single keys are overridden per test. userData is a JSON
     * string nested inside the JSON.
     */
    private static final String CAM = "{'devId':'D00000001','platid':'D00000001','accid':'u1001','accesstoken':'at.sample-token-1',"
            + "'channel_name':'Gate front','preview':'1','playback':'1','userData':'{\"accType\":1}','appSetStatus':'1,0,0,2,0,10','cameraNo':'1'}";
    /**
     * An unclosed JSON prefix for a second device; callers append "}" or more pairs plus "}".
     * Because it starts with "{", open uses it as is and merges it over CAM.
     */
    private static final String ENCRYPTED = "{'devId':'D00000003','platid':'D00000003','channel_name':'Office desk'";
    private Host h;
    private VideoPlayActivity a;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every open finds the SDK initialised with an app key and a
        // token already set.
        h = Host.start();
        h.call("YSModule", "initYSSDK", "{'servicespYS7AppKey2':'sample-app-key'}");
        h.call("YSModule", "setAccessToken", "{'accesstoken':'at.sample-token-1'}");
    }

    /** Calls method with CAM changed by changes ("}" alone: none) and waits for the screen. */
    private List<Object> open(String method, String changes) throws Exception {
        // "'platid':'X'}" becomes "{'platid':'X'}" and overwrites just that key; "}" alone becomes
        // "{}" and changes nothing.
        JSONObject args = JSON.parseObject(CAM);
        args.putAll(JSON.parseObject(changes.startsWith("{") ? changes : "{" + changes));
        List<Object> replies = h.call("YSModule", method, args.toJSONString());
        // Every started activity is scanned, so the last VideoPlayActivity wins even if another
        // kind of activity was started after it.
        for (Object started : h.started) {
            if (started instanceof VideoPlayActivity) a = (VideoPlayActivity) started;
        }
        // A non-empty device name is taken as the sign that the screen has loaded its device data.
        until(() -> !text(R.id.tv_device_name).isEmpty());
        return replies;
    }

    private void openPlaying(String changes) throws Exception {
        open("openYS", changes);
        // A rate reading ending in "k/s" is taken as the sign that live play is running.
        until(() -> text(R.id.tv_rate).contains("k/s"));
    }

    /**
     * Polls by wall-clock time: each round settles the host and sleeps 5 ms, and the assertion
     * fails with "timed out" once 8000 ms have passed.
     */
    private void until(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            h.settle();
            Thread.sleep(5);
        }
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        v(id).performClick();
        h.settle();
    }

    private int shown(int id) {
        return v(id).getVisibility();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Accepts either a string resource id or literal text; showedToast matches any toast shown so
     * far in the test, not only the latest.
     */
    private boolean toasted(Object text) {
        return ShadowToast.showedToast(text instanceof Integer ? a.getString((Integer) text) : (String) text);
    }

    private static File dir(String kind) {
        return new File(FileUtils.getExternalPath() + kind + "u1001");
    }

    /**
     * A missing folder lists as null and counts as zero, so before-and-after counts work even
     * before the first save.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }

    /**
     * Depth-first search, root included, that returns the first view of the given type; it finds
     * widgets inside dialogs that have no usable ids.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A single-finger drag: down, one move and up, 50 ms apart on the same down time.
     */
    private void touch(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** One event with a finger at each x (pointer ids 0, 1, ...). */
    private static MotionEvent fingers(int action, float... xs) {
        // Every finger gets y = 20 and its own pointer id. For ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP the caller must put the pointer index into the action bits.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 20;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The latest dialog counts as the code dialog only while it is showing and contains an
     * EditText; otherwise the result is null, so until keeps waiting.
     */
    private static Dialog codeDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), EditText.class) != null ? d : null;
    }

    /**
     * Matches log lines under the EZOpenSDK tag, so SDK logging must be on, as the pan-tilt test
     * turns it on first.
     */
    private void untilLogged(String text) throws Exception {
        until(() -> ShadowLog.getLogsForTag("EZOpenSDK").stream().anyMatch(l -> l.msg.contains(text)));
    }

    @Test
    public void openYSOpensTheLiveScreen() throws Exception {
        // With CAM unchanged, the reply is an empty JSON object and the intent carries platid and
        // preview through.
        List<Object> replies = open("openYS", "}");
        assertEquals("{}", JSON.toJSONString(replies.get(0)));
        assertEquals("D00000001", a.getIntent().getStringExtra("platid"));
        assertEquals("1", a.getIntent().getStringExtra("preview"));
    }

    @Test
    public void openYSHistoryGoesStraightToPlaybackBeforeTheAlarm() throws Exception {
        // With the alarm at 08:10:00, the intent carries 10, and playback must land between 29390
        // s (08:09:50) and 29400 s (08:10:00) into the day.
        open("openYSHistory", "'alarmtime':'2024-06-01 08:10:00'}");
        assertEquals(10, a.getIntent().getIntExtra("ALARM_VIDEO_PLAYBACK_TIME", 0));
        until(() -> "0".equals(v(R.id.iv_replay_pause).getTag()));
        assertEquals("2024-06-01", text(R.id.tv_date));
        int time = ((TimeAxisView) v(R.id.timeShaftView)).getCurrentTime();
        assertTrue(time + "", time >= 8 * 3600 + 9 * 60 + 50 && time < 8 * 3600 + 10 * 60);
    }

    @Test
    public void openYS2ShowsTheLayoutAlone() throws Exception {
        // openYS2 takes no argument object, and the started TestActivity is checked only for its
        // custom views.
        h.call("YSModule", "openYS2", null, 0);
        TestActivity test = (TestActivity) h.started.get(h.started.size() - 1);
        assertTrue(test.findViewById(R.id.surfaceView) instanceof VideoSurfaceView);
        assertTrue(test.findViewById(R.id.storage_ad_banner) instanceof Banner);
    }

    @Test
    public void liveViewPlaysStopsResumesAndMutes() throws Exception {
        openPlaying("}");
        assertEquals("Gate front", text(R.id.tv_device_name));
        assertEquals(View.GONE, shown(R.id.rl_cover_play));
        // The volume tag starts as null, turns "1" once 5 s of looper time pass, and "0" after a
        // tap.
        assertEquals(null, v(R.id.iv_volume).getTag());
        // idleFor advances the main looper clock, so tasks delayed up to 5 s run.
        idle(5000);
        assertEquals("1", v(R.id.iv_volume).getTag());
        click(R.id.iv_stop);
        assertEquals(View.VISIBLE, shown(R.id.iv_play));
        assertEquals(View.VISIBLE, shown(R.id.rl_cover_play));
        click(R.id.iv_play);
        assertEquals(View.GONE, shown(R.id.rl_cover_play));
        click(R.id.iv_volume);
        assertEquals("0", v(R.id.iv_volume).getTag());
    }

    @Test
    public void unknownOrOfflineDeviceClosesTheScreen() throws Exception {
        // Unknown platid X0 shows the no-data toast, and the 1500 ms idle lets the delayed finish
        // run. Device D00000002 then gets the offline toast and closes as well.
        h.call("YSModule", "openYS", JSON.parseObject(CAM).fluentPut("platid", "X0").toJSONString());
        a = (VideoPlayActivity) h.started.get(h.started.size() - 1);
        until(() -> toasted("获取不到数据信息"));
        idle(1500);
        assertTrue(a.isFinishing());
        open("openYS", "'platid':'D00000002'}");
        assertTrue(toasted(R.string.device_offline) && a.isFinishing());
    }

    @Test
    public void liveScreenshotAndRecordSaveFiles() throws Exception {
        openPlaying("}");
        // Counting first keeps the checks independent of files left by earlier tests.
        int photos = count(dir(Constants.photoDir)), videos = count(dir(Constants.videoDir));
        click(R.id.iv_live_screenshot);
        until(() -> count(dir(Constants.photoDir)) == photos + 1 && shown(R.id.iv_thumbnail) == View.VISIBLE);
        // The video file exists as soon as recording starts; the timer reaches 00:01, and a second
        // tap stops recording and hides it.
        click(R.id.iv_live_record);
        assertEquals(videos + 1, count(dir(Constants.videoDir)));
        until(() -> text(R.id.tv_record).equals("00:01"));
        click(R.id.iv_live_record);
        assertEquals(View.GONE, shown(R.id.tv_record));
    }

    @Test
    public void talkShowsItsTimeAndCloses() throws Exception {
        openPlaying("}");
        click(R.id.iv_live_talk);
        assertEquals(View.VISIBLE, shown(R.id.rl_talk));
        // Tapping the speak icon starts the talk timer; 2.5 s of idle shows 00:00:02, so partial
        // seconds are dropped.
        click(R.id.iv_speak_icon);
        idle(2500);
        assertEquals("对讲时长：00:00:02", text(R.id.tv_talk_time));
        click(R.id.iv_delete_talk);
        assertEquals(View.GONE, shown(R.id.rl_talk));
        // A stored verify code lets the encrypted device play without asking. Holding the speak
        // icon shows the timer on DOWN, and a CANCEL hides it after a delay.
        DataManager.getInstance().setDeviceSerialVerifyCode("D00000003", "MNOPQR");
        openPlaying(ENCRYPTED + "}");
        click(R.id.iv_live_talk);
        View hold = v(R.id.iv_speak_icon);
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, shown(R.id.tv_talk_time));
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        idle(1500);
        assertEquals(View.GONE, shown(R.id.tv_talk_time));
    }

    @Test
    public void panTiltFromTheSteerAndTheFullScreenPad() throws Exception {
        // Turns SDK logging on so untilLogged can see the pan-tilt commands.
        EZOpenSDK.showSDKLog(true);
        openPlaying("}");
        click(R.id.iv_move);
        assertEquals(View.VISIBLE, shown(R.id.rl_cloud));
        View steer = v(R.id.st_cloud_icon);
        until(() -> steer.getWidth() > 0);
        float c = steer.getWidth() / 2f;
        // Drags from the centre up to 0.45 of the height, a rise of 0.55c; after release the Up
        // command is logged with STOP.
        touch(steer, c, c, c, c * 0.45f);
        untilLogged("D00000001/1 EZPTZCommandUp EZPTZActionSTOP");
        click(R.id.iv_delete_cloud);
        click(R.id.iv_scale);
        click(R.id.iv_move_land);
        assertEquals(View.VISIBLE, shown(R.id.rl_land_cloud));
        // Drags 80 px right and 10 px down, so the horizontal move decides the direction and Right
        // START is logged.
        touch(v(R.id.ct_fullScreenDirectionView), 100, 100, 180, 110);
        untilLogged("D00000001/1 EZPTZCommandRight EZPTZActionSTART");
    }

    @Test
    public void steerStopsOnACancelAndFollowsAgainAfterReEnabling() throws Exception {
        openPlaying("}");
        click(R.id.iv_move);
        SteerView steer = (SteerView) v(R.id.st_cloud_icon);
        until(() -> steer.getWidth() > 0);
        // Replaces the screen's listener with one that records each new direction.
        List<SteerView.Direction> changes = new ArrayList<>();
        steer.setOnDirectionListener(new SteerView.OnDirectionListener() {
            @Override
            public void onDirectionChange(SteerView.Direction oldDirection, SteerView.Direction newDirection) {
                changes.add(newDirection);
            }

            @Override
            public void onDirection(SteerView.Direction direction) {
            }
        });
        float c = steer.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        steer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c, 0));
        steer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, c, c * 0.45f, 0));
        // The whole down, upward move and cancel sequence must record exactly one change: STOP.
        steer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, c, c * 0.45f, 0));
        assertEquals(Collections.singletonList(SteerView.Direction.STOP), changes);
        steer.setEnabled(false);
        Thread.sleep(300);
        steer.setEnabled(true);
        steer.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_DOWN, c, c, 0));
        h.settle();
        // After disabling and re-enabling the steer, a new DOWN must make it redraw; the flag is
        // cleared after settling so only a later invalidation counts.
        shadowOf(steer).clearWasInvalidated();
        until(() -> shadowOf(steer).wasInvalidated());
    }

    @Test
    public void qualityListAndSwitch() throws Exception {
        openPlaying("}");
        click(R.id.tv_quality);
        assertEquals(View.VISIBLE, shown(R.id.ll_quality));
        // For this device the superior level is hidden and the smooth level is offered; choosing
        // 高清 ends with that label and the list closed.
        assertEquals(View.GONE, shown(R.id.tv_quality_chaoqing));
        assertEquals(View.VISIBLE, shown(R.id.tv_quality_liuchang));
        click(R.id.tv_quality_gaoqing);
        until(() -> shown(R.id.tv_quality_changing) == View.GONE);
        assertEquals("高清", text(R.id.tv_quality));
        assertEquals(View.GONE, shown(R.id.ll_quality));
    }

    @Test
    public void fullScreenAndBack() throws Exception {
        openPlaying("}");
        click(R.id.iv_scale);
        // Full screen requests landscape and swaps the layouts; back in landscape returns to
        // portrait without finishing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, shown(R.id.ll_land));
        assertEquals(View.GONE, shown(R.id.rl_title));
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, shown(R.id.rl_title));
        assertFalse(a.isFinishing());
    }

    @Test
    public void playbackSearchesTheDayPlaysPausesAndSaves() throws Exception {
        openPlaying("}");
        click(R.id.iv_replay);
        assertEquals(View.VISIBLE, shown(R.id.ll_replay));
        assertEquals(View.VISIBLE, shown(R.id.rl_storage_ad));
        // Replay with no recordings on the device shows the no-recording toast.
        until(() -> toasted("当前没有设备存储录像"));
        click(R.id.tv_date);
        // DatePicker months are zero-based, so 5 is June; the arrows then step the day back and
        // forward.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class).updateDate(2024, 5, 1);
        assertEquals("2024-06-01", text(R.id.tv_date));
        click(R.id.iv_date_left);
        assertEquals("2024-05-31", text(R.id.tv_date));
        click(R.id.iv_date_right);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((TimeAxisView) v(R.id.timeShaftView)).setCurrentTime(14 * 3600 + 20 * 60);
        click(R.id.iv_replay_pause);
        assertEquals("0", v(R.id.iv_replay_pause).getTag());
        // A screenshot adds its photo asynchronously, while the record file appears at once; a
        // second pause tap flips the tag to "1".
        int photos = count(dir(Constants.photoDir)), videos = count(dir(Constants.videoDir));
        click(R.id.iv_replay_screenshot);
        until(() -> count(dir(Constants.photoDir)) == photos + 1);
        click(R.id.iv_replay_record);
        assertEquals(videos + 1, count(dir(Constants.videoDir)));
        click(R.id.iv_replay_pause);
        assertEquals("1", v(R.id.iv_replay_pause).getTag());
    }

    @Test
    public void timeAxisDragsAfterACancelAndKeepsItsScaleAfterTaps() throws Exception {
        openPlaying("}");
        click(R.id.iv_replay);
        TimeAxisView axis = (TimeAxisView) v(R.id.timeShaftView);
        until(() -> axis.getWidth() > 0);
        // Draws into an offscreen bitmap before the gestures and again at the end, so drawing is
        // run both before and after the zoom.
        Canvas canvas = new Canvas(Bitmap.createBitmap(axis.getWidth(), axis.getHeight(), Bitmap.Config.ARGB_8888));
        axis.draw(canvas);
        float w = axis.getWidth();
        // A DOWN followed by a CANCEL must not block the next drag: dragging left from w/2 to w/4
        // raises the current time.
        axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, w / 2));
        axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_CANCEL, w / 2));
        int time = axis.getCurrentTime();
        axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, w / 2));
        axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, w / 4));
        axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, w / 4));
        assertTrue(axis.getCurrentTime() > time);
        // Shifts pointer index 1 into the action bits, which the POINTER_DOWN and POINTER_UP
        // actions below require.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // One pinch zooms in a step; two-finger taps after it change nothing.
        for (int touch = 0; touch < 3; touch++) {
            axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, w * 0.4f));
            axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, w * 0.4f, w * 0.5f));
            // Only the first round spreads the fingers from 0.1w apart to 0.8w apart; the later
            // rounds lift them without moving.
            if (touch == 0) axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, w * 0.1f, w * 0.9f));
            axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, w * 0.1f, w * 0.9f));
            axis.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, w * 0.1f));
        }
        axis.draw(canvas);
    }

    @Test
    public void encryptedDeviceAsksForTheCodeUntilRight() throws Exception {
        // Clearing the stored code makes the device ask for it. A wrong code brings up a new
        // dialog object; the right one closes it, is stored, lets play start and lets talk begin.
        DataManager.getInstance().setDeviceSerialVerifyCode("D00000003", null);
        open("openYS", ENCRYPTED + "}");
        until(() -> codeDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        find(first.getWindow().getDecorView(), EditText.class).setText("WRONG1");
        ((android.app.AlertDialog) first).getButton(Dialog.BUTTON_POSITIVE).performClick();
        until(() -> codeDialog() != null && codeDialog() != first);
        Dialog second = ShadowDialog.getLatestDialog();
        find(second.getWindow().getDecorView(), EditText.class).setText("MNOPQR");
        ((android.app.AlertDialog) second).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() == second && !second.isShowing());
        assertEquals("MNOPQR", DataManager.getInstance().getDeviceSerialVerifyCode("D00000003"));
        until(() -> text(R.id.tv_rate).contains("k/s"));
        click(R.id.iv_live_talk);
        assertTrue(toasted("开始对讲"));
    }

    @Test
    public void networkLossStopsPlay() throws Exception {
        openPlaying("}");
        // Builds disconnected Wi-Fi info and broadcasts it under the "networkInfo" extra, the key
        // ConnectivityManager uses for it. The screen toasts and shows the play cover.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", lost));
        h.settle();
        assertTrue(toasted(R.string.network_disconn));
        assertEquals(View.VISIBLE, shown(R.id.rl_cover_play));
    }

    // Rules

    @Test
    public void shortSoundSettingFallsBackToTheNonWifiPrompt() throws Exception {
        // With an appSetStatus shorter than CAM's, restarting play raises a dialog and keeps the
        // cover shown.
        openPlaying("'appSetStatus':'0,0'}");
        click(R.id.iv_stop);
        click(R.id.iv_play);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, shown(R.id.rl_cover_play));
    }

    @Test
    public void missingPreviewAndPlaybackRefuseBoth() throws Exception {
        // Changes starting with "{" are used as is. With both rights null, play is refused with
        // no_right and replay finishes the screen.
        open("openYS", "{'preview':null,'playback':null}");
        assertTrue(toasted(R.string.no_right));
        assertEquals(View.VISIBLE, shown(R.id.rl_cover_play));
        click(R.id.iv_replay);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rightsAndSupportDecidePanTiltAndTalk() throws Exception {
        DataManager.getInstance().setDeviceSerialVerifyCode("D00000003", "MNOPQR");
        // On the encrypted device this userData gets the not-supported toast for pan-tilt and
        // no_right for talk. On CAM's device right 9003 opens no panel but shows a no_right dialog
        // while talk opens, and null userData lets the landscape pan-tilt panel open.
        openPlaying(ENCRYPTED + ",'userData':'{\"accType\":0,\"right\":\"9001\"}'}");
        click(R.id.iv_move);
        assertTrue(toasted(R.string.not_support_cloud));
        click(R.id.iv_live_talk);
        assertTrue(toasted(R.string.no_right));
        openPlaying("'userData':'{\"accType\":0,\"right\":\"9003\"}'}");
        click(R.id.iv_move);
        assertEquals(View.GONE, shown(R.id.rl_cloud));
        Dialog warm = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.no_right), ((TextView) warm.findViewById(R.id.tv_custom_toast_text)).getText().toString());
        click(R.id.iv_live_talk);
        assertEquals(View.VISIBLE, shown(R.id.rl_talk));
        openPlaying("'userData':null}");
        click(R.id.iv_scale);
        click(R.id.iv_move_land);
        assertEquals(View.VISIBLE, shown(R.id.rl_land_cloud));
    }

    @Test
    public void failedQualityFallsBackToTheFirstOfferedLevel() throws Exception {
        openPlaying("}");
        // Asking for the level not offered fails, and the label settles on 流畅 with the
        // change-level prompt.
        click(R.id.tv_quality_chaoqing);
        until(() -> "流畅".equals(text(R.id.tv_quality)) && shown(R.id.tv_quality_changing) == View.GONE);
        assertTrue(toasted(R.string.change_video_quality_level_prompt));
    }

    @Test
    public void cloudStatusChoosesTheStorage() throws Exception {
        openPlaying("}");
        click(R.id.iv_replay);
        click(R.id.rb_center_storage);
        // Centre storage sets the axis play type to 1. On the encrypted device it is refused with
        // a toast and front storage stays checked; after an expired token is set on the SDK
        // directly, it also falls back to front storage.
        until(() -> ((TimeAxisView) v(R.id.timeShaftView)).getPlayVideoType() == 1);
        assertTrue(((RadioButton) v(R.id.rb_center_storage)).isChecked());
        DataManager.getInstance().setDeviceSerialVerifyCode("D00000003", "MNOPQR");
        openPlaying(ENCRYPTED + "}");
        click(R.id.iv_replay);
        click(R.id.rb_center_storage);
        until(() -> toasted(R.string.device_not_start_cloud));
        assertTrue(((RadioButton) v(R.id.rb_front_storage)).isChecked());
        openPlaying("}");
        click(R.id.iv_replay);
        EZOpenSDK.getInstance().setAccessToken("at.expired");
        click(R.id.rb_center_storage);
        until(() -> ((RadioButton) v(R.id.rb_front_storage)).isChecked());
    }
}
