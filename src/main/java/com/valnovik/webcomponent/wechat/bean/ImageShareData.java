package com.valnovik.webcomponent.wechat.bean;

/**
 * Plain holder for a local image path and its target scene.
 */
public class ImageShareData {

  public String path;
  // scene 0-发送到会话 1-发送到朋友圈 2-发送到收藏
  public int scene;

}
