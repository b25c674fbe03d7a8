/*
 * Exercises YSModule's camera calls against the devices the cloud knows: D00000001 online with two
 * cameras, D00000002 offline with one, and X0 unknown. login() must run before lookups so the
 * module has both the app key and the token. Lists go in as JSON text under VideoList or dev_info
 * and come back as JSON text in videoDic or code, so the helpers parse twice. Covers are checked
 * as file: URLs of non-empty files.
 */
package com.velbezo.mylibrary;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbezo.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Camera calls through the example host, against stubs/ezviz/devices.json. */
@RunWith(RobolectricTestRunner.class)
public class YSModuleTest {
    private static final String KEY = "sample-app-key";
    private static final String TOKEN = "at.sample-token-1";
    // D00000001 online (cameras 1, 2), D00000002 offline (camera 1), X0 unknown
    private static final String DEVICES = "[{'channel_number':'1','dev_platid':'D00000001'},"
            + "{'channel_number':'1','dev_platid':'D00000002'},"
            + "{'channel_number':'1','dev_platid':'X0','status':'7','mCameraStatus':'9'}]";
    private Host h;

    @Before
    public void setUp() throws Exception {
        h = Host.start();
    }

    /**
     * Each method must reply exactly once.
     */
    private Object call(String method, String json) throws Exception {
        List<Object> replies = h.call("YSModule", method, json);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    private void login(String token) throws Exception {
        call("initYSSDK", "{'servicespYS7AppKey2':'" + KEY + "'}");
        call("setAccessToken", "{'accesstoken':'" + token + "'}");
    }

    private JSONArray videoDic(String method, String list) throws Exception {
        // The device list goes in as a string value, not as an array.
        JSONObject reply = (JSONObject) call(method, new JSONObject().fluentPut("VideoList", list).toJSONString());
        return JSON.parseArray(reply.getString("videoDic"));
    }

    private static void assertPicture(String url) {
        // URI.create turns the file: URL into a File; a file never written has length 0, so this
        // fails for a cover that was not saved.
        assertTrue(url, url.startsWith("file:") && new File(URI.create(url)).length() > 0);
    }

    @Test
    public void initYSSDK() throws Exception {
        // The code is the key followed by 萤石初始化完成; with no key it begins with the text null.
        assertEquals(KEY + "萤石初始化完成", ((JSONObject) call("initYSSDK", "{'servicespYS7AppKey2':'" + KEY + "'}")).getString("code"));
        // no key: the fixed fallback key is used, which the cloud does not know, so lookups fail
        assertEquals("null萤石初始化完成", ((JSONObject) call("initYSSDK", "{}")).getString("code"));
        call("setAccessToken", "{'accesstoken':'" + TOKEN + "'}");
        // With the key the cloud does not know, the lookup fails and the first device gets no
        // status.
        assertNull(videoDic("getEZOpenSDKAsyncFuncInfo", DEVICES).getJSONObject(0).getString("status"));
    }

    @Test
    public void setAccessToken() throws Exception {
        assertEquals(TOKEN, ((JSONObject) call("setAccessToken", "{'accesstoken':'" + TOKEN + "'}")).getString("code"));
    }

    @Test
    public void indexVideoImageTakesFirstDevice() throws Exception {
        login(TOKEN);
        // Only the first device in dev_info is looked up, and it comes back as JSON text in code.
        JSONObject reply = (JSONObject) call("getIndexVideoImageToEZOpenSDKAsyncFunc", new JSONObject().fluentPut("dev_info", DEVICES).toJSONString());
        JSONObject bean = JSON.parseObject(reply.getString("code"));
        assertEquals("D00000001", bean.getString("dev_platid"));
        // An online device gets status 1, mCameraStatus 2 and mPlayType 0.
        assertEquals("1", bean.getString("status"));
        assertEquals("2", bean.getString("mCameraStatus"));
        assertEquals("0", bean.getString("mPlayType"));
        assertPicture(bean.getString("cameraCover"));
    }

    @Test
    public void badChannelsAndEmptyListsStillGetAReply() throws Exception {
        login(TOKEN);
        String list = "[{'channel_number':'x','dev_platid':'D00000001'}]";
        // A channel_number that is not a number still gets a status, but the Image call gives it
        // no cover; an empty list replies {}.
        assertEquals("1", JSON.parseObject(((JSONObject) call("getIndexVideoImageToEZOpenSDKAsyncFunc",
                new JSONObject().fluentPut("dev_info", list).toJSONString())).getString("code")).getString("status"));
        assertEquals("1", videoDic("getVideoImageToEZOpenSDKAsyncFunc", list).getJSONObject(0).getString("status"));
        assertNull(videoDic("getEZOpenSDKAsyncFuncImage", list).getJSONObject(0).getString("cameraCover"));
        assertEquals("{}", JSON.toJSONString(call("getIndexVideoImageToEZOpenSDKAsyncFunc", "{'dev_info':'[]'}")));
    }

    @Test
    public void openYSHistoryWithABadWindowUsesTheDefault() throws Exception {
        // The last field of appSetStatus, x, is not a number, so the playback time falls back to
        // 5.
        h.call("YSModule", "openYSHistory", "{'platid':'D00000001','cameraNo':'1','appSetStatus':'1,0,0,2,0,x'}", 0);
        // Reads the intent of the last started activity, the one openYSHistory opened.
        assertEquals(5, ((android.app.Activity) h.started.get(h.started.size() - 1)).getIntent().getIntExtra("ALARM_VIDEO_PLAYBACK_TIME", 0));
    }

    @Test
    public void videoImageSetsStatusAndCover() throws Exception {
        login(TOKEN);
        JSONArray beans = videoDic("getVideoImageToEZOpenSDKAsyncFunc", DEVICES);
        assertEquals("1", beans.getJSONObject(0).getString("status"));
        assertPicture(beans.getJSONObject(0).getString("cameraCover"));
        // offline: status "2" gives mCameraStatus "4", and the cloud takes no picture
        assertEquals("2", beans.getJSONObject(1).getString("status"));
        assertEquals("4", beans.getJSONObject(1).getString("mCameraStatus"));
        assertNull(beans.getJSONObject(1).getString("cameraCover"));
    }

    @Test
    public void imageOnlySetsCovers() throws Exception {
        login(TOKEN);
        JSONObject bean = videoDic("getEZOpenSDKAsyncFuncImage", "[{'channel_number':'2','dev_platid':'D00000001','status':'x'}]").getJSONObject(0);
        // The Image call leaves status as given, even x, and only fills the cover of camera 2.
        assertEquals("x", bean.getString("status"));
        assertPicture(bean.getString("cameraCover"));
    }

    @Test
    public void infoOnlySetsStatus() throws Exception {
        login(TOKEN);
        JSONArray beans = videoDic("getEZOpenSDKAsyncFuncInfo", DEVICES);
        assertEquals("1", beans.getJSONObject(0).getString("status"));
        assertEquals("2", beans.getJSONObject(0).getString("mCameraStatus"));
        // The Info call sets status and mCameraStatus but leaves cameraCover null.
        assertNull(beans.getJSONObject(0).getString("cameraCover"));
        assertEquals("4", beans.getJSONObject(1).getString("mCameraStatus"));
    }

    @Test
    public void failedLookupKeepsParsedValues() throws Exception {
        login(TOKEN);
        JSONObject unknown = videoDic("getVideoImageToEZOpenSDKAsyncFunc", DEVICES).getJSONObject(2);
        // X0 is unknown, so status 7 and mCameraStatus 9 from the input stay, and mPlayType stays
        // unset.
        assertEquals("7", unknown.getString("status"));
        assertEquals("9", unknown.getString("mCameraStatus"));
        assertNull(unknown.getString("mPlayType"));
    }

    @Test
    public void videoDetailGivesOneEntryPerCamera() throws Exception {
        login(TOKEN);
        JSONArray entries = videoDic("getVideoDetailImageToEZOpenSDKAsyncFunc",
                "[{'devPlatid':'D00000001','devName':'Gate'},{'devPlatid':'D00000002'},{'devPlatid':'X0'}]");
        assertEquals(3, entries.size()); // 2 + 1 cameras, none for the unknown device
        for (int i = 0; i < 2; i++) {
            // Both D00000001 cameras carry its devName and get cameraNum 1 and 2, in that order.
            assertEquals("Gate", entries.getJSONObject(i).getString("devName"));
            assertEquals(String.valueOf(i + 1), entries.getJSONObject(i).getString("cameraNum"));
            assertPicture(entries.getJSONObject(i).getString("cameraCover"));
        }
        // The offline device's single entry comes last, with mCameraStatus 4 and no cover.
        assertEquals("4", entries.getJSONObject(2).getString("mCameraStatus"));
        assertNull(entries.getJSONObject(2).getString("cameraCover"));
    }
}
