/*
 * Gson target for push bridge requests: the action name and alias.
 */
package com.valnovik.webcomponent.push;

public class PushParams {
    public String action;
    public String alias;

}
