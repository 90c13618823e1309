package com.ixvivex.payment.data;

/**
 * One region of the online region tree (also channel areas and MCC entries); regionLevel
 * marks the depth.
 */
public class AddressOnline {
  String id;//地区id
  String regionName;//地区名称
  /**
   * Kept as text, so a depth test must compare strings or parse first.
   */
  String regionLevel;//层级

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getRegionName() {
    return regionName;
  }

  public void setRegionName(String regionName) {
    this.regionName = regionName;
  }

  public String getRegionLevel() {
    return regionLevel;
  }

  public void setRegionLevel(String regionLevel) {
    this.regionLevel = regionLevel;
  }
}
