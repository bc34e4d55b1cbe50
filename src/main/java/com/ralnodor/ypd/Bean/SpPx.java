/*
 * Plain product entry for ordering goods within a category: id, picture and title.
 */
package com.ralnodor.ypd.Bean;

/**
 * 分类内商品排序的商品
 */
public class SpPx {
    public String id;
    public String pic;
    public String title;
}
