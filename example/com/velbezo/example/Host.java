/*
 * Runs a uni-app native plug-in inside Robolectric the way the host app would. start reads the
 * registration JSON, runs each plug-in's hook class on the application, keeps the module
 * name-to-class map and opens PandoraEntry. module then makes module objects lazily, all bound to
 * one WXSDKInstance. call reflects onto a @JSMethod, fills its JSONObject and JSCallback
 * parameters, runs it on the main thread or on a single JS thread, and pumps settle until a reply
 * comes. settle turns started and stopped intents into real Robolectric activities and services
 * and records them. The recording lists are copy-on-write because the JS thread may append while
 * the test thread reads.
 */
package com.velbezo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ezviz.openapi.OpenApiServer;
import io.dcloud.PandoraEntry;
import io.dcloud.weex.AppHookProxy;

/**
 * The uni-app host's part, under Robolectric: the application (made by Robolectric from the
 * manifest) and the plug-in's hook, the registered modules on one page of the host activity, the
 * JS calls, global events, and the activities and services the calls start.
 */
public class Host {
    /** The plug-in's registration, where a plug-in package keeps it. */
    public static final String REGISTRATION = "src/main/assets/dcloud_uniplugins.json";
    /** How long a call waits for its first reply unless told otherwise. */
    public static final long WAIT_MS = 3000;

    public final Application app;
    public final Activity activity;
    /**
     * The one page every module from module() is bound to; the global event listener records only
     * events whose source is this instance.
     */
    public final WXSDKInstance instance;
    /** Module JS name -> class name, from the registration. */
    public final Map<String, String> moduleClasses = new HashMap<>();
    /** Each global event as "name {params as JSON}". */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Activities and services started by the calls, in the order they started. */
    public final List<Object> started = new CopyOnWriteArrayList<>();
    /** When set, every reply, event and start is printed here as it happens. */
    public PrintStream out;

