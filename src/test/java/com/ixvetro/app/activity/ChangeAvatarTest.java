/*
 * Exercises the avatar change from start to finish. The user centre's replaceHeadImg bridge call
 * opens the photo picker, the picked photo goes to the cropper, and the cropped image is uploaded
 * and shown. Before each test, MediaProvider is registered under MediaStore's authority, and
 * takePhoto writes both a JPEG on external storage and its row there, which the picker then
 * queries. Native graphics mode makes bitmaps hold real pixels, so the test can check the encoded,
 * cropped and uploaded sizes.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.fragment.UserCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeAvatarTest extends AppTestBase {

    /** The device's media store, images table only: rows as its scanner writes them, queried with SQL. */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory SQLite database, made anew in each onCreate, so photos do not carry over
         * between tests.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore.Images.Media constants that takePhoto fills.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, width INTEGER,"
                    + " height INTEGER, _display_name TEXT, mime_type TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI and passes projection, selection, arguments and order straight to
            // SQL, so the picker's query runs as written.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given content URI with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo in the camera folder and its row in the media store, as the device's scanner leaves them. */
    private static File takePhoto(String name) throws IOException {
        // The file goes under DCIM/Camera on external storage with the given name.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        photo.getParentFile().mkdirs();
        // 300 by 200, the same width and height written to its row.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        row.put(MediaStore.Images.Media.SIZE, photo.length());
        row.put(MediaStore.Images.Media.WIDTH, 300);
        row.put(MediaStore.Images.Media.HEIGHT, 200);
        row.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // nanoTime gives each later photo a larger date_modified value.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.nanoTime());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return photo;
    }

    @Before
    public void mediaStore() {
        // Runs before each test: registers the provider and grants storage write permission up
        // front.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the picker as replaceHeadImg does and waits until it lists the given number of photos. */
    private static ImageSelectListActivity openPicker(Intent pick, int photos) {
        // The avatar flow starts the picker with type 2; any other type fails here before the
        // picker opens.
        assertEquals(2, pick.getIntExtra("type", 0));
        ImageSelectListActivity select = Robolectric.buildActivity(ImageSelectListActivity.class, pick).setup().get();
        // Waits until the grid has made one child per photo.
        AppRunner.settleUntil(10000, () -> select.imgListView.getChildCount() == photos);
        return select;
    }

    @Test
    public void replaceHeadImgPicksCropsAndUploadsThePhotoAndTheUserCentreShowsTheNewAvatar() throws IOException {
        File photo = takePhoto("IMG_0001.jpg");
        // Registers and logs in through the Accounts helper, then opens the user centre inside
        // MainActivity to reach its bridge.
        String phone = Accounts.register("secret1");
        Accounts.logIn(phone, "secret1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.settle(300);
        UserCenterFragment centre = Accounts.openUserCenter(main.get());
        Accounts.call(Accounts.bridge(centre.getView()), "replaceHeadImg");

        // The bridge call starts the picker, and its intent is built into a real activity.
        ImageSelectListActivity select = openPicker(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 1);
        select.imgListView.getChildAt(0).findViewById(R.id.select).performClick();
        select.submitData.performClick();
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("path"));
        // Submitting one pick finishes the picker and passes the photo's file path to the cropper.
        assertTrue(select.isFinishing());

        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // The wait ends once the crop view holds the photo.
        AppRunner.settleUntil(10000, () -> cropper.mCropView.getDrawable() != null);
        cropper.findViewById(R.id.tv_submit).performClick();
        // Submitting crops, uploads and finishes; up to 20 s is allowed.
        AppRunner.settleUntil(20000, cropper::isFinishing);
        AppRunner.settle(200);

        // Reloads the profile from the server through loginByToken to compare its avatar with the
        // one the app stored.
        String avatar = RetrofitClient.getAppService().loginByToken().blockingFirst().getData().getMemberAvatar();
        assertTrue(avatar, avatar.startsWith("http://files.shop.example/image/mong/1/"));
        assertEquals(avatar, CNiaoApplication.getInstance().getUser_2().getMemberAvatar());
        try (InputStream in = new URL(avatar).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // The upload is square at 200 by 200, not the 300 by 200 original.
            assertEquals(200, uploaded.getWidth());
            assertEquals(200, uploaded.getHeight());
        }
        WebView web = Accounts.find(centre.getView(), WebView.class);
        // The user centre's page learns of the new avatar through a javascript: URL.
        assertEquals("javascript:getHeadImg('" + avatar + "')", shadowOf(web).getLastLoadedUrl());
        // Tears MainActivity down so it does not stay alive into later tests.
        main.pause().stop().destroy();
    }

    @Test
    public void thePickerTakesOnePictureForTheAvatarAndSubmitsNothingWithoutOne() throws IOException {
        takePhoto("IMG_0002.jpg");
        File newest = takePhoto("IMG_0003.jpg");
        // Opens the picker directly with one picture allowed and the avatar type.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ImageSelectListActivity.class);
        pick.putExtra("needPic", 1);
        pick.putExtra("type", 2);
        ImageSelectListActivity select = openPicker(pick, 2);
        // Submitting with nothing selected starts nothing and keeps the picker open.
        select.submitData.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(select.isFinishing());

        View first = select.imgListView.getChildAt(0).findViewById(R.id.select);
        View second = select.imgListView.getChildAt(1).findViewById(R.id.select);
        first.performClick();
        second.performClick();
        // With one picture allowed, the second tap is refused and the first stays selected.
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
        openClickGate();
        select.submitData.performClick();
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first cell held IMG_0003, the later photo, so the picker lists the newest first.
        assertEquals(newest.getAbsolutePath(), crop.getStringExtra("path"));
    }
}
