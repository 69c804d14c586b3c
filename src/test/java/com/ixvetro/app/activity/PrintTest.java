/*
 * Drives the photo-print flows end to end against the app's live screens and its server. Three
 * paths are tested: the category page's script bridge opening the print product screen, whose
 * submit starts the uploader page; an option that is not on sale leaving the last good choice in
 * force; and the native picker, which sends picked photos either to the print editor or straight
 * into the cart. Helpers log in, fake camera shots in the media store, tap grid rows, and read the
 * cart over HTTP. The cart count is sampled before each flow so each test checks only its own
 * additions.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.contants.HttpContants;
import com.ixvetro.app.fragment.CategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import okhttp3.Request;
import okhttp3.Response;

/** Print photos: the print product screen and its options, the uploader page, and the native print path. */
public class PrintTest extends AppTestBase {

    /**
     * Signs in with the seeded account through the real login screen, then clears the queued
     * activity starts and toasts it caused so later checks see only their own.
     */
    void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginPhone.setText(Accounts.SEEDED_PHONE);
        login.loginPassword.setText(Accounts.SEEDED_PASSWORD);
        login.loginSubmit.performClick();
        // Waits for the application itself to report a session, not for the login screen to close.
        AppRunner.settleUntil(10000, () -> CNiaoApplication.getInstance().isLogin());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
        openClickGate();
    }

    /**
     * Pops the oldest activity start the application has queued; returns null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search of the view tree in child order, returning the first TextView whose full
     * text equals the given string, or null when none does.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The object a web view registered for the page's script as "AndroidWebView". */
    static Object bridge(View web) {
        // Stops at the first WebView it meets, so a nested web view under it is never searched.
        if (web instanceof android.webkit.WebView) {
            return shadowOf((android.webkit.WebView) web).getJavascriptInterface("AndroidWebView");
        }
        // Walks children in order and returns the first non-null interface found, or null when no
        // web view in the tree has one.
        if (web instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) web).getChildCount(); i++) {
                Object found = bridge(((ViewGroup) web).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A JPEG the camera took: a real file under the media store's row for it. */
    static void takePhoto(String name, int width, int height) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank RGB image of the given size, encoded as JPEG, so the file's pixel size matches
        // the WIDTH and HEIGHT columns below.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        v.put(MediaStore.Images.Media.WIDTH, width);
        v.put(MediaStore.Images.Media.HEIGHT, height);
        // SIZE is the exact encoded byte count, and DATE_MODIFIED is in seconds.
        v.put(MediaStore.Images.Media.SIZE, jpeg.size());
        v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The insert only creates the row; the file it names does not exist yet.
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // Reads back the DATA path the resolver assigned to the row, so the bytes land where the
        // picker will look for them.
        try (Cursor c = resolver.query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            // The camera folder may not exist yet, so it is created before writing.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), jpeg.toByteArray());
        }
    }

    /** Opens the picker as its callers do, and taps the first photos of its grid. */
    ImageSelectListActivity pick(Intent intent, int photos) {
        // Granted before the picker starts, so its grid can read the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageSelectListActivity select = Robolectric.buildActivity(ImageSelectListActivity.class, intent).setup().get();
        RecyclerView grid = select.imgListView;
        // Both conditions matter: rows must exist and the first must be laid out, or the taps
        // below find no view holder.
        AppRunner.settleUntil(10000, () -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; i < photos; i++) {
            // Taps rows 0 to photos-1, so photos must not exceed the rows already laid out.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_view).performClick();
        }
        openClickGate();
        // Submitting hands the picked photos on; the caller waits for whatever that starts or
        // finishes.
        select.submitData.performClick();
        return select;
    }

    /** How many prints of one product the member's cart holds, as the stand-in says. */
    static int printsInCart(String productId) throws Exception {
        // Sent through the app's own HTTP client, the one the logged-in session used.
        Request request = new Request.Builder().url(HttpContants.BASE_URL + "app/getAppShoppingCartData.do").build();
        try (Response response = RetrofitClient.getOkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            int count = 0;
            // Sums the count of every cart row for the product, so several rows for one product
            // add up; with no match the result is 0.
            for (JsonElement row : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("cart").getAsJsonArray("cartinfo")) {
                JsonObject o = row.getAsJsonObject();
                if (productId.equals(o.get("product_id").getAsString())) {
                    count += o.get("count").getAsInt();
                }
            }
            return count;
        }
    }

    /**
     * Waits until the product screen has loaded, taps its main button, and returns once the option
     * rows have been rebuilt.
     */
    static PrintGoodsSelectDetailActivity openPrintScreen(Activity activity) {
        PrintGoodsSelectDetailActivity print = (PrintGoodsSelectDetailActivity) activity;
        TextView go = print.findViewById(R.id.go_goods_detail);
        // The button's label changes only after the screen's first data arrives.
        AppRunner.settleUntil(10000, () -> "立即定制".equals(go.getText().toString()));
        // Holds the view showing this size label before the tap; the wait below compares identity,
        // so it ends only when a new view with the same text replaces it.
        View defaults = withText(print.getWindow().getDecorView(), "7 寸");
        go.performClick();
        // The first tap fetches the default texture again and rebuilds the option rows from its answer.
        AppRunner.settleUntil(10000, () -> withText(print.getWindow().getDecorView(), "7 寸") != defaults);
        return print;
    }

    @Test
    public void goPrintOpensThePrintProductWhoseSubmitOpensTheUploaderWithAThirdPartyToken() throws Exception {
        // The print product needs a signed-in member.
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        // The category tab hosts the web page whose script bridge offers goPrint.
        main.mCategoryTab.performClick();
        AppRunner.settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) {
                Object page = bridge(f.getView().findViewById(R.id.home_content));
                // Called by reflection, as the page's script would call it; setAccessible lets the
                // call through even if the bridge's class is not public.
                Method goPrint = page.getClass().getMethod("goPrint");
                goPrint.setAccessible(true);
                goPrint.invoke(page);
            }
        }
        // goPrint starts the print product screen, which is opened here and prepared like any
        // other.
        PrintGoodsSelectDetailActivity print = openPrintScreen(AppRunner.openStarted());
        TextView price = print.findViewById(R.id.picGoodsPrice);
        // The default option set is priced at 0.60.
        assertEquals("￥0.60", price.getText().toString());

        print.findViewById(R.id.pic_submit).performClick();
        // Waits until a start is queued, so nextStarted below cannot return null.
        AppRunner.settleUntil(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent uploader = nextStarted();
        assertEquals(ContentActivity.class.getName(), uploader.getComponent().getClassName());
        String url = uploader.getStringExtra("url");
        // Between the app path and the query only a word token is allowed; goods number, count and
        // phone size are fixed, and fxPrice repeats the 0.60 shown on screen.
        assertTrue(url, url.matches("https://print\\.example/phoneupload/app/\\w+\\?goodsNo=30002&num=0&phoneSize=ios&fxPrice=0\\.60"));
        // The uploader address must also load from the server, not just be well formed.
        try (Response page = RetrofitClient.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
        }
    }

    @Test
    public void anOptionThatIsNotOnSaleKeepsTheLastSelection() throws Exception {
        login();
        // Here the print screen is started directly instead of through the category page.
        PrintGoodsSelectDetailActivity print = openPrintScreen(
                Robolectric.buildActivity(PrintGoodsSelectDetailActivity.class).setup().get());
        TextView price = print.findViewById(R.id.picGoodsPrice);
        TextView bar = print.findViewById(R.id.goods_price);
        TextView barCents = print.findViewById(R.id.dPrice);
        // The bottom bar splits the price over two views; joined, they equal the price label.
        assertEquals("￥0.60", bar.getText().toString() + barCents.getText());
        // Picking this size moves the price from 0.60 to 0.80.
        withText(print.getWindow().getDecorView(), "7 寸").performClick();
        AppRunner.settleUntil(10000, () -> "￥0.80".equals(price.getText().toString()));
        assertEquals("￥0.80", bar.getText().toString() + barCents.getText());

        // This finish has no product on sale, so the screen shows a toast and leaves the price and
        // selection alone.
        withText(print.getWindow().getDecorView(), "绒面").performClick();
        AppRunner.settleUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您选择的商品暂未上架，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("￥0.80", price.getText().toString());

        print.findViewById(R.id.pic_submit).performClick();
        AppRunner.settleUntil(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The uploader still gets goods number 30004, the product of the last accepted choice, at
        // 0.80.
        assertTrue(nextStarted().getStringExtra("url").contains("?goodsNo=30004&"));
    }

    @Test
    public void printsPickedAndEditedGoUpToTheCart() throws Exception {
        login();
        // Three photos of different sizes; the flow uses all of them, two at first and one added
        // later.
        takePhoto("a.jpg", 640, 480);
        takePhoto("b.jpg", 800, 600);
        takePhoto("c.jpg", 600, 600);
        // Sampled before the flow so the final check counts only prints this test adds.
        int before = printsInCart("3003");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectListActivity.class);
        // Type 5 sends the picked photos on to the print editor with the product details carried
        // in these extras.
        intent.putExtra("type", 5);
        intent.putExtra("goodsid", 3003L);
        intent.putExtra("goodsname", "6 寸光面塑封照片");
        intent.putExtra("price", "0.90");
        intent.putExtra("minWidth", 400);
        intent.putExtra("normalWidth", 600);
        pick(intent, 2);
        // A longer wait here, because the picker's submit may have work to finish before it starts
        // the editor.
        AppRunner.settleUntil(20000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ImagePrintEditActivity edit = (ImagePrintEditActivity) AppRunner.openStarted();
        // The editor counts the two picks and shows the product name passed to the picker.
        assertEquals("共有2张图片", edit.printNum.getText().toString());
        assertEquals("6 寸光面塑封照片", edit.printParm.getText().toString());

        edit.findViewById(R.id.add_img).performClick();
        // Adding pictures starts the picker for a result, with type 3.
        Intent more = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(3, more.getIntExtra("type", -1));
        ImageSelectListActivity select = pick(more, 1);
        AppRunner.settleUntil(20000, select::isFinishing);
        // The picker's result is handed back to the editor by hand, as the framework would when
        // the picker closes.
        shadowOf(edit).receiveResult(more, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("共有3张图片", edit.printNum.getText().toString());
        // Three prints at 0.90 each: 3 × 0.90 = 2.70.
        assertEquals("￥2.70", edit.printPrice.getText().toString());

        openClickGate();
        edit.findViewById(R.id.submit_data).performClick();
        AppRunner.settleUntil(10000, edit::isFinishing);
        // One cart unit per print, so the count grows by exactly 3.
        assertEquals(before + 3, printsInCart("3003"));
    }

    @Test
    public void printsPickedForTheCartGoStraightIn() throws Exception {
        login();
        takePhoto("d.jpg", 640, 480);
        int before = printsInCart("3001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectListActivity.class);
        // Type 0 skips the editor: submitting in the picker puts the photo into the cart for the
        // given goods.
        intent.putExtra("type", 0);
        intent.putExtra("goodsid", 3001L);
        ImageSelectListActivity select = pick(intent, 1);
        AppRunner.settleUntil(20000, select::isFinishing);
        // One photo picked, one more print of product 3001 in the cart.
        assertEquals(before + 1, printsInCart("3001"));
    }
}
