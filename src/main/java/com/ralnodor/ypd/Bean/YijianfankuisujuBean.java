/*
 * Plain feedback record with public String fields. Reply fields stay null until they are set.
 */
package com.ralnodor.ypd.Bean;

/**
 * 意见反馈记录：店铺名、提交时间、内容，客服回复及回复时间
 */
public class YijianfankuisujuBean {
    public String name;
    public String add_time;
    public String content;
    public String reply;
    public String reply_time;
}
