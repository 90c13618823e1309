package com.ixvivex.payment.data;

/**
 * One VIP card of the home, market and search lists; the banner entries use photoUrl, type and
 * content (the link opened on click).
 */
public class HomeIndex {
  String id;//卡id
  String name;//卡名称
  /**
   * Both counts are text, so parse them before any arithmetic. For example, allCount "100" and
   * getCount "40" leave 60 cards.
   */
  String allCount;//发行数量
  String getCount;//已领数量
  String photoUrl;//图片
  String isHave;//是否已领取 "null"未领取
  String userCardById;//用户卡id
  String rule;//规则
  String cardNum;//卡号
  String type;//类型
  String content;//跳转链接

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAllCount() {
    return allCount;
  }

  public void setAllCount(String allCount) {
    this.allCount = allCount;
  }

  public String getGetCount() {
    return getCount;
  }

  public void setGetCount(String getCount) {
    this.getCount = getCount;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  /**
   * Going by the field note, an unclaimed card carries the four-letter text "null", so a plain
   * reference null check does not cover it.
   */
  public String getIsHave() {
    return isHave;
  }

  public void setIsHave(String isHave) {
    this.isHave = isHave;
  }

  public String getUserCardById() {
    return userCardById;
  }

  public void setUserCardById(String userCardById) {
    this.userCardById = userCardById;
  }

  /**
   * rule has no getter, so it can only be read from within this package.
   */
  public void setRule(String rule) {
    this.rule = rule;
  }

  public String getCardNum() {
    return cardNum;
  }

  public void setCardNum(String cardNum) {
    this.cardNum = cardNum;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
