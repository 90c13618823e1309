/*
 * Holds one gift as strings with accessors. MyVipGiftAdapter reads the name, price, residueCount,
 * allCount and photoUrl to build its card.
 */
package com.ixvivex.payment.data;

/**
 * Gift as the gift lists and the gift detail read it; photoUrl holds giftPhotoUrl in lists and
 * photoList[].photoUrl in the detail.
 */
public class Gift {
  String id;//礼品id
  String name;//礼品名称
  String price;//价格
  /**
   * allCount and residueCount are joined into display text as given, for example 剩余3/共10份, with no
   * check that the remaining count fits within the total.
   */
  String allCount;//总数量
  String residueCount;//剩余数量
  String rule;//规则
  /**
   * isMe and isMail are strings, so test them with "1".equals(value); that call also returns false
   * for null.
   */
  String isMe;//是否是我的 0否 1是
  String loggingId;//领取记录id
  String photoUrl;//礼品图
  String couponNum;//券号
  String isMail;//是否邮寄 0否 1是
  String createTime;//创建时间
  String inDate;//有效期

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

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getAllCount() {
    return allCount;
  }

  public void setAllCount(String allCount) {
    this.allCount = allCount;
  }

  public String getResidueCount() {
    return residueCount;
  }

  public void setResidueCount(String residueCount) {
    this.residueCount = residueCount;
  }

  public String getRule() {
    return rule;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  public String getIsMe() {
    return isMe;
  }

  public void setIsMe(String isMe) {
    this.isMe = isMe;
  }

  public String getLoggingId() {
    return loggingId;
  }

  public void setLoggingId(String loggingId) {
    this.loggingId = loggingId;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public String getCouponNum() {
    return couponNum;
  }

  public void setCouponNum(String couponNum) {
    this.couponNum = couponNum;
  }

  public String getIsMail() {
    return isMail;
  }

  public void setIsMail(String isMail) {
    this.isMail = isMail;
  }

  /**
   * createTime can be set but not read through this class.
   */
  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getInDate() {
    return inDate;
  }

  public void setInDate(String inDate) {
    this.inDate = inDate;
  }
}
