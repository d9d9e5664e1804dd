/*
 * A plain holder for one region row, with a getter and setter per column. The parent id and path
 * let callers walk up, or filter down, through the province, city, region and town levels.
 */
package com.elririo.eshop.db.bean;

/**
 * One row of the REGION table: a province (grade 1), city (2), region (3) or town (4).
 * p_region_id is the parent's region_id (0 for a province); region_path lists the ids from the
 * province down, such as ",1,2,3,".
 */
public class Region {
    private int region_id;
    /**
     * A province has 0 here, so a query for p_region_id 0 lists the top level, and a query for a
     * city's id lists its regions.
     */
    private int p_region_id;
    private String region_path;
    /**
     * Ranges from 1 to 4 by level, but nothing here enforces it.
     */
    private int region_grade;
    private String local_name;
    private String zipcode;
    private String cod;

    /**
     * Takes all seven columns in field order and stores them as given, with no check that grade,
     * parent and path agree.
     */
    public Region(int region_id, int p_region_id, String region_path, int region_grade,
                  String local_name, String zipcode, String cod) {
        this.region_id = region_id;
        this.p_region_id = p_region_id;
        this.region_path = region_path;
        this.region_grade = region_grade;
        this.local_name = local_name;
        this.zipcode = zipcode;
        this.cod = cod;
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public int getP_region_id() {
        return p_region_id;
    }

    public void setP_region_id(int p_region_id) {
        this.p_region_id = p_region_id;
    }

    public String getRegion_path() {
        return region_path;
    }

    public void setRegion_path(String region_path) {
        this.region_path = region_path;
    }

    public int getRegion_grade() {
        return region_grade;
    }

    public void setRegion_grade(int region_grade) {
        this.region_grade = region_grade;
    }

    public String getLocal_name() {
        return local_name;
    }

    public void setLocal_name(String local_name) {
        this.local_name = local_name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }
}
