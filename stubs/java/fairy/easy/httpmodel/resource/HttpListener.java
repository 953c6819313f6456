// Stand-in for the httpmodel network-probe library (not served): probe results, on the main thread.
package fairy.easy.httpmodel.resource;

import org.json.JSONObject;

public interface HttpListener {
    void onSuccess(HttpType httpType, JSONObject jsonObject);

    void onFail(String response);

    /** After all probes: each probe's result under its type name. */
    void onFinish(JSONObject jsonObject);
}
