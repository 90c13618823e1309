/*
 * Carries one card's data as strings, with a getter and a setter for each field except getCount,
 * which can only be set. PointAdapter reads the name, createTime, photoUrl and the two point
 * fields. ShopVipCardAdapter reads isAgo and cardNum.
 */
package com.ixvivex.payment.data;

/**
 * VIP card as the lists and the detail screens read it; also carries points records,
 * industries (name holds cataName) and points choices (cardNum holds number). Every value is text
 * as received.
 */
public class CardDetails {
  String id;//卡id
  String name;//卡名称
  String createTime;//创建时间
  /**
   * expireType, isAgo and vipDateType are strings, so checks must compare text, for example
   * "1".equals(value); that call is also false for null.
   */
  String expireType;//有效期类型 0领完 1到期 2永久
  String expireTime;//到期时间
  String photoUrl;//卡面图
  String cardNum;//卡号
  String cardId;//卡模板id
  /**
   * ShopVipCardAdapter shows cardNum only when this field is exactly "1" and shows 未领取 for any
   * other value, null included.
   */
  String isAgo;//是否过期 0未过期 1已过期
  String rule;//使用规则
  String price;//价格
  /**
   * residueCount and allCount are text, and nothing here keeps the remaining count at or below the
   * issued count.
   */
  String residueCount;//剩余数量
  String allCount;//发行数量
  String getCount;//已领数量
  String vipDateType;//会员日类型 0每周 1每月
  String vipDate;//会员日
  /**
   * PointAdapter prints consumeIntegral and generalIntegral side by side without parsing them, so
   * whatever text they hold reaches the screen unchanged.
   */
  String consumeIntegral;//消费积分
  String generalIntegral;//通用积分
  String shopMobile;//商家电话
  String shopAddress;//商家地址
  String shopImg;//商家头像
  String shopName;//商家名称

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

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getExpireType() {
    return expireType;
  }

  public void setExpireType(String expireType) {
    this.expireType = expireType;
  }

  public String getExpireTime() {
    return expireTime;
  }

  public void setExpireTime(String expireTime) {
    this.expireTime = expireTime;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public String getCardNum() {
    return cardNum;
  }

  public void setCardNum(String cardNum) {
    this.cardNum = cardNum;
  }

  public String getCardId() {
    return cardId;
  }

  public void setCardId(String cardId) {
    this.cardId = cardId;
  }

  public String getIsAgo() {
    return isAgo;
  }

  public void setIsAgo(String isAgo) {
    this.isAgo = isAgo;
  }

  public String getRule() {
    return rule;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getResidueCount() {
    return residueCount;
  }

  public void setResidueCount(String residueCount) {
    this.residueCount = residueCount;
  }

  public String getAllCount() {
    return allCount;
  }

  public void setAllCount(String allCount) {
    this.allCount = allCount;
  }

  /**
   * getCount can be set but not read through this class.
   */
  public void setGetCount(String getCount) {
    this.getCount = getCount;
  }

  public String getVipDateType() {
    return vipDateType;
  }

  public void setVipDateType(String vipDateType) {
    this.vipDateType = vipDateType;
  }

  public String getVipDate() {
    return vipDate;
  }

  public void setVipDate(String vipDate) {
    this.vipDate = vipDate;
  }

  public String getConsumeIntegral() {
    return consumeIntegral;
  }

  public void setConsumeIntegral(String consumeIntegral) {
    this.consumeIntegral = consumeIntegral;
  }

  public String getGeneralIntegral() {
    return generalIntegral;
  }

  public void setGeneralIntegral(String generalIntegral) {
    this.generalIntegral = generalIntegral;
  }

  public String getShopMobile() {
    return shopMobile;
  }

  public void setShopMobile(String shopMobile) {
    this.shopMobile = shopMobile;
  }

  public String getShopAddress() {
    return shopAddress;
  }

  public void setShopAddress(String shopAddress) {
    this.shopAddress = shopAddress;
  }

  public String getShopImg() {
    return shopImg;
  }

  public void setShopImg(String shopImg) {
    this.shopImg = shopImg;
  }

  public String getShopName() {
    return shopName;
  }

  public void setShopName(String shopName) {
    this.shopName = shopName;
  }
}
