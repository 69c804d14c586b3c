/*
 * Lets the user edit a list of print images: change each image's copy count, select images, set
 * one count for every selected image, delete images, and on confirm write the result back to an
 * Order. imageList holds every image, and selectMap holds the selected ones keyed by image path.
 * The selected entries are the same objects that sit in imageList, so setNum on a selected entry
 * changes the list directly. After any change to the list or the selection, initListView rebuilds
 * every row, and count or an inline loop recomputes the "共N张" total from the getNum values. The
 * images come either from a serialized list in the extras or from an existing Order's JSON, and
 * onToolBarRightClick saves back only in the Order case.
 */
package com.ixvetro.app.activity.print;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.adapter.view.ViewHolderBind;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.PrintImageInfo;
import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.model.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PrintListEditActivity extends BaseActionBarActivity implements OnClickListener {
    @BindView(R.id.print_select_all)
    CheckBox checkBox;
    /**
     * Mirrors the select-all checkbox; the select-all click and clickcount recompute it by
     * comparing the selectMap size with the imageList size.
     */
    private boolean selectAll = true;//是否全选
    @BindView(R.id.print_bianji_count)
    TextView print_bianji_count;
    @BindView(R.id.print_listview)
    LinearLayout print_listview;
    private ArrayList<PrintImageInfo> imageList;//全部图片list
    /**
     * Keyed by getImagePath, so two images with the same path share one slot; every value put here
     * is taken from imageList.
     */
    private Map<String, PrintImageInfo> selectMap;        //选中的图片map
    /**
     * Swipe rows that are currently open; a row that starts opening closes and clears all of
     * these, so other open rows shut first.
     */
    private ArrayList<SwipeLayout> openedItems;
    /**
     * Popup for setting one count on all selected images; dpopupWindow below is the batch-delete
     * confirmation.
     */
    PopupWindow popupWindow = null;
    PopupWindow dpopupWindow = null;
    TextView print_bianji_item_del_text;
    private Order mOrder;

    @Override
    public void setLayout() {
        setLayoutId(R.layout.print_edit_list);
    }

    @Override
    public void initView() {
        // Keeps the list non-null so the count label and later loops and size checks work when no
        // images were passed in.
        if (imageList == null) imageList = new ArrayList<>();
        selectMap = new HashMap<>();
        openedItems = new ArrayList<>();
        initListView();
        setRightText("完成");
        setTitle("冲印编辑");
        // Shows the starting total of copies across all images.
        print_bianji_count.setText("共" + PrintImageInfo.getCount(imageList) + "张");
        setLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        String orderId = bundle.getString("orderId");
        // Without an orderId the images come from a serialized list in the extras; with one, they
        // are parsed from the order's stored JSON. If the order is not found, imageList is left as
        // it was.
        if (TextUtils.isEmpty(orderId)) {
            if (bundle.getSerializable("imageList") != null)
                imageList = (ArrayList<PrintImageInfo>) bundle.getSerializable("imageList");
        } else {
            mOrder = Order.findById(orderId);
            if (mOrder != null) {
                Gson gson = new Gson();
                imageList = gson.fromJson(mOrder.getSelectImgs(), new TypeToken<List<PrintImageInfo>>() {}.getType());
            }
        }
    }

    @Override
    @OnClick({R.id.print_set_all, R.id.print_delete_all, R.id.print_select_all})
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the selection: if fewer images are selected than exist, all get selected,
            // otherwise all are cleared. For example, 3 of 5 selected gives 5 of 5, and 5 of 5
            // gives none. The rows are then rebuilt so each checkbox shows the new state.
            case R.id.print_select_all:
                boolean isHaveSelect = false;
                if (selectMap.size() < imageList.size()) {
                    isHaveSelect = true;
                }
                if (isHaveSelect) {
                    selectAll = true;
                } else selectAll = false;
                setSelectImageList(selectAll);
                // Overrides the state the checkbox toggled itself to, so it always matches the
                // selection just applied.
                checkBox.setChecked(selectAll);
                initListView();
                break;
            case R.id.print_set_all:
                // The batch count popup needs at least one selected image to act on.
                if (!isSelected()) {
                    Toast.makeText(getApplicationContext(), "请选择照片", Toast.LENGTH_SHORT).show();
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.print_delete_all:
                // The copy is used only to check that something is selected before the delete
                // confirmation opens.
                ArrayList<PrintImageInfo> delete = new ArrayList<>();
                for (PrintImageInfo info : selectMap.values()) {
                    delete.add(info);
                }
                if (delete.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择照片", Toast.LENGTH_SHORT).show();
                } else {
                    showdPopupWindow();
                }
                break;
        }
    }

    @Override
    protected void onToolBarRightClick() {
        if (mOrder != null) {
            // An order with no images left is deleted outright, and ORDER_SUC is posted instead of
            // the edit event.
            if (imageList.size() == 0) {
                Order.delete(mOrder);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ORDER_SUC));
            } else {
                // The first remaining image becomes the order's cover, and the list is
                // re-serialized with its current per-image counts.
                mOrder.setGoodsimage(imageList.get(0).getImagePath());
                mOrder.setSelectImgs(new Gson().toJson(imageList));
                // The total number of copies is the sum of getNum. For example, counts 2, 1 and 3
                // give 6, so the total becomes price × num × 6.
                int count = 0;
                for (PrintImageInfo info : imageList) {
                    count += info.getNum();
                }
                mOrder.setSel(imageList);
                mOrder.setPrintItemTotal(count);
                mOrder.setPageNum(count);
                mOrder.setTotal(mOrder.getPrice() * mOrder.getNum() * count);
                mOrder.setFirstImg(imageList.get(0).getImagePath());
                Order.save(mOrder);
                // Links each remaining image path to this order by appending the order id to that
                // upload's order-id list, creating the list when it is null, and stores the row.
                for (String path : PrintImageInfo.getPathList(imageList)) {
                    UploadPhoto uploadPhoto = UploadPhoto.findById(path);
                    if (uploadPhoto.getOrderId() != null) {
                        uploadPhoto.getOrderId().add(mOrder.getId());
                    } else {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(mOrder.getId());
                        uploadPhoto.setOrderId(list);
                    }
                    UploadPhoto.save(uploadPhoto);
                }
                // Posted only after the order and every linked upload row have been saved.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.PRINT_EDIT_SUC));
            }
        }
        finish();
    }

    /**
     * Opens a full-screen popup centered over the list. Each reduce or add click applies the
     * displayed count to every selected image at once, and the confirm button closes the popup and
     * refreshes the total and the rows.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_print_set_dialog, null);
        if (contentView != null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets touches go on to the popup's normal handling instead of
                    // consuming them here.
                    return false;
                }
            });
            // Touches outside do not dismiss the popup; it closes only through its confirm or
            // close button.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.background_pupopwindow));
            popupWindow.showAtLocation(print_listview, Gravity.CENTER, 0, 0);
            final ImageView print_bianji_item_reduce = (ImageView) contentView.findViewById(R.id.print_bianji_item_reduce);
            final TextView print_bianji_item_count_text = (TextView) contentView.findViewById(R.id.print_bianji_item_count_text1);
            final ImageView print_bianji_item_add = (ImageView) contentView.findViewById(R.id.print_bianji_item_add);
            TextView print_bianji_button = (TextView) contentView.findViewById(R.id.print_bianji_button);
            ImageView pop = (ImageView) contentView.findViewById(R.id.conmit_pw);
            print_bianji_item_reduce.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean b = isSelected();
                    if (!b) {
                        Toast.makeText(getApplicationContext(), "请选择照片", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reads the current value back from the popup's text, so the text is the
                        // only place the popup keeps the count.
                        int count = Integer.parseInt(print_bianji_item_count_text.getText().toString().trim());
                        // Clamps at 1. With the text at "1", count drops to 0, a toast is shown
                        // and count goes back to 1, which is still applied to the selection.
                        if (--count < 1) {
                            Toast.makeText(getApplicationContext(), "冲印张数不能小于1", Toast.LENGTH_SHORT).show();
                            count = 1;
                        }
                        for (PrintImageInfo info : selectMap.values()) {
                            info.setNum(count);
                        }
                        print_bianji_item_count_text.setText("" + count);
                    }
                }
            });
            print_bianji_item_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean b = isSelected();
                    if (!b) {
                        Toast.makeText(getApplicationContext(), "请选择照片", Toast.LENGTH_SHORT).show();
                    } else {
                        int count = Integer.parseInt(print_bianji_item_count_text.getText().toString().trim());
                        count++;
                        for (PrintImageInfo info : selectMap.values()) {
                            info.setNum(count);
                        }
                        print_bianji_item_count_text.setText("" + count);
                    }
                }
            });
            print_bianji_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // Values other than 1 already reached the selected images through the reduce
                    // and add clicks. This branch applies a count of 1 that may never have been
                    // clicked into place.
                    int count1 = Integer.parseInt(print_bianji_item_count_text.getText().toString().trim());
                    if (count1 == 1) {
                        for (PrintImageInfo info : selectMap.values()) {
                            info.setNum(count1);
                        }
                    }
                    // The total is summed over every image, not only the selected ones.
                    int count = 0;
                    for (PrintImageInfo info : imageList) {
                        count += info.getNum();
                    }
                    Log.i("count", "" + count);
                    print_bianji_count.setText("共" + count + "张");
                    // Rebuilds the rows so each row's count text shows the batch-applied value.
                    initListView();
                }
            });
            pop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the batch-delete confirmation popup, whose message states how many images are
     * selected.
     */
    private void showdPopupWindow() {
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_print_edit_dialog, null);
        if (contentView != null) {
            dpopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            dpopupWindow.setTouchable(true);
            dpopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            dpopupWindow.setOutsideTouchable(false);
            dpopupWindow.setFocusable(true);
            dpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.background_pupopwindow));
            dpopupWindow.showAtLocation(print_listview, Gravity.CENTER, 0, 0);
            print_bianji_item_del_text = (TextView) contentView.findViewById(R.id.print_bianji_item_del_text);
            ArrayList<PrintImageInfo> delete = new ArrayList<>();
            for (PrintImageInfo info : selectMap.values()) {
                delete.add(info);
            }
            print_bianji_item_del_text.setText("确定将这" + selectMap.size() + "个宝贝批量删除？");
            TextView print_bianji_button = (TextView) contentView.findViewById(R.id.print_bianji_button);
            ImageView pop = (ImageView) contentView.findViewById(R.id.conmit_pw);
            print_bianji_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dpopupWindow != null) {
                        if (dpopupWindow.isShowing()) {
                            dpopupWindow.dismiss();
                        }
                    }
                    // The values are copied first so that removePos can change selectMap without
                    // the code iterating over the map's own view.
                    ArrayList<PrintImageInfo> delete = new ArrayList<>();
                    for (PrintImageInfo info : selectMap.values()) {
                        delete.add(info);
                    }
                    // Drops the images from the selection, then removes them from the full list by
                    // equals; the rows and total are then rebuilt from what remains.
                    removePos(delete);
                    imageList.removeAll(delete);
                    initListView();
                    count(imageList, 0);
                }
            });
            pop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dpopupWindow != null) {
                        if (dpopupWindow.isShowing()) {
                            dpopupWindow.dismiss();
                        }
                    }
                }
            });

        }
    }

    /**
     * True when at least one image is selected.
     */
    private boolean isSelected() {
        return selectMap.size() > 0 ? true : false;

    }

    /**
     * Rebuilds every row from imageList. Each row is bound with its index, and the row handlers
     * read imageList.get(position), so the rows must be rebuilt after any removal to keep those
     * indexes matching. An empty or null list leaves the container blank.
     */
    private void initListView() {
        print_listview.removeAllViews();
        if (imageList == null || imageList.size() <= 0) return;
        LayoutInflater inflater = LayoutInflater.from(this);
        int index = 0;
        for (final PrintImageInfo entity : imageList) {
            View view = inflater.inflate(R.layout.print_edit_item, null, false);
            PrintListViewItemHolder holder = new PrintListViewItemHolder(view);
            holder.bind(entity, index);
            print_listview.addView(view);
            //分割线
            View divider = new View(this);
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(Color.parseColor("#e2e4e9"));
            print_listview.addView(divider);
            index++;
        }
    }

    /**
     * Removes one image with an animation. The row collapses first, and only when the animation
     * ends is the image taken out of the selection and the list, after which the rows and total
     * are rebuilt.
     */
    public void deleteCell(View v, final PrintImageInfo info) {
        AnimationListener al = new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                selectMap.remove(info.getImagePath());
                imageList.remove(info);
                initListView();
                count(imageList, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };
        collapse(v, al);
    }

    /**
     * Shrinks the view's height in a straight line from its measured height to 0 over
     * ANIMATION_DURATION, and hides it on the final frame. For example, with a start height of
     * 200, an interpolatedTime of 0.25 sets the height to 200 - 50 = 150.
     */
    private void collapse(final View v, AnimationListener al) {
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(ANIMATION_DURATION);
        v.startAnimation(anim);
    }

    /**
     * Row collapse time in milliseconds.
     */
    public static final int ANIMATION_DURATION = 500;

    /**
     * Sums getNum over the given list and shows it as the total; counts 2, 1 and 3 give "共6张".
     */
    public void count(ArrayList<PrintImageInfo> imageList, int start) {
        int count = 0;
        for (PrintImageInfo info : imageList) {
            count += info.getNum();
        }
        print_bianji_count.setText("共" + count + "张");
    }

    /**
     * Keeps the select-all checkbox in sync: it is checked only when selectMap has at least as
     * many entries as imageList.
     */
    public void clickcount(Map<String, PrintImageInfo> imgist) {

        if (selectMap.size() < imageList.size()) {
            selectAll = false;
        } else {
            selectAll = true;
        }
        checkBox.setChecked(selectAll);
    }

    /**
     * true puts every image into selectMap under its path; false empties it.
     */
    public void setSelectImageList(boolean isSelectAll) {
        if (isSelectAll) {
            for (PrintImageInfo info : imageList) {
                selectMap.put(info.getImagePath(), info);
            }
        } else {
            selectMap.clear();
        }
    }


    /**
     * Removes each given image from the selection by its path, but only when that exact image is
     * one of the map's values.
     */
    public void removePos(ArrayList<PrintImageInfo> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (PrintImageInfo info : list) {
            if (selectMap.containsValue(info)) {
                selectMap.remove(info.getImagePath());
            }
        }
    }

    /**
     * Binds one row: a swipe layout with a delete action, plus the image, its type, its copy count
     * with reduce and add buttons, and a selection checkbox.
     */
    public class PrintListViewItemHolder extends ViewHolderBind<PrintImageInfo> {
        private View root0;
        private SwipeLayout root;
        private ImageView print_bianji_image;
        private TextView print_itme_qdel;
        private CheckBox print_bianji_cb;
        private ImageView print_bianji_item_reduce, print_bianji_item_add;
        private TextView print_bianji_item_text, tv_print_type;
        private ImageView print_bianji_del;

        public PrintListViewItemHolder(View view) {
            super(view);
            root0 = view;
            // The collapse animation runs on this swipe layout, not on the inflated root.
            root = (SwipeLayout) view.findViewById(R.id.swipe_content);
            print_bianji_image = (ImageView) view.findViewById(R.id.print_bianji_image);
            print_itme_qdel = (TextView) view.findViewById(R.id.print_itme_qdel);
            print_bianji_cb = (CheckBox) view.findViewById(R.id.print_bianji_cb);
            print_bianji_image = (ImageView) view.findViewById(R.id.print_bianji_image);
            print_bianji_item_reduce = (ImageView) view.findViewById(R.id.print_bianji_item_reduce);
            print_bianji_item_add = (ImageView) view.findViewById(R.id.print_bianji_item_add);
            print_bianji_item_text = (TextView) view.findViewById(R.id.print_bianji_item_text);
            print_bianji_del = (ImageView) view.findViewById(R.id.print_bianji_del);
            tv_print_type = (TextView) view.findViewById(R.id.tv_print_type);
        }

        @Override
        public void bind(final PrintImageInfo info, final int position) {
            // A row starting to open closes every row tracked as open and clears the list; onOpen
            // records this row. onClose forgets the row and shows the delete icon again, which was
            // hidden when that icon opened the row.
            root.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    for (int i = 0; i < openedItems.size(); i++) {
                        openedItems.get(i).close(true);
                    }
                    openedItems.clear();
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    openedItems.remove(layout);
                    print_bianji_del.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    openedItems.add(layout);
                }
            });
            tv_print_type.setText(info.getType());
            ImageUtil.loadFile(PrintListEditActivity.this, info.getImagePath(), print_bianji_image);
            print_bianji_item_text.setText("" + info.getNum());
            // Sets the checked state before the listener is attached, so binding does not fire a
            // selection change.
            if (selectMap.containsKey(info.getImagePath())) {
                print_bianji_cb.setChecked(true);
            } else {
                print_bianji_cb.setChecked(false);
            }
            // The action revealed by swiping deletes only this image, with the collapse animation.
            print_itme_qdel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCell(root, info);
                }
            });
            print_bianji_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the delete icon opens the swipe to reveal the delete action, and
                    // hides the icon until the row closes.
                    root.open();
                    print_bianji_del.setVisibility(View.GONE);
                }
            });
            print_bianji_item_reduce.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the image through its position, which points at the same object as
                    // info as long as the rows were rebuilt after the last removal. The count is
                    // clamped at 1.
                    int count = imageList.get(position).getNum();
                    if (--count < 1) {
                        Toast.makeText(PrintListEditActivity.this, "冲印张数不能小于1", Toast.LENGTH_SHORT).show();
                        count = 1;
                    }
                    imageList.get(position).setNum(count);
                    print_bianji_item_text.setText("" + imageList.get(position).getNum());
                    // Only the total label is refreshed; this row's text was already updated, so
                    // no rebuild is needed.
                    count(imageList, -1);
                }
            });
            print_bianji_item_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = info.getNum();
                    count++;
                    info.setNum(count);
                    print_bianji_item_text.setText("" + info.getNum());
                    count(imageList, 1);
                }
            });
            // Adds the image to the selection or removes it as the checkbox changes, then updates
            // the select-all checkbox to match.
            print_bianji_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (print_bianji_cb.isChecked()) {
                        if (!selectMap.containsValue(imageList.get(position))) {
                            selectMap.put(imageList.get(position).getImagePath(), imageList.get(position));
                        }
                    } else {
                        if (selectMap.containsValue(imageList.get(position))) {
                            selectMap.remove(imageList.get(position).getImagePath());
                        }
                    }
                    clickcount(selectMap);
                }
            });

        }
    }

}
