/*
 * Checks two refusals of the photo-book editors. A template pointing at a design the server does
 * not have produces no pages and no stored work. The photo picker will not confirm fewer photos
 * than the template needs. Each test opens its screen through MidEditors, and closeAll in @After
 * ends it.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.activity.select.ImageSelectActivity;
import com.ixvetro.app.model.Template;
import com.ixvetro.app.net.NetWork;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MidEditorRulesTest extends AppTestBase {

    @After
    public void close() {
        MidEditors.closeAll();
    }

    @Test
    public void aTemplateWhoseDesignTheServerLacksMakesNoBook() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("lost", 4);
        Template template = NetWork.getNetService().getPhotoBookTemplateList().blockingFirst().getData().get(0);
        // Goods id 999 makes the design request fail, and the grid then toasts that no information
        // was found.
        template.setDgid(999);
        Bundle bundle = new Bundle();
        bundle.putString("type", "photobook");
        bundle.putString("from", "init");
        bundle.putParcelable("template", template);
        bundle.putSerializable("imagepath", new ArrayList<>(photos));
        PhotoBookGridViewActivity grid = MidEditors.open(PhotoBookGridViewActivity.class, new Intent().putExtras(bundle));
        AppRunner.settleUntil(10000, () -> "没有获取到信息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((GridView) grid.findViewById(R.id.photo_book_view)).getAdapter());
        // No work holds the first photo, so nothing was saved for the failed book.
        assertNull(MidEditors.workWith(photos.get(0)));
    }

    @Test
    public void fewerPhotosThanTheTemplateNeedsAreNotTakenOn() throws Exception {
        MidEditors.loggedInWithPhotos("few", 3);
        Bundle bundle = new Bundle();
        // Four photos are required, but only three were put on the device.
        bundle.putInt("needspic", 4);
        bundle.putInt("mark", TemplateListShowActivity.MARK);
        bundle.putInt("bd_id", 2);
        bundle.putInt("id", 801);
        ImageSelectActivity select = MidEditors.open(ImageSelectActivity.class, new Intent().putExtras(bundle));
        RecyclerView grid = select.findViewById(R.id.select_recycler);
        // There are four rows for three photos; the photos sit in rows 1 to 3, the same rows pick
        // clicks, so row 0 holds something else.
        AppRunner.settleUntil(10000, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        for (int i = 1; i <= 3; i++) {
            DeviceMedia.clickInRow(grid, i, R.id.id_item_image);
        }
        select.findViewById(R.id.tv_toolbar_right).performClick();
        AppRunner.settle(50);
        // The refusal is a message in the picker's own window, no confirm popup appears, and the
        // picker stays open.
        assertNotNull(PrintTest.withText(select.getWindow().getDecorView(), "请选择指定数量的照片"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(select.isFinishing());
    }
}
