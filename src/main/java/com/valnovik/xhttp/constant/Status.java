/*
 * Enumerates four status values: success, error, loading and start.
 */
package com.valnovik.xhttp.constant;

public enum  Status {
    SUCCESS ,
    ERROR,
    LOADING,
    START
}
