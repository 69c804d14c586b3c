package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.widget.cropview.CropView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h1920dp")
public class MidPhotoBookTest extends AppTestBase {

    static boolean dark(int pixel) {
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 96;
    }

    static boolean blue(int pixel) {
        return Color.blue(pixel) > 180 && Color.red(pixel) < 80 && Color.green(pixel) < 80;
    }

    /** What the replace screen's crop view shows once it has placed its photo. */
    static Bitmap cropShown(ReplaceAndEditActivity replace) {
        AppRunner.settle(300);
        CropView crop = replace.findViewById(R.id.goods_edit_cropview);
        Bitmap shown = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        crop.draw(new Canvas(shown));
        return shown;
    }

    /** The page the page editor shows. */
    static Bitmap pageShown(PhotoBookEditActivity edit) {
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.edit_iv)).getDrawable()).getBitmap();
    }

    /** Presses the replace screen's save and hands its result to the page editor that started it. */
    void save(ReplaceAndEditActivity replace, PhotoBookEditActivity edit, Intent started) {
        openClickGate();
        replace.findViewById(R.id.tv_save).performClick();
        AppRunner.settle(50);
        shadowOf(edit).receiveResult(started, 1, shadowOf(replace).getResultIntent());
    }

    @After
    public void close() {
        MidEditors.closeAll();
    }

    @Test
    public void aTemplateWithThePickedPhotosBecomesAPhotoBookSavedAsAWork() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("book", 4);
        // 5:3 photos, black left of x 500, blue right of it: wider than the 4:3 frames
        BufferedImage wide = new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D w = wide.createGraphics();
        w.setColor(java.awt.Color.BLUE);
        w.fillRect(500, 0, 500, 600);
        for (String photo : photos) {
            ImageIO.write(wide, "jpg", new File(photo));
        }
        TemplateListShowActivity list = MidEditors.open(TemplateListShowActivity.class, new Intent().putExtra("bd_id", 2L));
        TextView title = list.findViewById(R.id.titleText);
        AppRunner.settleUntil(10000, () -> title != null && "经典照片书 A4".contentEquals(title.getText()));
        list.findViewById(R.id.temp_submit).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(4, pick.getIntExtra("needspic", 0));
        assertEquals(801, pick.getIntExtra("id", 0));
        MidEditors.pick(pick, 4);
        AppRunner.settleUntil(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PhotoBookGridViewActivity grid = MidEditors.<PhotoBookGridViewActivity>openStarted();
        GridView pages = grid.findViewById(R.id.photo_book_view);
        AppRunner.settleUntil(20000, () -> pages.getAdapter() != null);
        assertEquals(20, pages.getAdapter().getCount());
        Work work = MidEditors.workWith(photos.get(0));
        assertEquals(0, work.getState());
        assertEquals(4, new Gson().fromJson(work.getSelectImages(), List.class).size());

        // The cover's photo is replaced and turned; the page comes back with it.
        pages.performItemClick(null, 0, 0);
        PhotoBookEditActivity edit = MidEditors.<PhotoBookEditActivity>openStarted();
        Intent replaceIntent = MidEditors.tapPage(edit, 800, 600);
        String other = DeviceMedia.picture("DCIM/Camera", "other.jpg", 700, 900, false);
        ReplaceAndEditActivity replace = MidEditors.replaceByPicking(replaceIntent);
        openClickGate();
        replace.findViewById(R.id.tv_rotation).performClick();
        AppRunner.settle(50);
        save(replace, edit, replaceIntent);
        Item item = shadowOf(replace).getResultIntent().getParcelableExtra("item");
        assertEquals(other, item.getMedia().getMaskSource());
        assertEquals(90f, item.getLocation().getRotation(), 0f);
        // The 800 x 600 page's frame (100, 75, 600 x 450) turned about its centre covers x 175-625, y 0-600:
        // the (black) photo is drawn there, not beside it.
        Bitmap page = pageShown(edit);
        assertTrue(dark(page.getPixel(400, 300)));
        assertTrue(dark(page.getPixel(200, 30)));
        assertFalse(dark(page.getPixel(750, 100)));
        edit.findViewById(R.id.iv_toolbar_back).performClick();
        AppRunner.settleUntil(5000, () -> Work.findById(work.getId()).getSelectImages().contains(other));

        // Page 2's photo (900 x 600, black left of x 300, blue right of it) zoomed 1.6 and moved (-40, -30) px on the
        // replace screen (a 1040 x 780 frame: it covers it at 1170 x 780 at zoom 1).
        pages.performItemClick(null, 1, 1);
        PhotoBookEditActivity edit2 = MidEditors.<PhotoBookEditActivity>openStarted();
        Intent zoomIntent = MidEditors.tapPage(edit2, 800, 600);
        BufferedImage halves = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = halves.createGraphics();
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(300, 0, 600, 600);
        DeviceMedia.picture("DCIM/Camera", "halves.jpg", halves, false);
        ReplaceAndEditActivity zoom = MidEditors.replaceByPicking(zoomIntent);
        AppRunner.settle(50);
        CropView crop = zoom.findViewById(R.id.goods_edit_cropview);
        crop.zoomInImage(1.6f);
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 400, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 460, 370, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 460, 370, 0));
        Bitmap shown = cropShown(zoom);
        save(zoom, edit2, zoomIntent);
        // On the page the frame (100, 75, 600 x 450) shows the photo 1080 x 720 from (77, 58): black up to x 437, blue
        // after it to the frame's right edge; the page around the frame shows none of it.
        page = pageShown(edit2);
        assertTrue(dark(page.getPixel(400, 150)));
        assertTrue(blue(page.getPixel(480, 150)));
        assertTrue(blue(page.getPixel(690, 500)));
        // The replace screen showed the same there (a frame unit is 1040 / 600 px).
        for (int[] p : new int[][]{{400, 150}, {480, 150}, {690, 500}}) {
            int there = shown.getPixel((int) ((p[0] - 100) * 1040f / 600), (int) ((p[1] - 75) * 1040f / 600));
            assertEquals(dark(page.getPixel(p[0], p[1])), dark(there));
            assertEquals(blue(page.getPixel(p[0], p[1])), blue(there));
        }
        for (int[] p : new int[][]{{90, 150}, {400, 65}, {720, 150}, {480, 540}}) {
            assertFalse(dark(page.getPixel(p[0], p[1])) || blue(page.getPixel(p[0], p[1])));
        }
        // Reopened, the replace screen frames it as it was saved.
        Bitmap reopened = cropShown(MidEditors.open(ReplaceAndEditActivity.class, MidEditors.tapPage(edit2, 800, 600)));
        for (int[] p : new int[][]{{500, 130}, {540, 130}, {1020, 730}}) {
            assertEquals(dark(shown.getPixel(p[0], p[1])), dark(reopened.getPixel(p[0], p[1])));
        }
        edit2.findViewById(R.id.iv_toolbar_back).performClick();
        AppRunner.settle(50);

        // Page 4's photo, never framed: at zoom 1 it covers the frame from its top-left (750 x 450 from 100, 75: black
        // up to x 475), on the page as on the replace screen; saving it unchanged leaves the page as it was.
        pages.performItemClick(null, 3, 3);
        PhotoBookEditActivity edit4 = MidEditors.<PhotoBookEditActivity>openStarted();
        Bitmap before = pageShown(edit4);
        Intent untouchedIntent = MidEditors.tapPage(edit4, 800, 600);
        ReplaceAndEditActivity untouched = MidEditors.open(ReplaceAndEditActivity.class, untouchedIntent);
        Bitmap framed = cropShown(untouched);
        save(untouched, edit4, untouchedIntent);
        Bitmap after = pageShown(edit4);
        for (int x : new int[]{440, 510}) {
            int there = framed.getPixel((int) ((x - 100) * 1040f / 600), 300);
            assertEquals(x < 475, dark(before.getPixel(x, 300)));
            assertEquals(x > 475, blue(before.getPixel(x, 300)));
            assertEquals(x < 475, dark(there));
            assertEquals(x > 475, blue(there));
            assertEquals(before.getPixel(x, 300), after.getPixel(x, 300));
        }
        edit4.findViewById(R.id.iv_toolbar_back).performClick();
        AppRunner.settle(50);

        // Saving names the work and opens the works list.
        grid.findViewById(R.id.iv_toolbar_back).performClick();
        AppRunner.settle(50);
        MidEditors.name("我们的夏天");
        AppRunner.settleUntil(5000, () -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(WorksActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertEquals("我们的夏天", Work.findById(work.getId()).gettGoodsName());
    }
}
