/*
 * Holds one user's account and shop details as plain strings, each set and returned unchanged by a
 * matching getter and setter. Amounts, counts, rates and yes/no flags such as balance, money,
 * score, ispwd and ispaypwd stay as text, so any parsing or validation happens wherever they are
 * used. Every field starts null until set. The fields have package access, so other classes in
 * this package can also read them directly.
 */
package com.ixvivex.payment.data;

public class MemberInfo {
  //查询用户信息

  //下级数量
  String subordinate_number;
  //银行卡
  String bank_card;

  //会员等级
  String levelname;
  //余额
  String balance;
  //用户大头像
  String avatar;

  /**
   * Text like the other amounts; no numeric form is kept.
   */
  String score;
  String money;//可提现金额
  /**
   * A string rather than a boolean, so whatever form the setter receives is what callers must test
   * against.
   */
  String ispwd;//是否已设置登陆密码
  String ispaypwd;//是否已设置支付密码


  public String getMoney() {
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
  }

  public String getIspwd() {
    return ispwd;
  }

  public void setIspwd(String ispwd) {
    this.ispwd = ispwd;
  }

  public String getIspaypwd() {
    return ispaypwd;
  }

  public void setIspaypwd(String ispaypwd) {
    this.ispaypwd = ispaypwd;
  }

  //商家实体对象
  String shopsDoorImg;//门面图
  String shopsImg;//营业执照
  String shopsCashiImg;//结算人身份证信息
  String preferential;//优惠信息
  String content;//简介

  public String getShopsDoorImg() {
    return shopsDoorImg;
  }

  public void setShopsDoorImg(String shopsDoorImg) {
    this.shopsDoorImg = shopsDoorImg;
  }

  public String getShopsImg() {
    return shopsImg;
  }

  public void setShopsImg(String shopsImg) {
    this.shopsImg = shopsImg;
  }

  public String getShopsCashiImg() {
    return shopsCashiImg;
  }

  public void setShopsCashiImg(String shopsCashiImg) {
    this.shopsCashiImg = shopsCashiImg;
  }

  public String getPreferential() {
    return preferential;
  }

  public void setPreferential(String preferential) {
    this.preferential = preferential;
  }

  //门店简介
  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  //营业时间
  public String getOpenTime() {
    return openTime;
  }

  public void setOpenTime(String openTime) {
    this.openTime = openTime;
  }

  //营业时间
  String openTime;

  public String getCataName() {
    return cataName;
  }

  public void setCataName(String cataName) {
    this.cataName = cataName;
  }
  //商户类型
  String cataName;
  /**
   * Free text; no structure such as separate street or postcode parts is imposed.
   */
  String address;//地址

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  String city;//省市

  public String getSubordinate_number() {
    return subordinate_number;
  }

  public void setSubordinate_number(String subordinate_number) {
    this.subordinate_number = subordinate_number;
  }

  public String getBank_card() {
    return bank_card;
  }

  public void setBank_card(String bank_card) {
    this.bank_card = bank_card;
  }

  public String getLevelname() {
    return levelname;
  }

  public void setLevelname(String levelname) {
    this.levelname = levelname;
  }

  public String getBalance() {
    return balance;
  }

  public void setBalance(String balance) {
    this.balance = balance;
  }


  public String getCommission_rate() {
    return commission_rate;
  }

  public void setCommission_rate(String commission_rate) {
    this.commission_rate = commission_rate;
  }

  //佣金比例
  String commission_rate;

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  //用户id
  String uid;
  //手机号
  String mobile;

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  //用户昵称
  String nickname;

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getMember_level_id() {
    return member_level_id;
  }

  public void setMember_level_id(String member_level_id) {
    this.member_level_id = member_level_id;
  }

  //层级ID
  String member_level_id;
  //openid
  String openid;

  public String getOpenid() {
    return openid;
  }

  public void setOpenid(String openid) {
    this.openid = openid;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getParent_uid() {
    return parent_uid;
  }

  public void setParent_uid(String parent_uid) {
    this.parent_uid = parent_uid;
  }

  //父级id
  String parent_uid;

  /**
   * Returned exactly as set, possibly null.
   */
  public String getScore() {
    return score;
  }

  public void setScore(String score) {
    this.score = score;
  }
}
