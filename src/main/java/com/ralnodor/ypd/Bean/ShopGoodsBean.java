/*
 * Three-level catalog of discounted goods: top-level categories hold subcategories, and
 * subcategories hold products. The nesting mirrors the expected JSON, and reading a product means
 * walking getResultCode, getGoods, getErji and then getGoods again.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

/**
 * 打折商品列表：一级分类 - 二级分类 - 商品
 */
public class ShopGoodsBean {
    /**
     * Root wrapper. It is null if the payload had no such object, so callers must check it before
     * descending.
     */
    private ResultCodeBean resultCode;

    public ResultCodeBean getResultCode() {
        return resultCode;
    }

    public static class ResultCodeBean {
        /**
         * Top-level categories, in the order they were filled.
         */
        private List<GoodsBeanX> goods;

        public List<GoodsBeanX> getGoods() {
            return goods;
        }

        public static class GoodsBeanX {
            private String name;
            /**
             * Subcategories of this category. They may be null for a category with none written.
             */
            private List<ErjiBean> erji;

            public String getName() {
                return name;
            }

            public List<ErjiBean> getErji() {
                return erji;
            }

            public static class ErjiBean {
                private String name;
                /**
                 * Products inside one subcategory.
                 */
                private List<GoodsBean> goods;

                public String getName() {
                    return name;
                }

                public List<GoodsBean> getGoods() {
                    return goods;
                }

                public static class GoodsBean {
                    private String id;
                    private String title;
                    /**
                     * Price kept as text, so it must be parsed before any calculation.
                     */
                    private String price;

                    public String getId() {
                        return id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getPrice() {
                        return price;
                    }
                }
            }
        }
    }
}
