// Stand-in for the httpmodel network-probe library (not served): the kinds of probe.
package fairy.easy.httpmodel.resource;

public enum HttpType {
    /** One request: is the url reachable, with status and timing. */
    NET,
    /** Several requests in a row: round-trip times and loss. */
    PING
}
