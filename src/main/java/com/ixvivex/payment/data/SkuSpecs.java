package com.ixvivex.payment.data;

import java.util.ArrayList;

/**
 * Spec group (spec_id, name, values) or one of its values (value_id, value, image, selected).
 */
public class SkuSpecs {
  String spec_id;//规格组id
  String name;//规格组名称
  /**
   * One class serves both shapes. values is set on a group and null on a single value, whose
   * value_id, value and image are set instead.
   */
  ArrayList<SkuSpecs> values;//规格值
  String value_id;//规格值id
  String value;//规格值
  String image;//图片
  boolean selected;//是否选中

  public void setSpec_id(String spec_id) {
    this.spec_id = spec_id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ArrayList<SkuSpecs> getValues() {
    return values;
  }

  public void setValues(ArrayList<SkuSpecs> values) {
    this.values = values;
  }

  public String getValue_id() {
    return value_id;
  }

  public void setValue_id(String value_id) {
    this.value_id = value_id;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setImage(String image) {
    this.image = image;
  }

  /**
   * selected has no setter, so it stays false unless it is filled from inside this class or by
   * reflection.
   */
  public boolean isSelected() {
    return selected;
  }
}
