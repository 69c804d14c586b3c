/*
 * Exposes the photo book save and lookup operations through one lazily created shared instance.
 * Each call, with its callback, is forwarded unchanged to the PhotoBookLocalDataSource singleton,
 * so threading and result rules come from that source.
 */
package com.ixvetro.app.data.source.photobook;

import com.ixvetro.app.data.source.photobook.local.PhotoBookLocalDataSource;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

public class PhotoBookRepository implements PhotoBookDataSource {

    public static volatile PhotoBookRepository INSTANCE;

    private PhotoBookLocalDataSource localDataSource;

    /**
     * Double-checked locking: the second null check inside the lock keeps two racing threads from
     * each building an instance.
     */
    public static PhotoBookRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (PhotoBookRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PhotoBookRepository();
                }
            }
        }
        return INSTANCE;
    }

    private PhotoBookRepository() {
        localDataSource = PhotoBookLocalDataSource.getInstance();
    }


    @Override
    public void saveWork(Work work,int state, SaveWorkCallBack saveWorkCallBack) {
        localDataSource.saveWork(work,state, saveWorkCallBack);
    }

    @Override
    public void saveOrder(Order order,int state, SaveOrderCallBack saveOrderCallBack) {
        localDataSource.saveOrder(order,state, saveOrderCallBack);
    }

    @Override
    public void findWork(String work, FindWorkCallBack saveWorkCallBack) {
        localDataSource.findWork(work, saveWorkCallBack);
    }
}
