/*
 * Callback pair through which the permission activity reports success or a failure message.
 */
package com.valnovik.component.location;

public interface LocationPermissionListener {
    void sucess();
    void fail(String msg);
}
