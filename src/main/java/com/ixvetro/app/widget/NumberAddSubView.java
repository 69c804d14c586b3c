/*
 * A horizontal quantity stepper that inflates its minus button, value text and plus button into
 * itself. Taps only pass the current value to OnButtonClickListener and change nothing. The
 * displayed value changes only through numAdd, numSub or setValue, and each of these also
 * refreshes the text. minValue and maxValue bound numAdd and numSub only.
 */
package com.ixvetro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetro.app.activity.R;

/**
 * 数量加减：减号、数量、加号（布局 widget_number_add_sub）。
 * 点加减号只通知监听者（带上当前数量），数量由 numAdd/numSub/setValue 改变，
 * 这样调用方可以等服务器确认后再改数量。
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    /** 最小数量 */
    private int minValue = 1;
    /** 最大数量 */
    private int maxValue = Integer.MAX_VALUE;
    /**
     * Starts at 1 and is shown in the text as soon as the layout is inflated.
     */
    private int value = 1;

    private TextView mTextValue;
    private TextView mBtnAdd;
    private TextView mBtnSub;

    private OnButtonClickListener onButtonClickListener;

    public NumberAddSubView(Context context) {
        this(context, null);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One density-scaled pixel of padding lets the border-colored background show as a thin
        // frame around the children; at density 2.75 this rounds to 3 px.
        int border = Math.round(getResources().getDisplayMetrics().density);
        setPadding(border, border, border, border);
        setBackgroundColor(getResources().getColor(R.color.widget_num_border));

        LayoutInflater.from(context).inflate(R.layout.widget_number_add_sub, this, true);
        mTextValue = (TextView) findViewById(R.id.widget_num_value);
        mBtnAdd = (TextView) findViewById(R.id.widget_num_add);
        mBtnSub = (TextView) findViewById(R.id.widget_num_sub);
        mBtnAdd.setOnClickListener(this);
        mBtnSub.setOnClickListener(this);
        mTextValue.setText(String.valueOf(value));
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing at all, because the buttons never change the value
        // themselves.
        if (onButtonClickListener == null) {
            return;
        }
        if (v.getId() == R.id.widget_num_add) {
            onButtonClickListener.onButtonAddClick(this, value);
        } else if (v.getId() == R.id.widget_num_sub) {
            onButtonClickListener.onButtonSubClick(this, value);
        }
    }

    /**
     * 数量加 1，已到最大值时不变
     */
    public void numAdd() {
        // At maxValue the text is still rewritten with the unchanged value; numSub behaves the
        // same at minValue.
        if (value < maxValue) {
            value++;
        }
        mTextValue.setText(String.valueOf(value));
    }

    /**
     * 数量减 1，已到最小值（1）时不变
     */
    public void numSub() {
        if (value > minValue) {
            value--;
        }
        mTextValue.setText(String.valueOf(value));
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // No clamping is done here: values outside minValue to maxValue are stored and shown as
        // given. numSub from 0 leaves 0, since 0 is not above the minimum of 1.
        this.value = value;
        mTextValue.setText(String.valueOf(value));
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        /** view 是本控件，value 是点击时的数量 */
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);
    }
}
