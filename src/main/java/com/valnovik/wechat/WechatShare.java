/*
 * Builds SendMessageToWX requests for text, images, web pages, music and video and sends them
 * through the shared IWXAPI. Each method first calls check() and returns silently if it fails. It
 * then wraps the content in the matching WeChat media object, sets the scene and a transaction
 * from buildTransaction, and calls sendReq. Image shares also attach a thumbnail, and a large
 * image file is passed by path or FileProvider URI instead of bitmap data. The outcome arrives
 * later as a ShareResult posted by the entry activity.
 */
package com.valnovik.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.valnovik.wechat.utils.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public class WechatShare extends WechatConfig {

  /**
   * Thumbnail size in pixels: the target height for bitmaps, and both arguments to
   * ImageUtils.getBitmap for file thumbnails.
   */
  private static final int THUMB_SIZE = 150;

  /**
   * 发送纯文本消息到微信
   *
   * @param scene 0-发送到会话 1-发送到朋友圈 2-发送到收藏
   */
  public static void sendTextReq(String text, int scene) {
    if (!check()) {
      return;
    }
    // An empty string is logged and nothing is sent.
    if (text.length() == 0) {
      Log.e(TAG, "分享的文本内容不存在");
      return;
    }
    WXTextObject textObject = new WXTextObject();
    textObject.text = text;
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = textObject;
    // The text doubles as the message description.
    msg.description = text;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("text");
    req.message = msg;
    req.scene = scene;
    api.sendReq(req);
  }


  /**
   * 小图片
   */
  public static void sendImageReq(final String imgPath, final int scene) {
    if (!check()) {
      return;
    }
    // A path that ImageUtils does not accept as an image returns without logging.
    if (!ImageUtils.isImage(imgPath)) {
      return;
    }

    final Bitmap bmp = ImageUtils.getBitmap(new File(imgPath), 1280, 1920);
    // A null result from ImageUtils ends the call without sending.
    if (bmp == null) {
      return;
    }

    WXImageObject imgObj = new WXImageObject(bmp);
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imgObj;

    // 设置缩略图
    final int thumbHeight = THUMB_SIZE;
    // Keeps the aspect ratio at 150 pixels high. A 1280x1920 bitmap gives 1280 * (150 / 1920.0) =
    // 100, so the thumbnail is 100x150; the double division keeps the ratio from truncating to
    // zero.
    final int thumbWidth = (int) (bmp.getWidth() * (thumbHeight / (double) bmp.getHeight()));
    final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true);
    // Recycled after the thumbnail is made from it, so it must not be drawn again.
    bmp.recycle();
    msg.setThumbImage(thumbBmp);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("img");
    req.message = msg;
    req.scene = scene;

    api.sendReq(req);
  }

  /**
   * 大图片
   */
  public static void sendBigImageReq(Context context, String authority, String imgPath,
      int scene) {
    if (!check()) {
      return;
    }

    // Null when the file does not exist, which ends the call.
    String path = getImagePath(context, authority, imgPath);
    if (TextUtils.isEmpty(path)) {
      return;
    }

    WXImageObject imgObj = new WXImageObject();
    // 设置本地地址
    imgObj.imagePath = path;

    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imgObj;

    // 设置缩略图
    msg.setThumbImage(ImageUtils.getBitmap(new File(imgPath), THUMB_SIZE, THUMB_SIZE));

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("img");
    req.message = msg;
    req.scene = scene;

    api.sendReq(req);
  }

  /**
   * 当前微信版本是否支持通过 FileProvider 分享图片
   */
  private static boolean checkVersionValid() {
    // Compares the supported API level reported for the installed WeChat with a fixed minimum.
    return api.getWXAppSupportAPI() >= 654314752;
  }

  /**
   * 判断是否 Android 7.0 以上的系统
   */
  private static boolean checkAndroidNotBelowN() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  private static String getImagePath(Context context, String authority, String path) {
    String imagePath = path;

    File file = new File(imagePath);
    if (!file.exists()) {
      return null;
    }

    // Android 7.0 以上使用 FileProvider 的方式分享本地图片
    if (checkVersionValid() && checkAndroidNotBelowN()) {
      // authority must match a FileProvider declared by the app, or getUriForFile throws.
      Uri uri = FileProvider.getUriForFile(context, authority, file);
      // Read permission on the URI is granted to the WeChat package so it can open the file.
      context.grantUriPermission(PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
      imagePath = uri.toString();
    }

    return imagePath;
  }

  /**
   * 发送图片到微信
   *
   * @param bmp 要发送的图片
   */
  public static void sendImageReq(final Bitmap bmp, final int scene) {
    if (!check()) {
      return;
    }

    WXImageObject imgObj = new WXImageObject(bmp);
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imgObj;

    // 设置缩略图
    final int thumbHeight = THUMB_SIZE;
    // Same aspect-ratio scaling as the file-based sendImageReq: 150 pixels high, width scaled to
    // match.
    final int thumbWidth = (int) (bmp.getWidth() * (thumbHeight / (double) bmp.getHeight()));
    final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true);
    // The caller's bitmap is recycled here, so callers must not use it after this call.
    bmp.recycle();
    msg.setThumbImage(thumbBmp);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("img");
    req.message = msg;
    req.scene = scene;

    api.sendReq(req);
  }

  /**
   * web
   */
  public static void sendUrlReq(String title, String desc, String url, byte[] thumb,
      int scene) {
    if (!check()) {
      return;
    }
    WXWebpageObject webpageObject = new WXWebpageObject();
    webpageObject.webpageUrl = url;
    // The constructor sets the web page object as the media object.
    WXMediaMessage msg = new WXMediaMessage(webpageObject);
    msg.title = title;
    msg.description = desc;
    // thumb is passed as given, with no resizing or size check.
    msg.thumbData = thumb;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("webpage");
    req.message = msg;
    req.scene = scene;
    api.sendReq(req);
  }

  /**
   * audio
   */
  public static void sendAudioReq(String title, String desc, String url, byte[] thumb, int scene) {
    if (!check()) {
      return;
    }
    WXMusicObject musicObject = new WXMusicObject();
    // Only the music URL is set on the object; title, description and thumbnail go on the message.
    musicObject.musicUrl = url;
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = musicObject;
    msg.title = title;
    msg.description = desc;
    msg.thumbData = thumb;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("music");
    req.message = msg;
    req.scene = scene;
    api.sendReq(req);
  }

  /**
   * video
   */
  public static void sendVideoReq(String title, String desc, String url, byte[] thumb, int scene) {
    if (!check()) {
      return;
    }
    WXVideoObject videoObject = new WXVideoObject();
    videoObject.videoUrl = url;
    // The constructor sets the video object as the media object, just as in sendUrlReq.
    WXMediaMessage msg = new WXMediaMessage(videoObject);
    msg.title = title;
    msg.description = desc;
    msg.thumbData = thumb;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("video");
    req.message = msg;
    req.scene = scene;
    api.sendReq(req);
  }
}
