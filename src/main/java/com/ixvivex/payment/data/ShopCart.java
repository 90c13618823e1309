/*
 * Holds one cart row as plain fields: goods and sku ids, names, prices as text and stock figures
 * as ints, plus the shown count num and the check flag.
 */
package com.ixvivex.payment.data;

/**
 * Cart item; ischeck is the check box state and num the count shown in the cart.
 */
public class ShopCart {
  String id;//购物车id
  int goods_id;//商品id
  int sku_id;//规格id
  String title;//名称
  String name;//商品名
  String image;//图片
  /**
   * market_price and price are text; parse them before totalling a row, e.g. price "12.50" with
   * num 2 gives 25.00.
   */
  String market_price;//市场价
  String price;//价格
  /**
   * No setter here keeps qty within stock or limit_num; callers must check those bounds
   * themselves.
   */
  int qty;//数量
  int stock;//库存
  int limit_num;//限购数量
  int type;//类型
  int recommend_user_id;//推荐人id
  int profit;//收益
  String sku_title;//规格名称
  int reward;//奖励
  /**
   * Starts at 1, not 0, and is separate from qty, so setNum changes the shown count without
   * touching qty.
   */
  int num = 1;//显示数量
  /**
   * False until setIscheck(true) is called.
   */
  boolean ischeck;//是否选中

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setGoods_id(int goods_id) {
    this.goods_id = goods_id;
  }

  public void setSku_id(int sku_id) {
    this.sku_id = sku_id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setMarket_price(String market_price) {
    this.market_price = market_price;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public int getQty() {
    return qty;
  }

  public void setQty(int qty) {
    this.qty = qty;
  }

  public void setStock(int stock) {
    this.stock = stock;
  }

  public void setLimit_num(int limit_num) {
    this.limit_num = limit_num;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setRecommend_user_id(int recommend_user_id) {
    this.recommend_user_id = recommend_user_id;
  }

  public void setProfit(int profit) {
    this.profit = profit;
  }

  public void setSku_title(String sku_title) {
    this.sku_title = sku_title;
  }

  public void setReward(int reward) {
    this.reward = reward;
  }

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public void setIscheck(boolean ischeck) {
    this.ischeck = ischeck;
  }

  public boolean ischeck() {
    return ischeck;
  }
}
