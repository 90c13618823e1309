/*
 * Holds one map point's id, latitude, longitude, title, address and phone number as a plain
 * mutable bean, and builds a fixed list of six sample points through its setters. Callers read
 * each point back through the getters.
 */
package com.ixvivex.payment.map;

import java.util.ArrayList;
import java.util.List;

public class DotInfo {

    /**
     * These three fields are package-private, unlike the rest, so code in the same package can
     * read or write them without the accessors.
     */
    String mobile;//电话
    String title;//标题
    String address;//地址
    /**
     * The id is kept as a string; in the sample data it is the point's list index written as text.
     */
    private String dotId;
    /**
     * Both coordinates default to 0.0 until set, so an unset point reads as latitude 0, longitude
     * 0 rather than as missing.
     */
    private double dotLat;
    private double dotLon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDotId() {
        return dotId;
    }

    public void setDotId(String dotId) {
        this.dotId = dotId;
    }

    public double getDotLat() {
        return dotLat;
    }

    public void setDotLat(double dotLat) {
        this.dotLat = dotLat;
    }

    public double getDotLon() {
        return dotLon;
    }

    public void setDotLon(double dotLon) {
        this.dotLon = dotLon;
    }

    /**
     * Each call creates a new ArrayList with new objects, so a caller can change its copy without
     * affecting another call's result. Ids "0" to "5" match list positions 0 to 5.
     */
    public static List<DotInfo> initData() {
        List<DotInfo> list = new ArrayList<DotInfo>();

        DotInfo info0 = new DotInfo();
        info0.setDotLat(23.035498658431532);
        info0.setDotLon(113.3205595597858);
        info0.setDotId("0");
        info0.setAddress("番禺夏窖岭南美食街");
        info0.setTitle("岭南美食街");
        info0.setMobile("00000000001");
        list.add(info0);

        DotInfo info1 = new DotInfo();
        info1.setDotLat(23.036887090603564);
        info1.setDotLon(113.32368835654815);
        info1.setDotId("1");
        info1.setAddress("广州天河岗顶电脑城");
        info1.setTitle("天河电脑城");
        info1.setMobile("00000000002");
        list.add(info1);

        DotInfo info2 = new DotInfo();
        info2.setDotLat(23.039275160471938);
        info2.setDotLon(113.32462176526936);
        info2.setDotId("2");
        info2.setAddress("越秀区飞翔公园");
        info2.setTitle("飞翔公园");
        info2.setMobile("00000000003");
        list.add(info2);

        DotInfo info3 = new DotInfo();
        info3.setDotLat(23.0411843517734);
        info3.setDotLon(113.32067891808492);
        info3.setDotId("3");
        info3.setAddress("增城新塘海伦堡大道");
        info3.setTitle("海伦堡花园");
        info3.setMobile("00000000004");
        list.add(info3);

        DotInfo info4 = new DotInfo();
        info4.setDotLat(23.042229644145547);
        info4.setDotLon(113.31535070996799);
        info4.setDotId("4");
        info4.setAddress("顺德北滘中学");
        info4.setTitle("北滘中学");
        // This phone number is the same as info0's, and info5 has it too, so mobile cannot be used
        // to tell points apart.
        info4.setMobile("00000000001");
        list.add(info4);

        DotInfo info5 = new DotInfo();
        info5.setDotLat(23.036735289382676);
        info5.setDotLon(113.31113025415526);
        info5.setDotId("5");
        info5.setAddress("广州黄埔港行中心");
        info5.setTitle("港行中心");
        info5.setMobile("00000000001");
        list.add(info5);

        return list;
    }
}
