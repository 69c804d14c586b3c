package com.ixvetro.app.activity.select;

/**
 * One photo folder found while scanning the device: its path, the first image in it and how many
 * images it holds. The name shown to the user is the last part of the path.
 */
public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * "/sdcard/DCIM/Camera" gives "Camera"; a null dir gives "".
     */
    public String getName() {
        if (dir == null) {
            return "";
        }
        return dir.substring(dir.lastIndexOf('/') + 1);
    }
}
