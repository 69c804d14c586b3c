/*
 * Drives a calendar from the template list through photo picking, the page grid, one photo
 * replacement, naming and the folding preview, and checks the stored Work at each stage. Each
 * screen is opened from the intent that the previous screen started, and closeAll in the @After
 * ends them all. The Work is found by its first photo and reread with findById after each change,
 * so every check sees what was saved.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.widget.FoldableLayout.FoldableListLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MidCalendarTest extends AppTestBase {

    private static final String RED = "38887bea-da46-4efe-b593-447fbdacb02c.png";

    /**
     * Screens opened through MidEditors stay alive until they are destroyed here, so a failing
     * assertion does not leave them running into the next test.
     */
    @After
    public void close() {
        MidEditors.closeAll();
    }

    @Test
    public void aCalendarTemplateWithThePickedPhotosAndBackIsSavedAsAWork() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("month", 13);
        TemplateListShowActivity list = MidEditors.open(TemplateListShowActivity.class,
                new Intent().putExtra("bd_id", 3L).putExtra("calendar_back", RED));
        TextView title = list.findViewById(R.id.titleText);
        // The title arrives with the template data asynchronously; waiting for it makes sure the
        // template has loaded before the submit button is clicked.
        AppRunner.settleUntil(10000, () -> title != null && "2025 年台历".contentEquals(title.getText()));
        list.findViewById(R.id.temp_submit).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        // The picker is asked for exactly 13 photos, the same count that loggedInWithPhotos put on
        // the device, so pick can select them all.
        assertEquals(13, pick.getIntExtra("needspic", 0));
        MidEditors.pick(pick, 13);
        // Confirming the pick starts the grid asynchronously, so the test waits until the
        // application records a started activity.
        AppRunner.settleUntil(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CalendarGridViewActivity grid = MidEditors.<CalendarGridViewActivity>openStarted();
        GridView pages = grid.findViewById(R.id.calendar_view);
        AppRunner.settleUntil(20000, () -> pages.getAdapter() != null);
        assertEquals(13, pages.getAdapter().getCount());
        // The work is found by a photo path because the database is shared with other tests and
        // holds their works too.
        Work work = MidEditors.workWith(photos.get(0));
        assertEquals(3, work.getType());
        assertEquals(RED, work.getCalendarBack());

        // A month's photo is replaced through the shared replace screen; the page comes back with it.
        pages.performItemClick(null, 1, 1);
        CalendarEditActivity edit = MidEditors.<CalendarEditActivity>openStarted();
        // On the 600 by 800 page, the tap lands at 300, 400, the middle.
        Intent replaceIntent = MidEditors.tapPage(edit, 600, 800);
        // The picture is made before replaceByPicking so the picker's list includes it, and the
        // test expects it to be the one picked.
        String other = DeviceMedia.picture("DCIM/Camera", "other.jpg", 700, 900, false);
        ReplaceAndEditActivity replace = MidEditors.replaceByPicking(replaceIntent);
        openClickGate();
        replace.findViewById(R.id.tv_save).performClick();
        AppRunner.settle(50);
        assertEquals(other, ((Item) shadowOf(replace).getResultIntent().getParcelableExtra("item")).getMedia().getMaskSource());
        // The replace screen's result is handed to the edit screen by hand, with result code 1,
        // because the screens are not running under a real activity stack.
        shadowOf(edit).receiveResult(replaceIntent, 1, shadowOf(replace).getResultIntent());
        edit.findViewById(R.id.iv_toolbar_back).performClick();
        // Backing out of the edit screen saves the page; the wait ends once the stored work lists
        // the new photo.
        AppRunner.settleUntil(5000, () -> Work.findById(work.getId()).getSelectImages().contains(other));

        grid.findViewById(R.id.iv_toolbar_back).performClick();
        AppRunner.settle(50);
        // Backing out of the grid shows the name popup; confirming a name saves the work and opens
        // the works list.
        MidEditors.name("全家福台历");
        AppRunner.settleUntil(5000, () -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(WorksActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertEquals("全家福台历", Work.findById(work.getId()).gettGoodsName());

        // Its preview folds the months, two a leaf.
        WorksActivity works = MidEditors.open(WorksActivity.class, new Intent().putExtra("action", 0));
        AppRunner.settle(200);
        MidEditors.workRow(works, work.getId()).findViewById(R.id.template_list_image).performClick();
        CalendarPreViewActivity preview = MidEditors.<CalendarPreViewActivity>openStarted();
        FoldableListLayout months = preview.findViewById(R.id.foldablelayout);
        AppRunner.settleUntil(20000, () -> months.getAdapter() != null);
        // Thirteen pages at two a leaf give 7 leaves: 13 / 2 rounded up.
        assertEquals(7, months.getAdapter().getCount());
        // An upward drag from y 600 to y 100 folds forward by one leaf, so the position goes from
        // 0 to 1.
        months.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 600, 0));
        months.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 350, 0));
        months.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 300, 100, 0));
        AppRunner.settle(1000);
        assertEquals(1, months.getPosition());
    }
}
