/*
 * Drives the photo-book flow from a logged-in product page. The page's bridge method goDiy either
 * opens the picture adder for result 11 or, for a template needing no photos, loads the designer
 * into the page's web view. The adder opens a picker, uploads the pictures it gets back and
 * returns a designer address to the page, which then reports the uploaded files through
 * getFileList. goReplace, result 22, sends one picture through a select list and hands it back to
 * the page as a replacePhoto script. Pictures are written to the media store with DeviceMedia
 * before a picker opens, because the picker lists them from there.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.entity.MediaBean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvetro.app.bean.Album;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DiyPhotoBookTest extends AppTestBase {

    private User user;
    /**
     * A ContentActivity opened at a product-detail address; the bridge calls go to its diyContent
     * web view.
     */
    private ContentActivity page;

    @Before
    public void openProductPage() {
        // Login comes first: the designer addresses checked below carry this user's id as
        // memberid, and its phone as userid.
        user = DeviceMedia.login();
        page = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("url", "http://www.shop.example/wxshop/app/plist-details.html?proid=1001")).setup().get();
    }

    /**
     * The arguments after tmpId are stockNum, goods id and product id, as the address checked at
     * 355 shows. The wait ends on whichever outcome comes first, a picker started for result or
     * the designer loaded, so this helper covers both kinds of template. It returns null in the
     * designer case.
     */
    private ShadowActivity.IntentForResult goDiy(String tmpId) throws Exception {
        DeviceMedia.js(page.diyContent, "goDiy", tmpId, "2", "1001", "2001");
        AppRunner.settleUntil(10000, () -> shadowOf(page).peekNextStartedActivityForResult() != null
                || DeviceMedia.lastLoaded(page.diyContent).contains("book-design"));
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /**
     * Clicks the adder's add button and builds the picker from the intent that click started, then
     * waits up to 5 s until the grid shows the given number of pictures. The 50 ms settle lets the
     * click record its start.
     */
    private ImageListActivity pick(ImageAddAndShowActivity add, int shown) {
        openClickGate();
        add.addImg.performClick();
        AppRunner.settle(50);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, pick).setup().get();
        AppRunner.settleUntil(5000, () -> list.imgListView.getAdapter().getItemCount() == shown);
        return list;
    }

    /**
     * Returns only the HTTP status, which is used to check that an uploaded file's address answers
     * 200.
     */
    private static int fetch(java.net.URL url) throws Exception {
        return ((java.net.HttpURLConnection) url.openConnection()).getResponseCode();
    }

    /**
     * The cast is unchecked because extras come back as Serializable. The key depends on the
     * sender: "filelist" from the pickers, "list" from the select list.
     */
    @SuppressWarnings("unchecked")
    private static List<MediaBean> results(Activity done, String key) {
        return (List<MediaBean>) shadowOf(done).getResultIntent().getSerializableExtra(key);
    }

    @Test
    public void goDiyPicksAndUploadsTheTemplatesPhotosAndHandsThemToTheDesigner() throws Exception {
        // Three pictures in DCIM/Camera, one in Pictures/Trip and one in DCIM/CameraRoll make
        // three album folders, which the check at 275 expects.
        DeviceMedia.picture("DCIM/Camera", "a.jpg", 640, 480, false);
        DeviceMedia.picture("DCIM/Camera", "b.jpg", 800, 600, false);
        DeviceMedia.picture("DCIM/Camera", "c.jpg", 300, 200, false);
        DeviceMedia.picture("Pictures/Trip", "d.jpg", 200, 300, false);
        DeviceMedia.picture("DCIM/CameraRoll", "e.jpg", 200, 300, false);
        ShadowActivity.IntentForResult started = goDiy("802");
        assertEquals(ImageAddAndShowActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11, started.requestCode);
        // Template 802 needs three photos, and stockNum 2 comes from goDiy's second argument.
        assertEquals(3, started.intent.getIntExtra("photoNum", 0));
        assertEquals(2, started.intent.getIntExtra("stockNum", 0));
        ImageAddAndShowActivity add = Robolectric.buildActivity(ImageAddAndShowActivity.class, started.intent).setup().get();
        assertEquals("需上传3张图片", add.submitData.getText().toString());

        // all five pictures show; the album popup narrows the grid to the camera folder (not CameraRoll)
        ImageListActivity list = pick(add, 5);
        openClickGate();
        list.rightButton.performClick();
        RecyclerView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
        List<Album> folders = ((BaseQuickAdapter<Album, ?>) albums.getAdapter()).getData();
        assertEquals(3, folders.size());
        // The popup's folder order is not assumed, so the index of Camera is searched for. If no
        // folder is named Camera, the loop runs off the end and throws.
        int camera = 0;
        while (!"Camera".equals(folders.get(camera).getAlbum_name())) {
            camera++;
        }
        // An id of 0 clicks the whole row. The grid then shrinks to 3, showing that Camera matched
        // only DCIM/Camera and not DCIM/CameraRoll.
        DeviceMedia.clickInRow(albums, camera, 0);
        AppRunner.settleUntil(5000, () -> list.imgListView.getAdapter().getItemCount() == 3);
        AppRunner.settle(100);
        // The first row is tapped on its image and the others on their select mark; the title
        // check after the loop shows that all three count as chosen.
        for (int i = 0; i < 3; i++) {
            DeviceMedia.clickInRow(list.imgListView, i, i == 0 ? R.id.iv_view : R.id.select);
        }
        assertEquals("需选择3(已选择3)张", list.titleTxt.getText().toString());
        openClickGate();
        list.submitData.performClick();
        List<MediaBean> picked = results(list, "filelist");
        assertEquals(3, picked.size());

        // Feeds the picks back to the adder as the picker's result; peek leaves the started intent
        // in place.
        shadowOf(add).receiveResult(shadowOf(add).peekNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("filelist", new ArrayList<>(picked)));
        // The wait ends once the adder's list reaches four items for the three picked pictures.
        // After that the button must read 下一步.
        AppRunner.settleUntil(10000, () -> add.imgListView.getAdapter().getItemCount() == 4);
        assertEquals("下一步", add.submitData.getText().toString());
        openClickGate();
        add.submitData.performClick();
        // From the product page the adder returns the designer address as its result instead of
        // starting a page itself, unlike the tab case at 341.
        Intent designer = shadowOf(add).getResultIntent();
        assertTrue(designer.getStringExtra("url").contains("book-design.html?from=app&id=802&memberid=" + user.getId()));

        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, designer);
        assertEquals(designer.getStringExtra("url"), DeviceMedia.lastLoaded(page.diyContent));
        // getFileList answers a JSON string, which should list four files.
        JSONArray files = new JSONArray((String) DeviceMedia.js(page.diyContent, "getFileList"));
        assertEquals(4, files.length());
        int sized = 0;
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            // Only the 640x480 picture can be told apart by its width. Its url is resolved against
            // the designer address and must answer 200, and sized proves that exactly one entry
            // has that width.
            if (f.getInt("width") == 640) {
                assertEquals(480, f.getInt("height"));
                assertEquals(200, fetch(new java.net.URL(new java.net.URL(designer.getStringExtra("url")), f.getString("url"))));
                sized++;
            }
        }
        assertEquals(1, sized);
    }

    @Test
    public void aTabsGoDiyAsksTheTemplatesCountAndOpensTheDesignerWithTheUploads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        // The tab's bridge object is found from the window through PrintTest.bridge, and goDiy is
        // called with only the template id.
        Object tab = PrintTest.bridge(main.getWindow().getDecorView());
        java.lang.reflect.Method goDiy = tab.getClass().getMethod("goDiy", String.class);
        goDiy.setAccessible(true);
        goDiy.invoke(tab, "802");
        ImageAddAndShowActivity add = (ImageAddAndShowActivity) AppRunner.openStarted();
        AppRunner.settleUntil(10000, () -> "需上传3张图片".equals(add.submitData.getText().toString()));
        openClickGate();
        add.addImg.performClick();
        AppRunner.settle(50);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The picker is told how many pictures to take through needPic, here 3.
        assertEquals(3, pick.getIntExtra("needPic", 0));

        ArrayList<MediaBean> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            picked.add(new MediaBean(DeviceMedia.picture("DCIM/Camera", name, 64, 48, false), 1, name));
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filelist", picked));
        AppRunner.settleUntil(10000, () -> "下一步".equals(add.submitData.getText().toString()));
        openClickGate();
        add.submitData.performClick();
        // Launched from the tab, the adder starts ContentActivity itself and sends the upload list
        // in "list".
        Intent designer = shadowOf(add).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), designer.getComponent().getClassName());
        assertTrue(designer.getStringExtra("url").contains("book-design.html?from=app&id=802&"));
        assertEquals(4, ((List<?>) designer.getSerializableExtra("list")).size());
    }

    /**
     * Template 804 needs no photos, so no picker starts and the designer address, with stockNum=1
     * from the second argument, is loaded directly.
     */
    @Test
    public void aTemplateOfNoPhotosOpensTheDesignerAtOnce() throws Exception {
        // the advert page's own goDiy, the same rule
        AdvWebViewActivity advert = Robolectric.buildActivity(AdvWebViewActivity.class,
                new Intent().putExtra("url", "http://www.shop.example/wxshop/app/ad.html?id=11")).setup().get();
        DeviceMedia.js(advert.diyContent, "goDiy", "804", "1", "1001", "2001");
        AppRunner.settleUntil(10000, () -> DeviceMedia.lastLoaded(advert.diyContent).contains("book-design"));
        assertNull(shadowOf(advert).getNextStartedActivityForResult());
        assertEquals("http://www.shop.example/wxshop/app/diybook/book-design.html?id=804&memberid=" + user.getId()
                + "&stockNum=1&goodsid=1001&productId=2001&userid=" + user.getUserID(), DeviceMedia.lastLoaded(advert.diyContent));
    }

    @Test
    public void goReplaceUploadsOnePictureAndHandsItToThePage() throws Exception {
        DeviceMedia.picture("DCIM/Camera", "new.jpg", 500, 400, false);
        DeviceMedia.js(page.diyContent, "goReplace");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Request code 22 marks a replacement, as opposed to 11 for goDiy.
        assertEquals(22, started.requestCode);
        ImageSelectListActivity select = Robolectric.buildActivity(ImageSelectListActivity.class, started.intent).setup().get();
        AppRunner.settleUntil(5000, () -> select.imgListView.getAdapter().getItemCount() == 1);
        AppRunner.settle(100);
        DeviceMedia.clickInRow(select.imgListView, 0, R.id.select);
        openClickGate();
        select.submitData.performClick();
        // Submitting uploads the selected picture, so the test waits for the list to finish before
        // it reads the result.
        AppRunner.settleUntil(10000, select::isFinishing);
        List<MediaBean> uploaded = results(select, "list");
        assertEquals(1, uploaded.size());

        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The page is sent a script of the form javascript:replacePhoto('{...}'), and the regex
        // strips that wrapper down to the JSON object.
        JSONObject photo = new JSONObject(DeviceMedia.lastLoaded(page.diyContent).replaceAll("^javascript:replacePhoto\\('|'\\)$", ""));
        assertEquals(uploaded.get(0).getUrl(), photo.getString("url"));
        assertEquals(500, photo.getInt("width"));
    }

    @Test
    public void aPictureThatFailsToUploadHoldsTheNextStep() throws Exception {
        ShadowActivity.IntentForResult started = goDiy("802");
        ImageAddAndShowActivity add = Robolectric.buildActivity(ImageAddAndShowActivity.class, started.intent).setup().get();
        ArrayList<MediaBean> picked = new ArrayList<>();
        picked.add(new MediaBean(DeviceMedia.picture("DCIM/Camera", "a.jpg", 640, 480, false), 1, "a.jpg"));
        picked.add(new MediaBean(DeviceMedia.picture("DCIM/Camera", "b.jpg", 640, 480, false), 1, "b.jpg"));
        // broken.jpg holds text rather than image data, so its upload fails while the other two
        // succeed.
        picked.add(new MediaBean(DeviceMedia.picture("DCIM/Camera", "broken.jpg", 640, 480, true), 1, "broken.jpg"));
        openClickGate();
        add.addImg.performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("filelist", picked));
        AppRunner.settleUntil(10000, () -> add.imgListView.getAdapter().getItemCount() == 4);
        AppRunner.settle(100);
        // The progress dialog must be gone, so uploading has ended before next step is pressed.
        assertTrue(add.progressDialog == null || !add.progressDialog.isShowing());
        openClickGate();
        add.submitData.performClick();
        // A failed upload blocks the next step: a toast is shown and no result is set.
        assertEquals("您有未上传成功的图片，请先处理后再进行下一步！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getResultIntent());
    }

    @Test
    public void thePickerRefusesMorePicturesThanTheTemplateNeeds() throws Exception {
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            DeviceMedia.picture("DCIM/Camera", name, 64, 48, false);
        }
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class,
                new Intent(page, ImageListActivity.class).putExtra("needPic", 2)).setup().get();
        AppRunner.settleUntil(5000, () -> list.imgListView.getAdapter().getItemCount() == 3);
        AppRunner.settle(100);
        for (int i = 0; i < 3; i++) {
            DeviceMedia.clickInRow(list.imgListView, i, R.id.select);
        }
        assertEquals("您已经选择足够多的照片了！", ShadowToast.getTextOfLatestToast());
        assertEquals("需选择2(已选择2)张", list.titleTxt.getText().toString());
        assertTrue(!list.imgListView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select).isSelected());
        openClickGate();
        list.submitData.performClick();
        assertEquals(2, results(list, "filelist").size());
    }
}
