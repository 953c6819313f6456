/*
 * Outcome callback for an update step: success, or an error carrying a message.
 */
package com.valnovik.openapibusiness.listener;

public interface IUpdateListener {
    void success();
    void error(String message);
}
