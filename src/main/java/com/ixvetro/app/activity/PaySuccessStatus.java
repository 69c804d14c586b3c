/*
 * Shows the result of a payment with the order id and amount taken from the intent, and offers two
 * buttons that return to MainActivity.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;

public class PaySuccessStatus extends BaseActionBarActivity{

    private Button return_order;
    private Button return_index;
    private TextView orderbillid;
    private TextView ordermoney;
    private ImageView imageview;

    private int type = 0;
    private String money = "";
    private String orderid = "";

    @Override
    public void setLayout() {
        setLayoutId(R.layout.paystatus);
    }

    @Override
    public void initData() {
        // A missing type counts as success, since the default is 1; any other value shows the
        // failure title and icon.
        type = getIntent().getIntExtra("type", 1);
        money = getIntent().getStringExtra("money");
        orderid = getIntent().getStringExtra("orderid");
    }

    @Override
    public void initView() {
        return_order =(Button)findViewById(R.id.return_order);
        return_index = (Button)findViewById(R.id.return_index);
        orderbillid = (TextView)findViewById(R.id.orderid);
        ordermoney = (TextView)findViewById(R.id.money);

        return_order.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent =new Intent(PaySuccessStatus.this, MainActivity.class);
                // MainActivity receives defaultViewIndex 1 here and 0 from the other button; both
                // buttons finish this screen.
                intent.putExtra("defaultViewIndex", 1);
                startActivity(intent);
                finish();
            }
            
        });
        return_index.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent =new Intent(PaySuccessStatus.this, MainActivity.class);
                intent.putExtra("defaultViewIndex", 0);
                startActivity(intent);
                finish();
            }
        });

        orderbillid.setText(orderid);
        ordermoney.setText(money);

        if (type == 1) {
            setTitle("支付成功");
        } else {
            setTitle("支付失败");
            // The result image is looked up only on failure; on success the layout's own image
            // stays.
            imageview = (ImageView)findViewById(R.id.succ);
            imageview.setImageResource(R.mipmap.pay_error);
        }

    }

}
