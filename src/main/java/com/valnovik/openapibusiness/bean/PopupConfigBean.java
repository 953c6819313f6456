/*
 * Data holder for one popup configuration. PopupView compares popupType and linkType against the
 * string codes in PopupType and also reads title, imageUrl and linkUrl.
 */
package com.valnovik.openapibusiness.bean;

import com.valnovik.base.bean.BaseBean;

public class PopupConfigBean extends BaseBean {

    public String id;
    public String popupType;
    public String title;
    public String linkType;
    public String linkUrl;

	public String imageType;

	public String imageUrl;

	public String effectiveWay;

	public String startTime;

	public String endTime;

	public Boolean deleted;

	public Boolean enabled;

	public String appId;

	public String createTime;

	public String createUser;

	public String updateTime;

	public String updateUser;

    public PopupConfigBean() {
    }
}
