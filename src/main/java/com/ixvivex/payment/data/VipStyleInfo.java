/*
 * Describes one display style by name, id, background image, title and content, all kept as
 * strings. It can also carry a list of further VipStyleInfo objects, so one instance may serve as
 * a container for many styles.
 */
package com.ixvivex.payment.data;

import java.util.List;

public class VipStyleInfo {
  String styleName;//风格名称
  String id;//风格id
  String url;//风格背景图
  String styleTitle;//风格标题
  String styleContent;//风格内容

  public List<VipStyleInfo> getList() {
    return list;
  }

  public void setList(List<VipStyleInfo> list) {
    this.list = list;
  }

  /**
   * Items are of this same type and may carry their own lists. Nothing here limits that nesting.
   */
  List<VipStyleInfo> list;

  public String getStyleName() {
    return styleName;
  }

  public void setStyleName(String styleName) {
    this.styleName = styleName;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getStyleTitle() {
    return styleTitle;
  }

  public void setStyleTitle(String styleTitle) {
    this.styleTitle = styleTitle;
  }

  public String getStyleContent() {
    return styleContent;
  }

  public void setStyleContent(String styleContent) {
    this.styleContent = styleContent;
  }
}
