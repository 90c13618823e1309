package com.ixvivex.payment.data;

/**
 * One banner page: img is the picture, url holds the entry's type.
 */
public class BannerInfo {
  String img;//图片地址
  /**
   * Holds a type, not a link, and has only a setter here.
   */
  String url;//类型

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
