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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The start command (README): runs the app under Robolectric as Android would. Robolectric creates
 * MainApplication from the manifest; this class starts the stand-in server, launches the launcher
 * activity, follows every activity the app starts or finishes, and after each step prints what the
 * screen shows. It holds none of the app's logic.
 *
 * Steps, given as -Dsteps one a line (start.sh passes its arguments so), run in order:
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
 *   back                       press back
 *   restart                    finish every activity and launch again (same process, stored data kept)
 *   wait[:ms]                  let the app run that long (main looper clock and background threads)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** How many of each bridge's messages to its page are already printed. */
    private final Map<BridgeTiny, Integer> printedToPage = new WeakHashMap<>();
    private int pageCalls;
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        String[] steps = System.getProperty("steps", "").trim().split("\n");
        if (!isStart(steps[0])) {
            step("launch");
        }
        for (String s : steps) {
            if (!s.trim().isEmpty()) {
                step(s.trim());
            }
        }
    }

    private static boolean isStart(String step) {
        return step.equals("launch") || step.startsWith("start:");
    }

    private void step(String step) throws Exception {
        System.out.println("\n[step] " + step);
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
        print();
    }

    /** Lets the app run: background threads in real time, the main looper's clock along. */
    private void run(long millis) throws InterruptedException {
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
                System.out.println("  -> outside the app: " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(component.getClassName());
        System.out.println("  -> starts " + cls.getSimpleName());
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
            System.out.println("  -> finished " + activity.getClass().getSimpleName());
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
    private void bridge(String name, String data) throws Exception {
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
        System.out.println("  page -> native: " + message);
        web.bridgeTiny.onJsPrompt(web, message.toString());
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

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
        if (stack.isEmpty()) {
            System.out.println("  screen: no activity (the app is closed)");
        } else {
            Activity activity = top().get();
            System.out.println("  activity: " + activity.getClass().getName());
            StringBuilder out = new StringBuilder();
            describe(activity.getWindow().getDecorView(), out, "    ");
            System.out.print(out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + dialog.getClass().getName());
            StringBuilder out = new StringBuilder();
            describe(dialog.getWindow().getDecorView(), out, "    ");
            System.out.print(out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
        }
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
