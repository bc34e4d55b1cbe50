/*
 * EventBus message carrying the position of the clicked first-level category.
 */
package com.ralnodor.ypd.Utils;

/**
 * 左侧一级分类被点击（EventBus），带所点的位置
 */
public class CategoryItemEvent {

    public int position;

    public CategoryItemEvent(int position) {
        this.position = position;
    }
}
