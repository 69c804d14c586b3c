/*
 * Fills the region table once from a bundled JSON asset, on the IntentService worker thread.
 * startInitRegion queues the work. onHandleIntent runs the import only when the Setting table is
 * empty. The import parses p_region.json with Gson into a RegionList, saves its rows in one
 * transaction, and then saves a regioninit=Y Setting. Because the Setting is saved after the rows
 * and inside the same try, a failed parse or save leaves Setting empty, and the next start tries
 * again.
 */
package com.ixvetro.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.Region;
import com.ixvetro.app.bean.Setting;
import com.ixvetro.app.client.model.RegionList;
import com.ixvetro.app.utils.Utils;

import java.io.IOException;
import java.util.List;

/**
 * 省市区信息初始化
 */
public class RegionIntentService extends IntentService {

    private static final String name = "RegionIntentService";

    public RegionIntentService() {
        super(name);
    }

    /**
     * Safe to call on every launch; once a Setting row exists, the service skips the import.
     */
    public static void startInitRegion(Context context) {
        Intent intent = new Intent(context, RegionIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                //检查数据库是否初始化
                if (!checkDataBase()) {
                    //数据库没初始化，开始初始化
                    initRegion();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //初始化区域
    private void initRegion() throws IOException {
        // An IOException from reading the asset passes out of this method to onHandleIntent, which
        // only prints it.
        String regionJson = Utils
                .getJson(this, "p_region.json");
        Gson gson = new Gson();
        try {
            // Any failure in parsing or in either save is caught here and only printed.
            RegionList regionList = gson.fromJson(regionJson, RegionList.class);
            List<Region> rows = regionList.getRows();
            CNiaoApplication
                    .getDaoInstant()
                    .getRegionDao()
                    .saveInTx(rows);

            Setting setting = new Setting();
            setting.setKeyname("regioninit");
            setting.setKeyvalue("Y");

            CNiaoApplication
                    .getDaoInstant()
                    .getSettingDao()
                    .save(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //检查数据库设置
    private boolean checkDataBase() {
        // Counts every row in the Setting table without filtering by keyname, so any stored
        // setting, not only regioninit, makes the import be skipped.
        long regioninit = CNiaoApplication
                .getDaoInstant()
                .getSettingDao()
                .queryBuilder()
                .count();
        LogUtils.e("检查数据库设置");
        return regioninit > 0;
    }
}
