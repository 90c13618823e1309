/*
 * Forms a category tree in which each node reaches its child nodes through childrenlist.
 * childrenlist stays null for a node without children, so walking the tree needs recursion or a
 * stack, with a null check at every node.
 */
package com.ixvivex.payment.data;

import java.util.ArrayList;

/**
 * Goods category of the shop's category tree; childrenlist stays null for a category without
 * children.
 */
public class GoodCategory {
  int category_id;//分类id
  int depth;//层级
  int goods_num;//商品数量
  String image;//图标
  String intro;//简介
  String name;//名称
  int parent_id;//上级分类id
  ArrayList<GoodCategory> childrenlist;//下级分类

  public int getCategory_id() {
    return category_id;
  }

  public void setCategory_id(int category_id) {
    this.category_id = category_id;
  }

  /**
   * depth, goods_num, intro and parent_id can only be written; readers can get the id, name, image
   * and child list.
   */
  public void setDepth(int depth) {
    this.depth = depth;
  }

  public void setGoods_num(int goods_num) {
    this.goods_num = goods_num;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setIntro(String intro) {
    this.intro = intro;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setParent_id(int parent_id) {
    this.parent_id = parent_id;
  }

  public ArrayList<GoodCategory> getChildrenlist() {
    return childrenlist;
  }

  public void setChildrenlist(ArrayList<GoodCategory> childrenlist) {
    this.childrenlist = childrenlist;
  }
}
