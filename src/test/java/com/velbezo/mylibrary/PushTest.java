/*
 * Covers the push and analytics side of the example host: the device token stored at app start,
 * messages sent with h.push, the OpenActivity hand-off to PandoraEntry, and the YMModule calls for
 * channel, token, sign-in and arm events. Message results are read from h.events and from reply
 * lists kept by the four-argument call, and analytics calls are read back from ShadowLog by tag.
 */
package com.velbezo.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.OpenActivity;
import com.velbezo.mylibrary.ui.net.PrefUtils;

import io.dcloud.PandoraEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** App start, push and analytics through the example host, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Host h;

    @Before
    public void setUp() throws Exception {
        h = Host.start();
    }

    private String code(List<Object> replies) {
        // The first reply is written out and parsed back as JSON, so its code field can be read
        // whether the reply is a map or a JSONObject.
        return JSON.parseObject(JSON.toJSONString(replies.get(0))).getString("code");
    }

    private String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // One message per line, so tests can match several calls in order with a regex.
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void appStartSavesTokenAndRegistersVendorChannel() {
        String token = PrefUtils.read("sp_user", "deviceToken", "");
        assertFalse(token.isEmpty());
        // Host start has already stored a device token, and with no vendor property set nothing is
        // logged under MiPushRegistar.
        assertEquals("", logs("MiPushRegistar"));
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // With the property set, running onCreate again registers the vendor channel, whose app id
        // then shows in the log.
        h.app.onCreate();
        assertTrue(logs("MiPushRegistar").contains("YOUR_MI_APP_ID"));
    }

    @Test
    public void messageFiresMyEventAndClickReachesKeptCallback() throws Exception {
        // The kept list collects each clicked message's extra as a map.
        List<Object> kept = h.call("YMModule", "keepUMPush", "{}", 0);
        h.push("{\"title\":\"T\",\"extra\":{\"devId\":\"D1\"}}", true);
        // The extra object goes to JS as myEvent and to the kept callback as well.
        assertEquals("[myEvent {\"devId\":\"D1\"}]", h.events.toString());
        assertEquals("[{devId=D1}]", kept.toString());
        // Empty extras reach neither JS nor the kept callback.
        h.push("{\"title\":\"T\",\"extra\":{}}", true);
        assertEquals(1, h.events.size());
        assertEquals(1, kept.size());
    }

    @Test
    public void moduleHandlersTakeOverTheCustomAction() throws Exception {
        ((YMModule) h.module("YMModule")).onUmengMessageHandler(null, null);
        // With the module's own handler set up first, a go_custom message shows its custom text as
        // a toast.
        h.push("{\"title\":\"T\",\"after_open\":\"go_custom\",\"custom\":\"hello\",\"extra\":{\"a\":\"1\"}}", true);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openActivityPassesBodyExtraToHostActivity() {
        OpenActivity open = Robolectric.buildActivity(OpenActivity.class, new Intent()
                .putExtra("body", "{\"extra\":{\"a\":\"1\",\"b\":{\"c\":2}}}")).setup().get();
        Intent next = shadowOf(open).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), next.getComponent().getClassName());
        // Nested objects in extra reach data as JSON text: b's {"c":2} becomes a string, while a
        // stays "1".
        assertEquals(JSON.parseObject("{\"a\":\"1\",\"b\":\"{\\\"c\\\":2}\"}"),
                JSON.parseObject(next.getStringExtra("data")));
        open = Robolectric.buildActivity(OpenActivity.class, new Intent()
                .putExtra("body", "{\"extra\":{}}")).setup().get();
        // An empty extra leaves no data extra on the intent for PandoraEntry.
        assertFalse(shadowOf(open).getNextStartedActivity().hasExtra("data"));
    }

    @Test
    public void appStartAndChannel() throws Exception {
        // initYMSDK and onAppStart both reply onAppStart; the channel reply is Umeng.
        assertEquals("onAppStart", code(h.call("YMModule", "initYMSDK", "{\"key\":\"k\"}")));
        assertEquals("onAppStart", code(h.call("YMModule", "onAppStart", "{}")));
        assertEquals("Umeng", code(h.call("YMModule", "getYMChannel", "{}")));
    }

    @Test
    public void deviceTokenCachedFirstElseRegistered() throws Exception {
        String registered = PrefUtils.read("sp_user", "deviceToken", "");
        PrefUtils.write("sp_user", "deviceToken", "cached");
        // A cached token in sp_user wins; once the preferences are cleared, the token registered
        // at start comes back.
        assertEquals("cached", code(h.call("YMModule", "getDeviceToken", "{}")));
        h.app.getSharedPreferences("sp_user", 0).edit().clear().commit();
        assertEquals(registered, code(h.call("YMModule", "getDeviceToken", "{}")));
    }

    @Test
    public void armEventsChooseChefangOnlyFor撤防() throws Exception {
        assertEquals("u1", code(h.call("YMModule", "onProfileSignIn", "{\"accId\":\"u1\"}")));
        // armstatus 撤防 picks the chefang event names; any other value, 布防 or empty, picks bufang.
        String reply = code(h.call("YMModule", "onEvenYMSuccess", "{\"armstatus\":\"撤防\",\"count\":\"2\"}"));
        assertTrue(reply, reply.startsWith("返回数据=") && reply.contains("count=2"));
        h.call("YMModule", "onEvenYMSuccess", "{\"armstatus\":\"布防\"}");
        h.call("YMModule", "onEvenYMFail", "{\"armstatus\":\"撤防\",\"failMessage\":\"x\"}");
        h.call("YMModule", "onEvenYMFail", "{\"armstatus\":\"\"}");
        // Sign-off replies ww.
        assertEquals("ww", code(h.call("YMModule", "onProfileSignOff", "{}")));
        String log = logs("MobclickAgent");
        // The log must hold the four events in this order, with count=2 on the chefang success and
        // failMessage=x on the chefang failure.
        assertTrue(log, log.matches("(?s).*onEvent uniapp_chefang_Sucess \\{[^\\n]*count=2.*\n"
                + "onEvent uniapp_bufang_Sucess .*\nonEvent uniapp_chefang_Fail [^\\n]*failMessage=x.*\n"
                + "onEvent uniapp_bufang_Fail .*"));
    }
}
