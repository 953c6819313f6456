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
 * starts or finishes (handing results back), answers what leaves the app (permission requests,
 * pickers) as the user would, and after each step can print what the screen shows. It holds none
 * of the app's logic.
 *
 * Steps:
 *   launch                     the launcher activity (run first when the steps start none)
 *   start:Class[?k=v&k=v]      an activity by class name with string extras
 *   click:id                   click the view with that id name (android:name for framework ids),
 *                              in the top dialog first, then in the top activity
 *   tap:text                   click the first shown view with that text
 *   type:id=text               type into a field
 *   intent:action[?k=v]        deliver a new intent to the top activity
 *   bridge:handler[=data]      call a native handler as the page of the top activity's web view
 *                              would (data as the page sends it, e.g. JSON); the reply to the page
 *                              and every other message native sends to a page show under its web view
 *   bridge:#callbackId[=data]  answer, as the page, a native call shown there with that callbackId
 *   allow / deny               answer the pending runtime-permission request
 *   result:ok[?uri=u&k=v]      answer the last request that left the app for a result (a picker,
 *   result:cancel              the camera, a settings screen) with that result
 *   broadcast:action[?k=v]     send a broadcast to the app
 *   records:name               the record set the stand-in server answers from (stubs/server/data)
 *   back                       press back
 *   restart                    finish every activity and launch again (same process, stored data kept)
 *   wait[:ms]                  let the app run that long (main looper clock and background threads)
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Requests that left the app, with the activity that made them, newest last. */
    private final List<Object[]> outside = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private final boolean print;
    /** How many of each bridge's messages to its page are already printed. */
    private final Map<BridgeTiny, Integer> printedToPage = new WeakHashMap<>();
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
        StubServer.start();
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
            case "click":
                find(id(arg)).performClick();
                break;
            case "tap":
                findText(arg).performClick();
                break;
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
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        run(300);
        if (print) {
            print();
        }
        return this;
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
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app.getPackageName().equals(info.activityInfo.packageName)) {
                if (print) {
                    System.out.println("  -> outside the app: " + intent);
                }
                outside.add(new Object[] {stack.isEmpty() ? null : top().get(), intent});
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
                launch(next);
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

    private void answerPermissions(boolean grant) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || answered.contains(request)) {
                continue;
            }
            answered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            if (grant) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                shadowOf(app).denyPermissions(request.requestedPermissions);
                java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        throw new IllegalStateException("no permission request is pending");
    }

    private void answerOutside(int resultCode, Intent data) {
        for (int i = outside.size() - 1; i >= 0; i--) {
            Object[] request = outside.remove(i);
            Activity caller = (Activity) request[0];
            Intent intent = (Intent) request[1];
            if (caller == null || intent.getAction() != null
                    && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
                continue;
            }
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
        if (toast != null) {
            out.append("  toast: ").append(toast).append('\n');
        }
        return out.toString();
    }

    /** Shown texts with their view ids, and the URL of each web view. */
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
            }
            return;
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
