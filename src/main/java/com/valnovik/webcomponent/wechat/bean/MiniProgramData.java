/*
 * Holds the id and page path of a mini program to open.
 */
package com.valnovik.webcomponent.wechat.bean;

public class MiniProgramData {

  public String miniProgramId;
  public String path;

}
