package com.ixvivex.payment.data;

/**
 * League (联盟), or a shop of the shop search; typename is only for the member rows that
 * TeamDetailActivity builds ("移除"/"成员").
 */
public class TeamInfo {
  String id;//联盟id
  String name;//名称
  String img;//头像
  /**
   * type is text: "0", "1" or "2". Compare it with equals.
   */
  String type;//类型 0商户 1物业 2集团
  String bossName;//盟主
  String rule;//规则
  /**
   * startDate is kept as text, so no date format is checked here.
   */
  String startDate;//创建时间
  /**
   * typename is null unless a member row sets it, so leagues and search results carry none.
   */
  String typename;//成员行的操作
  /**
   * shopType, address and mobile belong to the shop-search shape. On a league they can stay null.
   */
  String shopType;//商户类型
  String address;//地址
  String mobile;//电话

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

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getBossName() {
    return bossName;
  }

  public void setBossName(String bossName) {
    this.bossName = bossName;
  }

  public String getRule() {
    return rule;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public String getTypename() {
    return typename;
  }

  public void setTypename(String typename) {
    this.typename = typename;
  }

  public String getShopType() {
    return shopType;
  }

  public void setShopType(String shopType) {
    this.shopType = shopType;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }
}
