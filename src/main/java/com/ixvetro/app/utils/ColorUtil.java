/*
 * Keeps the low 24 RGB bits and forces full opacity, so 0x80FF0000 becomes 0xFFFF0000.
 */
package com.ixvetro.app.utils;

import android.graphics.Color;

public class ColorUtil {
    public static int setColor(int color) {
        int R = (color & 0xFF0000) >> 16;
        int G = (color & 0x00FF00) >> 8;
        int B = (color & 0x0000FF);
        return Color.rgb(R, G, B);
    }
}
