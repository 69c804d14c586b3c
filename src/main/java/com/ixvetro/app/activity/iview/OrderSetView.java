/*
 * Callbacks for loading order settlement data and submitting an order, each reporting success with
 * its result or a bare failure.
 */
package com.ixvetro.app.activity.iview;

import com.ixvetro.app.model.OrderSettle;
import com.ixvetro.app.model.OrderSubmit;

public interface OrderSetView {
    void loadOrderSetSuccess(OrderSettle orderSettle);
    void loadOrderSetFail();
    void submitOrderSuccess(OrderSubmit orderSubmit);
    void submitOrderFail();
}
