/*
 * Mutable record of one order. Only the product id is set by the constructor, and it has no
 * setter. Every other field is read and written through plain getters and setters that do no
 * checks, so a channel can fill in the id, status and error reason as its check goes on.
 */
package com.netease.ntunisdk.base;

/**
 * One order as the game hands it to ntCheckOrder; the channel writes its status and error reason
 * back before checkOrderDone.
 */
public class OrderInfo {

    private String orderId;
    private String productId;
    /**
     * Starts as an empty string, not null, so reading it before any set gives "".
     */
    private String orderChannel = "";
    private String curOrderChannel;
    private String qrCodeParams;
    private boolean webPayment;
    /**
     * Stays 0 until a channel calls setOrderStatus.
     */
    private int orderStatus;
    /**
     * Empty by default, so an order that never failed reports "" as its reason rather than null.
     */
    private String orderErrReason = "";

    /**
     * productId cannot change afterwards, so the product chosen here stays with the order for its
     * whole life.
     */
    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    public String getCurOrderChannel() {
        return curOrderChannel;
    }

    public void setCurOrderChannel(String curOrderChannel) {
        this.curOrderChannel = curOrderChannel;
    }

    public String getQrCodeParams() {
        return qrCodeParams;
    }

    public void setQrCodeParams(String qrCodeParams) {
        this.qrCodeParams = qrCodeParams;
    }

    public boolean isWebPayment() {
        return webPayment;
    }

    public void setWebPayment(boolean webPayment) {
        this.webPayment = webPayment;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }
}
