/*
 * Checks for a newer build of the app when asked. A spinner shows while FirManager fetches and
 * parses the update XML. The parsed build number is then compared with the installed versionCode.
 * For a newer build that has an install URL, the user is asked, and on consent the apk is
 * downloaded behind a progress dialog and handed to FirManager.install. Each failure dismisses the
 * open dialog and ends in a toast.
 */
package com.ixvetro.app.activity.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvetro.app.client.FirManager;
import com.ixvetro.app.client.model.FirLatestModel;
import com.ixvetro.app.utils.ToastUtils;

import java.io.File;

/**
 * 手动检查更新（关于我们）：下载更新XML，服务器版本号大于当前版本时询问是否更新，
 * 确认后带进度下载apk并安装；否则提示已是最新版本
 */
public class UpdateManager {

    private static final String UPDATE_XML_URL = "http://www.app-update.example/tms/app_update.xml";

    /**
     * Used for the dialogs, toasts and package lookup, so it has to be a context able to show
     * dialogs, such as an activity.
     */
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void checkUpdate() {
        final ProgressDialog checking = new ProgressDialog(mContext);
        checking.setMessage("正在检查更新...");
        checking.show();
        FirManager.instance().downloadXML(UPDATE_XML_URL, new FirManager.DownloadParseListener() {
            @Override
            public void onParseXmlSuccess(FirLatestModel firLatestModel) {
                checking.dismiss();
                // A missing install_url counts as up to date even when the build is newer, since
                // there is nothing to download. For example, installed 12 against server 13 with a
                // URL asks the user; server 12 or 11 gives the toast.
                if (getVersionCode() < firLatestModel.build && !TextUtils.isEmpty(firLatestModel.install_url)) {
                    showNoticeDialog(firLatestModel);
                } else {
                    ToastUtils.toast("已经是最新版本", mContext);
                }
            }

            @Override
            public void onError(Throwable error) {
                checking.dismiss();
                ToastUtils.toast("检查更新失败，请检查网络", mContext);
            }
        });
    }

    private int getVersionCode() {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private void showNoticeDialog(final FirLatestModel model) {
        // versionShort is preferred in the title. With neither set, the title is the bare heading,
        // and a null changelog falls back to a plain question.
        String version = model.versionShort != null ? model.versionShort : model.version;
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本" + (version == null ? "" : " " + version))
                .setMessage(model.changelog == null ? "是否更新到最新版本？" : model.changelog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(model);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(FirLatestModel model) {
        final ProgressDialog pd = new ProgressDialog(mContext);
        // The dialog can't be cancelled, so it stays up until the download ends in onSuccess or
        // onError.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setTitle("下载中...");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        // A max of 100 means the progress values passed to onProgress are read as percentages.
        pd.setMax(100);
        FirManager.instance().downloadApk(model.install_url, new FirManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                pd.setProgress(progress);
            }

            @Override
            public void onError(Throwable error) {
                pd.dismiss();
                ToastUtils.toast("下载失败，请重试", mContext);
            }

            @Override
            public void onSuccess(File file) {
                pd.dismiss();
                FirManager.install(mContext, file);
            }
        });
        pd.show();
    }
}
