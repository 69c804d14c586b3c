/*
 * Shows a list of promotions with a selectable marker per row, and keeps at most one user
 * selection in fitPmtMap, keyed by promotion id. Tapping an unselected marker clears the map and
 * stores that promotion; tapping a selected one removes it. Either tap then redraws every row, and
 * convert marks a row selected when its id is in the map. getSelectFitPmt returns the chosen entry
 * to the caller.
 */
package com.ixvetro.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bean.FitPmt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PtmListAdapter extends BaseQuickAdapter<FitPmt, BaseViewHolder> {



    private Map<String, FitPmt> fitPmtMap ;
    private String defaultFitPmtId;

    public PtmListAdapter(List<FitPmt> data) {
        super(R.layout.ptm_item, data);
        fitPmtMap = new HashMap<>();
    }
    /**
     * Marks a promotion as selected by id without clearing earlier entries. The stored value is a
     * FitPmt built from the id alone, so until a row is tapped, getSelectFitPmt returns that
     * object rather than the list item.
     */
    public void setFitPmtMap(String fitId){
        fitPmtMap.put(fitId,new FitPmt(fitId));
    }
    @Override
    protected void convert(final BaseViewHolder helper, final FitPmt item) {
        helper.getLayoutPosition();
        helper.setText(R.id.ptm_name, item.getPmtDesc());
        if(fitPmtMap.containsKey(item.getPmtId())){
            helper.getView(R.id.isuseed).setSelected(true);
        }else {
            helper.getView(R.id.isuseed).setSelected(false);
        }

        helper.getView(R.id.isuseed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!v.isSelected()){//没有选中状态 ， 点击变成选中
                    if(fitPmtMap != null){
                        if(fitPmtMap.size()>0){
                            fitPmtMap.clear();
                        }
                    }
                    fitPmtMap.put(item.getPmtId(),item);
                }else {//点击变成没有选中
                    if(fitPmtMap.containsKey(item.getPmtId())){
                        fitPmtMap.remove(item.getPmtId());
                    }
                }
                notifyDataSetChanged();
            }
        });
    }
    public void clearSelectFit(){
        if(fitPmtMap != null ){
            if(fitPmtMap.size()>0){
                fitPmtMap.clear();
            }
        }
    }
    /**
     * Returns the first entry in HashMap iteration order, or null when nothing is selected. With
     * several entries, the result does not follow insertion order.
     */
    public FitPmt getSelectFitPmt(){
        FitPmt retFit = null ;
        if(fitPmtMap != null ){
            if(fitPmtMap.size()>0){
                for(Map.Entry<String, FitPmt> e:fitPmtMap.entrySet()){
                    retFit  = e.getValue();
                    break;
                }
            }
        }
        return retFit;
    }


    public void addData(List<FitPmt> pictures) {
        addData(0,pictures);
    }

    /**
     * Items are inserted one by one at the same index, which reverses their order.
     */
    public void addData(int position, List<FitPmt> pictures){
        if (pictures != null && pictures.size() > 0) {
            for (FitPmt item : pictures) {
                getData().add(position, item);
                notifyItemInserted(position);
            }
        }
    }
    /**
     * Removes by object equality but notifies the given position, so both must refer to the same
     * row.
     */
    public void removeData(FitPmt pictures,int position){
        getData().remove(pictures);
        notifyItemRemoved(position);
    }

}
