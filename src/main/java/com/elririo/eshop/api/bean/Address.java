/*
 * Serializable shipping address bean: recipient, phone, four region levels each with id and name,
 * street detail, a label and a default flag. Besides plain accessors it builds display strings: a
 * masked phone number, a space-joined region line that skips empty levels, and the full address as
 * that line plus the street detail.
 */
package com.elririo.eshop.api.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

    private int addr_id;

    private String name; //收货人

    private String mobile;

    private int province_id;

    private int city_id;

    private int region_id;

    private int town_id;

    private String province;

    private String city;

    private String region;

    private String town;

    private String addr; //详细地址

    private String shipAddressName; //地址标签：公司、学校、家或自定义

    private int def_addr; //1 为默认地址

    /**
     * @return 中间四位隐藏的手机号，如 138****0000；不足7位时原样返回
     */
    static String maskMobile(String mobile) {
        // Null and strings shorter than 7 are returned unchanged, since substring(7) needs at
        // least 7 characters.
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        // Keeps the first three characters and everything from index 7 on; e.g. 13800001234
        // becomes 138****1234, and a 7-character string keeps only its first three plus the mask.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public String getMobileShow() {
        return maskMobile(mobile);
    }

    public boolean isDef() {
        // Only the value 1 counts as default; any other value, including the unset 0, does not.
        return def_addr == 1;
    }

    /**
     * @return 省 市 区 镇，未选的级别不显示
     */
    public String getRegions() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{province, city, region, town}) {
            if (!TextUtils.isEmpty(s)) {
                // A space goes only between parts, so province A, an empty city and region C give
                // "A C" with no double or trailing space.
                if (sb.length() > 0) sb.append(" ");
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public String getFullAddress() {
        // Regions and street detail are joined by one space even when the region line is empty,
        // which then leaves a leading space.
        return getRegions() + " " + addr;
    }

    public int getAddr_id() {
        return addr_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public int getTown_id() {
        return town_id;
    }

    public void setTown_id(int town_id) {
        this.town_id = town_id;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getShipAddressName() {
        return shipAddressName;
    }

    public void setShipAddressName(String shipAddressName) {
        this.shipAddressName = shipAddressName;
    }

    public int getDef_addr() {
        return def_addr;
    }

    public void setDef_addr(int def_addr) {
        this.def_addr = def_addr;
    }
}
