package com.ixvivex.payment.data;

/**
 * Shop of the nearby/popular shop lists; distance is in metres, null for popular shops.
 */
public class ShopsInfo {
  String shopId;//商户id
  String shopName;//商户名称
  String address;//地址
  /**
   * distance is null for popular shops, so check it before parsing. A value of "1500" is 1.5 km.
   */
  String distance;//距离(米)
  String shopImg;//商户图片

  public String getShopId() {
    return shopId;
  }

  public void setShopId(String shopId) {
    this.shopId = shopId;
  }

  public String getShopName() {
    return shopName;
  }

  public void setShopName(String shopName) {
    this.shopName = shopName;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Can return null, as noted on the field.
   */
  public String getDistance() {
    return distance;
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public String getShopImg() {
    return shopImg;
  }

  public void setShopImg(String shopImg) {
    this.shopImg = shopImg;
  }
}
