package com.valnovik.xhttp.response;

/**
 * Common shape of a server reply: code and message are strings, data is typed by T.
 */
public interface ResponseData<T> {

    /**
     * @return {@code true} the message is success code.
     */
    boolean isSuccess();

    /**
     * @return String Response Code.
     */
    String getCode();

    /**
     * @return String Response Message.
     */
    String getMessage();

    /**
     * @return T Response Data.
     */
    T getData();
}
