/*
 * Carries the settings for an action sheet: a title, a cancel label and a list of items, each with
 * a name and an icon URL.
 */
package com.valnovik.webcomponent.commonbusiness.bean;

import java.io.Serializable;
import java.util.List;

public class ActionSheetBean implements Serializable {

    /**
     * action : sheet
     * title : open the action-sheet
     * List : [{"name":"baidu","iconUrl":"https://baidu.com/baidu.png"},{"name":"alibaba","iconUrl":"https://alibaba.com/alibaba.png"}]
     */

    public String action;
    public String title;
    public String cancel;
    public List<ListBean> list;

    /**
     * ListBean has no toString of its own, so list items print as class name and hash code rather
     * than as their name and iconUrl. A null list prints as null.
     */
    @Override
    public String toString() {
        return "ActionSheetBean{" +
                "action='" + action + '\'' +
                ", title='" + title + '\'' +
                ", cancel='" + cancel + '\'' +
                ", list=" + list +
                '}';
    }

    public static class ListBean implements Serializable {
        /**
         * name : baidu
         * iconUrl : https://baidu.com/baidu.png
         */

        public String name;
        public String iconUrl;
    }
}
