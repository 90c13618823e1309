/*
 * Keeps one income report row. All values are strings, the amounts and the count included, so
 * totals need parsing first.
 */
package com.ixvivex.payment.data;

/**
 * One row of the shop's income reports (daily or monthly summary, daily transactions).
 */
public class ComeIn {
  String id;
  String upTime;//时间
  String maxPrice;//金额
  String yprice;//实收
  String orderNumber;//订单号
  String sum;//笔数
  String cTime;//时间

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUpTime() {
    return upTime;
  }

  public void setUpTime(String upTime) {
    this.upTime = upTime;
  }

  public String getMaxPrice() {
    return maxPrice;
  }

  public void setMaxPrice(String maxPrice) {
    this.maxPrice = maxPrice;
  }

  /**
   * yprice can be set but not read through this class.
   */
  public void setYprice(String yprice) {
    this.yprice = yprice;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }

  public String getSum() {
    return sum;
  }

  public void setSum(String sum) {
    this.sum = sum;
  }

  /**
   * The getter keeps the field's lowercase c after "get", so its name is getcTime, not getCTime.
   */
  public String getcTime() {
    return cTime;
  }

  public void setcTime(String cTime) {
    this.cTime = cTime;
  }
}
