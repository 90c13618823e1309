package com.ixvivex.payment.data;

import java.util.ArrayList;

/**
 * Goods specifications: the top level holds list (one entry per sku) and skuspacelist (the spec
 * groups).
 */
public class Sku {
  /**
   * The same class serves both levels. On the top object list and skuspacelist are set; on each
   * entry of list the sku fields are set; everything else stays null.
   */
  ArrayList<Sku> list;//规格列表
  ArrayList<SkuSpecs> skuspacelist;//规格分组
  String sku_id;//规格id
  String title;//名称
  String spec_list;//规格值组合
  String image;//图片
  String market_price;//市场价
  String price;//价格
  String sale_num;//销量
  /**
   * stock and sale_num are text, so parse them before comparing with a quantity.
   */
  String stock;//库存

  /**
   * Returns the stored list itself, and null on an inner entry.
   */
  public ArrayList<Sku> getList() {
    return list;
  }

  public void setList(ArrayList<Sku> list) {
    this.list = list;
  }

  public void setSkuspacelist(ArrayList<SkuSpecs> skuspacelist) {
    this.skuspacelist = skuspacelist;
  }

  public void setSku_id(String sku_id) {
    this.sku_id = sku_id;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setSpec_list(String spec_list) {
    this.spec_list = spec_list;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setMarket_price(String market_price) {
    this.market_price = market_price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setSale_num(String sale_num) {
    this.sale_num = sale_num;
  }

  public void setStock(String stock) {
    this.stock = stock;
  }
}
