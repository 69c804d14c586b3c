/*
 * Settings screen that shows the total size of a cache folder on external storage, empties the
 * files in it on tap, asks for confirmation before logging out, and starts MainActivity on back.
 * fileLength is a running byte total shared by initCache, setLength and the clear action. It must
 * be reset to 0 before each recount, otherwise the totals add up. All five bound views report
 * their clicks to this activity's onClick.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixvetro.app.R;

import java.io.File;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.cache_info)
    TextView      cache_info;
    @BindView(R.id.clear_cache)
    RelativeLayout      clear_cache;
    @BindView(R.id.mine_out)
    TextView      mineOut;
    @BindView(R.id.mine_about)//关于我们
            RelativeLayout      mineAbout;
    @BindView(R.id.phone_bangding)//绑定手机
            RelativeLayout      phoneBangding;
    @BindView(R.id.phone_pass_new)//修改密码
            RelativeLayout      phonePassNew;
    private PopupWindow popupWindow;
    /**
     * Index from the launching Intent, defaulting to 0. On back it is sent to MainActivity as
     * defaultViewIndex.
     */
    int index = 0;
    long   fileLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        index = getIntent().getIntExtra("index", 0);
        initEvent();
        initData();

        initCache();

    }

    public void initView() {
        setTitle("设置");
    }

    /**
     * Measures the folder and writes the size to cache_info using integer division. For example,
     * 3,145,728 bytes is 3072 KB, above 1024, so the label shows "3MB". 1,572,864 bytes truncates
     * to "1MB". 524,288 bytes shows "512KB". Exactly 1024 KB still shows "1024KB".
     */
    private void initCache() {
        File file = new File(Environment.getExternalStorageDirectory() + "/sjky/" + "make");
        if (!file.exists()) {
            // File.mkdir creates only the last folder level. When it fails, for example because
            // the parent folder is missing, the label is not updated.
            if (file.mkdir()) {
                File[] fileArr = file.listFiles();
                for (int j = 0; j < fileArr.length; j++) {
                    if (fileArr[j].isFile()) {
                        fileLength += fileArr[j].length();
                    }
                }
                if (fileLength / (1024) > 1024) {
                    cache_info.setText(fileLength / (1024) / (1024) + "MB");
                } else {
                    cache_info.setText(fileLength / (1024) + "KB");
                }
            }
        } else {
            setLength(file);
            if (fileLength / (1024) > 1024) {
                cache_info.setText(fileLength / (1024) / (1024) + "MB");
            } else {
                cache_info.setText(fileLength / (1024) + "KB");
            }
        }
    }

    /**
     * Adds the sizes of all files in the folder and its nested folders onto fileLength. It does
     * not reset the total.
     */
    private void setLength(File file) {
        File[] fileArr = file.listFiles();
        // 目录不可读时返回 null
        if (fileArr == null) {
            return;
        }
        for (int j = 0; j < fileArr.length; j++) {
            if (fileArr[j].isFile()) {
                fileLength += fileArr[j].length();
            } else if (fileArr[j].isDirectory()) {
                setLength(fileArr[j]);
            }
        }
    }

    /**
     * Deletes the files under the folder and its nested folders; the folders stay.
     */
    private void clearCache(File file) {
        File[] fileArr = file.listFiles();
        if (fileArr == null) {
            return;
        }
        for (File f : fileArr) {
            if (f.isDirectory()) {
                clearCache(f);
            } else {
                f.delete();
            }
        }
    }

    private void initEvent() {
        clear_cache.setOnClickListener(this);
        mineOut.setOnClickListener(this);
        mineAbout.setOnClickListener(this);
        phoneBangding.setOnClickListener(this);
        phonePassNew.setOnClickListener(this);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_settings;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first key-down of Back, not to auto-repeats. super still receives the
        // key afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent in = new Intent(this, MainActivity.class);
            Bundle ex = new Bundle();
            ex.putInt("defaultViewIndex", index);
            in.putExtras(ex);
            startActivity(in);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void init() {

    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_out:
                isSelected();
                break;
            case R.id.clear_cache:
                // After the files are deleted, the total is reset and recounted so that the label
                // shows whatever remains.
                clearCache(new File(Environment.getExternalStorageDirectory() + "/sjky/" + "make"));
                fileLength = 0;
                initCache();
                break;

            default:
                break;
        }
    }

    private void isSelected() {
        // Prevents a second confirmation popup from stacking on one that is already showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        TextView exit_content = (TextView)inflate.findViewById(R.id.exit_content);
        exit_content.setText("您是否要退出登录？");
        View confirm = inflate.findViewById(R.id.confirm);
        View but = inflate.findViewById(R.id.cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the popup, opens MainActivity with the extra "index" set to 4,
                // and finishes this screen.
                popupWindow.dismiss();

                Intent in = new Intent(SettingsActivity.this, MainActivity.class);
                in.putExtra("index", 4);
                startActivity(in);
                finish();
            }
        });
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        if (inflate != null) {
            // The popup fills the screen. It is created focusable, but setFocusable(false) below
            // overrides that.
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_pupopwindow));
        popupWindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);
    }
}
