/*
 * Carries every field of a merchant application as one flat object, with a getter and setter for
 * each. It covers store and brand names, addresses, the four region ids, licence and
 * organisation-code details, business categories for two payment channels, two groups of bank
 * account fields and the legal person's contacts. All values are Strings except the region ids,
 * which are boxed Integers, so an absent id stays null instead of reading 0. Nothing here
 * validates or ties fields together; callers must keep names and ids, and the two account groups,
 * consistent.
 */
package com.ixvivex.payment.data;

/**
 * Merchant application draft (data of UpdateNotPassData) that refills the registration
 * forms; the region ids are numbers.
 */
public class ShopsOfShopsDetailVo {
  String merchantName;//商户名称
  String shortName;//品牌简称
  String address;//详细地址
  String code;//推荐码
  String mobile;//手机号
  /**
   * Boxed, so compare with equals: == on two Integer objects is only reliable for values from -128
   * to 127, so two region ids of 1000 can be equal yet fail ==.
   */
  Integer provinceId;
  Integer cityId;
  Integer districtId;
  Integer regionId;
  String detailName;//地址详情
  /**
   * Held as text; compare with equals, e.g. "3".equals(merchantType), which gives false instead of
   * throwing when the value is null.
   */
  String merchantType;//商户类型 1个体工商户 2企业 3个人（小微）
  /**
   * Also a text code; an unset isCc is null, not "0", so code that wants to treat null as "0" must
   * do so itself.
   */
  String isCc;//是否三证合一 1是 0否
  String businessLicenseName;//营业执照名称
  String licenseNo;//营业执照号
  String businessScope;//经营范围
  /**
   * One String holds either the long-term marker or a date, so code that parses it as a date must
   * check for the marker first.
   */
  String businessLicenseTo;//长期或日期
  /**
   * organizationCode and its From and To dates sit beside the licence fields, and nothing here
   * decides when they are filled.
   */
  String organizationCode;
  String organizationCodeFrom;
  String organizationCodeTo;
  /**
   * Same mixed long-term-or-date form as businessLicenseTo.
   */
  String certificateTo;//长期或日期
  String settleAccountType;//结算账户类型 1对公 2法人
  /**
   * Region names as text, kept apart from the numeric ids above; changing one does not change the
   * other.
   */
  String province;
  String city;
  String area;
  /**
   * businessAddress is a third address text beside address and detailName, and nothing here
   * derives one from another.
   */
  String businessAddress;
  String mcc;
  String applyScope;
  /**
   * Codes and their names are separate fields, as with alipayMcc and alipayMccName, so a caller
   * that changes a code must update its name as well.
   */
  String wechatBusinessId;
  String wechatBusinessName;
  String alipayMcc;
  String alipayMccName;
  /**
   * First group of four account fields, separate from the openBank and settleAccount group below;
   * this class does not pick which one applies.
   */
  String licenceAccount;
  String licenceAccountNo;
  String licenceOpenBank;
  String licenceOpenSubBank;
  String openBank;
  String openSubBank;
  /**
   * openBankCode is held apart from openBank, so a bank name and its code can drift out of step if
   * only one is set.
   */
  String openBankCode;
  String openBankReservePhone;
  String settleAccount;
  String settleAccountNo;
  String userName;//法人姓名
  /**
   * Kept as a String, so any letter or leading zero in the number stays exactly as entered.
   */
  String legalIdcard;//法人身份证
  /**
   * contactPhone is a third phone field beside mobile and openBankReservePhone, and each is set on
   * its own.
   */
  String contactPhone;
  /**
   * No format check is made on email here.
   */
  String email;

  public String getMerchantName() {
    return merchantName;
  }

  public void setMerchantName(String merchantName) {
    this.merchantName = merchantName;
  }

