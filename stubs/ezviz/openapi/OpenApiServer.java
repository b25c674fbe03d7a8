// Stand-in for the Ezviz open platform server (the two URLs of OpenYs7Service): a small HTTP
// server on loopback that answers cloud/storage/device/info from the devices file
// that the Ezviz SDK stand-in reads (system property "ezviz.devices", default
// stubs/ezviz/devices.json). start() points HttpUtils at it through "ys7.openapi.url".
package ezviz.openapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class OpenApiServer {

    private static String url;

    /**
     * Starts the server once per JVM (on a free port, daemon thread), sets "ys7.openapi.url" to
     * it and returns that URL.
     */
    public static synchronized String start() throws IOException {
        if (url == null) {
            final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        serve(socket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "ys7-open-api");
            accept.setDaemon(true);
            accept.start();
            url = "http://127.0.0.1:" + server.getLocalPort() + "/";
        }
        System.setProperty("ys7.openapi.url", url);
        return url;
    }

    private static void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String[] requestLine = reader.readLine().split(" ");
        int length = 0;
        for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        int read = 0;
        while (read < length) {
            int n = reader.read(body, read, length - read);
            if (n < 0) break;
            read += n;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, 0, read).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject answer;
        JSONObject devices = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("ezviz.devices", "stubs/ezviz/devices.json"))), StandardCharsets.UTF_8));
        String path = requestLine[1];
        // Only this one open-platform API is answered; any other path gets code 404 in the JSON
        // body, while the Ezviz server serves many APIs.
        if (path.equals("/api/lapp/cloud/storage/device/info")) {
            answer = storage(devices, form);
        } else {
            answer = result("404", "no such API", null);
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** A listed token and a known serial give the device's cloudStorage as data.status. */
    private static JSONObject storage(JSONObject devices, Map<String, String> form) {
        // Tokens never expire here: any token in the devices file's accessTokens list passes, and
        // one that is not listed gets code 10002.
        if (!devices.getJSONArray("accessTokens").contains(form.get("accessToken"))) {
            return result("10002", "accessToken invalid or expired", null);
        }
        JSONArray list = devices.getJSONArray("devices");
        for (int i = 0; i < list.size(); i++) {
            JSONObject device = list.getJSONObject(i);
            if (device.getString("serial").equals(form.get("deviceSerial"))) {
                JSONObject data = new JSONObject();
                data.put("deviceSerial", device.getString("serial"));
                data.put("channelNo", Integer.parseInt(form.get("channelNo")));
                data.put("status", device.getIntValue("cloudStorage"));
                return result("200", "Operation succeeded", data);
            }
        }
        return result("20002", "device does not exist", null);
    }

    private static JSONObject result(String code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }
}
