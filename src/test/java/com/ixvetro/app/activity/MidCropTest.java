/*
 * Checks that both crop screens post their result on the EventBus. Each screen is opened with a
 * frame taken from goods 801's first page, edited by touch or by a button, and saved, and then the
 * last posted MessageEvent is inspected. Receiver collects every event while it is registered. It
 * is registered inside the test and unregistered in @After, together with closing the screens.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.net.NetWork;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MidCropTest extends AppTestBase {

    /** Receives what the crop screens send. */
    public static class Receiver {
        /**
         * Events are appended in posting order, so the last element is the one the most recent
         * save sent.
         */
        final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            events.add(event);
        }
    }

    private final Receiver receiver = new Receiver();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(receiver);
        MidEditors.closeAll();
    }

    /** A photo frame of the first page of the stand-in's first photo-book template, holding the photo. */
    private static Item frame(String photo) {
        // The third item of the first page is used as the frame; its mask source is overwritten so
        // the crop screen starts with the given photo.
        Item frame = NetWork.getNetService().getGoodsDetail(801).blockingFirst().getDetail().getPageList().get(0)
                .getContent().getItemList().get(2);
        frame.getMedia().setMaskSource(photo);
        return frame;
    }

    private static void drag(View view, float dy) {
        // A vertical drag from y 200 to y 200 + dy, where a negative dy moves up; the settle lets
        // the view finish moving before the save.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
        AppRunner.settle(500);
    }

    @Test
    public void bothCropScreensSendTheCroppedPhotoBack() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("crop", 1);
        EventBus.getDefault().register(receiver);

        // CropActivity: the photo is replaced, then moved inside its frame.
        CropActivity crop = MidEditors.open(CropActivity.class,
                new Intent().putExtra("item", frame(photos.get(0))).putExtra("mark", 11000001));
        crop.findViewById(R.id.tv_replace).performClick();
        AppRunner.settle(50);
        String tall = DeviceMedia.picture("DCIM/Camera", "tall.jpg", 600, 1200, false);
        MidEditors.pick(shadowOf(crop).getNextStartedActivity(), 1);
        View image = crop.findViewById(R.id.goods_edit_cropview);
        AppRunner.settle(500);
        drag(image, -60);
        openClickGate();
        crop.findViewById(R.id.tv_save).performClick();
        // The event is read right after the click with no settle, so the save posts it
        // synchronously.
        MessageEvent sent = receiver.events.get(receiver.events.size() - 1);
        assertEquals(MessageEvent.PHOTO_EDIT_MARK, sent.getCode());
        Item cropped = sent.getBundle().getParcelable("item");
        assertEquals(tall, cropped.getMedia().getMaskSource());
        // The bundle also carries the replaced path, which here is the original photo.
        assertEquals(photos.get(0), sent.getBundle().getString("oldPath"));
        // moved up: stored with the sign the page is drawn with (as the other crop screens store it)
        assertTrue(cropped.getMedia().getImgY() < -0.01f);

        // CropNewActivity: the photo is turned.
        CropNewActivity cropNew = MidEditors.open(CropNewActivity.class,
                new Intent().putExtra("item", frame(photos.get(0))).putExtra("mark", 11000003));
        AppRunner.settle(500);
        // One tap on rotate turns the photo by 90 degrees, the value checked in the sent item.
        cropNew.findViewById(R.id.tv_rotation).performClick();
        openClickGate();
        cropNew.findViewById(R.id.tv_save).performClick();
        sent = receiver.events.get(receiver.events.size() - 1);
        assertEquals(MessageEvent.CALENDAR_EDIT_MARK, sent.getCode());
        assertEquals(90f, ((Item) sent.getBundle().getParcelable("item")).getLocation().getRotation(), 0f);
    }
}
