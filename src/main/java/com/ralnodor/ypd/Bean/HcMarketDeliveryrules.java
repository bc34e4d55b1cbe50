/*
 * Plain record of one delivery-pricing rule with every field kept as text. Distances and price
 * must be parsed before any numeric comparison or arithmetic, and an absent value stays null.
 */
package com.ralnodor.ypd.Bean;

public class HcMarketDeliveryrules {
    public String id;       //规则id
    public String marketId; //商家id
    public String qfyz;
    public String start;    //配送区间开始距离
    public String end;      //配送区间结束距离
    public String price;    //配送价格
    public String type;     //类型

    @Override
    public String toString() {
        // toString prints values unquoted, so a null field and the text null look the same.
        return "HcMarketDeliveryrules{" +
                "id=" + id +
                ", marketId=" + marketId +
                ", qfyz=" + qfyz +
                ", start=" + start +
                ", end=" + end +
                ", price=" + price +
                ", type=" + type +
                '}';
    }
}
