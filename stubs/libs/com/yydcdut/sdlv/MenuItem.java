// Stand-in for SlideAndDragListView's menu button (com.yydcdut.sdlv.MenuItem), written from the
// app's callers: one button of a row's slide menu, made with MenuItem.Builder. Its direction says
// on which side it sits: DIRECTION_RIGHT (-1) buttons are revealed by sliding the row to the left,
// DIRECTION_LEFT (1) buttons by sliding it to the right. Width is in pixels, text size in sp.
package com.yydcdut.sdlv;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class MenuItem {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public final int width;
    public final Drawable background;
    public final String text;
    public final int textColor;
    public final int textSize;
    public final int direction;

    private MenuItem(Builder builder) {
        width = builder.width;
        background = builder.background;
        text = builder.text;
        textColor = builder.textColor;
        textSize = builder.textSize;
        direction = builder.direction;
    }

    public static class Builder {
        private int width = 120;
        private Drawable background;
        private String text = "";
        private int textColor = Color.BLACK;
        private int textSize = 14;
        private int direction = DIRECTION_LEFT;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction < 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
