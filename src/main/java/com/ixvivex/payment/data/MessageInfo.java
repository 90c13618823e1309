/*
 * Holds one league record as Strings only, with a getter and setter per field and no logic; type
 * and status stay as text codes.
 */
package com.ixvivex.payment.data;

/**
 * League logging record: an application or an invitation, and its status
 * (0 pending, 1 approved, 2 refused, 3 quit, 4 removed).
 */
public class MessageInfo {
  /**
   * The record id is separate from leagueId and shopId, which identify the league and the shop it
   * concerns.
   */
  String id;//记录id
  String leagueId;//联盟id
  String leagueName;//联盟名称
  String leagueImg;//联盟头像
  String shopId;//商户id
  String shopName;//商户名称
  String img;//商户头像
  /**
   * Compare with equals, as in "1".equals(type); == on Strings tests object identity and can fail
   * for equal text.
   */
  String type;//0申请 1邀请
  /**
   * The starter is stored by id and name, and nothing here requires it to match the shop fields
   * above.
   */
  String superId;//发起人id
  String superName;//发起人名称
  /**
   * An unset status is null, so "2".equals(status) is the form that does not throw.
   */
  String status;//状态

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getLeagueId() {
    return leagueId;
  }

  public void setLeagueId(String leagueId) {
    this.leagueId = leagueId;
  }

  public String getLeagueName() {
    return leagueName;
  }

  public void setLeagueName(String leagueName) {
    this.leagueName = leagueName;
  }

  public String getLeagueImg() {
    return leagueImg;
  }

  public void setLeagueImg(String leagueImg) {
    this.leagueImg = leagueImg;
  }

  public String getShopId() {
    return shopId;
  }

  public void setShopId(String shopId) {
    this.shopId = shopId;
  }

  public String getShopName() {
    return shopName;
  }

  public void setShopName(String shopName) {
    this.shopName = shopName;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getSuperId() {
    return superId;
  }

  public void setSuperId(String superId) {
    this.superId = superId;
  }

  public String getSuperName() {
    return superName;
  }

  public void setSuperName(String superName) {
    this.superName = superName;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
