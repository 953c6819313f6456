package com.valnovik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevio.jsbridge.core.BridgeTiny;
import com.valnovik.component.web.jsbridge.view.X5BridgeWebView;
import com.valnovik.stub.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drives the app under Robolectric as Android and its user would, for the start command (StartApp)
 * and the tests: starts the stand-in server, launches activities, follows every activity the app
 * starts or finishes (handing results back), runs the services it starts, answers what leaves the
 * app (permission requests, pickers) as the user would, and after each step can print what the
 * screen shows. It holds none of the app's logic.
 *
 * Steps:
 *   launch                     the launcher activity (run first when the steps start none)
 *   start:Class[?k=v&k=v]      an activity by class name with string extras
 *   click:id[#n]               click the view with that id name (android:name for framework ids),
 *                              in the top dialog first, then in the top activity (#n: the n-th
 *                              shown one, from 1, e.g. in a list)
 *   tap:text                   touch the first shown view with that text (its nearest clickable
 *                              view, such as the list row holding it, gets the click)
 *   type:id=text               type into a field
 *   intent:action[?k=v]        deliver a new intent to the top activity
 *   bridge:handler[=data]      call a native handler as the page of the top activity's web view
 *                              would (data as the page sends it, e.g. JSON); the reply to the page
 *                              and every other message native sends to a page show under its web view
 *   bridge:#callbackId[=data]  answer, as the page, a native call shown there with that callbackId
 *   loaded                     the top web view's page has finished loading (Robolectric loads
 *                              nothing): its client hears onPageStarted and onPageFinished; scripts
 *                              the app then runs in the page (javascript: URLs) show under it
 *   link:url                   the page follows a link: the web view asks its client, and loads
 *                              the URL when the client leaves it to the web view
 *   allow / deny               answer the pending runtime-permission request, else switch on (or
 *                              leave off) all-files access, installing unknown apps or drawing over
 *                              other apps on the Settings screen the app sent the user to, and go back
 *   result:ok[?uri=u&k=v]      answer the last request that left the app for a result (a picker,
 *   result:cancel              the camera, the sound recorder, a settings screen) with that result
 *   broadcast:action[?k=v]     send a broadcast to the app
 *   records:name               the record set the stand-in server answers from (stubs/server/data)
 *   bluetooth:on|off           the user switches Bluetooth on or off
 *   ble:MAC[?name=N&rssi=R]    a Bluetooth device with that address (name, signal) comes near the
 *                              phone: its radio finds it in discoveries and LE scans (BluetoothShadow)
 *   nfc:on|off|none            the user switches NFC on or off (the phone has it on at first);
 *                              none: a phone without an NFC reader
 *   tag:idHex[?text=t]         the user holds an NFC tag with that id (and an NDEF text record) to
 *                              the phone: the activity in front that reads tags gets it (PhoneNfc)
 *   fix:lat,lon                the phone's GPS finds where it is
 *   qr:name.png=text           the user has a picture of a QR code holding text (no code when
 *                              empty) under Pictures in the media store; its content: URI prints,
 *                              for result:ok?uri=.. answers
 *   rotate:land|port           the display turns (the user turns the phone, or Android follows the
 *                              orientation the app asked for): every open activity hears of the
 *                              new configuration, or is recreated when it does not handle it
 *   install:package            the user installs another app (a stand-in whose launcher activity
 *                              lies outside the app), signed with the certificate (hex) in
 *                              stubs/server/data/apps/package.cert if there is one; WeChat's
 *                              (com.tencent.mm) has the provider its SDK hands requests to (WechatApp)
 *   answer:Class[?k=v]         the program the app's last request went to answers it: Class, its
 *                              stand-in under stubs/server, gets the request and the k=v in its
 *                              static answer(Context, Intent, Map) and starts what the program
 *                              would start in the app
 *   photo:name.jpg[?w=&h=]     the user took a photo earlier (a w x h colour gradient, default
 *                              64 x 48): a JPEG under DCIM/Camera in the phone's media store
 *                              (PhoneMedia); its content: URI prints, for result:ok?uri=.. answers
 *                              (a camera app given an output writes the answer's picture there);
 *                              the phone's cameras see it: CameraX captures save it (PhoneCamera)
 *   touch:id=down@x,y [move@x,y ..] [up@x,y]   a finger on the view with that id, x and y as
 *                              fractions of its size (hold: down, then wait, then up)
 *   finger:enroll|match|other|cancel   the fingerprint sensor: a finger is enrolled; an enrolled
 *                              or another finger touches it (in the biometric prompt when shown);
 *                              the user closes the biometric prompt
 *   back                       press back
 *   home / return              the user leaves the app (Home key: the top activity pauses and
 *                              stops) and comes back to it (it restarts and resumes)
 *   restart                    finish every activity and launch again (same process, stored data kept)
 *   wait[:ms]                  let the app run that long (main looper clock and background threads)
 *
 * When the app ends its process during a step (System.exit on the main thread), its activities go
 * and what it started just before starts, in the same process (stored data kept, as with restart).
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Requests that left the app, with the activity that made them, newest last. */
    private final List<Object[]> outside = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /** The app's services that run, by class name. */
    private final Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services =
            new java.util.HashMap<>();
    private int serviceStarts;
    private final boolean print;
    /** How many of each bridge's messages to its page are already printed. */
    private final Map<BridgeTiny, Integer> printedToPage = new WeakHashMap<>();
    /** How many of each web view's page scripts are already printed. */
    private final Map<Object, Integer> printedScripts = new WeakHashMap<>();
    private int pageCalls;
    private final Application app;

    /** @param print whether each step prints what the screen then shows */
    public AppDriver(boolean print) throws Exception {
        this.print = print;
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers with each process; utilcode's provider hands
        // utilcode the application. Robolectric creates none, and utilcode would keep the
        // application of an earlier test.
        com.blankj.utilcode.util.Utils.init(app);
        // A new process starts without androidx FileProvider's cached roots, which would point at
        // an earlier test's data folder.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // nor the sensor SDK's Bluetooth client, which listens to an earlier test's application.
        java.lang.reflect.Field client = com.alvatra.wsensor.expertcollect.ClientManager.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        // The manifest's other providers too (okdownload's hands okdownload the context).
        for (android.content.pm.ProviderInfo info : app.getPackageManager().getPackageInfo(
                app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>)
                    Class.forName(info.name)).create(info);
        }
        // Android's package manager knows the app's uid (Environment.isExternalStorageManager asks).
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // Android's phone has shared storage, and all-files access stays off until the user turns
        // it on in Settings (Robolectric has no storage volume and allows every app op).
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated/0");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        allFilesAccess(android.app.AppOpsManager.MODE_DEFAULT);
        // Installing unknown apps stays off too until the user allows it (see allow).
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // Android's phone has free storage (Robolectric reports none): 1 GB, half of it free.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 262144, 131072, 131072);
        StubServer.start();
        ProcessEnd.install();
        PhoneCamera.install(app);
        PhoneNfc.install(app);
        PhoneMedia.install(app);
        Sensors.install(app);
        BluetoothShadow.install();
    }

    /** Ends the run as Android would end the app's process: every activity is destroyed. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        StubServer.resetRecords();
    }

    public static boolean isStart(String step) {
        return step.equals("launch") || step.startsWith("start:");
    }

    /** Runs one step (see the class comment), lets the app settle, then prints the screen. */
    public AppDriver step(String step) throws Exception {
        if (print) {
            System.out.println("\n[step] " + step);
        }
        try {
            act(step);
            run(300);
        } catch (RuntimeException e) {
            if (!ProcessEnd.in(e)) {
                throw e;
            }
            processEnded();
            run(300);
        }
        if (print) {
            print();
        }
        return this;
    }

    private void act(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "launch":
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                break;
            case "start":
                launch(intentFor(arg, null));
                break;
            case "click": {
                int hash = arg.indexOf('#');
                (hash < 0 ? find(id(arg)) : findNth(id(arg.substring(0, hash)),
                        Integer.parseInt(arg.substring(hash + 1)))).performClick();
                break;
            }
            case "photo": {
                int q = arg.indexOf('?');
                Intent size = new Intent();
                putExtras(size, q < 0 ? null : arg.substring(q + 1));
                Uri photo = PhoneMedia.photo(app, q < 0 ? arg : arg.substring(0, q),
                        Integer.parseInt(size.hasExtra("w") ? size.getStringExtra("w") : "64"),
                        Integer.parseInt(size.hasExtra("h") ? size.getStringExtra("h") : "48"));
                PhoneCamera.see(photo);
                if (print) {
                    System.out.println("  -> photo " + photo);
                }
                break;
            }
            case "touch": {
                int eq = arg.indexOf('=');
                Sensors.touch(find(id(arg.substring(0, eq))), arg.substring(eq + 1));
                break;
            }
            case "finger":
                Sensors.finger(app, arg);
                break;
            case "tap": {
                // a touch on a text goes to the nearest clickable view holding it (e.g. a list row)
                View v = findText(arg);
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                ((EditText) find(id(arg.substring(0, eq)))).setText(arg.substring(eq + 1));
                break;
            }
            case "intent": {
                int q = arg.indexOf('?');
                Intent intent = new Intent(q < 0 ? arg : arg.substring(0, q));
                putExtras(intent, q < 0 ? null : arg.substring(q + 1));
                top().newIntent(intent);
                break;
            }
            case "bridge": {
                int eq = arg.indexOf('=');
                bridge(eq < 0 ? arg : arg.substring(0, eq), eq < 0 ? null : arg.substring(eq + 1));
                break;
            }
            case "loaded": {
                WebView page = systemWebView();
                String url = page.getUrl();
                shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
                shadowOf(page).getWebViewClient().onPageFinished(page, url);
                break;
            }
            case "link": {
                WebView page = systemWebView();
                if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, linkRequest(arg))) {
                    page.loadUrl(arg);
                }
                break;
            }
            case "allow":
            case "deny":
                answerPermissions(verb.equals("allow"));
                break;
            case "result": {
                int q = arg.indexOf('?');
                Intent data = new Intent();
                putExtras(data, q < 0 ? null : arg.substring(q + 1));
                if (data.hasExtra("uri")) {
                    data.setData(Uri.parse(data.getStringExtra("uri")));
                    data.removeExtra("uri");
                }
                answerOutside(arg.startsWith("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                break;
            }
            case "broadcast": {
                int q = arg.indexOf('?');
                Intent intent = new Intent(q < 0 ? arg : arg.substring(0, q)).setPackage(app.getPackageName());
                putExtras(intent, q < 0 ? null : arg.substring(q + 1));
                app.sendBroadcast(intent);
                break;
            }
            case "records":
                com.valnovik.stub.OpenApiRoutes.useRecords(arg);
                break;
            case "home":
                top().pause().stop();
                break;
            case "return":
                top().restart().resume();
                break;
            case "back":
                top().get().onBackPressed();
                break;
            case "restart":
                while (!stack.isEmpty()) {
                    top().get().finish();
                    follow();
                }
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                break;
            case "wait":
                run(arg.isEmpty() ? 1000 : Long.parseLong(arg));
                break;
            case "rotate":
                RuntimeEnvironment.setQualifiers(arg.equals("land") ? "+land" : "+port");
                for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                    c.configurationChange();
                }
                break;
            case "nfc":
                PhoneNfc.set(app, arg);
                break;
            case "tag": {
                Intent tag = PhoneNfc.tag(app, top().get(), arg);
                if (tag != null) {
                    top().newIntent(tag);
                } else if (print) {
                    System.out.println("  -> no activity in front reads NFC tags");
                }
                break;
            }
            case "qr": {
                int eq = arg.indexOf('=');
                Uri picture = PhoneCamera.codePicture(app, arg.substring(0, eq), arg.substring(eq + 1));
                if (print) {
                    System.out.println("  -> picture " + picture);
                }
                break;
            }
            case "fix": {
                String[] latLon = arg.split(",");
                android.location.Location fix = new android.location.Location("gps");
                fix.setLatitude(Double.parseDouble(latLon[0]));
                fix.setLongitude(Double.parseDouble(latLon[1]));
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                fix.setAccuracy(10);
                shadowOf((android.location.LocationManager) app.getSystemService(
                        android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            }
            case "bluetooth":
                shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(arg.equals("on"));
                break;
            case "ble":
                BluetoothShadow.near(arg);
                break;
            case "install":
                install(arg);
                break;
            case "answer": {
                int q = arg.indexOf('?');
                Map<String, String> values = new java.util.HashMap<>();
                for (String pair : q < 0 ? new String[0] : arg.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    values.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
                }
                follow();
                Intent request = null;
                for (int i = outside.size() - 1; i >= 0 && request == null; i--) {
                    Intent intent = (Intent) outside.get(i)[1];
                    if (intent.getAction() == null || !intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
                        request = (Intent) outside.remove(i)[1];
                    }
                }
                if (request == null) {
                    throw new IllegalStateException("no request left the app");
                }
                Class.forName(q < 0 ? arg : arg.substring(0, q))
                        .getMethod("answer", android.content.Context.class, Intent.class, Map.class)
                        .invoke(null, app, request, values);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** An app the user installs: a package signed as its data file says, with a launcher activity
     * (what opens it, e.g. WeChat's SDK before a request it hands to WeChat's provider). */
    private void install(String packageName) throws Exception {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        java.nio.file.Path cert = StubServer.DATA.resolve("apps").resolve(packageName + ".cert");
        if (java.nio.file.Files.exists(cert)) {
            info.signatures = new android.content.pm.Signature[] {
                    new android.content.pm.Signature(new String(java.nio.file.Files.readAllBytes(cert)).trim())};
        }
        if (packageName.equals("com.tencent.mm")) {
            info.providers = new android.content.pm.ProviderInfo[] {com.valnovik.stub.WechatApp.provider()};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        android.content.IntentFilter main = new android.content.IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
    }

    /**
     * The app ended its process: Android ends its activities without callbacks and starts what it
     * asked for just before in a new process. Here the process goes on, so the activities are
     * destroyed (their handlers let go, as restart does) before that start.
     */
    private void processEnded() {
        if (print) {
            System.out.println("  -> the app ended its process");
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            try {
                c.get().finish();
                c.pause().stop().destroy();
            } catch (RuntimeException halfCreated) {
                // it ended the process while being created
            }
        }
        follow();
    }

    /** Thrown where the app, on the main thread, ends its process (System.exit). */
    private static final class ProcessEnd extends SecurityException {
        private static boolean installed;

        static boolean in(Throwable e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ProcessEnd) {
                    return true;
                }
            }
            return false;
        }

        @SuppressWarnings("removal")
        static synchronized void install() {
            if (installed) {
                return;
            }
            installed = true;
            final Thread main = Looper.getMainLooper().getThread();
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                @Override
                public void checkPermission(java.security.Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    if (Thread.currentThread() == main) {
                        throw new ProcessEnd();
                    }
                }
            });
        }
    }

    /** Lets the app run: background threads in real time, the main looper's clock along. */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private Intent intentFor(String arg, String action) throws ClassNotFoundException {
        int q = arg.indexOf('?');
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(app, Class.forName(q < 0 ? arg : arg.substring(0, q))));
        putExtras(intent, q < 0 ? null : arg.substring(q + 1));
        return intent;
    }

    private static void putExtras(Intent intent, String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            intent.putExtra(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app.getPackageName().equals(info.activityInfo.packageName)) {
                if (print) {
                    System.out.println("  -> outside the app: " + intent);
                }
                outside.add(new Object[] {caller(), intent});
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(component.getClassName());
        if (print) {
            System.out.println("  -> starts " + cls.getSimpleName());
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
    }

    /** Starts what the app asked to start and ends what it finished, handing results back. */
    private void follow() {
        try {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Robolectric hands back the newest start first; Android shows them in start order.
                List<Intent> started = new ArrayList<>();
                for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
                    started.add(0, next);
                }
                for (Intent intent : started) {
                    launch(intent);
                }
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity activity = c.get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(i);
            if (print) {
                System.out.println("  -> finished " + activity.getClass().getSimpleName());
            }
            if (!activity.isDestroyed()) {
                c.pause().stop().destroy();
            }
            if (i > 0 && i == stack.size()) {
                try {
                    shadowOf(stack.get(i - 1).get()).receiveResult(c.getIntent(),
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
            }
        }
    }

    /** Runs a service of the app that the app started, as Android does (created once). */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return;
        }
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> service =
                services.get(info.serviceInfo.name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends android.app.Service>)
                    Class.forName(info.serviceInfo.name), intent).create();
            services.put(info.serviceInfo.name, service);
        }
        service.withIntent(intent).startCommand(0, ++serviceStarts);
    }

    /**
     * Stands in for the page (Robolectric runs no JavaScript): hands the bridge the message the
     * page script would send with prompt(), a call {handlerName, data, callbackId} or, for
     * "#callbackId", a reply {responseId, responseData}.
     */
    /** Lets the app run until the condition holds or the time is up; returns the condition. */
    public boolean await(java.util.function.BooleanSupplier condition, long maxMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
        return condition.getAsBoolean();
    }

    /** Sends the page's message; returns the callbackId the page gave a call. */
    public String bridge(String name, String data) throws Exception {
        X5BridgeWebView web = findWebView(top().get().getWindow().getDecorView());
        if (web == null) {
            throw new IllegalArgumentException("no bridge web view in " + top().get().getClass().getSimpleName());
        }
        JSONObject message = new JSONObject();
        if (name.startsWith("#")) {
            message.put("responseId", name.substring(1));
            message.put("responseData", data);
        } else {
            message.put("handlerName", name);
            message.put("data", data);
            message.put("callbackId", "start_cb_" + (++pageCalls));
        }
        if (print) {
            System.out.println("  page -> native: " + message);
        }
        web.bridgeTiny.onJsPrompt(web, message.toString());
        return message.optString("callbackId", null);
    }

    /** The messages native sent to the page of the top activity's web view, oldest first. */
    public List<JSONObject> toPage() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        X5BridgeWebView web = findWebView(top().get().getWindow().getDecorView());
        for (String m : web.bridgeTiny.getSentMessages()) {
            messages.add(new JSONObject(m));
        }
        return messages;
    }

    /** The page's answer to the call with that callbackId, or null while none came. */
    public Object reply(String callbackId) throws Exception {
        for (JSONObject m : toPage()) {
            if (callbackId.equals(m.optString("responseId"))) {
                return m.opt("responseData");
            }
        }
        return null;
    }

    /** Calls a handler as the page would and returns its first answer, letting the app run up to
     * the given time for it. */
    public Object call(String handler, String data, long millis) throws Exception {
        String id = bridge(handler, data);
        await(() -> {
            try {
                return reply(id) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, millis);
        return reply(id);
    }

    /** The Android WebView that draws the top activity's X5 web view. */
    private WebView systemWebView() {
        X5BridgeWebView web = findWebView(top().get().getWindow().getDecorView());
        if (web == null) {
            throw new IllegalArgumentException("no bridge web view in " + top().get().getClass().getSimpleName());
        }
        return (WebView) web.getView();
    }

    /** A link the user follows in the page's main frame. */
    private static WebResourceRequest linkRequest(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    private void answerPermissions(boolean grant) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || answered.contains(request)) {
                continue;
            }
            answered.add(request);
            // The system's permission screen answers the request it was shown for, through the
            // activity (a second request while one is pending was refused and shows none).
            Intent shown = null;
            for (int j = outside.size() - 1; j >= 0 && shown == null; j--) {
                Intent intent = (Intent) outside.get(j)[1];
                if (intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
                    shown = (Intent) outside.remove(j)[1];
                }
            }
            String[] names = shown == null ? request.requestedPermissions
                    : shown.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            if (grant) {
                shadowOf(app).grantPermissions(names);
            } else {
                shadowOf(app).denyPermissions(names);
                java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
            }
            if (shown == null) {
                activity.onRequestPermissionsResult(request.requestCode, names, results);
            } else {
                shadowOf(activity).receiveResult(shown, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            }
            return;
        }
        // Else the Settings screen of all-files access the app sent the user to: the user switches
        // it on (or leaves it off) and goes back.
        for (int i = outside.size() - 1; i >= 0; i--) {
            Intent intent = (Intent) outside.get(i)[1];
            if (android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())) {
                if (grant) {
                    allFilesAccess(android.app.AppOpsManager.MODE_ALLOWED);
                }
                shadowOf((Activity) outside.remove(i)[0]).receiveResult(intent, Activity.RESULT_CANCELED, null);
                return;
            }
            if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
                if (grant) {
                    org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                }
                shadowOf((Activity) outside.remove(i)[0]).receiveResult(intent, Activity.RESULT_CANCELED, null);
                return;
            }
            if (android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())) {
                if (grant) {
                    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
                }
                // Opened without asking for a result: the app sees its activity come back.
                Activity caller = (Activity) outside.remove(i)[0];
                for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                    if (c.get() == caller) {
                        c.pause().stop().restart().resume();
                    }
                }
                return;
            }
        }
        throw new IllegalStateException("no permission request is pending");
    }

    private void allFilesAccess(int mode) {
        app.getSystemService(android.app.AppOpsManager.class).setMode(android.app.AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private void answerOutside(int resultCode, Intent data) {
        for (int i = outside.size() - 1; i >= 0; i--) {
            Object[] request = outside.get(i);
            Activity caller = (Activity) request[0];
            Intent intent = (Intent) request[1];
            if (caller == null || intent.getAction() != null
                    && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
                continue;
            }
            if (resultCode == Activity.RESULT_OK) {
                PhoneMedia.takePicture(app, intent, data);
            }
            outside.remove(i);
            shadowOf(caller).receiveResult(intent, resultCode, data);
            return;
        }
        throw new IllegalStateException("no request left the app for a result");
    }

    private static X5BridgeWebView findWebView(View v) {
        if (v instanceof X5BridgeWebView) {
            return (X5BridgeWebView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                X5BridgeWebView found = findWebView(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity a request comes from: the top one, passing over one that is finishing (a
     * permission trampoline hands the work back to the activity below it as it goes). */
    private Activity caller() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i).get();
            }
        }
        return null;
    }

    /** Whether an activity of that class is open (a translucent one, such as a permission
     * request, may lie over it). */
    public boolean isOpen(Class<? extends Activity> cls) {
        for (ActivityController<? extends Activity> c : stack) {
            if (cls.isInstance(c.get())) {
                return true;
            }
        }
        return false;
    }

    /** The last request that left the app and is not yet answered, or null. */
    public Intent lastOutside() {
        return outside.isEmpty() ? null : (Intent) outside.get(outside.size() - 1)[1];
    }

    /** The activity on top, or null when the app shows none. */
    public Activity activity() {
        return stack.isEmpty() ? null : top().get();
    }

    private ActivityController<? extends Activity> top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity is shown");
        }
        return stack.get(stack.size() - 1);
    }

    private int id(String name) {
        int id = name.startsWith("android:")
                ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** The dialog on screen: the latest one shown, while it and its activity live. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        android.content.Context c = dialog.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed())
                ? null : dialog;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(top().get().getWindow().getDecorView());
        }
        return roots;
    }

    private View findNth(int id, int n) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, id, found);
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + n + " with id " + app.getResources().getResourceEntryName(id));
        }
        return found.get(n - 1);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private View find(int id) {
        for (View root : roots()) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view with id " + app.getResources().getResourceEntryName(id));
    }

    private View findText(String text) {
        for (View root : roots()) {
            View v = findText(root, text);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view shows " + text);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() {
        System.out.print(screen());
    }

    /** What the screen shows: the top activity's texts and web views, the dialog, the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            out.append("  screen: no activity (the app is closed)\n");
        } else {
            Activity activity = top().get();
            out.append("  activity: ").append(activity.getClass().getName()).append('\n');
            describe(activity.getWindow().getDecorView(), out, "    ");
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("  dialog: ").append(dialog.getClass().getName()).append('\n');
            describe(dialog.getWindow().getDecorView(), out, "    ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (toast == null && latest != null && latest.getView() != null
                && latest.getView().findViewById(android.R.id.message) instanceof TextView) {
            // a toast with its own view (utilcode's ToastUtils) shows its text in android:id/message
            toast = ((TextView) latest.getView().findViewById(android.R.id.message)).getText();
        }
        if (toast != null) {
            out.append("  toast: ").append(toast).append('\n');
        }
        return out.toString();
    }

    /** Shown texts and icon buttons with their view ids, and the URL of each web view. */
    private void describe(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String url = webUrl(v);
        if (url != null) {
            out.append(indent).append("web view ").append(v.getClass().getSimpleName())
                    .append(": ").append(url).append('\n');
            if (v instanceof X5BridgeWebView && ((X5BridgeWebView) v).bridgeTiny != null) {
                BridgeTiny bridge = ((X5BridgeWebView) v).bridgeTiny;
                List<String> sent = bridge.getSentMessages();
                Integer printed = printedToPage.get(bridge);
                for (int i = printed == null ? 0 : printed; i < sent.size(); i++) {
                    out.append(indent).append("  native -> page: ").append(sent.get(i)).append('\n');
                }
                printedToPage.put(bridge, sent.size());
                Object shadow = org.robolectric.shadow.api.Shadow.extract(((X5BridgeWebView) v).getView());
                if (shadow instanceof PageWebViewShadow) {
                    List<String> scripts = ((PageWebViewShadow) shadow).getPageScripts();
                    Integer shown = printedScripts.get(shadow);
                    for (int i = shown == null ? 0 : shown; i < scripts.size(); i++) {
                        String script = scripts.get(i);
                        out.append(indent).append("  page runs: ")
                                .append(script.length() > 100 ? script.substring(0, 100) + "..." : script)
                                .append('\n');
                    }
                    printedScripts.put(shadow, scripts.size());
                }
            }
            return;
        }
        if (v instanceof android.widget.ImageView && v.isClickable() && v.getId() > 0
                && ((android.widget.ImageView) v).getDrawable() != null) {
            // an icon button, with the picture it shows (e.g. a flashlight's on or off icon)
            int picture = shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
            try {
                String line = "icon #" + v.getResources().getResourceEntryName(v.getId()) + ' '
                        + v.getResources().getResourceEntryName(picture);
                out.append(indent).append(line).append('\n');
            } catch (RuntimeException noName) {
                // id or picture without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(indent).append(v instanceof EditText ? "field " : "text ");
            if (v.getId() > 0) {
                try {
                    out.append('#').append(v.getResources().getResourceEntryName(v.getId())).append(' ');
                } catch (RuntimeException noName) {
                    // id without a name
                }
            }
            out.append('"').append(((TextView) v).getText()).append("\"\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), out, indent);
            }
        }
    }

    private static String webUrl(View v) {
        if (!v.getClass().getName().contains("WebView")) {
            return null;
        }
        try {
            Method getUrl = v.getClass().getMethod("getUrl");
            return String.valueOf(getUrl.invoke(v));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
