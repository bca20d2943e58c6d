/*
 * Holds the settings of one background: a name, a BgEnum kind, phone brand and model, a background
 * image URL or colour, a size, four cut edges with cut_radio, three rotae values and an sd_path.
 * Every field is set once by the single constructor and then read or replaced through plain
 * getters and setters. Nothing is checked, copied or derived, so callers must agree on units and
 * ranges themselves.
 */
package com.cyvidor.xycphonebgcut.DefineBg;

public class BgInfoBean {
    private String name;
    /**
     * Only field with an m prefix; its accessors are getBgEnum and setBgEnum, and the constructor
     * takes it as bgEnum.
     */
    private BgEnum mBgEnum;
    private String phone_brand;
    private String phone_model;
    private String bgImgUrl;
    private String bgColor;
    /**
     * No units or limits are enforced on width and height; any int, including 0 or a negative
     * value, is kept as given.
     */
    private int width;
    private int height;

    /**
     * The cut values are stored and returned unchanged; this class does not relate them to width
     * or height.
     */
    private int cut_left;
    private int cut_top;
    private int cut_right;
    private int cut_bottom;
    private int cut_radio;

    /**
     * The three rotae values are independent ints with no range applied.
     */
    private int rotae_x;
    private int rotae_y;
    private int rotae_z;
    /**
     * sd_path is an ordinary string, not a File, and the constructor and setter accept null.
     */
    private String sd_path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BgEnum getBgEnum() {
        return mBgEnum;
    }

    public void setBgEnum(BgEnum mBgEnum) {
        this.mBgEnum = mBgEnum;
    }

    public String getPhone_brand() {
        return phone_brand;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCut_left() {
        return cut_left;
    }

    public void setCut_left(int cut_left) {
        this.cut_left = cut_left;
    }

    public int getCut_top() {
        return cut_top;
    }

    public void setCut_top(int cut_top) {
        this.cut_top = cut_top;
    }

    public int getCut_right() {
        return cut_right;
    }

    public void setCut_right(int cut_right) {
        this.cut_right = cut_right;
    }

    public int getCut_bottom() {
        return cut_bottom;
    }

    public void setCut_bottom(int cut_bottom) {
        this.cut_bottom = cut_bottom;
    }

    public int getCut_radio() {
        return cut_radio;
    }

    public void setCut_radio(int cut_radio) {
        this.cut_radio = cut_radio;
    }

    public int getRotae_x() {
        return rotae_x;
    }

    public void setRotae_x(int rotae_x) {
        this.rotae_x = rotae_x;
    }

    public int getRotae_y() {
        return rotae_y;
    }

    public void setRotae_y(int rotae_y) {
        this.rotae_y = rotae_y;
    }

    public int getRotae_z() {
        return rotae_z;
    }

    public void setRotae_z(int rotae_z) {
        this.rotae_z = rotae_z;
    }

    public String getSd_path() {
        return sd_path;
    }

    public void setSd_path(String sd_path) {
        this.sd_path = sd_path;
    }

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance is
     * built from all seventeen values, passed in the same order as the fields are declared.
     */
    public BgInfoBean(String name, BgEnum bgEnum, String phone_brand, String phone_model, String bgImgUrl, String bgColor, int width, int height, int cut_left, int cut_top, int cut_right, int cut_bottom, int cut_radio, int rotae_x, int rotae_y, int rotae_z, String sd_path) {
        this.name = name;
        mBgEnum = bgEnum;
        this.phone_brand = phone_brand;
        this.phone_model = phone_model;
        this.bgImgUrl = bgImgUrl;
        this.bgColor = bgColor;
        this.width = width;
        this.height = height;
        this.cut_left = cut_left;
        this.cut_top = cut_top;
        this.cut_right = cut_right;
        this.cut_bottom = cut_bottom;
        this.cut_radio = cut_radio;
        this.rotae_x = rotae_x;
        this.rotae_y = rotae_y;
        this.rotae_z = rotae_z;
        this.sd_path = sd_path;
    }
}
