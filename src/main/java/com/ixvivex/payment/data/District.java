/*
 * Holds one district, the level stored in City.childrenList: its id, parent id, depth and name.
 * parent_id can be set but not read.
 */
package com.ixvivex.payment.data;

/**
 * District of the local area list.
 */
public class District {
  int area_id;
  int parent_id;
  int depth;
  String name;

  public int getArea_id() {
    return area_id;
  }

  public void setArea_id(int area_id) {
    this.area_id = area_id;
  }

  public void setParent_id(int parent_id) {
    this.parent_id = parent_id;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
