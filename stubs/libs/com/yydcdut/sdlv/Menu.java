// Stand-in for SlideAndDragListView's row menu (com.yydcdut.sdlv.Menu), written from the app's
// callers: the buttons every row reveals when slid, in the order added, per side. With
// slideOver false a row stops once its buttons are fully shown; with true it may be pulled further.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    private final boolean mSlideOver;
    private final List<MenuItem> mItems = new ArrayList<>();

    public Menu(boolean slideOver) {
        mSlideOver = slideOver;
    }

    public void addItem(MenuItem item) {
        mItems.add(item);
    }

    public boolean isSlideOver() {
        return mSlideOver;
    }

    /** The buttons of one side (MenuItem.DIRECTION_LEFT or DIRECTION_RIGHT), in the order added. */
    public List<MenuItem> getItems(int direction) {
        List<MenuItem> items = new ArrayList<>();
        for (MenuItem item : mItems) {
            if (item.direction == direction) {
                items.add(item);
            }
        }
        return items;
    }

    /** The total width of one side's buttons, in pixels. */
    public int getWidth(int direction) {
        int width = 0;
        for (MenuItem item : getItems(direction)) {
            width += item.width;
        }
        return width;
    }
}
