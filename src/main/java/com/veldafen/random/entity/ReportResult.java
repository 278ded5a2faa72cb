/*
 * Describes one report: a type code, title, content, area, vehicle number and type, status,
 * remark, law text, money, attached files and four timestamps kept as longs. The four static
 * constants give the codes that the type field can be compared against, but nothing in the class
 * makes type hold one of them. main_line starts as an empty string, while every other reference
 * field starts as null.
 */
package com.veldafen.random.entity;

import java.util.List;

public class ReportResult {
    /**
     * These codes are the strings "0" to "3", declared out of numeric order. Compare them with
     * equals against getType, since == on strings compares references.
     */
    public static final String ILLEGAL_COMMIT = "2";
    public static final String ILLEGAL_DRIVER = "0";
    public static final String ILLEGAL_PARK = "1";
    public static final String TINY_ACCIDENT = "3";
    /**
     * The four time fields are longs with no unit or epoch set in this class, and each reads 0
     * until its setter is called.
     */
    long accept_time;
    String area;
    long collect_time;
    String content;
    long create_time;
    /**
     * The files list stays null unless setFiles is called, so code that iterates it needs a null
     * check.
     */
    List<Files> files;
    String gzy;
    String id;
    String law;
    long money;
    String remark;
    String status;
    String title;
    String type;
    long update_time;
    String vehicle_no;
    String vehicle_type;
    /**
     * Defaults to an empty string, so getMain_line returns "" rather than null when never set,
     * unlike the other string fields.
     */
    String main_line = "";

    public long getAccept_time() {
        return this.accept_time;
    }

    public String getArea() {
        return this.area;
    }

    public long getCollect_time() {
        return this.collect_time;
    }

    public String getContent() {
        return this.content;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public List<Files> getFiles() {
        return this.files;
    }

    public String getGzy() {
        return this.gzy;
    }

    public String getId() {
        return this.id;
    }

    public String getLaw() {
        return this.law;
    }

    public String getMain_line() {
        return this.main_line;
    }

    public long getMoney() {
        return this.money;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public long getUpdate_time() {
        return this.update_time;
    }

    public String getVehicle_no() {
        return this.vehicle_no;
    }

    public String getVehicle_type() {
        return this.vehicle_type;
    }

    public void setAccept_time(long accept_time) {
        this.accept_time = accept_time;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCollect_time(long collect_time) {
        this.collect_time = collect_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFiles(List<Files> files) {
        this.files = files;
    }

    public void setGzy(String gzy) {
        this.gzy = gzy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLaw(String law) {
        this.law = law;
    }

    public void setMain_line(String main_line) {
        this.main_line = main_line;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    /**
     * Prints only title, content, area, id and main_line. The mainload label has no leading space,
     * so it runs straight on from the id value.
     */
    @Override
    public String toString() {
        return " reportresult =  title= " + this.title + " content =" + this.content + " area = " + this.area + " id = " + this.id + "mainload = " + this.main_line;
    }
}
