/*
 * Outcome callback for RequestConfigManager.getAppConfig: success, or an error with a message.
 */
package com.valnovik.openapibusiness.listener;

public interface IConfigManager {
    void success();
    void error(String message);
}
