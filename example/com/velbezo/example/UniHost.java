/*
 * Drives Host from a JSON script. It starts the host, then for each entry hands over a location
 * fix or a push message or makes a module call. Afterwards it pictures every activity that entry
 * started.
 */
package com.velbezo.example;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example host: runs the calls file named by -Dcalls (a JSON array of
 * {"module", "method", "args"[, "wait" ms]}, {"location": {"latitude", "longitude"}} or
 * {"push": {UMessage JSON}[, "click": true]}) and prints every reply, global event, start and screen picture.
 * Run: mvn -q test -Dtest=UniHost -Dcalls=example/calls.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UniHost {

    @Test
    public void run() throws Exception {
        // Without -Dcalls the default path is read relative to the working directory.
        String file = System.getProperty("calls", "example/calls.json");
        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        Host host = Host.start();
        // out is set only after start, so the starts made during start are recorded in started but
        // not printed.
        host.out = System.out;
        for (int i = 0; i < calls.size(); i++) {
            JSONObject call = calls.getJSONObject(i);
            // The size before this entry, so only activities this entry started get a picture.
            int shown = host.started.size();
            try {
                if (call.containsKey("location")) {
                    JSONObject fix = call.getJSONObject("location");
                    host.location(fix.getDoubleValue("latitude"), fix.getDoubleValue("longitude"));
                } else if (call.containsKey("push")) {
                    host.push(call.getString("push"), call.getBooleanValue("click"));
                } else {
                    System.out.println("> " + call.getString("module") + "." + call.getString("method") + " " + call.getString("args"));
                    // args is passed on as JSON text, and a missing args gives null JSONObject
                    // parameters. The reply list is dropped because replies are already printed
                    // through out.
                    host.call(call.getString("module"), call.getString("method"), call.getString("args"),
                            call.containsKey("wait") ? call.getLongValue("wait") : Host.WAIT_MS);
                }
            } catch (Exception e) {
                // A failing entry is printed and the script goes on; what it started is still
                // pictured below.
                System.out.println("failed: " + e);
            }
            for (Object started : host.started.subList(shown, host.started.size())) {
                if (started instanceof Activity) {
                    host.screenshot((Activity) started);
                }
            }
        }
    }
}
