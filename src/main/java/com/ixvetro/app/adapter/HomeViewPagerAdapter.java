/*
 * Supplies the home-page pages to a VerticalViewPager. The constructor inflates one view per
 * HomePic up front. instantiateItem and destroyItem then only add or remove those prebuilt views.
 * A click on a page passes its HomePic to the OnPageViewItemClick listener, which is set
 * separately. Only the first three pages get an image resource.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.model.HomePic;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Viewpager的Adapter
 *
 */
public class HomeViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;
    private List<HomePic> homePics;
    private OnPageViewItemClick onPageViewItemClick;

    public void setOnPageViewItemClick(OnPageViewItemClick onPageViewItemClick) {
        this.onPageViewItemClick = onPageViewItemClick;
    }

    /**
     * All page views are built here, so changing homePics later does not change them and getCount
     * would no longer match views.
     */
    public HomeViewPagerAdapter(Context context, List<HomePic> homePics) {
        this.homePics = homePics;
        this.context = context;
        initViews();
    }

    @Override
    public int getCount() {
        return homePics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The container is cast to VerticalViewPager, so the adapter works only inside that pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((VerticalViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((VerticalViewPager) container).addView(views.get(position), 0);
        View view = views.get(position);

        return view;
    }

    /**
     * 初始化首页viewpage
     */
    private void initViews() {
        views = new ArrayList<View>();
        for (int i = 0; i < homePics.size(); i++) {
            final HomePic homePic = homePics.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.home_list_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.index_cata_image);
            // Clicks call the listener directly, so setOnPageViewItemClick has to run before the
            // first click.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPageViewItemClick.OnClick(homePic);
                }
            });

            // Positions past 2 keep whatever image the inflated layout has by default.
            switch (i) {
                case 0:
                    imageView.setImageResource(R.mipmap.index_02_01);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.index_01_01);
                    break;
                case 2:
                    imageView.setImageResource(R.mipmap.index_03_01);
                    break;
            }

            views.add(view);
        }
    }

    public interface OnPageViewItemClick {
        void OnClick(HomePic homePic);
    }

}
