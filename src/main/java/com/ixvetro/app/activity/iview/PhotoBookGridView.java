/*
 * Callbacks for finding and saving a Work and saving an Order, each reporting success with the
 * object or failure with a message.
 */
package com.ixvetro.app.activity.iview;

import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

public interface  PhotoBookGridView {
    void onFindWorkSuccess(Work work);
    void onFindWorkFail(String msg);
    void onSaveWorkSuccess(Work work);
    void onSaveWorkFail(String msg);
    void onSaveOrderSuccess(Order order);
    void onSaveOrderFail(String msg);
}
