/*
 * Shows the result of a payment from the intent extras. The order id and amount are shown as
 * given, and a paid or unpaid message and icon are chosen by the type extra. Either button posts
 * the tab to switch to on the EventBus, brings MainActivity back with the same tab as an extra,
 * then closes this screen.
 */
package com.ixvetro.app.activity.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetro.app.activity.BaseActivity;
import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果界面：extras type（1 已支付，其他为未支付）、orderid、money。
 * 两个返回按钮回到主界面的"我的"（订单从那里进入）或首页。
 */
public class WXPayEntryActivity extends BaseActivity {

    ImageView imageview;
    Button return_order;
    Button return_index;
    TextView orderbillid;
    TextView ordermoney;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_wxpay_entry;
    }

    @Override
    protected void init() {
        // A missing type extra reads as 0 and so shows the unpaid state; only exactly 1 counts as
        // paid.
        int type = getIntent().getIntExtra("type", 0);
        orderbillid.setText(getIntent().getStringExtra("orderid"));
        ordermoney.setText(getIntent().getStringExtra("money"));

        TextView state = (TextView) findViewById(R.id.wxpay_state);
        if (type == 1) {
            state.setText(R.string.wxpay_paid);
            imageview.setImageResource(android.R.drawable.checkbox_on_background);
        } else {
            state.setText(R.string.wxpay_unpaid);
            imageview.setImageResource(android.R.drawable.ic_dialog_alert);
        }

        return_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4 is the user centre tab, where the order pages open.
                backToMain(4);
            }
        });
        return_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 is the home page.
                backToMain(0);
            }
        });
    }

    /**
     * The running MainActivity switches to the tab on the event; it is brought back to the front
     * (or started when it is gone).
     */
    private void backToMain(int index) {
        EventBus.getDefault().post(new MessageEvent(index));
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes the activities stacked above an existing MainActivity
        // and hands it this intent instead of creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("index", index);
        startActivity(intent);
        // Finishing keeps the result screen from staying on the back stack.
        finish();
    }
}
