package com.velbezo.mylibrary.ui;

import com.velbezo.example.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchScreen {
    @Test
    public void run() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Host h = Host.start();
        org.robolectric.Shadows.shadowOf(h.app).grantPermissions("android.permission.RECORD_AUDIO");
        h.out = System.out;
        h.call("YSModule", "initYSSDK", "{'servicespYS7AppKey2':'sample-app-key'}");
        h.call("YSModule", "setAccessToken", "{'accesstoken':'at.sample-token-1'}");
        try {
            h.call("YSModule", "openYS", "{'devId':'D00000001','platid':'D00000001','accid':'u1001','accesstoken':'at.sample-token-1','channel_name':'Gate front','preview':'1','playback':'1','userData':'{\"accId\":\"u1001\",\"accType\":1}','appSetStatus':'1,1,0,2,0,10','cameraNo':'1'}");
        } catch (Throwable e) { e.printStackTrace(System.out); }
        VideoPlayActivity a = null; for (Object o : h.started) if (o instanceof VideoPlayActivity) a = (VideoPlayActivity) o;
        for (int i = 0; i < 700; i++) { h.settle(); }
        h.screenshot(a);
        org.robolectric.shadows.ShadowLog.getLogs().forEach(l -> { if (l.tag.contains("EZ")||l.type>=5) System.out.println(l.tag+": "+l.msg+" "+l.throwable); });
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
