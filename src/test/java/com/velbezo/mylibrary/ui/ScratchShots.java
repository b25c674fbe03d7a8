package com.velbezo.mylibrary.ui;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.view.View;
import com.velbezo.example.Host;
import com.velbezo.ymlibrary.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShots {
    Host h;
    void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 30; i++) { h.settle(); Thread.sleep(20); }
        File f = h.screenshot(a); f.renameTo(new File("/tmp/screen/" + name + ".png"));
    }
    @Test
    public void run() throws Exception {
        h = Host.start();
        shadowOf(h.app).grantPermissions("android.permission.RECORD_AUDIO");
        h.call("YSModule", "initYSSDK", "{'servicespYS7AppKey2':'sample-app-key'}");
        h.call("YSModule", "setAccessToken", "{'accesstoken':'at.sample-token-1'}");
        h.call("YSModule", "openYS", "{'devId':'D00000001','platid':'D00000001','accid':'u1001','accesstoken':'at.sample-token-1','channel_name':'Gate front','preview':'1','playback':'1','userData':'{\"accType\":1}','appSetStatus':'1,0,0,2,0,10','cameraNo':'1'}");
        VideoPlayActivity a = null; for (Object o : h.started) if (o instanceof VideoPlayActivity) a = (VideoPlayActivity) o;
        for (int i = 0; i < 150; i++) { h.settle(); Thread.sleep(10); }
        a.findViewById(R.id.surfaceView).dispatchTouchEvent(android.view.MotionEvent.obtain(0,0,0,10,10,0));
        a.findViewById(R.id.surfaceView).dispatchTouchEvent(android.view.MotionEvent.obtain(0,0,1,10,10,0));
        a.findViewById(R.id.tv_quality).performClick();
        shot(a, "live_menu");
        a.findViewById(R.id.tv_quality).performClick();
        a.findViewById(R.id.iv_live_talk).performClick();
        shot(a, "live_talk");
        a.findViewById(R.id.iv_move).performClick();
        shot(a, "live_ptz");
        a.findViewById(R.id.iv_delete_cloud).performClick();
        a.findViewById(R.id.iv_replay).performClick();
        a.findViewById(R.id.iv_date_left).performClick();
        for (int i = 0; i < 100; i++) { h.settle(); Thread.sleep(10); }
        shot(a, "playback");
        a.findViewById(R.id.iv_replay).performClick();
        a.findViewById(R.id.iv_play).performClick();
        for (int i = 0; i < 50; i++) { h.settle(); Thread.sleep(10); }
        a.findViewById(R.id.iv_scale).performClick();
        shot(a, "land");
        a.findViewById(R.id.iv_move_land).performClick();
        shot(a, "land_ptz");
        h.call("YSModule", "openYS2", null, 0);
        shot((Activity) h.started.get(h.started.size() - 1), "test2");
    }
}
