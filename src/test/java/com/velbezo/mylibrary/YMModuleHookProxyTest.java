/*
 * Checks the start hook: Host.start alone must leave every app folder under external storage, and
 * both YMModuleHookProxy.initSdk and YMModule.initSdk must set the analytics app key to the key
 * passed.
 */
package com.velbezo.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The hook that the host runs at start creates the app's folders; its initSdk starts analytics. */
@RunWith(RobolectricTestRunner.class)
public class YMModuleHookProxyTest {

    @Test
    public void hookCreatesTheAppFolders() throws Exception {
        Host.start();
        for (String dir : new String[]{Constants.SdDirName, Constants.picDir, Constants.headimgDir,
                Constants.photoDir, Constants.videoDir, Constants.downloadDir}) {
            assertTrue(dir, new File(FileUtils.getExternalPath() + dir).isDirectory());
        }
    }

    @Test
    public void initSdkStartsAnalyticsWithTheCallersKey() throws Exception {
        Host h = Host.start();
        new YMModuleHookProxy().initSdk(h.app, "hook-key", "s");
        assertEquals("hook-key", UMConfigure.getAppkey());
        // Each initSdk replaces the key, so the later YMModule call wins.
        new YMModule().initSdk(h.app, "module-key", "s");
        assertEquals("module-key", UMConfigure.getAppkey());
    }
}
