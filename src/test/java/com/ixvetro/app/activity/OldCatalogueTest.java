/*
 * Drives the catalogue screens through Robolectric as a logged-in seeded member. One test goes
 * from the category grid to the product list, the template list and the template's web detail, and
 * on to the photo album picker; the other two cover the detail's error page and the goods list.
 * The static helpers are shared: filled waits until a list's adapter holds an exact row count, row
 * binds a fresh view for a position, and text reads one line from a row. Each step takes the
 * activity started by the previous tap through AppRunner.openStarted, so the taps must run in the
 * order shown.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.pojo.Template;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The earliest version's template catalogue and goods list. */
public class OldCatalogueTest extends AppTestBase {

    /**
     * Runs before each test, so every screen here opens with the seeded member logged in.
     */
    @Before
    public void logIn() {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
    }

    /**
     * Finds the list by id and waits up to 5000 ms, through AppRunner.settleUntil, until an
     * adapter is set and reports exactly count rows, because the rows load asynchronously.
     */
    static <T extends AdapterView<?>> T filled(Activity screen, int id, int count) {
        T list = screen.findViewById(id);
        AppRunner.settleUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static View row(AdapterView<?> list, int position) {
        // Passing null as the recycled view makes the adapter build a new row, so the row reflects
        // the adapter's current data rather than a view already on screen.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    static String text(View row, int line) {
        return ((TextView) ((LinearLayout) ((LinearLayout) row).getChildAt(1)).getChildAt(line)).getText().toString();
    }

    @Test
    public void aCategoryOpensItsProductsTemplatesPresentationAndThePhotoPicker() throws Exception {
        // Two pictures are made in the camera folder so that the album opened at the end has
        // exactly two photos to list.
        DeviceMedia.picture("DCIM/Camera", "a.jpg", 640, 480, false);
        DeviceMedia.picture("DCIM/Camera", "b.jpg", 800, 600, false);
        Activity all = Robolectric.buildActivity(AllTemplateCataActivity.class).setup().get();
        GridView catas = filled(all, R.id.all_cata_gridview, 4);
        // Tapping the first category's image starts that category's product list.
        row(catas, 0).findViewById(R.id.index_cata_image).performClick();

        Activity cata = AppRunner.openStarted();
        assertEquals(TemplateCataListActivity.class, cata.getClass());
        assertEquals("照片书", cata.getIntent().getStringExtra("cataname"));
        ListView products = filled(cata, R.id.template_cata_listview, 2);
        View book = row(products, 0);
        assertEquals("经典照片书 A4", text(book, 0));
        book.performClick();

        Activity templates = AppRunner.openStarted();
        assertEquals(TemplateListActivity.class, templates.getClass());
        ListView list = filled(templates, R.id.template_listview, 2);
        View first = row(list, 0);
        assertEquals("经典照片书模板", text(first, 0));
        assertTrue(text(first, 1).startsWith("￥88"));
        first.performClick();

        TemplateDetailsWebView details = (TemplateDetailsWebView) AppRunner.openStarted();
        WebView web = details.findViewById(R.id.webView);
        // The detail is loaded as HTML data with a base URL, so the test waits for that call and
        // then checks that its body states the template's photo count.
        AppRunner.settleUntil(5000, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("需 4 张照片"));
        details.findViewById(R.id.customgoods).performClick();

        // The custom button starts the album picker and passes the chosen template, dgid 801, as a
        // serializable extra.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlbumSelectActivityNew.class.getName(), pick.getComponent().getClassName());
        assertEquals(801, ((Template) pick.getSerializableExtra("template")).getDgid());
        AlbumSelectActivityNew album = Robolectric.buildActivity(AlbumSelectActivityNew.class, pick).setup().get();
        GridView photos = Accounts.find(album.getWindow().getDecorView(), GridView.class);
        // The test ends by waiting for the album grid to list the two pictures made at the start.
        AppRunner.settleUntil(5000, () -> photos.getAdapter().getCount() == 2);
    }

    @Test
    public void aTemplateWhoseDetailIsMissingShowsTheErrorPage() {
        // A template with dgid 999, which has no detail, makes the screen load the bundled
        // err.html asset instead of HTML data.
        Template gone = new Template();
        gone.setDgid(999);
        gone.setName("已下架");
        TemplateDetailsWebView details = Robolectric.buildActivity(TemplateDetailsWebView.class,
                new Intent().putExtra("template", gone)).setup().get();
        WebView web = details.findViewById(R.id.webView);
        AppRunner.settleUntil(5000, () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/err.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theGoodsListShowsTheCategoriesAndTheFirstCategorysGoods() {
        // The goods list loads its 4 categories and, without any tap, the 2 goods of the first
        // one.
        Activity goods = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        filled(goods, R.id.goods_cata, 4);
        ListView list = filled(goods, R.id.goods_list, 2);
        assertEquals("经典照片书 A4", text(row(list, 0), 0));
        assertEquals("宝宝成长相册", text(row(list, 1), 0));
    }
}
