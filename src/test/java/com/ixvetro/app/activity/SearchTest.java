/*
 * Tests search: the category tab's search bar opens a hot-word list, and a word or a typed query
 * opens a goods list whose rows open detail pages. A word with no goods shows an empty list and no
 * toast, and a print hit opens the print product screen. Paged product search loads more rows when
 * scrolled to its end. A shared row-tap helper scrolls, waits for the row's view, taps it, and
 * settles, and nextStarted reads the activity start that tap queued.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.fragment.CategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Search: CategoryFragment's search bar, hot words, the goods search and the paged product search. */
public class SearchTest extends AppTestBase {

    /**
     * Pops the oldest queued activity start, or null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a row of a list the way a finger would, once the list has laid it out. */
    static void tapRow(RecyclerView list, int position) {
        // A row off screen has no view holder until the list scrolls to it.
        list.scrollToPosition(position);
        AppRunner.settleUntil(5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives the click's handler time to queue its activity start.
        AppRunner.settle(100);
    }

    @Test
    public void theSearchBarShowsHotWordsAndATypedWordFindsGoodsThatOpenTheirDetailPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        main.mCategoryTab.performClick();
        AppRunner.settle(300);
        Fragment category = null;
        // Keeps the last CategoryFragment found if more than one is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) {
                category = f;
            }
        }
        // Tapping the toolbar's search bar opens the hot-word search screen.
        category.getView().findViewById(R.id.maintoolbar).performClick();
        SearchResultActivity search = (SearchResultActivity) AppRunner.openStarted();
        AppRunner.settleUntil(10000, () -> search.resultList.getAdapter().getItemCount() > 0);
        // Six hot words are listed.
        assertEquals(6, search.resultList.getAdapter().getItemCount());
        // Row 1 is a hot word; tapping it searches that word in the list screen.
        tapRow(search.resultList, 1);
        Intent word = nextStarted();
        assertEquals(SearchResultListActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("台历", word.getStringExtra("content"));

        // A typed query goes through the search button instead of a hot word.
        search.searchContent.setText("相框");
        openClickGate();
        search.searchBtn.performClick();
        AppRunner.settle(100);
        SearchResultListActivity list = (SearchResultListActivity) AppRunner.openStarted();
        // The list screen starts with the query shown in its own search box.
        assertEquals("相框", list.searchContent.getText().toString());
        AppRunner.settleUntil(10000, () -> list.resultList.getAdapter().getItemCount() > 0);
        // One goods match for this word.
        assertEquals(1, list.resultList.getAdapter().getItemCount());

        tapRow(list.resultList, 0);
        Intent detail = nextStarted();
        assertEquals(ContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://www.shop.example/wxshop//eshop/plist-details.html?proid=1004&y=0", detail.getStringExtra("url"));
    }

    @Test
    public void aWordWithoutGoodsShowsNothingAndAPrintHitOpensThePrintScreen() {
        // A word that matches no goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultListActivity.class);
        intent.putExtra("content", "没有这种东西");
        SearchResultListActivity list = Robolectric.buildActivity(SearchResultListActivity.class, intent).setup().get();
        // A fixed settle instead of a wait, since an empty list gives no condition to wait for.
        AppRunner.settle(1500);
        assertEquals(0, list.resultList.getAdapter().getItemCount());
        // No toast either: an empty search is silent.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Searching again from the list screen itself, this time for a print product.
        list.searchContent.setText("冲印");
        openClickGate();
        list.findViewById(R.id.searchBtn).performClick();
        AppRunner.settleUntil(10000, () -> list.resultList.getAdapter().getItemCount() > 0);
        tapRow(list.resultList, 0);
        assertEquals(PrintGoodsSelectDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theProductSearchPagesOnWhenScrolledToItsEndAndATemplateOpensItsDetailPage() {
        // An empty word with category id 0 lists all products.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultSubListActivity.class);
        intent.putExtra("content", "");
        intent.putExtra("cataid", 0L);
        intent.putExtra("cataname", "全部");
        SearchResultSubListActivity sub = Robolectric.buildActivity(SearchResultSubListActivity.class, intent).setup().get();
        // The title comes from the "cataname" extra.
        assertEquals("全部", sub.searchTitle.getText().toString());
        AppRunner.settleUntil(10000, () -> sub.resultList.getAdapter().getItemCount() > 0);
        // The first page holds 10 rows.
        assertEquals(10, sub.resultList.getAdapter().getItemCount());

        // Scrolling to the last row, index 9, is what triggers loading the next page.
        sub.resultList.scrollToPosition(9);
        AppRunner.settle(300);
        // Advances the main looper by a second so any delayed load-more work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRunner.settleUntil(10000, () -> sub.resultList.getAdapter().getItemCount() > 10);
        // The second page adds 2 rows: 10 + 2 = 12.
        assertEquals(12, sub.resultList.getAdapter().getItemCount());

        // Row 0 is a template, which opens a detail page.
        tapRow(sub.resultList, 0);
        Intent detail = nextStarted();
        assertEquals(ContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://www.printshop.example/weixin/eshop/pro-details.html?proid=801&y=t", detail.getStringExtra("url"));
    }
}