    /**
     * Module objects by JS name, so repeated calls reach the same object and keep its state, as on
     * one page.
     */
    private final Map<String, WXModule> modules = new HashMap<>();
    /**
     * Services created by settle, keyed by class name. A second start of the same service reuses
     * its controller and only delivers another start command; a stop destroys it and drops the
     * entry.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Numbers screenshot files; the first picture gets 1.
     */
    private int screens;
    /**
     * One daemon thread for every non-uiThread call, so such calls run one after another in
     * submission order, and the thread never keeps the JVM alive.
     */
    private final ExecutorService jsThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JSThread");
        t.setDaemon(true);
        return t;
    });

    private Host(Application app, Activity activity) {
        this.app = app;
        this.activity = activity;
        this.instance = new WXSDKInstance(activity);
        // The listener is a static field, so each new Host replaces the listener of an earlier
        // one; events from other instances are dropped.
        WXSDKInstance.globalEventListener = (source, name, params) -> {
            if (source == instance) {
                print(events, name + " " + JSON.toJSONString(params), "event ");
            }
        };
    }

    /** Starts the host: runs the hooks of the registration and opens the host activity. */
    public static Host start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The open API answers from the loopback replacement; the user has granted the app's permissions.
        OpenApiServer.start();
        // Granted before any hook or module code runs, so their permission checks pass without a
        // dialog.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        // A MediaPlayer used in the wrong state reports an error, as on a device, instead of throwing.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // A relative path, so the run must start in the plug-in package directory; a missing file
        // throws here, before the host activity is built.
        JSONObject registration = JSON.parseObject(new String(
                Files.readAllBytes(Paths.get(REGISTRATION)), StandardCharsets.UTF_8));
        Map<String, String> classes = new HashMap<>();
        JSONArray plugins = registration.getJSONArray("nativePlugins");
        // Each nativePlugins entry may name a hooksClass, which runs at once with the application,
        // and lists its modules under plugins; a later module with the same name replaces an
        // earlier one in the map.
        for (int i = 0; i < plugins.size(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            String hooks = plugin.getString("hooksClass");
            if (hooks != null) {
                ((AppHookProxy) Class.forName(hooks).newInstance()).onCreate(app);
            }
            JSONArray list = plugin.getJSONArray("plugins");
            for (int j = 0; j < list.size(); j++) {
                classes.put(list.getJSONObject(j).getString("name"), list.getJSONObject(j).getString("class"));
            }
        }
        // setup drives the activity through create, start and resume, so it is showing before any
        // call is made.
        Host host = new Host(app, Robolectric.buildActivity(PandoraEntry.class).setup().get());
        host.moduleClasses.putAll(classes);
        // Runs what the hooks and the activity queued, and starts what they started, before the
        // first call.
        host.settle();
        return host;
    }

    /** The page's module of that JS name, made on first use as Weex does. */
    public WXModule module(String name) throws Exception {
        WXModule module = modules.get(name);
        if (module == null) {
            String cls = moduleClasses.get(name);
            if (cls == null) {
                throw new IllegalArgumentException("no module registered as " + name);
            }
            // Made by its no-argument constructor; mWXSDKInstance is set before the module is
            // handed out, so a module method sees the page from its first call on.
            module = (WXModule) Class.forName(cls).newInstance();
            module.mWXSDKInstance = instance;
            modules.put(name, module);
        }
        return module;
    }

    /**
     * Same as the four-argument call, with the default wait of WAIT_MS.
     */
    public List<Object> call(String module, String method, String json) throws Exception {
        return call(module, method, json, WAIT_MS);
    }

    /**
     * Calls module.method as JS would: a JSONObject parameter gets the parsed json, a JSCallback
     * one a callback recording each payload. uiThread methods run here (the main thread), others
     * on the JS thread. Waits up to waitMs for the first reply, running the main looper and
     * starting what the call starts. Returns the callback's payloads (a live list).
     */
    public List<Object> call(String module, String method, String json, long waitMs) throws Exception {
        WXModule target = module(module);
        Method m = null;
        // getMethods also lists inherited public methods; when several carry the name and
        // @JSMethod, the last one in getMethods order is used.
        for (Method each : target.getClass().getMethods()) {
            if (each.getName().equals(method) && each.isAnnotationPresent(JSMethod.class)) {
                m = each;
            }
        }
        if (m == null) {
            throw new NoSuchMethodException(module + "." + method + " (no @JSMethod)");
        }
        // Appended to by the callback on whichever thread the module answers from, while the wait
        // loop below reads it.
        final List<Object> replies = new CopyOnWriteArrayList<>();
        final String label = "callback " + module + "." + method + " ";
        // invoke and invokeAndKeepAlive are handled alike: every payload is appended, so a
        // callback that keeps firing can add replies after call has returned.
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                print(replies, data, label);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print(replies, data, label);
            }
        };
        Class<?>[] types = m.getParameterTypes();
        final Object[] args = new Object[types.length];
        // Parameters of any other type stay null. Each JSONObject parameter gets its own parse of
        // json, and a null json gives null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == JSONObject.class) {
                args[i] = json == null ? null : JSON.parseObject(json);
            } else if (types[i] == JSCallback.class) {
                args[i] = callback;
            }
        }
        final Method invoked = m;
        Future<?> done;
        // A uiThread method runs synchronously on this thread, which Robolectric treats as the
        // main thread; its exception propagates at once, before any waiting.
        if (m.getAnnotation(JSMethod.class).uiThread()) {
            invoke(invoked, target, args);
            done = null;
        } else {
            final WXModule on = target;
            // Submitted as a Callable so that checked exceptions from the method are kept by the
            // Future rather than lost.
            done = jsThread.submit(() -> {
                invoke(invoked, on, args);
                return null;
            });
        }
        // Loops until there is at least one reply and the JS-thread task has finished, or the
        // deadline passes. With waitMs 3000, a method that replies at once but keeps running for 5
        // s returns after about 3 s with its reply; one that finishes without replying also waits
        // the full 3 s.
        long deadline = System.currentTimeMillis() + waitMs;
        while ((replies.isEmpty() || (done != null && !done.isDone()))
                && System.currentTimeMillis() < deadline) {
            // Replies often come from posts to the main looper or from activities the call starts,
            // so the looper has to be run while waiting.
            settle();
            Thread.sleep(10);
        }
        // Runs what the last reply posted before the list is handed back.
        settle();
        // get rethrows a JS-thread failure wrapped in ExecutionException; a task still running at
        // the deadline is left running and is not waited for.
        if (done != null && done.isDone()) {
            done.get();
        }
        return replies;
    }

    /** Waits up to ms until the list holds count items, running the main looper meanwhile. */
    public boolean await(List<?> list, int count, long ms) throws InterruptedException {
        // Same pumping as call's wait, for lists that fill later, such as events or a callback's
        // further replies.
        long deadline = System.currentTimeMillis() + ms;
        while (list.size() < count && System.currentTimeMillis() < deadline) {
            settle();
            Thread.sleep(10);
        }
        settle();
        // A timeout gives false rather than throwing.
        return list.size() >= count;
    }

    /**
     * Runs what is due on the main looper (10 ms of its clock), then starts the activities and
     * services started meanwhile, and stops the services stopped meanwhile, as Android would
     * (ActivityManager lists the running ones).
     */
    public void settle() {
        // idleFor moves the paused main looper's clock 10 ms forward and runs the tasks due by
        // then, so each settle brings delayed posts 10 ms closer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        // An intent with no component is only recorded as the Intent itself; nothing is started
        // for it.
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                print(started, intent, "intent ");
                continue;
            }
            // The class is loaded by the intent's component name and set up with that intent, so
            // its onCreate sees the extras.
            Activity a = Robolectric.buildActivity(load(intent, Activity.class), intent).setup().get();
            print(started, a, "started activity ");
        }
        // A started service must be explicit, since its component name is read. Every start
        // command goes with flags 0 and startId 1.
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(load(intent, Service.class), intent).create();
                services.put(name, service);
                print(started, service.get(), "started service ");
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        // A stop for a service that was never created here is ignored.
        while ((intent = shadow.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                print(null, intent.getComponent().getClassName(), "stopped service ");
            }
        }
        // The running services, as ActivityManager lists them.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // The list is replaced on every settle, so a service stopped above drops out of the
        // running list at once.
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        // Runs what the new starts and stops posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the app a fix from the gps provider, as the device would. */
    public void location(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A fixed 5 m accuracy, and the current wall time and elapsed realtime, so freshness
        // checks against either clock see a new fix.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The provider is enabled first; the fix then becomes the last known location and is
        // handed to the listeners registered on gps.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).simulateLocation(fix);
        print(null, latitude + "," + longitude, "location ");
        // Runs what the location listeners posted.
        settle();
    }

    /**
     * Hands the app a push message (Umeng's JSON form, see UMessage) as the push service would;
     * with click, the user then taps the notification it showed.
     */
    public void push(String message, boolean click) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Snapshot taken before delivery, so only the notifications this message adds are tapped.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        print(null, message, "push ");
        // The message is parsed as org.json first, so malformed JSON throws before anything is
        // delivered.
        PushAgent.getInstance(app).deliver(new UMessage(new org.json.JSONObject(message)));
        settle();
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // Membership is decided by Notification's equals; with click false nothing is tapped.
            // Each tap is followed by settle, so what it started is running before the next tap.
            if (click && !before.contains(shown)) {
                print(null, shown.extras.getString(Notification.EXTRA_TITLE), "click notification ");
                shown.contentIntent.send();
                settle();
            }
        }
    }

    /** Saves a picture of the activity's screen as target/screens/N-NAME.png (needs NATIVE graphics). */
    public File screenshot(Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        // A decor that was never laid out has width 0; it is measured and laid out at the screen
        // size first, because createBitmap refuses a 0-wide bitmap.
        if (decor.getWidth() == 0) {
            int w = a.getResources().getDisplayMetrics().widthPixels;
            int h = a.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // ++screens numbers the pictures across the run, so the second picture of a
        // CaptureActivity is 2-CaptureActivity.png; a file of the same name is overwritten.
        File file = new File("target/screens", ++screens + "-" + a.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        print(null, file.getPath(), "screen ");
        return file;
    }

    /**
     * Unwraps the exception thrown inside the method so callers see it directly; an Error cause
     * stays wrapped in InvocationTargetException.
     */
    private static void invoke(Method m, Object target, Object[] args) throws Exception {
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * A missing class becomes IllegalStateException; a class of the wrong kind fails in asSubclass
     * with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> load(Intent intent, Class<T> kind) {
        try {
            return (Class<? extends T>) Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appends item to list when one is given, so a null list only prints. Activities and services
     * print by class name, maps and lists as JSON, and anything else by toString.
     */
    @SuppressWarnings("unchecked")
    private void print(List<?> list, Object item, String label) {
        if (list != null) {
            ((List<Object>) list).add(item);
        }
        if (out != null) {
            Object shown = item instanceof Activity || item instanceof Service ? item.getClass().getName()
                    : item instanceof Map || item instanceof List ? JSON.toJSONString(item) : item;
            out.println(label + shown);
        }
    }
}
