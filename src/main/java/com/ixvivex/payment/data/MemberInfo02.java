/*
 * Wraps the profile one level down, so callers read getData() first and must allow for a null
 * DataBean when data was never set.
 */
package com.ixvivex.payment.data;

/**
 * The whole UserMember reply; the profile sits under data.
 */
public class MemberInfo02 {
  DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  /**
   * Static, so a DataBean can be built without an outer MemberInfo02.
   */
  public static class DataBean {
    String avatar;//头像
    String nickname;//昵称 (nickName)
    String account;//账号(手机号)

    public String getAvatar() {
      return avatar;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

    public String getNickname() {
      return nickname;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public String getAccount() {
      return account;
    }

    public void setAccount(String account) {
      this.account = account;
    }
  }
}
