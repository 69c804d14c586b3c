package com.ixvetro.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.activity.select.ImageSelectActivity;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.net.NetWork;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helpers of the earlier version's editors: the one login, the device's photos, the photo picker. */
final class MidEditors {

    private MidEditors() {
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the screen with the intent, as Android would; closeAll ends it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Starts the screen the app started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openStarted() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Ends the screens opened here, as the app's finishing them does (their page makers stop listening). */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** Logs in and puts count photos into the camera folder of a mounted, readable storage; answers their paths. */
    static List<String> loggedInWithPhotos(String name, int count) throws Exception {
        DeviceMedia.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(DeviceMedia.picture("DCIM/Camera", name + i + ".jpg", 900, 700, false));
        }
        return paths;
    }

    /** Opens the picker the intent starts, picks the first count photos of its folder and confirms them. */
    static ImageSelectActivity pick(Intent intent, int count) {
        ImageSelectActivity select = open(ImageSelectActivity.class, intent);
        RecyclerView grid = select.findViewById(R.id.select_recycler);
        AppRunner.settleUntil(10000, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > count);
        for (int i = 1; i <= count; i++) {
            DeviceMedia.clickInRow(grid, i, R.id.id_item_image);
        }
        select.findViewById(R.id.tv_toolbar_right).performClick();
        AppRunner.settle(50);
        popup().findViewById(R.id.confirm).performClick();
        AppRunner.settle(50);
        return select;
    }

    /**
     * Opens the photo-book grid as the template list does once the photos are picked (the stand-in's first photo-book
     * template), and waits until its pages are made.
     */
    static ActivityController<PhotoBookGridViewActivity> bookGrid(List<String> photos) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "photobook");
        bundle.putString("from", "init");
        bundle.putParcelable("template", NetWork.getNetService().getPhotoBookTemplateList().blockingFirst().getData().get(0));
        bundle.putSerializable("imagepath", new ArrayList<>(photos));
        ActivityController<PhotoBookGridViewActivity> grid = Robolectric.buildActivity(PhotoBookGridViewActivity.class,
                new Intent().putExtras(bundle)).setup();
        OPENED.add(grid);
        GridView pages = grid.get().findViewById(R.id.photo_book_view);
        AppRunner.settleUntil(20000, () -> pages.getAdapter() != null && workWith(photos.get(0)) != null);
        AppRunner.settle(100);
        return grid;
    }

    /** The stored work made with the photo (the app's database outlives a test). */
    static Work workWith(String photo) {
        for (Work w : Work.findAll()) {
            if (w.getSelectImages() != null && w.getSelectImages().contains(photo)) {
                return w;
            }
        }
        return null;
    }

    /** The list's row of the work (the seeded member's works of other tests are listed too). */
    static View workRow(WorksActivity works, String workId) {
        ListView list = works.findViewById(R.id.work_listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (workId.equals(((Work) adapter.getItem(i)).getId())) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("work not listed");
    }

    /** Answers the name popup the editors show on saving or adding to the cart. */
    static void name(String name) {
        Accounts.find(popup(), EditText.class).setText(name);
        PrintTest.withText(popup(), "确定").performClick();
    }

    /** Taps the middle of a page editor's page, which opens the replace screen for the photo there. */
    static Intent tapPage(Activity edit, int width, int height) {
        View page = edit.findViewById(R.id.edit_iv);
        page.layout(0, 0, width, height);
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 2f, height / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width / 2f, height / 2f, 0));
        return shadowOf(edit).getNextStartedActivity();
    }

    /** Opens the replace screen and replaces its photo with the newest picture of the device. */
    static ReplaceAndEditActivity replaceByPicking(Intent replaceIntent) {
        ReplaceAndEditActivity replace = open(ReplaceAndEditActivity.class, replaceIntent);
        replace.findViewById(R.id.tv_replace).performClick();
        AppRunner.settle(50);
        pick(shadowOf(replace).getNextStartedActivity(), 1);
        return replace;
    }

    /** What the latest popup shows. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
