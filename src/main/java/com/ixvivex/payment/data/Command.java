package com.ixvivex.payment.data;

import java.util.ArrayList;

/**
 * Product review; images holds the review's pictures, each in image.
 */
public class Command {
  String content;//评论内容
  /**
   * Seconds as text. Multiply by 1000 for a millisecond date: "1500000000" becomes 1500000000000.
   */
  String created_at;//评论时间(秒)
  String image;//图片
  float star;//星级
  ArrayList<Command> images;//评论图片
  MemberInfo member;//评论人

  public String getContent() {
    return content;
  }

  public String getCreated_at() {
    return created_at;
  }

  public String getImage() {
    return image;
  }

  public float getStar() {
    return star;
  }

  public ArrayList<Command> getImages() {
    return images;
  }

  public MemberInfo getMember() {
    return member;
  }
}
