/*
 * Lays out a list of Parm labels as tappable TextViews that wrap across horizontal rows inside a
 * caller-supplied container, and keeps at most one of them highlighted. The constructor records
 * the screen width. getView must then be called once to inflate the labels and build the rows.
 * After that, setSelectedLayout can highlight a label by id. Tapping a label resets every label to
 * the gray style through initViews, paints the tapped one red with white text, and passes its Parm
 * and the current type to the listener. Rows wrap through the recursive addView, which estimates
 * each row's width from measured text plus fixed dp padding.
 */
package com.ixvetro.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.entity.Parm;

import java.util.ArrayList;
import java.util.List;

/**
 * 尺寸参数自定义view，利用bean进行改造
 *
 */
public class MyParmsView {
    /**
     * Receives tap events. It may be null, in which case a tap only changes the highlighting.
     */
    private ItemClickListener itemClickListener;
    /**
     * selectedId and selectedName are only stored and returned through their accessors; no method
     * here reads them.
     */
    private String selectedId;
    private String selectedName;
    public interface ItemClickListener {
        void onItemClick(Parm parm , String type);//条目点击
    }
    /**
     * The Parm source list, kept by reference. After getView, views holds one TextView per entry
     * in the same order.
     */
    private List<Parm> list;
    private List<TextView> views;
    private Context mContext;
    /**
     * Full screen width in pixels, used as the row limit instead of the container's own width.
     */
    private int maxWidth;
    /**
     * Container that receives each finished row.
     */
    private LinearLayout allLinearlayout;
    /**
     * Passed back unchanged in every click callback, so one listener can tell several instances
     * apart.
     */
    private String type;

    public MyParmsView(Context context, List<Parm> list, LinearLayout layout) {
        mContext = context;
        this.list = list;
        views = new ArrayList<>();
        // The cast requires the context to be an Activity; any other Context type throws
        // ClassCastException here.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        maxWidth = metrics.widthPixels;
        allLinearlayout = layout;
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    /**
     * Neither views nor the container is cleared first, so a second call would append another full
     * set of labels and rows.
     */
    public void getView(){
        //初始化标签列表的view
        for (final Parm parm : list) {
            final TextView content = (TextView) LayoutInflater.from(mContext).inflate(R.layout.print_parm_item, null);
            content.setText(parm.getName());
            // The Parm is stored as the tag so the click handler and setSelectedLayout can read it
            // back from the view.
            content.setTag(parm);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Parm tag = (Parm) content.getTag();
                    initViews();//初始化所有边框
                    TextView view = (TextView)v;
                    view.setTextColor(Color.parseColor("#FFFFFF"));
                    view.setBackgroundResource(R.drawable.btn_red_circle_bg);
                    LogUtils.e("获取参数值："+ tag.getName()+",parm:id="+tag.getId());
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(tag, type);
                    }
                }
            });

            views.add(content);
        }
        // Starts layout at the first label, with a zero running width, in a fresh row.
        addView(0,0,getLinearLayout());
    }

    private void initViews() {
        for (TextView v : views) {
            v.setTextColor(Color.parseColor("#666666"));
            v.setBackgroundResource(R.drawable.btn_gray_circle_bg);

        }
    }


    /**
     * Places the labels from position onward, one label per call. widthTotal is the estimated
     * pixel width already used in linearLayout. Recursion depth grows by one for each label and
     * one for each new row.
     */
    private void addView(int position, int widthTotal, LinearLayout linearLayout){
        if (linearLayout == null) return;
        if (views.size() <= position ){//如果position超出，说明已经加载完了，直接return
            return;
        }
        LogUtils.e( "width:"+linearLayout.getWidth()+",totalWidth:"+widthTotal);
        if (widthTotal <maxWidth){
            // A row that already holds a label gets a 10dp spacer view before the next label. The
            // first label in a row instead only counts 15dp of leading space.
            if (widthTotal > 0){//不是开始的时候
                LinearLayout margin = new LinearLayout(mContext);
                int space = mContext.getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(space,0,0,0);
                margin.setLayoutParams(lp);
                linearLayout.addView(margin);
                widthTotal += getDpFloat(mContext,10);
            } else {
                widthTotal += getDpFloat(mContext,15);
            }

            linearLayout.addView(views.get(position));
            // Worked example at density 3 with maxWidth 1080: the first label adds 45 for the
            // lead, say 120 for its text, then 90 for the 30dp, giving 255. The second label adds
            // 30 for the spacer, plus its text and another 90.
            int everyWidth = (int)getTextWidth(mContext,views.get(position));
            widthTotal += everyWidth;

            widthTotal = (int)(widthTotal + getDpFloat(mContext,30));
            // A label that would reach maxWidth is taken back out, unless it is alone in its row,
            // and position stays the same. The
            // next call then sees a full row, attaches it and retries this label on a new row.
            if (widthTotal >= maxWidth && linearLayout.getChildCount() > 1){
                linearLayout.removeView(views.get(position));
            } else {
                position++;
            }
            // While labels remain, recurse with the updated width. After the last label is placed,
            // the current row is attached to the container.
            if (position < views.size()){
                addView(position,widthTotal,linearLayout);
            } else {

                allLinearlayout.addView(linearLayout);


            }

        } else {
            // The width is already at or past maxWidth, so this full row is attached and the same
            // position restarts in a new row at zero width.
            allLinearlayout.addView(linearLayout);
            addView(position,0,getLinearLayout());
        }
    }

    /**
     * Each row is horizontal, wraps its content and gets a 10dp top margin, which spaces the rows
     * vertically.
     */
    public LinearLayout getLinearLayout(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        //定义子view的margin属性
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int space = mContext.getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10);
        lp.setMargins(0,mContext.getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10),0,0);
        linearLayout.setDividerPadding(space);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }

    /**
     * 动态测量标签内容的宽度
     * @param context
     * @param textView
     * @return 宽度大小
     */
    public float getTextWidth(Context context, TextView textView) {
        // Measures with the text size forced to 13sp, so the estimate only matches while the item
        // layout also uses 13sp.
        String strTextWord = textView.getText().toString();
        TextPaint textPaint = textView.getPaint();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        textPaint.setTextSize(dm.scaledDensity*13);//注意要与标签的字体大小一致 这里是13sp
        LogUtils.e("text.getTextSize:"+textView.getTextSize());
        float measureText = textPaint.measureText(strTextWord);
        return measureText;
    }

    /**
     * Converts dp to pixels using the display density; for example, 10dp at density 3 gives 30.0.
     */
    public float getDpFloat(Context context,int input){
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float)input,context.getResources().getDisplayMetrics());
        return value;
    }
    public float getSpFloat(Context context,int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,(float)sp,context.getResources().getDisplayMetrics());
    }

    public void setSelectedId(String id){
        this.selectedId = id;
    }
    public void setSelectedName(String name){
        this.selectedName = name;
    }
    public String getSelectedId(){
        return selectedId;
    }
    public String getSelectedName(){
        return selectedName;
    }

    /**
     * Compares each label's Parm id with paramId. The matching label turns red with white text and
     * all others turn gray; with no match, every label ends up gray. Labels exist only after
     * getView.
     */
    public void setSelectedLayout(String paramId){
        for(TextView textView:views){
            if(((Parm)textView.getTag()).getId().equals(paramId)){
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setBackgroundResource(R.drawable.btn_red_circle_bg);
            }else {
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackgroundResource(R.drawable.btn_gray_circle_bg);
            }
        }
    }
}
