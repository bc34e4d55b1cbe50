/*
 * Holds seventeen string values for one listed item, each behind a getter and setter that store
 * and return the reference unchanged. No value is parsed, range-checked or defaulted, so prices,
 * counts and the open and over times stay text and may be null until set. toString builds a
 * one-line dump of the values for logging.
 */
package com.ralnodor.ypd.Bean;

public class BargainListBean {
    private String id;
    /**
     * floor_price and price are separate strings; no code here compares them or keeps one above
     * the other.
     */
    private String floor_price;
    private String goods_id;
    private String goods_name;
    private String goods_logo;
    private String price;
    private String original_price;
    /**
     * people_number is a string, so any count comparison needs parsing by the caller, which must
     * handle null or non-numeric text.
     */
    private String people_number;
    /**
     * coupon_id is kept as text; nothing here looks the id up or checks it.
     */
    private String coupon_id;
    private String consumption;
    private String muchv;
    private String points_type;
    /**
     * numb and l_numb are independent; no setter keeps one in step with the other.
     */
    private String numb;
    private String l_numb;
    /**
     * open_time and over_time are stored as given; nothing here checks that the open time comes
     * before the over time.
     */
    private String open_time;
    private String over_time;
    private String city;

    /**
     * The price accessors come first, ahead of getId and out of field order; the rest follow
     * declaration order.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFloor_price() {
        return floor_price;
    }

    public void setFloor_price(String floor_price) {
        this.floor_price = floor_price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_logo() {
        return goods_logo;
    }

    public void setGoods_logo(String goods_logo) {
        this.goods_logo = goods_logo;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getPeople_number() {
        return people_number;
    }

    public void setPeople_number(String people_number) {
        this.people_number = people_number;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getConsumption() {
        return consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public String getMuchv() {
        return muchv;
    }

    public void setMuchv(String muchv) {
        this.muchv = muchv;
    }

    public String getPoints_type() {
        return points_type;
    }

    public void setPoints_type(String points_type) {
        this.points_type = points_type;
    }

    public String getNumb() {
        return numb;
    }

    public void setNumb(String numb) {
        this.numb = numb;
    }

    public String getL_numb() {
        return l_numb;
    }

    public void setL_numb(String l_numb) {
        this.l_numb = l_numb;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getOver_time() {
        return over_time;
    }

    public void setOver_time(String over_time) {
        this.over_time = over_time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Prints each field in declaration order except price, which this output leaves out, so a
     * logged line cannot show the price.
     */
    @Override
    public String toString() {
        return "BargainListBean{" +
                "id='" + id + '\'' +
                ", floor_price='" + floor_price + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_logo='" + goods_logo + '\'' +
                ", original_price='" + original_price + '\'' +
                ", people_number='" + people_number + '\'' +
                ", coupon_id='" + coupon_id + '\'' +
                ", consumption='" + consumption + '\'' +
                ", muchv='" + muchv + '\'' +
                ", points_type='" + points_type + '\'' +
                ", numb='" + numb + '\'' +
                ", l_numb='" + l_numb + '\'' +
                ", open_time='" + open_time + '\'' +
                ", over_time='" + over_time + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
