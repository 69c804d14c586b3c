package com.ixvetro.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Test helpers of the upload screens: the device's media store, the page's bridge, the seeded login. */
final class DeviceMedia {

    private DeviceMedia() {
    }

    /** Files the storage permission and writes a picture (or, with bad = true, a broken one) into the media store. */
    static String picture(String folder, String name, int width, int height, boolean bad) throws Exception {
        return picture(folder, name, new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), bad);
    }

    /** Files the storage permission and writes the image as a picture (a broken one, with bad = true) into the media store. */
    static String picture(String folder, String name, BufferedImage image, boolean bad) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.WIDTH, image.getWidth());
        v.put(MediaStore.Images.Media.HEIGHT, image.getHeight());
        File f = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder, name, "image/jpeg", v);
        if (bad) {
            Files.write(f.toPath(), "not a picture".getBytes());
        } else {
            ImageIO.write(image, "jpg", f);
        }
        return sized(f);
    }

    /** Writes a document into the media store's files. */
    static String document(String name, String mime, byte[] data) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File f = insert(MediaStore.Files.getContentUri("external"), "Download", name, mime, new ContentValues());
        Files.write(f.toPath(), data);
        return sized(f);
    }

    private static File insert(Uri table, String folder, String name, String mime, ContentValues v) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        Uri row = cr.insert(table, v);
        try (Cursor c = cr.query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File f = new File(c.getString(0));
            f.getParentFile().mkdirs();
            lastRow = row;
            return f;
        }
    }

    private static Uri lastRow;

    private static String sized(File f) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        RuntimeEnvironment.getApplication().getContentResolver().update(lastRow, v, null, null);
        return f.getPath();
    }

    /** Logs the seeded account in through the shop's login, as LoginActivity stores it. */
    static User login() {
        User user = RetrofitClient.getAppService().login(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD).blockingFirst().getData();
        CNiaoApplication.getInstance().putOnlyUser(user);
        CNiaoApplication.getInstance().putToken(user.getToken());
        return user;
    }

    /** Plays the page: calls a method of the object the screen registered as "AndroidWebView". */
    static Object js(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("AndroidWebView");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** The last address (or script) the page was given. */
    static String lastLoaded(WebView web) {
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /** Clicks a view of the row shown at the position. */
    static void clickInRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (id == 0) {
            row.itemView.performClick();
        } else {
            row.itemView.findViewById(id).performClick();
        }
    }
}
