/*
 * Connects a works list view to the WorksRepository singleton. The two find methods, by user and
 * state or by work id, share one callback shape with three outcomes: a non-empty list, an empty
 * result and a failure message. Each outcome is passed straight to the view. saveOrder reports
 * success with a fixed message string, because its repository callback carries no data.
 */
package com.ixvetro.app.activity.presenter;

import com.ixvetro.app.activity.iview.WorkView;
import com.ixvetro.app.data.source.works.WorksDataSource;
import com.ixvetro.app.data.source.works.WorksRepository;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

import java.util.List;

public class WorkPresenter {
    private WorkView workView;

    public WorkPresenter(WorkView workView) {
        this.workView = workView;
    }

    /**
     * userid and state go to the repository as given; results land in the same view methods as the
     * lookup by work id, so the view cannot tell which query produced them.
     */
    public void findWorkByState(final int userid, final int state) {
        WorksRepository.getInstance().findWorkByState(userid, state, new WorksDataSource.FindWorkCallBack() {
            @Override
            public void onFindSuccess(List<Work> list) {
                workView.onFindSuccess(list);
            }

            @Override
            public void onFindEmpty() {
                workView.onFindEmpty();
            }

            @Override
            public void onFindFail(String msg) {
                workView.onFindFail(msg);
            }
        });
    }


    public void findWorkByWorkid(final String workid) {
        WorksRepository.getInstance().findWorkById(workid, new WorksDataSource.FindWorkCallBack() {
            @Override
            public void onFindSuccess(List<Work> list) {
                workView.onFindSuccess(list);
            }

            @Override
            public void onFindEmpty() {
                workView.onFindEmpty();
            }

            @Override
            public void onFindFail(String msg) {
                workView.onFindFail(msg);
            }
        });
    }

    public void saveOrder(Order mOrder, int state) {
        WorksRepository.getInstance().saveOrder(mOrder, state, new WorksDataSource.SaveOrderCallBack() {
            @Override
            public void onSaveOrderSuccess() {
                workView.onSaveOrderSuccess("保存成功");
            }

            @Override
            public void onSaveOrderFail(String msg) {
                workView.onSaveOrderFail(msg);
            }
        });
    }
}
