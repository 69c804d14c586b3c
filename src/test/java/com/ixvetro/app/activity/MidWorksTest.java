/*
 * Follows a photo book from its page grid to the works list and back. The first test adds a
 * finished book to the cart, which marks the work done and creates a local order recorded in the
 * "orders" preference. It then shares the book, buys it again and previews it from its row in the
 * done list. The second test saves a book without finishing it and clears the logged-in user, so
 * the in-progress list shows its empty state. It then logs in again through the LOGIN_SUC event
 * and reopens the work in its grid from that list.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.utils.SPUtils;
import com.ixvetro.app.widget.trunPage.view.CurlView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MidWorksTest extends AppTestBase {

    @After
    public void close() {
        MidEditors.closeAll();
    }

    @Test
    public void aBookAddedToTheCartIsADoneWorkThatPreviewsSharesAndBuysAgain() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("done", 4);
        ActivityController<PhotoBookGridViewActivity> made = MidEditors.bookGrid(photos);
        PhotoBookGridViewActivity grid = made.get();
        // The toolbar's right action adds the book to the cart and asks for a name, which
        // MidEditors.name then supplies.
        grid.findViewById(R.id.tv_toolbar_right).performClick();
        AppRunner.settle(50);
        MidEditors.name("旅行相册");
        AppRunner.settleUntil(20000, () -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        made.pause().stop().destroy();
        Work work = MidEditors.workWith(photos.get(0));
        // The cart step sets the work's state to 1.
        assertEquals(1, work.getState());
        Order order = Order.findByUserAndWork(work.getUserId(), work.getId()).get(0);
        // The new order's id becomes the "orders" preference value.
        assertEquals(order.getId(), SPUtils.get(RuntimeEnvironment.getApplication(), "orders", ""));
        // The order's detail refers to uploaded images, checked by a maskSource value starting
        // with "u".
        assertTrue(order.getDetail().contains("\"maskSource\":\"u"));

        // Action 1 lists the done works; the second test uses action 0 for works in progress.
        WorksActivity works = MidEditors.open(WorksActivity.class, new Intent().putExtra("action", 1));
        AppRunner.settle(200);
        View row = MidEditors.workRow(works, work.getId());
        assertEquals("旅行相册", ((TextView) row.findViewById(R.id.template_list_name)).getText().toString());

        // Sharing saves the work on the server and hands it to the share stand-in, which fails.
        row.findViewById(R.id.work_share).performClick();
        AppRunner.settleUntil(10000, () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // The log entry is looked up by the server id that sharing stored on the work, so it
        // exists only if the save ran before the share failed.
        String saved = Accounts.lastLogged("work " + Work.findById(work.getId()).getServerId() + " saved by");
        assertTrue(saved.endsWith("with 4 photos"));

        // Buying again raises the local order's count and opens the cart.
        row.findViewById(R.id.work_to_buy).performClick();
        AppRunner.settleUntil(5000, () -> shadowOf(works).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(works).getNextStartedActivity().getIntExtra("index", 0));
        // Buying again raises the existing local order's num from 1 to 2 instead of adding a
        // second order.
        assertEquals(2, Order.findById(order.getId()).getNum());

        // The preview turns its pages.
        row.findViewById(R.id.template_list_image).performClick();
        PhotoBookPreViewActivity preview = MidEditors.<PhotoBookPreViewActivity>openStarted();
        assertEquals(work.getId(), preview.getIntent().getStringExtra("workid"));
        CurlView curl = preview.findViewById(R.id.curlview_goods);
        AppRunner.settle(2000);
        // Robolectric lays out nothing, so the curl view is given an 800 x 600 frame by hand
        // before the tap at x 700, near its right edge.
        curl.layout(0, 0, 800, 600);
        int page = curl.getCurrentIndex();
        curl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, 300, 0));
        curl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 700, 300, 0));
        // One forward turn advances the index by two pages.
        assertEquals(page + 2, curl.getCurrentIndex());
    }

    @Test
    public void theInProgressListFillsOnLoginAndReopensAWorkInItsGrid() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("open", 4);
        // Building the grid and then destroying it, with no cart step, leaves the work stored
        // unfinished.
        MidEditors.bookGrid(photos).pause().stop().destroy();
        String id = MidEditors.workWith(photos.get(0)).getId();
        // Without a user the in-progress list must show not_work until the login event arrives.
        com.ixvetro.CNiaoApplication.getInstance().clearUser();
        WorksActivity works = MidEditors.open(WorksActivity.class, new Intent().putExtra("action", 0));
        assertEquals(View.VISIBLE, works.findViewById(R.id.not_work).getVisibility());
        DeviceMedia.login();
        // Posting the login event is what makes the open list reload and show the work.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGIN_SUC));
        AppRunner.settle(200);
        // In the in-progress list, work_to_buy opens the work for editing, passing from = "work"
        // and the work's id.
        MidEditors.workRow(works, id).findViewById(R.id.work_to_buy).performClick();
        Intent edit = shadowOf(works).getNextStartedActivity();
        assertEquals(PhotoBookGridViewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("work", edit.getStringExtra("from"));
        assertEquals(id, edit.getStringExtra("workid"));
        GridView pages = MidEditors.open(PhotoBookGridViewActivity.class, edit).findViewById(R.id.photo_book_view);
        AppRunner.settleUntil(20000, () -> pages.getAdapter() != null);
        // The reopened grid rebuilds the same 20 pages the first test's grid had.
        assertEquals(20, pages.getAdapter().getCount());
    }
}
