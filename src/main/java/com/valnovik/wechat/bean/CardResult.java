/*
 * Result of a card request: the inherited base fields plus the list of cards as one string.
 */
package com.valnovik.wechat.bean;

public class CardResult extends BaseResult {
    /**
     * 多个card的列表
     * [{"cardId":"tid123456","cardExt":"xxxxx"}]
     */
    public String cardItemList;
}
