/*
 * Fields for one web-page share: text, URL, thumbnail and target scene.
 */
package com.valnovik.webcomponent.wechat.bean;

public class UrlShareData {

  public String description;
  public int scene;
  public String thumbImage;
  public String title;
  public String url;
}
