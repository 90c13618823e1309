/*
 * Holds one city with its id, parent id, depth and name, plus the District list under it.
 * childrenList stays null until it is set, so check it before iterating.
 */
package com.ixvivex.payment.data;

import java.util.ArrayList;

/**
 * City of the local area list; childrenList is filled only above depth 3.
 */
public class City {
  int area_id;
  int parent_id;
  int depth;
  String name;
  ArrayList<District> childrenList;

  public int getArea_id() {
    return area_id;
  }

  public void setArea_id(int area_id) {
    this.area_id = area_id;
  }

  /**
   * parent_id can be set but not read through this class.
   */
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

  public ArrayList<District> getChildrenList() {
    return childrenList;
  }

  public void setChildrenList(ArrayList<District> childrenList) {
    this.childrenList = childrenList;
  }
}
