/*
 * Follows the same pattern as the calendar presenter, for a photo book grid view. Save work, save
 * order and find work each go to the PhotoBookRepository singleton, and every success or failure
 * callback is forwarded unchanged to the view passed to the constructor. The presenter stores
 * nothing else, and the view must be non-null by the time a callback fires.
 */
package com.ixvetro.app.activity.presenter;

import com.ixvetro.app.activity.iview.PhotoBookGridView;
import com.ixvetro.app.data.source.photobook.PhotoBookDataSource;
import com.ixvetro.app.data.source.photobook.PhotoBookRepository;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

public class PhotoBookPresenter {
    private PhotoBookGridView photoBookGridView;

    public PhotoBookPresenter(PhotoBookGridView photoBookGridView) {
        this.photoBookGridView = photoBookGridView;
    }

    /**
     * Unlike the calendar presenter, the success path forwards the Work the repository returns,
     * because the callback parameter shadows the mWork argument.
     */
    public void saveWork(final Work mWork, int state) {
        PhotoBookRepository.getInstance().saveWork(mWork, state, new PhotoBookDataSource.SaveWorkCallBack() {
            @Override
            public void onSaveWorkSuccess(Work mWork) {
                photoBookGridView.onSaveWorkSuccess(mWork);
            }

            @Override
            public void onSaveWorkFail(String msg) {
                photoBookGridView.onSaveWorkFail(msg);
            }
        });
    }

    public void saveOrder(final Order mOrder, int state) {
        PhotoBookRepository.getInstance().saveOrder(mOrder, state, new PhotoBookDataSource.SaveOrderCallBack() {
            @Override
            public void onSaveOrderSuccess(Order mOrder) {
                photoBookGridView.onSaveOrderSuccess(mOrder);
            }

            @Override
            public void onSaveOrderFail(String msg) {
                photoBookGridView.onSaveOrderFail(msg);
            }
        });
    }

    /**
     * The found Work arrives in a parameter named order and is passed on as is.
     */
    public void findWork(String workId) {
        PhotoBookRepository.getInstance().findWork(workId, new PhotoBookDataSource.FindWorkCallBack() {
            @Override
            public void onFindWorkSuccess(Work order) {
                photoBookGridView.onFindWorkSuccess(order);
            }

            @Override
            public void onFindWorkFail(String msg) {
                photoBookGridView.onFindWorkFail(msg);
            }
        });
    }
}
