/*
 * Holds one batch of local image paths to upload: paths is what still needs sending, and allPaths
 * is the whole batch. The constructor looks up each path's UploadPhoto record and creates one when
 * it is missing. Paths with a URL recorded under 21 days ago count as already done on the
 * UploadCounter and are dropped, as is any path already in the shared wait list. The remaining
 * paths are appended to that list, so a later request given the same list skips them. Parcelable
 * lets the request travel in Android bundles.
 */
package com.ixvetro.app.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.utils.DateUtil;

import java.util.ArrayList;

public class UploadRequest implements Parcelable {
    // 图片路径
    private ArrayList<String> paths;
    // 唯一标记
    private String tag;
    // 上传计数
    private UploadCounter counter;
    // 唯一标记
    private String id;

    /**
     * Reads in exactly the order writeToParcel writes, so both must change together.
     */
    protected UploadRequest(Parcel in) {
        paths = in.createStringArrayList();
        tag = in.readString();
        counter = (UploadCounter) in.readSerializable();
        id = in.readString();
        allPaths = in.createStringArrayList();
    }

    /**
     * Both the caller's paths list and waitList are changed in place. allPaths is already an empty
     * list here because field initializers run before the constructor body.
     */
    public UploadRequest(String id, ArrayList<String> paths, String tag, ArrayList<String> waitList) {
        this.id = id;
        this.paths = paths;
        this.allPaths.addAll(paths);
        this.tag = tag;
        this.counter = new UploadCounter(paths.size());
        // 记录已经上传过的图片
        ArrayList<String> remove = new ArrayList<>();
        for (String path : paths) {
            UploadPhoto photo = UploadPhoto.findById(path);
            if (photo == null) {
                photo = new UploadPhoto();
                photo.setLocalPath(path);
                UploadPhoto.save(photo);
            } else if (!TextUtils.isEmpty(photo.getUrl())) {
                // url有值 且 在21天内 则从上传列表中移除
                if (DateUtil.days(photo.getCreate(), System.currentTimeMillis()) < 21) {
                    remove.add(path);
                    counter.completeOne();
                }
            }
            // Such paths leave this request without being counted complete.
            if (waitList.contains(path)) {
                remove.add(path);
            }
        }
        // 移除已经上传过的图片
        paths.removeAll(remove);
        waitList.addAll(paths);
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public UploadCounter getCounter() {
        return counter;
    }

    public void setCounter(UploadCounter counter) {
        this.counter = counter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The tags must match, and the other request's paths must include every path here; extra
        // paths on the other side are allowed.
        if (obj instanceof UploadRequest) {
            UploadRequest other = (UploadRequest) obj;
            if (other.getTag().equals(this.getTag())) {
                return other.getPaths().containsAll(this.getPaths());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Path order changes the result.
        result = 31 * result + tag.hashCode();
        for (String path : paths) {
            result = 31 * result + path.hashCode();
        }
        return result;
    }

    // 全部图片路径（包括已上传过的）
    private ArrayList<String> allPaths = new ArrayList<>();

    public ArrayList<String> getAllPaths() {
        return allPaths;
    }

    public void setAllPaths(ArrayList<String> allPaths) {
        this.allPaths = allPaths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(paths);
        dest.writeString(tag);
        dest.writeSerializable(counter);
        dest.writeString(id);
        dest.writeStringList(allPaths);
    }

    public static final Creator<UploadRequest> CREATOR = new Creator<UploadRequest>() {

        @Override
        public UploadRequest createFromParcel(Parcel source) {
            return new UploadRequest(source);
        }

        @Override
        public UploadRequest[] newArray(int size) {
            return new UploadRequest[size];
        }
    };
}
