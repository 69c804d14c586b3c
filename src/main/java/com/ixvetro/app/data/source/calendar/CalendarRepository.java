/*
 * Exposes the calendar save and lookup operations through one lazily created shared instance.
 * Every call, with its callback, is forwarded unchanged to the CalendarLocalDataSource singleton,
 * so callers get that source's threading and success or failure rules.
 */
package com.ixvetro.app.data.source.calendar;

import com.ixvetro.app.data.source.calendar.local.CalendarLocalDataSource;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

public class CalendarRepository implements CalendarDataSource {

    public static volatile CalendarRepository INSTANCE;

    private CalendarLocalDataSource localDataSource;

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check stops two racing threads from each building one.
     */
    public static CalendarRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (CalendarRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CalendarRepository();
                }
            }
        }
        return INSTANCE;
    }

    private CalendarRepository() {
        localDataSource = CalendarLocalDataSource.getInstance();
    }


    @Override
    public void saveWork(Work work, int state, SaveWorkCallBack saveWorkCallBack) {
        localDataSource.saveWork(work, state, saveWorkCallBack);
    }

    @Override
    public void saveOrder(Order order, int state, SaveOrderCallBack saveOrderCallBack) {
        localDataSource.saveOrder(order, state, saveOrderCallBack);
    }

    @Override
    public void findWork(String work, FindWorkCallBack saveWorkCallBack) {
        localDataSource.findWork(work, saveWorkCallBack);
    }


}
