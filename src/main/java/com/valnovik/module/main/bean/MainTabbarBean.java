/*
 * Holds one tab-bar entry as an id plus a list of image entries, each giving an unchecked and a
 * checked image URL and a sort number. Both classes implement Serializable, so a whole entry,
 * images included, can be serialized.
 */
package com.valnovik.module.main.bean;

import java.io.Serializable;
import java.util.List;

public class MainTabbarBean implements Serializable {

    public String id;
    public List<ImageBean> images;

    @Override
    public String toString() {
        return "MainTabbarBean{" +
                "id='" + id + '\'' +
                "images='" + images + '\'' +
                '}';
    }

    /**
     * One image pair for a tab: the image URL for the unselected state and the one for the
     * selected state.
     */
    public static class ImageBean implements Serializable {
        public String unCheckedImageUrl;

        public String checkedImageUrl;

        /**
         * Boxed, so it is null when no value was set; code that sorts by it must handle null.
         */
        public Integer sortNum;

        @Override
        public String toString() {
            return "ImageBean{" +
                    "unCheckedImageUrl='" + unCheckedImageUrl + '\'' +
                    ", checkedImageUrl='" + checkedImageUrl + '\'' +
                    ", sortNum=" + sortNum +
                    '}';
        }
    }


}
