/*
 * Holds one goods row as plain package-private fields with setters, and getters on some of them.
 * Ids and the two flags are ints, while prices and the view, sale, collect and comment counts are
 * Strings.
 */
package com.ixvivex.payment.data;

/**
 * One goods entry of a category or search list.
 */
public class GoodsList {
  /**
   * An int id reads 0 when never set, so 0 cannot be told apart from a missing id.
   */
  int goods_id;//商品id
  int category_id;//分类id
  String subtitle;//副标题
  String name;//名称
  String cover_image;//封面图
  /**
   * Prices stay as text, so any sum or comparison must parse them first; in string order "9.00"
   * sorts after "10.00".
   */
  String market_price;//市场价
  String price;//价格
  String view_num;//浏览数
  String sale_num;//销量
  String collect_num;//收藏数
  String comment_num;//评论数
  /**
   * Both flags read 0 until their setters run.
   */
  int recommend;//推荐
  int free_freight;//包邮
  String lv1_price;//会员价

  public int getGoods_id() {
    return goods_id;
  }

  public void setGoods_id(int goods_id) {
    this.goods_id = goods_id;
  }

  public void setCategory_id(int category_id) {
    this.category_id = category_id;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCover_image() {
    return cover_image;
  }

  public void setCover_image(String cover_image) {
    this.cover_image = cover_image;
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

  public void setView_num(String view_num) {
    this.view_num = view_num;
  }

  public String getSale_num() {
    return sale_num;
  }

  public void setSale_num(String sale_num) {
    this.sale_num = sale_num;
  }

  public void setCollect_num(String collect_num) {
    this.collect_num = collect_num;
  }

  public void setComment_num(String comment_num) {
    this.comment_num = comment_num;
  }

  public void setRecommend(int recommend) {
    this.recommend = recommend;
  }

  public void setFree_freight(int free_freight) {
    this.free_freight = free_freight;
  }

  public void setLv1_price(String lv1_price) {
    this.lv1_price = lv1_price;
  }
}
