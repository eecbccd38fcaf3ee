/*
 * Order data the game passes to Platform.pay, which sends all three fields to the server's order
 * endpoint.
 */
package com.game.usdk.model;

/**
 * 游戏订单：游戏订单号、商品名、金额（分）。
 */
public class GameUOrder {

    private String cpOrderId;
    private String productName;
    /**
     * Whole cents. Platform.pay sends the value through String.valueOf, so 600 goes out as "600".
     */
    private int money;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
