/*
 * Holds one product's data and also serves as the element type of its own image, service,
 * attribute and content lists. Because one class covers all these roles, most of its fields are
 * unset in any given object. At the product level, prices and share text are strings while counts
 * and flags are ints. sku points to a separate Sku object. Only some fields have getters; the rest
 * can be written but not read through this class.
 */
package com.ixvivex.payment.data;

import java.util.ArrayList;

/**
 * Goods detail; the same class also holds the entries of its image, service, attribute and
 * content lists (image/type/rank, name/content, name/value, url/width/height/ratio).
 */
public class GoodDetail {
  int goods_id;//商品id
  String name;//名称
  String subtitle;//副标题
  int goodtype;//商品类型
  String cover_image;//封面图
  int category_id;//分类id
  /**
   * market_price, price and max_rebate are strings, so any arithmetic on them needs parsing first.
   */
  String market_price;//市场价
  String price;//价格
  int view_num;//浏览数
  String sale_num;//销量
  String collect_num;//收藏数
  String comment_num;//评论数
  /**
   * stock is an int with a getter and can be compared directly. sale_num, collect_num and
   * comment_num are strings, and of these only sale_num can be read.
   */
  int stock;//库存
  int free_freight;//包邮
  int enable_sku;//是否有规格
  int is_collect;//是否收藏
  int comment_total;//评论总数
  int cart_total;//购物车数量
  String share_url;//分享链接
  String share_title;//分享标题
  String share_description;//分享描述
  String max_rebate;//最高返利
  int rush_activity_status;//抢购状态
  /**
   * Unlike the int flags above it, this flag is a string; test it with "1".equals(value), which is
   * also false for null.
   */
  String is_add_to_cart;//能否加入购物车 1能
  /**
   * These four lists use this class for their entries, so an entry that has not been filled in has
   * goods_id 0 and null names. attributeslist can be set but not read here.
   */
  ArrayList<GoodDetail> imagelist;//图片
  ArrayList<GoodDetail> serviceslist;//服务
  ArrayList<GoodDetail> attributeslist;//属性
  ArrayList<GoodDetail> contentlist;//详情内容
  Sku sku;//规格
  /**
   * image, type and rank belong to an imagelist entry, content to a service entry and value to an
   * attribute entry; image is the only one of these with a getter.
   */
  String image;//图片地址
  String type;//图片类型
  int rank;//排序
  String content;//服务内容
  String value;//属性值
  /**
   * url, width, height and ratio describe a contentlist picture. ratio is kept as received and is
   * not computed from width and height here. Of these four, only url and ratio can be read.
   */
  String url;//内容图片地址
  String width;//内容图片宽
  String height;//内容图片高
  String ratio;//内容图片宽高比

  public void setGoods_id(int goods_id) {
    this.goods_id = goods_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setGoodtype(int goodtype) {
    this.goodtype = goodtype;
  }

  public String getCover_image() {
    return cover_image;
  }

  public void setCover_image(String cover_image) {
    this.cover_image = cover_image;
  }

  public void setCategory_id(int category_id) {
    this.category_id = category_id;
  }

  public String getMarket_price() {
    return market_price;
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

  public void setView_num(int view_num) {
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

  public int getStock() {
    return stock;
  }

  public void setStock(int stock) {
    this.stock = stock;
  }

  public void setFree_freight(int free_freight) {
    this.free_freight = free_freight;
  }

  public void setEnable_sku(int enable_sku) {
    this.enable_sku = enable_sku;
  }

  public void setIs_collect(int is_collect) {
    this.is_collect = is_collect;
  }

  public void setComment_total(int comment_total) {
    this.comment_total = comment_total;
  }

  public void setCart_total(int cart_total) {
    this.cart_total = cart_total;
  }

  public String getShare_url() {
    return share_url;
  }

  public void setShare_url(String share_url) {
    this.share_url = share_url;
  }

  public String getShare_title() {
    return share_title;
  }

  public void setShare_title(String share_title) {
    this.share_title = share_title;
  }

  public String getShare_description() {
    return share_description;
  }

  public void setShare_description(String share_description) {
    this.share_description = share_description;
  }

  public String getMax_rebate() {
    return max_rebate;
  }

  public void setMax_rebate(String max_rebate) {
    this.max_rebate = max_rebate;
  }

  public int getRush_activity_status() {
    return rush_activity_status;
  }

  public void setRush_activity_status(int rush_activity_status) {
    this.rush_activity_status = rush_activity_status;
  }

  public String getIs_add_to_cart() {
    return is_add_to_cart;
  }

  public void setIs_add_to_cart(String is_add_to_cart) {
    this.is_add_to_cart = is_add_to_cart;
  }

  public ArrayList<GoodDetail> getImagelist() {
    return imagelist;
  }

  public void setImagelist(ArrayList<GoodDetail> imagelist) {
    this.imagelist = imagelist;
  }

  public ArrayList<GoodDetail> getServiceslist() {
    return serviceslist;
  }

  public void setServiceslist(ArrayList<GoodDetail> serviceslist) {
    this.serviceslist = serviceslist;
  }

  public void setAttributeslist(ArrayList<GoodDetail> attributeslist) {
    this.attributeslist = attributeslist;
  }

  public ArrayList<GoodDetail> getContentlist() {
    return contentlist;
  }

  public void setContentlist(ArrayList<GoodDetail> contentlist) {
    this.contentlist = contentlist;
  }

  /**
   * Returns null when no Sku has been set, since the field starts as null.
   */
  public Sku getSku() {
    return sku;
  }

  public void setSku(Sku sku) {
    this.sku = sku;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public String getRatio() {
    return ratio;
  }

  public void setRatio(String ratio) {
    this.ratio = ratio;
  }
}
