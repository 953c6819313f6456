// Stand-in for the httpmodel network-probe library (not served): the loader a probe fetches through.
package fairy.easy.httpmodel.model;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches one model (for String: a url) and describes the reply as JSON.
 */
public interface ModelLoader<T> {
    JSONObject loadData(T model) throws IOException;
}
