package com.ixvivex.payment.data;

/**
 * One WeChat or Alipay business category.
 */
public class MccInfo {
  /**
   * categoryId is a string, so compare ids with equals, not ==.
   */
  String categoryId;//类目id
  String name;//类目名称

  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
