/*
 * Checks the print list PrintTheList and its edit screen BianJiActivity with real JPEG files under
 * native graphics. Each row must show its own photo, the counts follow each photo's print
 * quantity, and confirming saves one cart row before starting MainActivity. The photos are solid
 * colours drawn with AWT. A thumbnail's centre pixel, reduced to full or empty channels, then
 * tells which file a row shows. assertOwnThumbnails checks both the rows on screen and freshly
 * bound ones, so a thumbnail loaded into the wrong or a recycled row fails. The second test keeps
 * the shared thumbnail executor busy so that a delete happens before any thumbnail has loaded.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.pojo.Cart;
import com.ixvetro.app.print.BianJiActivity;
import com.ixvetro.app.print.ImageInfo;
import com.ixvetro.app.print.PrintTheList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/** The earliest version's print list: its photos, the edit screen, the price and the local cart. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldPrintListTest extends AppTestBase {

    private static PrintTheList open(Intent intent) {
        // Builds the list and then settles for 100 ms so that its loading can begin.
        PrintTheList list = Robolectric.buildActivity(PrintTheList.class, intent).setup().get();
        AppRunner.settle(100);
        return list;
    }

    @Test
    public void theListIsEditedPricedAndAddedToTheCart() throws Exception {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        // four photos of four colours, 1 + 2 + 1 + 1 prints; the second, largest, takes longest to load
        int[] colours = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
        ArrayList<ImageInfo> files = new ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            // The second photo is 4000 x 3000, while the others are 640 x 480.
            BufferedImage photo = new BufferedImage(i == 1 ? 4000 : 640, i == 1 ? 3000 : 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = photo.createGraphics();
            g.setColor(new java.awt.Color(colours[i]));
            g.fillRect(0, 0, photo.getWidth(), photo.getHeight());
            for (int y = 0; i == 1 && y < photo.getHeight(); y += 2) {
                for (int x = 0; x < photo.getWidth(); x += 2) {
                    // The dots leave the second photo reading as green. For example, at x = y = 2
                    // the product is 4, giving 0x20FF24: red 0x20 and blue 0x24 stay below 128,
                    // while green 0xFF stays above it.
                    photo.setRGB(x, y, 0x20FF20 ^ (x * y & 0x1F1F1F));
                }
            }
            // The second photo asks for 2 prints and the others for 1 each, which is why the count
            // reads 共5张.
            files.add(new ImageInfo(DeviceMedia.picture("DCIM/Camera", "c" + i + ".jpg", photo, false), i == 1 ? 2 : 1));
        }
        // cataid 3002 and the goods name describe the goods the cart row will hold, and files
        // carries each photo with its count.
        PrintTheList list = open(new Intent().putExtra("files", files).putExtra("cataid", "3002").putExtra("goodsname", "6 寸光面照片"));
        GridView grid = list.findViewById(R.id.print_the_list_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("共5张", ((TextView) list.findViewById(R.id.print_count)).getText().toString());
        // each row shows its own photo, also when drawn again from the loaded thumbnails
        assertOwnThumbnails(grid, R.id.imageView1, colours);

        list.findViewById(R.id.print_bianji).performClick();
        BianJiActivity edit = (BianJiActivity) AppRunner.openStarted();
        ListView rows = edit.findViewById(R.id.print_listview);
        assertOwnThumbnails(rows, R.id.print_bianji_image, colours);
        // The add button on the first row raises that row's count, so the total goes from 5 to 6.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.print_bianji_item_add).performClick();
        assertEquals("共6张", ((TextView) edit.findViewById(R.id.print_bianji_count)).getText().toString());
        // Confirming the edit starts the print list again, and the list must show the new total.
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        list = (PrintTheList) AppRunner.openStarted();
        assertEquals("共6张", ((TextView) list.findViewById(R.id.print_count)).getText().toString());

        list.findViewById(R.id.print_print).performClick();
        // The print button opens a pop-up, and its confirm button saves the cart row and finishes
        // the list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.print_print_conmit_button).performClick();
        PrintTheList priced = list;
        AppRunner.settleUntil(5000, priced::isFinishing);
        Intent main = shadowOf(priced).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is started with defaultViewIndex 3.
        assertEquals(3, main.getIntExtra("defaultViewIndex", 0));
        List<Cart> cart = new CartDao(priced).getAllCart();
        assertEquals(1, cart.size());
        assertEquals(3002, cart.get(0).getDgid());
        // compareTo ignores scale, so a stored 0.6 and 0.60 both compare as equal.
        assertEquals(0, cart.get(0).getPrice().compareTo(new java.math.BigDecimal("0.60")));
    }

    @Test
    public void aPhotoDeletedBeforeTheThumbnailsHaveLoadedLeavesTheOthers() throws Exception {
        int[] colours = {0xFF0000, 0x00FF00, 0x0000FF};
        ArrayList<ImageInfo> files = new ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            BufferedImage photo = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = photo.createGraphics();
            g.setColor(new java.awt.Color(colours[i]));
            g.fillRect(0, 0, photo.getWidth(), photo.getHeight());
            files.add(new ImageInfo(DeviceMedia.picture("DCIM/Camera", "d" + i + ".jpg", photo, false), 1));
        }
        // the thumbnail loader is kept busy until the last row has been deleted
        Field loader = com.ixvetro.app.util.ImageUtil.class.getDeclaredField("loader");
        loader.setAccessible(true);
        CountDownLatch busy = new CountDownLatch(1);
        ((ExecutorService) loader.get(null)).execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        BianJiActivity edit = Robolectric.buildActivity(BianJiActivity.class, new Intent().putExtra("imageList", files)).setup().get();
        ListView rows = edit.findViewById(R.id.print_listview);
        // Deletes the third row, at position 2, while its thumbnail is still pending; getChildAt
        // works because all three rows are laid out.
        rows.getChildAt(2).findViewById(R.id.print_itme_qdel).performClick();
        // Releasing the latch lets the pending loads run. The deleted row's photo must not land in
        // either of the rows that remain.
        busy.countDown();
        AppRunner.settle(1000);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("共2张", ((TextView) edit.findViewById(R.id.print_bianji_count)).getText().toString());
        // Only the first two colours remain, in their original order.
        assertOwnThumbnails(rows, R.id.print_bianji_image, new int[]{colours[0], colours[1]});
    }

    /** Each row of the list, shown and bound again, has its own photo's colour (the last row's comes last). */
    private static void assertOwnThumbnails(AbsListView list, int image, int[] colours) {
        int last = colours.length - 1;
        // The last row's thumbnail loads last, so once it shows its colour every row can be
        // checked.
        AppRunner.settleUntil(10000, () -> colour(list.getChildAt(last), image) == colours[last]);
        for (int i = 0; i < colours.length; i++) {
            assertEquals("row " + i, colours[i], colour(list.getChildAt(i), image));
            // Binding a row again with no recycled view must also show that row's own photo.
            assertEquals("row " + i, colours[i], colour(list.getAdapter().getView(i, null, list), image));
        }
    }

    /** The colour in the middle of the row's picture, each channel full or none. */
    private static int colour(View row, int image) {
        Drawable d = ((ImageView) row.findViewById(image)).getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            // -1 marks a drawable that is not a bitmap yet, such as a placeholder. It never equals
            // a test colour, since those lie between 0 and 0xFFFFFF.
            return -1;
        }
        Bitmap thumb = ((BitmapDrawable) d).getBitmap();
        int pixel = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        // A channel above 128 counts as full and anything else as none. For example, a decoded red
        // of (250, 6, 3) reads as 0xFF0000, so JPEG noise does not change the result.
        return (Color.red(pixel) > 128 ? 0xFF0000 : 0) | (Color.green(pixel) > 128 ? 0xFF00 : 0) | (Color.blue(pixel) > 128 ? 0xFF : 0);
    }
}