  public String getShortName() {
    return shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  /**
   * Assigning the result to an int unboxes it, which throws NullPointerException when the id was
   * never set.
   */
  public Integer getProvinceId() {
    return provinceId;
  }

  public void setProvinceId(Integer provinceId) {
    this.provinceId = provinceId;
  }

  public Integer getCityId() {
    return cityId;
  }

  public void setCityId(Integer cityId) {
    this.cityId = cityId;
  }

  public Integer getDistrictId() {
    return districtId;
  }

  public void setDistrictId(Integer districtId) {
    this.districtId = districtId;
  }

  public Integer getRegionId() {
    return regionId;
  }

  public void setRegionId(Integer regionId) {
    this.regionId = regionId;
  }

  public String getDetailName() {
    return detailName;
  }

  public void setDetailName(String detailName) {
    this.detailName = detailName;
  }

  public String getMerchantType() {
    return merchantType;
  }

  public void setMerchantType(String merchantType) {
    this.merchantType = merchantType;
  }

  public String getIsCc() {
    return isCc;
  }

  public void setIsCc(String isCc) {
    this.isCc = isCc;
  }

  public String getBusinessLicenseName() {
    return businessLicenseName;
  }

  public void setBusinessLicenseName(String businessLicenseName) {
    this.businessLicenseName = businessLicenseName;
  }

  public String getLicenseNo() {
    return licenseNo;
  }

  public void setLicenseNo(String licenseNo) {
    this.licenseNo = licenseNo;
  }

  public String getBusinessScope() {
    return businessScope;
  }

  public void setBusinessScope(String businessScope) {
    this.businessScope = businessScope;
  }

  public String getBusinessLicenseTo() {
    return businessLicenseTo;
  }

  public void setBusinessLicenseTo(String businessLicenseTo) {
    this.businessLicenseTo = businessLicenseTo;
  }

  public String getOrganizationCode() {
    return organizationCode;
  }

  public void setOrganizationCode(String organizationCode) {
    this.organizationCode = organizationCode;
  }

  public String getOrganizationCodeFrom() {
    return organizationCodeFrom;
  }

  public void setOrganizationCodeFrom(String organizationCodeFrom) {
    this.organizationCodeFrom = organizationCodeFrom;
  }

  public String getOrganizationCodeTo() {
    return organizationCodeTo;
  }

  public void setOrganizationCodeTo(String organizationCodeTo) {
    this.organizationCodeTo = organizationCodeTo;
  }

  public String getCertificateTo() {
    return certificateTo;
  }

  public void setCertificateTo(String certificateTo) {
    this.certificateTo = certificateTo;
  }

  public String getSettleAccountType() {
    return settleAccountType;
  }

  public void setSettleAccountType(String settleAccountType) {
    this.settleAccountType = settleAccountType;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getArea() {
    return area;
  }

  public void setArea(String area) {
    this.area = area;
  }

  public String getBusinessAddress() {
    return businessAddress;
  }

  public void setBusinessAddress(String businessAddress) {
    this.businessAddress = businessAddress;
  }

  public String getMcc() {
    return mcc;
  }

  public void setMcc(String mcc) {
    this.mcc = mcc;
  }

  public String getApplyScope() {
    return applyScope;
  }

  public void setApplyScope(String applyScope) {
    this.applyScope = applyScope;
  }

  public String getWechatBusinessId() {
    return wechatBusinessId;
  }

  public void setWechatBusinessId(String wechatBusinessId) {
    this.wechatBusinessId = wechatBusinessId;
  }

  public String getWechatBusinessName() {
    return wechatBusinessName;
  }

  public void setWechatBusinessName(String wechatBusinessName) {
    this.wechatBusinessName = wechatBusinessName;
  }

  public String getAlipayMcc() {
    return alipayMcc;
  }

  public void setAlipayMcc(String alipayMcc) {
    this.alipayMcc = alipayMcc;
  }

  public String getAlipayMccName() {
    return alipayMccName;
  }

  public void setAlipayMccName(String alipayMccName) {
    this.alipayMccName = alipayMccName;
  }

  public String getLicenceAccount() {
    return licenceAccount;
  }

  public void setLicenceAccount(String licenceAccount) {
    this.licenceAccount = licenceAccount;
  }

  public String getLicenceAccountNo() {
    return licenceAccountNo;
  }

  public void setLicenceAccountNo(String licenceAccountNo) {
    this.licenceAccountNo = licenceAccountNo;
  }

  public String getLicenceOpenBank() {
    return licenceOpenBank;
  }

  public void setLicenceOpenBank(String licenceOpenBank) {
    this.licenceOpenBank = licenceOpenBank;
  }

  public String getLicenceOpenSubBank() {
    return licenceOpenSubBank;
  }

  public void setLicenceOpenSubBank(String licenceOpenSubBank) {
    this.licenceOpenSubBank = licenceOpenSubBank;
  }

  public String getOpenBank() {
    return openBank;
  }

  public void setOpenBank(String openBank) {
    this.openBank = openBank;
  }

  public String getOpenSubBank() {
    return openSubBank;
  }

  public void setOpenSubBank(String openSubBank) {
    this.openSubBank = openSubBank;
  }

  public String getOpenBankCode() {
    return openBankCode;
  }

  public void setOpenBankCode(String openBankCode) {
    this.openBankCode = openBankCode;
  }

  public String getOpenBankReservePhone() {
    return openBankReservePhone;
  }

  public void setOpenBankReservePhone(String openBankReservePhone) {
    this.openBankReservePhone = openBankReservePhone;
  }

  public String getSettleAccount() {
    return settleAccount;
  }

  public void setSettleAccount(String settleAccount) {
    this.settleAccount = settleAccount;
  }

  public String getSettleAccountNo() {
    return settleAccountNo;
  }

  public void setSettleAccountNo(String settleAccountNo) {
    this.settleAccountNo = settleAccountNo;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getLegalIdcard() {
    return legalIdcard;
  }

  public void setLegalIdcard(String legalIdcard) {
    this.legalIdcard = legalIdcard;
  }

  public String getContactPhone() {
    return contactPhone;
  }

  public void setContactPhone(String contactPhone) {
    this.contactPhone = contactPhone;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }
}
