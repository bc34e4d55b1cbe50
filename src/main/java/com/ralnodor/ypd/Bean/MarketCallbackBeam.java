/*
 * Result of polling a store's order timings, with one String per category and getters only.
 */
package com.ralnodor.ypd.Bean;

/**
 * 门店订单速度轮询结果：每个字段是 {orderId, timer} 的 JSON 字符串
 */
public class MarketCallbackBeam {
    /**
     * Each field is itself JSON text, not a parsed object, so a consumer must parse it a second
     * time before reading the order id or timer.
     */
    private String marketNewOrder;
    private String marketTwoMinutes;
    private String marketActive;
    private String marketTuiKuan;

    public String getMarketNewOrder() {
        return marketNewOrder;
    }

    public String getMarketTwoMinutes() {
        return marketTwoMinutes;
    }

    public String getMarketActive() {
        return marketActive;
    }

    public String getMarketTuiKuan() {
        return marketTuiKuan;
    }
}
