package com.ixvivex.payment.data;

/**
 * Head-office or branch bank; bankNum only for branches.
 */
public class BankInfo {
  String id;
  String name;//银行名称
  /**
   * Callers must allow for null here when the entry is a head office.
   */
  String bankNum;//联行号

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getBankNum() {
    return bankNum;
  }

  public void setBankNum(String bankNum) {
    this.bankNum = bankNum;
  }
}
