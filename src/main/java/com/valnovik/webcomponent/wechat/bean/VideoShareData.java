/*
 * Fields for one video share: text, video URL, thumbnail and target scene.
 */
package com.valnovik.webcomponent.wechat.bean;

public class VideoShareData {

  public String description;
  public int scene;
  public String thumbImage;
  public String title;
  public String videoUrl;

}
