/*
 * Feeds a list view with saved works, one row per Work, reusing inflated rows through a ViewHolder
 * kept in each row's tag. bind fills texts and the icon or first image, and picks which buttons
 * show from the work's state and type. It then gives each button a MyOnClickListener carrying an
 * action code. Clicks go to the WorkManager set through setWorkManager, so it must be set before
 * any row is clicked. getCount, getItem and getView all read whichever list was last given to the
 * constructor, setData or refresh.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class WorkListAdapter extends BaseAdapter {

    /**
     * Must not be null by the time the list view calls getCount or getView, since both read it
     * directly.
     */
    private List<Work> works;
    private LayoutInflater inflater;
    private Context context;
    private WorkManager workManager;


    public WorkListAdapter(Context context, List<Work> works) {
        this.context = context;
        this.works = works;
        this.inflater = LayoutInflater.from(context);
    }
    public void setData(List<Work> works) {
        this.works = works;
    }

    /**
     * Empties the current list and copies the new items into it, so a list handed in earlier
     * through the constructor or setData is changed in place; only when none was set is the given
     * list adopted.
     */
    public void refresh(List<Work> works) {
        if (this.works == null) {
            this.works = works;
        } else {
            this.works.clear();
            this.works.addAll(works);
        }
        // Without this the list view keeps showing the rows it drew from the old contents.
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    /**
     * The id is just the position, so an item's id changes when items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no recycled one; its child views are looked up
        // once and cached in the holder.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.work_list_item, null);
            holder = new ViewHolder();
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.rootView);
            holder.name = (TextView) convertView.findViewById(R.id.template_list_name);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.image = (ImageView) convertView.findViewById(R.id.template_list_image);
            holder.work_share = (TextView) convertView.findViewById(R.id.work_share);
            holder.work_edit = (TextView) convertView.findViewById(R.id.work_to_buy);
            holder.work_del = (TextView) convertView.findViewById(R.id.work_del);
            holder.works_time = (TextView) convertView.findViewById(R.id.works_time);
            holder.work = (RelativeLayout) convertView.findViewById(R.id.rl_work_base);
            holder.top = (RelativeLayout) convertView.findViewById(R.id.rl_work_top);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so bind has to overwrite whatever the previous work left in them.
        bind(holder, works.get(position));
        return convertView;
    }

    /**
     * State 1 shows the share button and a buy-again label, state 0 hides sharing and shows an
     * edit-again label; any other state leaves label and share visibility as the recycled row had
     * them.
     */
    private void bind(ViewHolder holder, Work item) {
        if(item.getState()==1 ){
            holder.work_edit.setText("再次购买");
            holder.work_share .setOnClickListener(new MyOnClickListener(this, item, 2));
            holder.work_share.setVisibility(View.VISIBLE);
        }
        else if(item.getState()==0 ){
            holder.work_edit.setText("再次编辑");
            holder.work_share.setVisibility(View.GONE);
        }
        holder.image.setOnClickListener(new MyOnClickListener(this ,item ,5));
        holder.name.setText(item.gettGoodsName());
        holder.goodsName.setText(item.gettName());
        holder.works_time.setText(DateUtil.getDateYYYYMMDD(item.getDate()));
        // Types 2 and 3 show a fixed icon instead of loading the work's first image file.
        if(item.getType()==2){
            holder.image.setImageResource(R.mipmap.photo_book_icon);
        }else if(item.getType()==3){
            holder.image.setImageResource(R.mipmap.calendar_icon);
        }else{
            ImageUtil.loadFile(context,item.getFirstImage(),holder.image);
        }
        // For state 0 the edit button opens editing (code 3); every other state routes it to
        // nextBuy (code 4).
        if(item.getState()==0){

            holder.work_edit.setOnClickListener(new MyOnClickListener(this ,item ,3));
        }else{
            holder.work_edit.setOnClickListener(new MyOnClickListener(this ,item ,4));

        }
        holder.work_del.setOnClickListener(new MyOnClickListener(this ,item ,1));
    }

    /**
     * Shows or hides the holder's frontLayout for "open" or "close"; any other type does nothing,
     * and an exception thrown on the way is printed and swallowed.
     */
    public void resetView(View view,String type) {
        try {
            ViewHolder holder = (ViewHolder) view.getTag();
            if ("open".equals(type)) {
                holder.frontLayout.setVisibility(View.VISIBLE);

            } else if ("close".equals(type)) {
                holder.frontLayout.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private final class ViewHolder {
        public LinearLayout rootView;
        public TextView name;
        public TextView goodsName;
        public ImageView image;
        public TextView work_share;
        private TextView work_edit;
        public TextView work_del;
        public RelativeLayout work;
        public RelativeLayout top;
        public LinearLayout frontLayout;
        public TextView works_time;
    }



    public void setWorkManager(WorkManager workManager) {
        this.workManager = workManager;
    }

    /**
     * One listener class serves every row button; type selects the action: 1 delete, 2 share, 3
     * edit, 4 nextBuy, 5 showPre.
     */
    public static class MyOnClickListener implements View.OnClickListener {
        /**
         * Holds the adapter weakly so the listeners set on row views do not keep it reachable by
         * themselves.
         */
        private WeakReference<WorkListAdapter> reference;
        private Work work;
        private int type;

        public MyOnClickListener(WorkListAdapter adapter, Work work, int type) {
            this.reference = new WeakReference<WorkListAdapter>(adapter);
            this.work = work;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            WorkListAdapter context = reference.get();
            if (type == 1) {
                context.workManager.delWork(work);

            } else if (type == 2) {
                // Sharing only happens for works of type 2 or 3; for any other type a share click
                // does nothing.
                if(work.getType()==2){
                    context.workManager.shareWork(work);
                }
                if(work.getType()==3){
                    context.workManager.shareWork(work);
                }

            }else if (type == 3) {
                context.workManager.editWork(work);

            }
            else if (type == 4) {
                context.workManager.nextBuy(work);

            }else if (type == 5) {
                context.workManager.showPre(work);

            }
        }
    }

    /**
     * Callback that receives each row action together with the Work of that row.
     */
    public interface WorkManager {

        void shareWork(Work work);

        void delWork(Work work);

        void editWork(Work work);

        void nextBuy(Work work);

        void showPre(Work work);
    }
}
