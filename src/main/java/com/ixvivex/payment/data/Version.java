/*
 * Holds the newest release's number, download link, notes and force flag; version and is_force are
 * ints, so both read 0 when never set.
 */
package com.ixvivex.payment.data;

/**
 * Latest app version from SoftwareGet.
 */
public class Version {
  int version;//版本号
  String url;//下载地址
  String content;//更新内容
  int is_force;//是否强制更新 0否 1是

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  /**
   * Returns the raw flag unchanged, with no range check.
   */
  public int getIs_force() {
    return is_force;
  }

  public void setIs_force(int is_force) {
    this.is_force = is_force;
  }
}
