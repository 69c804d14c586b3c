/*
 * Shows the about screen: it fills the version label from Utils.getVersion and sends taps on four
 * rows through one click handler. Three of the rows open AboutDetailsActivity with a type code and
 * a title, and the fourth starts an update check. setLayout, initView and initData override the
 * base activity's hooks.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.activity.update.UpdateManager;
import com.ixvetro.app.utils.Utils;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseActionBarActivity {
    @BindView(R.id.app_version)
    TextView tVersion;

    @Override
    public void setLayout() {
        setLayoutId(R.layout.about);
    }

    @Override
    public void initView() {
        setTitle("关于我们");

    }

    @Override
    public void initData() {
        tVersion.setText(Utils.getVersion(this));
    }

    /**
     * 简介
     */
    private void abstracts() {

        // AboutDetailsActivity forwards the type string to getAboutInfo to choose which text to
        // load, and uses the title extra as its heading.
        Intent intent = new Intent(this, AboutDetailsActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("title", "简介");
        startActivity(intent);
    }

    //版本更新
    private void versions() {
        // UpdateManager runs the check with this activity as its context, and no result comes back
        // to this screen.
        UpdateManager manager = new UpdateManager(this);
        manager.checkUpdate();
    }

    //软件许可
    private void license() {
        Intent intent = new Intent(this, AboutDetailsActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("title", "软件许可");
        startActivity(intent);
    }


    //隐私政策
    private void explain() {
        Intent intent = new Intent(this, AboutDetailsActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("title", "隐私政策");
        startActivity(intent);
    }

    /**
     * ButterKnife routes all four ids to this method, so each id needs its own case below, and a
     * tap on any other id does nothing.
     */
    @OnClick({R.id.abstracts, R.id.explain, R.id.versions, R.id.license})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abstracts:
                abstracts();
                break;
            case R.id.explain:
                explain();
                break;
            case R.id.versions:
                versions();
                break;
            case R.id.license:
                license();
                break;
        }
    }
}
