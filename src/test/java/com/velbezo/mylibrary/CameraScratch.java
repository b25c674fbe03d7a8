package com.velbezo.mylibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.*;
import com.velbezo.example.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CameraScratch {
    @Test
    public void run() throws Exception {
        Host.start();
        EZOpenSDK.initLib(App.INSTANCE, "sample-app-key");
        EZOpenSDK sdk = EZOpenSDK.getInstance();
        sdk.setAccessToken("at.sample-token-1");
        final List<String> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) { public void handleMessage(Message m) { got.add(m.what + ":" + (m.obj == null ? null : ((ErrorInfo) m.obj).errorCode)); } };
        EZPlayer p = sdk.createPlayer("D00000003", 1);
        p.setHandler(h);
        System.out.println("start " + p.startRealPlay());
        p.setPlayVerifyCode("XX"); p.startRealPlay();
        p.setPlayVerifyCode("MNOPQR"); p.startRealPlay();
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("flow " + p.getStreamFlow() + " pic " + p.capturePicture() + " sound " + p.openSound());
        p.startVoiceTalk();
        EZPlayer p2 = sdk.createPlayer("D00000002", 1); p2.setHandler(h); p2.startRealPlay(); p2.startVoiceTalk();
        File f = new File(App.INSTANCE.getCacheDir(), "rec/x.mp4");
        System.out.println("rec " + p.startLocalRecordWithFile(f.getPath()) + " " + f.length());
        p.stopRealPlay();
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.set(2024, 5, 1, 0, 0, 0); b.set(2024, 5, 1, 23, 59, 59);
        System.out.println("dev " + sdk.searchRecordFileFromDevice("D00000001", 1, a, b).size() + " cloud " + sdk.searchRecordFileFromCloud("D00000001", 1, a, b).size());
        System.out.println("pb " + p.startPlayback(a, b));
        try { sdk.setVideoLevel("D00000003", 1, 0); } catch (Exception e) { System.out.println("lvl " + e.getMessage()); }
        try { sdk.controlPTZ("D00000003", 1, EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART, 1); } catch (Exception e) { System.out.println("ptz " + e.getMessage()); }
        ShadowLooper.idleMainLooper();
        System.out.println("msgs " + got);
    }
}
