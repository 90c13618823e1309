/*
 * Holds one shipping address as plain fields with accessors. The receiver's name and phone sit
 * next to the region text and the street detail. Unlike the int address_id and user_id, the four
 * region ids are kept as strings.
 */
package com.ixvivex.payment.data;

/**
 * User's shipping address; address holds the province-to-district text, street the rest.
 */
public class Address {
  int address_id;//地址id
  int user_id;//用户id
  String address;//省市区
  String name;//收货人
  String phone;//电话
  String street;//详细地址
  /**
   * The province, city, district and region ids are strings, so compare them with equals, not ==.
   */
  String province_id;
  String city_id;
  String district_id;
  String region_id;
  /**
   * Only the value 1 marks the default address; any other value, including the int default 0 when
   * the flag was never set, means not default.
   */
  int defaultflag;//是否默认 1默认
  /**
   * created_at, updated_at and user_id can be set but not read through this class.
   */
  String created_at;
  String updated_at;

  public int getAddress_id() {
    return address_id;
  }

  public void setAddress_id(int address_id) {
    this.address_id = address_id;
  }

  public void setUser_id(int user_id) {
    this.user_id = user_id;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getProvince_id() {
    return province_id;
  }

  public void setProvince_id(String province_id) {
    this.province_id = province_id;
  }

  public String getCity_id() {
    return city_id;
  }

  public void setCity_id(String city_id) {
    this.city_id = city_id;
  }

  public String getDistrict_id() {
    return district_id;
  }

  public void setDistrict_id(String district_id) {
    this.district_id = district_id;
  }

  public String getRegion_id() {
    return region_id;
  }

  public void setRegion_id(String region_id) {
    this.region_id = region_id;
  }

  public int getDefaultflag() {
    return defaultflag;
  }

  public void setDefaultflag(int defaultflag) {
    this.defaultflag = defaultflag;
  }

  public void setCreated_at(String created_at) {
    this.created_at = created_at;
  }

  public void setUpdated_at(String updated_at) {
    this.updated_at = updated_at;
  }
}
