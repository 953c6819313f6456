// Stand-in for the httpmodel network-probe library (not served): runs NET and PING probes for real
// through the given ModelLoader (the app's OkHttpUrlLoader) on a worker thread.
package fairy.easy.httpmodel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fairy.easy.httpmodel.model.ModelLoader;
import fairy.easy.httpmodel.resource.HttpListener;
import fairy.easy.httpmodel.resource.HttpType;

public class HttpModelHelper {
    private static final int PING_COUNT = 4;
    private static final HttpModelHelper INSTANCE = new HttpModelHelper();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean china;
    private ModelLoader<String> modelLoader;
    private ModelLoader<String> probeLoader;
    private List<HttpType> types = new ArrayList<>();

    public static HttpModelHelper getInstance() {
        return INSTANCE;
    }

    /** Starts a new set-up: types and loaders of an earlier one are dropped. */
    public HttpModelHelper init(Context context) {
        this.context = context;
        this.modelLoader = null;
        this.probeLoader = null;
        this.types = new ArrayList<>();
        return this;
    }

    /** Kept as given; the probes here run the same way either way. */
    public HttpModelHelper setChina(boolean china) {
        this.china = china;
        return this;
    }

    public HttpModelHelper setModelLoader(ModelLoader<String> modelLoader) {
        this.modelLoader = modelLoader;
        return this;
    }

    /** Makes the loader set before the source of every probe. */
    public HttpModelHelper setFactory() {
        this.probeLoader = modelLoader;
        return this;
    }

    public HttpModelHelper addType(HttpType type) {
        if (!types.contains(type)) {
            types.add(type);
        }
        return this;
    }

    public HttpModelHelper build() {
        if (probeLoader == null) {
            throw new IllegalStateException("setModelLoader and setFactory first");
        }
        return this;
    }

    public void startAsync(final String url, final HttpListener listener) {
        final ModelLoader<String> loader = probeLoader;
        final List<HttpType> run = new ArrayList<>(types);
        executor.execute(() -> {
            JSONObject all = new JSONObject();
            for (HttpType type : run) {
                try {
                    JSONObject result = type == HttpType.PING ? ping(loader, url) : net(loader, url);
                    all.put(type.name(), result);
                    mainHandler.post(() -> listener.onSuccess(type, result));
                } catch (Exception e) {
                    String msg = type.name() + " failed: " + e;
                    mainHandler.post(() -> listener.onFail(msg));
                }
            }
            mainHandler.post(() -> listener.onFinish(all));
        });
    }

    private JSONObject net(ModelLoader<String> loader, String url) throws Exception {
        JSONObject result = loader.loadData(url);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        result.put("connected", info != null && info.isConnected());
        result.put("networkType", info != null ? info.getTypeName() : "NONE");
        return result;
    }

    /** Fails only when no request of the series got a reply. */
    private JSONObject ping(ModelLoader<String> loader, String url) throws Exception {
        long min = Long.MAX_VALUE, max = 0, sum = 0;
        int received = 0;
        Exception last = null;
        for (int i = 0; i < PING_COUNT; i++) {
            try {
                long ms = loader.loadData(url).getLong("timeMs");
                min = Math.min(min, ms);
                max = Math.max(max, ms);
                sum += ms;
                received++;
            } catch (Exception e) {
                last = e;
            }
        }
        if (received == 0) {
            throw last;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
            result.put("count", PING_COUNT);
            result.put("received", received);
            result.put("lossRate", (PING_COUNT - received) * 100 / PING_COUNT + "%");
            result.put("minMs", min);
            result.put("avgMs", sum / received);
            result.put("maxMs", max);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
