/*
 * Lists the works stored by WorkDao, or shows an empty-state panel whose button opens
 * MainActivity. loadData builds a new adapter from getAllWork on each call, and it runs again
 * after every confirmed delete, so the list and the empty state follow the stored data. The
 * adapter requests deletes through workManager, which asks for confirmation in a dialog first.
 */
package com.ixvetro.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.custom.WorkListAdapter;
import com.ixvetro.app.db.WorkDao;
import com.ixvetro.app.pojo.Work;

import java.util.List;

public class DIYWorkFragment extends Fragment {

    private View layout;
    private WorkListAdapter workListAdapter;
    private WorkDao workDao;
    private LinearLayout not_work;
    private Button go_work;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.main_work, container, false);
        // Any exception while loading is only logged, and the layout is returned as far as it was
        // set up.
        try {
            loadData();
        } catch (Exception e) {
            Log.i("sjky_info_log", "work===========>" + e.getMessage());
        }
        return layout;
    }

    private void loadData() {
        // Created on the first load and reused by every later reload.
        if (workDao == null) {
            workDao = new WorkDao(getActivity());
        }
        List<Work> works = workDao.getAllWork();
        workListAdapter = new WorkListAdapter(getActivity(), works);
        // workManager is a field initialised when the fragment is constructed, so it is already
        // set by the time onCreateView runs.
        workListAdapter.setWorkManager(workManager);
        ListView list = (ListView) layout.findViewById(R.id.work_listview);
        not_work = (LinearLayout) layout.findViewById(R.id.not_work);
        go_work = (Button) layout.findViewById(R.id.go_work);
        go_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                // Opens MainActivity with the extra defaultViewIndex set to 0.
                intent.putExtra("defaultViewIndex", 0);
                getActivity().startActivity(intent);
            }
        });
        list.setAdapter(workListAdapter);
        // The empty-state panel is shown only when the adapter has no rows.
        if (workListAdapter.getCount() > 0) {
            not_work.setVisibility(View.GONE);
        } else {
            not_work.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 作品管理
     */
    private WorkListAdapter.WorkManager workManager = new WorkListAdapter.WorkManager() {
        @Override
        public void delWork(long id) {
            Log.i("AlertDialog", "AlertDialog");
            final long idtmp = id;
            new AlertDialog.Builder(getActivity())
                    .setTitle("确认删除吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id is passed to delWork as a string. loadData then rereads all
                            // works and rebuilds the adapter, so the deleted row and the empty
                            // state update right away.
                            workDao.delWork(String.valueOf(idtmp));
                            loadData();
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {

                        // Cancelling does nothing beyond closing the dialog, and the work is kept.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    };

}
