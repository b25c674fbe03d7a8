/*
 * Drives AMapTrackModule through the example Host, feeding simulated fixes and reading them back
 * with queryHistoryTrack to learn whether gathering was on. Most tests first call initTrack, then
 * use the terminal id from queryTerminal as terminalID in every history query. Time only moves
 * when later() idles the main looper and lets the host settle, so steps that rely on delayed work
 * must call it before asserting. Work spaces from setWorkersData sit on
 * MyApplication.workSpaceBeans and are checked against each fix, which the tests read back from
 * log lines.
 */
package com.velbezo.mylibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.utillib.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track and location calls through the example host, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class AMapTrackModuleTest {
    /**
     * Class name given to AppUtil.isServiceAlive; the tests use it to see whether starting or
     * stopping updates left that service running.
     */
    private static final String SERVICE = "com.velbezo.mylibrary.location.LocationService";
    // one work space: a triangle
    private static final String AREA = "[{'lat':34.795375,'lng':113.805922},{'lat':34.794450,'lng':113.808433},"
            + "{'lat':34.795296,'lng':113.811104}]";
    /**
     * A fresh host per test, set in setUp; every helper below goes through it.
     */
    private Host h;

    @Before
    public void setUp() throws Exception {
        h = Host.start();
    }

    /**
     * Insists on exactly one reply, and that it is a JSONObject, so a method that replies twice or
     * not at all fails here rather than deeper in a test.
     */
    private JSONObject call(String method, String json) throws Exception {
        List<Object> replies = h.call("AMapTrackModule", method, json);
        assertEquals(1, replies.size());
        return (JSONObject) replies.get(0);
    }

    private String initTrack() throws Exception {
        // The {} reply is compared as text, so any extra field in initTrack's reply fails every
        // test that uses this helper.
        assertEquals("{}", call("initTrack", "{'userData':\"{'accId':'u1','accLocusId':''}\"}").toJSONString());
        return call("queryTerminal", "{}").getString("terminalId");
    }

    /** "lat,lng" of each point the terminal has in the range (no range: the default one). */
    private List<String> points(String tid, String range) throws Exception {
        List<String> points = new ArrayList<>();
        // range is spliced in right after the terminalID field, so it must begin with a comma; an
        // empty string leaves the module its default range, which rules() shows leaves out a point
        // 13 hours old.
        for (Object p : JSON.parseArray(call("queryHistoryTrack", "{'terminalID':'" + tid + "'" + range + "}").getString("points"))) {
            // Each point becomes "lat,lng" from the string forms, e.g. latitude 31.5 and longitude
            // 121.5 give "31.5,121.5", so the tests' fix values must match that text exactly.
            points.add(((JSONObject) p).getString("latitude") + "," + ((JSONObject) p).getString("longitude"));
        }
        return points;
    }

    private void later(int seconds) {
        // Advancing the main looper by the given seconds fires posted delayed work, and settle
        // then lets the host finish what that work started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        h.settle();
    }

    private boolean serviceAlive() {
        return AppUtil.isServiceAlive(h.app, SERVICE);
    }

    @Test
    public void initTrackStartsGatheringForTheTerminal() throws Exception {
        String tid = initTrack();
        h.location(31.5, 121.5);
        assertTrue(points(tid, "").contains("31.5,121.5"));
    }

    @Test
    public void startTrackServiceOfflineStopsAndOnlineStartsAgain() throws Exception {
        String tid = initTrack();
        // The replies of this call are ignored; it is here so there is a running service for the
        // offline switch to stop.
        h.call("AMapTrackModule", "startUpdatingLocation", "{}", 0);
        // online '0' must stop both the service and gathering: the next fix is absent from the
        // history.
        assertEquals("{}", call("startTrackService", "{'TerminalID':'" + tid + "','online':'0'}").toJSONString());
        assertFalse(serviceAlive());
        h.location(32.5, 122.5);
        assertFalse(points(tid, "").contains("32.5,122.5"));
        call("startTrackService", "{'TerminalID':'" + tid + "','online':'1'}");
        h.location(32.6, 122.6);
        // After online '1' the fix is only looked for once 60 seconds have passed, so this later()
        // is needed before the query.
        later(60);
        assertTrue(points(tid, "").contains("32.6,122.6"));
    }

    @Test
    public void stopTrackServiceEndsGathering() throws Exception {
        String tid = initTrack();
        assertEquals("{}", call("stopTrackService", "{'TerminalID':'" + tid + "'}").toJSONString());
        h.location(33.5, 123.5);
        assertFalse(points(tid, "").contains("33.5,123.5"));
    }

    @Test
    public void queryTerminalGivesTheSameTerminalEachTime() throws Exception {
        String tid = call("queryTerminal", "{}").getString("terminalId");
        // queryTerminal works without initTrack, must not give "0", and must give the same id on
        // the next call.
        assertNotEquals("0", tid);
        assertEquals(tid, call("queryTerminal", "{}").getString("terminalId"));
    }

    @Test
    public void queryHistoryTrackGivesThePointsInTheRange() throws Exception {
        String tid = initTrack();
        long now = System.currentTimeMillis();
        h.location(34.5, 124.5);
        // The range is in milliseconds, from one second before the fix to a minute after; the
        // second range, 1000 to 2000 ms, lies long before any fix and must give an empty list.
        assertTrue(points(tid, ",'startime':'" + (now - 1000) + "','endtime':'" + (now + 60000) + "'").contains("34.5,124.5"));
        assertEquals(new ArrayList<String>(), points(tid, ",'startime':'1000','endtime':'2000'"));
    }

    @Test
    public void setWorkersDataKeepsTheWorkSpaces() throws Exception {
        // data is JSON text holding an array; the second entry's area is the text 'null', yet it
        // still counts, giving 2 beans, while the first area parses back into the triangle's 3
        // points.
        assertEquals("{}", call("setWorkersData", "{'accid':'u1','data':\"[{'area':\\\"" + AREA + "\\\"},{'area':'null'}]\"}").toJSONString());
        assertEquals(2, ((MyApplication) h.app).workSpaceBeans.size());
        assertEquals(3, JSON.parseArray(((MyApplication) h.app).workSpaceBeans.get(0).area).size());
    }

    @Test
    public void startUpdatingLocationSendsEachFixAndChecksTheWorkSpaces() throws Exception {
        call("setWorkersData", "{'accid':'u1','data':\"[{'area':\\\"" + AREA + "\\\"}]\"}");
        List<Object> fixes = h.call("AMapTrackModule", "startUpdatingLocation", "{}", 0);
        assertTrue(serviceAlive());
        // This fix lies inside the triangle; the next one, further south, lies outside it.
        h.location(34.795, 113.808);
        h.location(34.788851, 113.80906);
        later(10);
        // Both fixes reach the kept reply list, each as latitude and longitude strings, in the
        // order they were given.
        assertEquals(2, fixes.size());
        assertEquals("{\"latitude\":\"34.795\",\"longitude\":\"113.808\"}", JSON.toJSONString(fixes.get(0)));
        assertEquals("{\"latitude\":\"34.788851\",\"longitude\":\"113.80906\"}", JSON.toJSONString(fixes.get(1)));
        List<String> checks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("返回数据")) {
            // Both 包含3 and 不包含3 end with 包含3, so this filter keeps the work-space check of each
            // fix, one line per fix in order.
            if (item.msg.endsWith("包含3")) {
                checks.add(item.msg);
            }
        }
        assertEquals(Arrays.asList("包含3", "不包含3"), checks);
    }

    @Test
    public void aFailedFixIsNotSent() throws Exception {
        List<Object> fixes = h.call("AMapTrackModule", "startUpdatingLocation", "{}", 0);
        later(10);
        // No h.location is given here, so after ten seconds no fix must have been sent.
        assertEquals(0, fixes.size());
    }

    @Test
    public void stopUpdatingLocationStopsTheFixes() throws Exception {
        List<Object> fixes = h.call("AMapTrackModule", "startUpdatingLocation", "{}", 0);
        h.location(35.5, 125.5);
        // Stopping replies {} and ends the service; the later fix is not sent, leaving only the
        // one at 35.5,125.5.
        assertEquals("{}", call("stopUpdatingLocation", "{}").toJSONString());
        assertFalse(serviceAlive());
        h.location(35.6, 125.6);
        later(10);
        assertEquals(1, fixes.size());
    }

    @Test
    public void rules() throws Exception {
        // the default range is the last 12 hours: a point gathered 13 hours ago is left out
        String tid = initTrack();
        Location old = new Location(LocationManager.GPS_PROVIDER);
        old.setLatitude(36.5);
        old.setLongitude(126.5);
        // 13 * 3600 * 1000 = 46,800,000 ms back, an hour past the 12-hour default range.
        old.setTime(System.currentTimeMillis() - 13 * 3600 * 1000L);
        // The fix goes straight to the LocationManager shadow because it needs its own old time,
        // which h.location gives no way to set.
        shadowOf((LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(old);
        // settle lets the host deliver the simulated fix before the query.
        h.settle();
        assertFalse(points(tid, "").contains("36.5,126.5"));
        // A window of one millisecond either side of the fix's own time still finds it, so the
        // point is kept with that time.
        assertTrue(points(tid, ",'startime':'" + (old.getTime() - 1) + "','endtime':'" + (old.getTime() + 1) + "'").contains("36.5,126.5"));
        // a failed query (no such terminal) gives an empty list
        assertEquals("[]", call("queryHistoryTrack", "{'terminalID':'987654321'}").getString("points"));
    }

    @Test
    public void aUserWithoutWorkSpacesStillGetsEachFix() throws Exception {
        // Empty data leaves no work spaces; fixes must still reach the caller.
        call("setWorkersData", "{'accid':'u1','data':''}");
        List<Object> fixes = h.call("AMapTrackModule", "startUpdatingLocation", "{}", 0);
        h.location(34.795, 113.808);
        h.location(34.796, 113.809);
        later(10);
        assertEquals(2, fixes.size());
    }
}
