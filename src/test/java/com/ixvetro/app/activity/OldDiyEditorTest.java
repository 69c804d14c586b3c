/*
 * Covers the DIY photo book flow under native graphics. Photos are picked in
 * AlbumSelectActivityNew and shown in the page-curl preview GoodsDIYPreviewActivity, which opens
 * the editor GoodsDIYEditActivity with request code 101; the landscape editor
 * GoodsDIYActivityLandscape saves works and cart rows. A design travels as a JSON detail of pages,
 * each with an itemList whose advancedImageMask media hold photo paths. framed reads those paths,
 * so tests can compare what was placed, replaced or uploaded. Screens are chained by hand: each
 * helper builds the next activity from the intent the previous one started and returns results
 * with receiveResult.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.db.WorkDao;
import com.ixvetro.app.pojo.Cart;
import com.ixvetro.app.pojo.SimplePhoto;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.utils.SPUtils;
import com.jameschen.trunPage.view.CurlView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The earliest version's DIY editor: picked photos placed on the template's pages, replaced, uploaded, carted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldDiyEditorTest extends AppTestBase {

    /** A template as TemplateListActivity parses it from the stand-in. */
    static Template template(long dgid, int needspic) {
        Template t = new Template();
        t.setDgid(dgid);
        t.setName("经典照片书模板");
        t.setNeedspic(needspic);
        t.setImage("tpl_book_a4.png");
        t.setPrice(new java.math.BigDecimal(88.0));
        return t;
    }

    /** AlbumSelectActivityNew as TemplateDetailsWebView starts it: picks the first photos and taps done. */
    static Intent pick(Template template, int photos) {
        // Opens the album with the template as an extra and waits for at least one photo. It then
        // taps the first photos positions in grid order, so the grid needs at least that many
        // photos.
        AlbumSelectActivityNew album = Robolectric.buildActivity(AlbumSelectActivityNew.class,
                new Intent().putExtra("template", template)).setup().get();
        GridView grid = Accounts.find(album.getWindow().getDecorView(), GridView.class);
        AppRunner.settleUntil(5000, () -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < photos; i++) {
            grid.performItemClick(null, i, i);
        }
        album.findViewById(R.id.tv_toolbar_right).performClick();
        // Returns the intent the done button started, which here is the preview.
        return shadowOf(album).getNextStartedActivity();
    }

    /** The photos the design's frames hold, page by page. */
    static List<String> framed(JSONObject detail) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray pages = detail.getJSONArray("pageList");
        for (int i = 0; i < pages.length(); i++) {
            JSONArray items = pages.getJSONObject(i).getJSONObject("content").getJSONArray("itemList");
            for (int j = 0; j < items.length(); j++) {
                JSONObject media = items.getJSONObject(j).getJSONObject("media");
                // Only frames holding a picked photo count: defaultState true marks a frame still
                // showing its placeholder, so empty frames are left out of the list.
                if ("advancedImageMask".equals(media.getString("mediaType")) && !media.getBoolean("defaultState")) {
                    out.add(media.getString("maskSource"));
                }
            }
        }
        return out;
    }

    /** Taps the editor's frame, chooses to replace its photo and picks the album's last one (of count): its path. */
    static String replaceInFrame(GoodsDIYEditActivity editor, ImageView frame, int count) {
        // Tapping a frame opens a pop-up whose replace entry starts the album for a result.
        frame.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_replace).performClick();
        ShadowActivity.IntentForResult replace = shadowOf(editor).getNextStartedActivityForResult();
        AlbumSelectActivityNew one = Robolectric.buildActivity(AlbumSelectActivityNew.class, replace.intent).setup().get();
        GridView grid = Accounts.find(one.getWindow().getDecorView(), GridView.class);
        // Waits for exactly count photos, so that count - 1 is the album's last position.
        AppRunner.settleUntil(5000, () -> grid.getAdapter().getCount() == count);
        String fresh = (String) grid.getAdapter().getItem(count - 1);
        grid.performItemClick(null, count - 1, count - 1);
        // The album's result intent is delivered with RESULT_OK rather than the album's own result
        // code.
        shadowOf(editor).receiveResult(replace.intent, Activity.RESULT_OK, shadowOf(one).getResultIntent());
        return fresh;
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // Walks the view tree depth first and adds every view of the type in tree order, the root
        // included.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    @Test
    public void pickedPhotosFillThePagesAReplacedOneComesBackAndAddToCartUploadsThem() throws Exception {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        List<String> photos = new ArrayList<>();
        // Five pictures are made and four are picked, which leaves a fifth for the replacement.
        for (int i = 0; i < 5; i++) {
            photos.add(DeviceMedia.picture("DCIM/Camera", "p" + i + ".jpg", 400 + i, 300, false));
        }
        Intent start = pick(template(801, 4), 4);
        assertEquals(GoodsDIYPreviewActivity.class.getName(), start.getComponent().getClassName());
        // twflag 0 marks a new design, as opposed to a saved work reopened with twflag 1.
        assertEquals(0, start.getIntExtra("twflag", -1));
        GoodsDIYPreviewActivity preview = Robolectric.buildActivity(GoodsDIYPreviewActivity.class, start).setup().get();
        AppRunner.settleUntil(20000, () -> preview.mCurlView != null);

        preview.preview_edit_button.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(101, edit.requestCode);
        // The editor receives the design as a JSON string extra, and its four filled frames hold
        // four of the picked paths.
        List<String> placed = framed(new JSONObject(edit.intent.getStringExtra("detail")));
        assertEquals(4, placed.size());
        assertTrue(photos.containsAll(placed));

        // the editor replaces the first photo through the album, and hands the design back
        GoodsDIYEditActivity editor = Robolectric.buildActivity(GoodsDIYEditActivity.class, edit.intent).setup().get();
        List<ImageView> views = new ArrayList<>();
        collect(editor.getWindow().getDecorView(), ImageView.class, views);
        // Photo frames are the ImageViews tagged with a SimplePhoto; the first one in tree order
        // is used.
        ImageView frame = views.stream().filter(v -> v.getTag() instanceof SimplePhoto).findFirst().get();
        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertTrue(MidPhotoBookTest.dark(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        // a drag in the frame's pop-up moves its photo, which stays in the frame
        frame.performClick();
        View moved = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_image_view);
        // A press at (100, 100), moved to (100, 130) and released, drags the photo 30 down inside
        // the pop-up. The frame's centre is then checked again.
        moved.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        moved.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 130, 0));
        moved.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 130, 0));
        shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertTrue(MidPhotoBookTest.dark(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        // The replacement is the fifth and last photo in the album.
        String fresh = replaceInFrame(editor, frame, 5);
        editor.findViewById(R.id.right_btn_r).performClick();
        // Confirming ends the editor with result code 101, the same as the request code. The
        // design must keep four framed photos, one of them the replacement.
        assertEquals(101, shadowOf(editor).getResultCode());
        List<String> edited = framed(new JSONObject(shadowOf(editor).getResultIntent().getStringExtra("detail")));
        assertTrue(edited.contains(fresh));
        assertEquals(4, edited.size());
        shadowOf(preview).receiveResult(edit.intent, 101, shadowOf(editor).getResultIntent());

        // the photos went to the upload service when picked, the replacement when chosen (one at a time, in order)
        AppRunner.settleUntil(10000, () -> SPUtils.contains(preview, fresh));
        preview.preview_submit_button.performClick();
        // Adding to the cart finishes the preview and starts MainActivity.
        AppRunner.settleUntil(10000, preview::isFinishing);
        Intent main = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        List<Cart> cart = new CartDao(preview).getAllCart();
        assertEquals(1, cart.size());
        assertEquals(801, cart.get(0).getDgid());
        // In the cart detail, each frame's path has been replaced by an uploaded key of the form
        // u, digits, an underscore, word characters and .jpg.
        List<String> uploaded = framed(new CartDao(preview).getCartDetail(cart.get(0).getId()));
        assertEquals(4, uploaded.size());
        for (String key : uploaded) {
            assertTrue(key, key.matches("u\\d+_\\w+\\.jpg"));
        }
    }

    /** Lets the landscape editor load, and answers its photo frames. */
    static List<ImageView> frames(Activity editor) {
        List<ImageView> frames = new ArrayList<>();
        AppRunner.settleUntil(20000, () -> {
            // Clearing the list on every poll keeps only the frames of the latest layout, instead
            // of adding the same views again on each try.
            frames.clear();
            collect(editor.getWindow().getDecorView(), ImageView.class, frames);
            frames.removeIf(v -> !(v.getTag() instanceof SimplePhoto));
            return !frames.isEmpty();
        });
        return frames;
    }

    /** Opens the landscape editor on a new design of template 802 with the photos, and saves it. */
    static GoodsDIYActivityLandscape designAndSave(ArrayList<String> photos) {
        // twflag 0 with a template and an imagepath list opens a new design on template 802, which
        // needs 3 photos.
        GoodsDIYActivityLandscape editor = Robolectric.buildActivity(GoodsDIYActivityLandscape.class, new Intent()
                .putExtra("twflag", 0).putExtra("template", template(802, 3)).putStringArrayListExtra("imagepath", photos))
                .setup().get();
        frames(editor);
        // The save button stores the design as a work and a cart row and starts MainActivity.
        editor.findViewById(R.id.temp_save_suolue).performClick();
        return editor;
    }

    @Test
    public void theLandscapeEditorFillsTheFramesAndSavesToTheCart() throws Exception {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            photos.add(DeviceMedia.picture("DCIM/Camera", "l" + i + ".jpg", 300 + i, 400, false));
        }
        GoodsDIYActivityLandscape editor = designAndSave(photos);
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        List<Cart> cart = new CartDao(editor).getAllCart();
        assertEquals(1, cart.size());
        assertEquals(802, cart.get(0).getDgid());
        // Unlike the preview flow, this cart detail keeps the local photo paths, in the order they
        // were given.
        assertEquals(photos, framed(new CartDao(editor).getCartDetail(cart.get(0).getId())));

        // the work, opened again to edit: a photo moved in its frame is kept in the work and its cart entry
        String workId = new WorkDao(editor).getAllWork().get(0).getId() + "";
        // twflag 1 with goodsid reopens the saved work by its id.
        GoodsDIYActivityLandscape again = Robolectric.buildActivity(GoodsDIYActivityLandscape.class, new Intent()
                .putExtra("twflag", 1).putExtra("goodsid", workId)).setup().get();
        ImageView frame = frames(again).get(0);
        // Pressing at y 40 and releasing at y 10 drags the photo 30 up, so imgY becomes -30 in
        // both the work and its cart detail.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 40, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        again.findViewById(R.id.temp_save_suolue).performClick();
        assertTrue(new WorkDao(again).getWorkByID(workId).toString().contains("\"imgY\":-30"));
        assertTrue(new CartDao(again).getCartDetail(cart.get(0).getId()).toString().contains("\"imgY\":-30"));

        // a new design from the same template still starts blank, filled with its own photos
        ArrayList<String> more = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            more.add(DeviceMedia.picture("DCIM/Camera", "m" + i + ".jpg", 300 + i, 400, false));
        }
        GoodsDIYActivityLandscape fresh = designAndSave(more);
        // The second new design adds a second cart row. The row order is not relied on, so either
        // row may hold the new photos.
        List<Cart> carts = new CartDao(fresh).getAllCart();
        assertEquals(2, carts.size());
        assertTrue(framed(new CartDao(fresh).getCartDetail(carts.get(0).getId())).equals(more)
                || framed(new CartDao(fresh).getCartDetail(carts.get(1).getId())).equals(more));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFrameLeftWithoutAPhotoShowsThePlaceholderAndTakesOne() throws Exception {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        // Three pictures are made: two are picked, and the third is left to fill an empty frame.
        for (int i = 0; i < 3; i++) {
            DeviceMedia.picture("DCIM/Camera", "e" + i + ".jpg", 400 + i, 300, false);
        }
        // two photos for the four frames (one a page) of template 801
        Intent start = pick(template(801, 4), 2);
        GoodsDIYPreviewActivity preview = Robolectric.buildActivity(GoodsDIYPreviewActivity.class, start).setup().get();
        AppRunner.settleUntil(20000, () -> preview.mCurlView != null);
        CurlView curl = preview.mCurlView;
        // Gives the curl view an 800 x 600 size. The two taps at (700, 300), near the right edge,
        // then turn two pages forward to the third page.
        curl.layout(0, 0, 800, 600);
        for (int turn = 0; turn < 2; turn++) {
            curl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, 300, 0));
            curl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 700, 300, 0));
        }
        // the preview's third page shows its frame (450 x 450 from 175, 75) with the placeholder, not the page
        Bitmap spread = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        curl.draw(new Canvas(spread));
        // A pixel left of the frame and one inside it must differ, which shows the placeholder
        // drawn over the page background.
        assertNotEquals(spread.getPixel(100, 150), spread.getPixel(400, 150));

        // the editor, opened there, shows the frame; a photo chosen for it fills it
        preview.preview_edit_button.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
        GoodsDIYEditActivity editor = Robolectric.buildActivity(GoodsDIYEditActivity.class, edit.intent).setup().get();
        List<ImageView> views = new ArrayList<>();
        collect(editor.getWindow().getDecorView(), ImageView.class, views);
        // Page numbers start at 0, so page 2 is the third page, the first one left without a
        // picked photo.
        ImageView frame = views.stream().filter(v -> v.getTag() instanceof SimplePhoto
                && ((SimplePhoto) v.getTag()).getPageNum() == 2).findFirst().get();
        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        // At a quarter of the height the placeholder is not dark; after the replacement the same
        // spot must be dark.
        assertFalse(MidPhotoBookTest.dark(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4)));
        String fresh = replaceInFrame(editor, frame, 3);
        shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertTrue(MidPhotoBookTest.dark(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4)));
        editor.findViewById(R.id.right_btn_r).performClick();
        List<String> edited = framed(new JSONObject(shadowOf(editor).getResultIntent().getStringExtra("detail")));
        // Two picked photos plus the chosen one give three filled frames. The fourth frame stays a
        // placeholder and is not counted.
        assertEquals(3, edited.size());
        assertTrue(edited.contains(fresh));
    }
}
