/*
 * Base for pay responses that carry one PayOrder, which stays null until setOrder is called.
 */
package com.qq.reader.pay.response;

public class PayResponseBase {
    private PayOrder order;

    public PayOrder getOrder() {
        return order;
    }

    public void setOrder(PayOrder order) {
        this.order = order;
    }
}
