/*
 * Holds one bill row as received. Every field is a string, the amounts included, so sums or
 * comparisons need parsing first.
 */
package com.ixvivex.payment.data;

/**
 * One consumption record of the bill lists.
 */
public class BillInfo {
  String id;
  String name;//商户名称
  String ctime;//时间
  String dongjiePrice;//代金券
  /**
   * price and dongjiePrice are separate strings, and nothing in this class derives one from the
   * other.
   */
  String price;//金额
  String shopurl;//商户头像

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

  public String getCtime() {
    return ctime;
  }

  public void setCtime(String ctime) {
    this.ctime = ctime;
  }

  public String getDongjiePrice() {
    return dongjiePrice;
  }

  public void setDongjiePrice(String dongjiePrice) {
    this.dongjiePrice = dongjiePrice;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getShopurl() {
    return shopurl;
  }

  public void setShopurl(String shopurl) {
    this.shopurl = shopurl;
  }
}
