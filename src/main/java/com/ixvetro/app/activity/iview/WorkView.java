/*
 * Callbacks for finding Work records, split into empty, found list and failure, plus saving an
 * order, which reports an order id.
 */
package com.ixvetro.app.activity.iview;

import com.ixvetro.app.db.model.Work;

import java.util.List;

public interface WorkView {
    void onFindEmpty();
    void onFindSuccess(List<Work> workList);
    void onFindFail(String msg);
    void onSaveOrderSuccess(String orderId);
    void onSaveOrderFail(String msg);
}
