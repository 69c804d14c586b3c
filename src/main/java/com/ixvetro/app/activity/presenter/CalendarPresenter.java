/*
 * Adapts a calendar view to the shared CalendarRepository singleton: each public method hands its
 * arguments to the repository with an anonymous callback, and each callback outcome is relayed
 * one-to-one to the matching method on the view given to the constructor. The presenter keeps no
 * state besides that view reference, so calls may come in any order.
 */
package com.ixvetro.app.activity.presenter;

import com.ixvetro.app.activity.iview.CalendarDIYView;
import com.ixvetro.app.data.source.calendar.CalendarDataSource;
import com.ixvetro.app.data.source.calendar.CalendarRepository;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

public class CalendarPresenter {
    private CalendarDIYView calendarDIYView;

    public CalendarPresenter(CalendarDIYView calendarDIYView) {
        this.calendarDIYView = calendarDIYView;
    }

    /**
     * On success the view receives mWork, the object passed in here, rather than the Work the
     * repository hands back to the callback.
     */
    public void saveWork(final Work mWork, int state) {
        CalendarRepository.getInstance().saveWork(mWork, state, new CalendarDataSource.SaveWorkCallBack() {
            @Override
            public void onSaveWorkSuccess(Work work) {
                calendarDIYView.onSaveWorkSuccess(mWork);
            }

            @Override
            public void onSaveWorkFail(String msg) {
                calendarDIYView.onSaveWorkFail(msg);
            }
        });
    }

    public void saveOrder(final Order mOrder, int state) {
        CalendarRepository.getInstance().saveOrder(mOrder, state, new CalendarDataSource.SaveOrderCallBack() {
            @Override
            public void onSaveOrderSuccess(Order morder) {
                calendarDIYView.onSaveOrderSuccess(morder);
            }

            @Override
            public void onSaveOrderFail(String msg) {
                calendarDIYView.onSaveOrderFail(msg);
            }
        });
    }

    /**
     * Failures reach the view only as the message string from the repository.
     */
    public void findWork(String workId) {
        CalendarRepository.getInstance().findWork(workId, new CalendarDataSource.FindWorkCallBack() {
            @Override
            public void onFindWorkSuccess(Work order) {
                calendarDIYView.onFindWorkSuccess(order);
            }

            @Override
            public void onFindWorkFail(String msg) {
                calendarDIYView.onFindWorkFail(msg);
            }
        });
    }
}
