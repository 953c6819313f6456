/*
 * Share outcome that adds nothing to the fields inherited from BaseResult.
 */
package com.valnovik.wechat.bean;

public class ShareResult extends BaseResult {
}
