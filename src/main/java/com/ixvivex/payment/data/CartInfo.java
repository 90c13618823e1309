package com.ixvivex.payment.data;

import java.util.ArrayList;

/**
 * Cart grouped by shop; the cart screen uses only the group type DataBean.
 */
public class CartInfo {

  /**
   * One shop's group of cart items; ischeck is the group's check box state.
   */
  public static class DataBean {
    String shop_name;//店铺名称
    /**
     * The list is stored and returned by reference, so changes made through getItems() change this
     * group.
     */
    ArrayList<ShopCart> items;//商品
    /**
     * Starts false for every new group.
     */
    boolean ischeck;//是否选中

    public String getShop_name() {
      return shop_name;
    }

    public void setShop_name(String shop_name) {
      this.shop_name = shop_name;
    }

    public ArrayList<ShopCart> getItems() {
      return items;
    }

    public void setItems(ArrayList<ShopCart> items) {
      this.items = items;
    }

    public boolean ischeck() {
      return ischeck;
    }

    public void setIscheck(boolean ischeck) {
      this.ischeck = ischeck;
    }
  }
}
