package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Work;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MidPhotoBookTest extends AppTestBase {

    static boolean dark(int pixel) {
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 96;
    }

    @After
    public void close() {
        MidEditors.closeAll();
    }

    @Test
    public void aTemplateWithThePickedPhotosBecomesAPhotoBookSavedAsAWork() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("book", 4);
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
        openClickGate();
        replace.findViewById(R.id.tv_save).performClick();
        AppRunner.settle(50);
        Item item = shadowOf(replace).getResultIntent().getParcelableExtra("item");
        assertEquals(other, item.getMedia().getMaskSource());
        assertEquals(90f, item.getLocation().getRotation(), 0f);
        shadowOf(edit).receiveResult(replaceIntent, 1, shadowOf(replace).getResultIntent());
        // The 800 x 600 page's frame (100, 75, 600 x 450) turned about its centre covers x 175-625, y 0-600:
        // the (black) photo is drawn there, not beside it.
        Bitmap page = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.edit_iv)).getDrawable()).getBitmap();
        assertTrue(dark(page.getPixel(400, 300)));
        assertTrue(dark(page.getPixel(200, 30)));
        assertFalse(dark(page.getPixel(750, 100)));
        edit.findViewById(R.id.iv_toolbar_back).performClick();
        AppRunner.settleUntil(5000, () -> Work.findById(work.getId()).getSelectImages().contains(other));

        // Saving names the work and opens the works list.
        grid.findViewById(R.id.iv_toolbar_back).performClick();
        AppRunner.settle(50);
        MidEditors.name("我们的夏天");
        AppRunner.settleUntil(5000, () -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(WorksActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertEquals("我们的夏天", Work.findById(work.getId()).gettGoodsName());
    }
}
