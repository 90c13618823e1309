/*
 * Keeps the signed-in user's profile, login state and two tokens in private fields, reached only
 * through the getters and setters below, with no checks on any value; ints read 0 and Strings null
 * until set.
 */
package com.ixvivex.payment.data;

/**
 * 登录用户, 存在 MEMBER 表 (MemberDAO)
 */
public class Member {
    /**
     * Two identifiers sit side by side, memberid as an int and id as a String, and nothing here
     * links one to the other.
     */
    private int memberid;
    /**
     * Login and account state are ints rather than booleans, so a caller reading them must compare
     * against the expected number.
     */
    private int isLogin;
    private int state;
    /**
     * Held as an int, so an invite code loses any leading zeros, and one past Integer.MAX_VALUE
     * cannot be stored.
     */
    private int invite_code;
    private String id;
    private String phone;
    private String nickname;
    private String avatar;
    private String gender;
    /**
     * user_token and im_token are separate values; setting one leaves the other as it was.
     */
    private String user_token;
    private String wechatid;
    private String qqid;
    private String province;
    private String city;
    /**
     * level is a String while state is an int, so the two are compared in different ways.
     */
    private String level;
    private String im_token;

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(int invite_code) {
        this.invite_code = invite_code;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getWechatid() {
        return wechatid;
    }

    public void setWechatid(String wechatid) {
        this.wechatid = wechatid;
    }

    public String getQqid() {
        return qqid;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }
}
