/*
 * Fields for one audio share: text, music URL, thumbnail and target scene.
 */
package com.valnovik.webcomponent.wechat.bean;

public class AudioShareData {
  public String description;
  public String musicUrl;
  public String thumbImage;
  public String title;
  public int scene;
}
