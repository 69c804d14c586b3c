/*
 * Hosts four order pages in a ViewPager kept in step with a RadioGroup of tabs. Each page is an
 * Order_all fragment given a "type" argument from 0 to 3, built once and kept in fragmentList, and
 * served by PageFragmentAdapter through the child fragment manager. Checking a radio button moves
 * the pager to that button's index in the group, and selecting a page checks the button at the
 * same index.
 */
package com.ixvetro.app.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixvetro.app.activity.R;

import java.util.ArrayList;
import java.util.List;

public class DIYOrderFragmentNew extends Fragment implements ViewPager.OnPageChangeListener {
	private View layout;
	private ViewPager orderViewPager;
	private RadioGroup orderRadioGroup = null;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	PageFragmentAdapter adapter = null;
	private Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.order_fragment, container, false);
		context = getActivity();
		initView(layout);//初始化控件
		initViewPage();//初始化加载内容页
		orderRadioGroup.check(0);//设置默认加载第几个标签内容
		return layout;
	}
	
	private void initView(View layout) {
		orderViewPager = (ViewPager) layout.findViewById(R.id.orderViewPager);
		orderRadioGroup = (RadioGroup) layout.findViewById(R.id.orderRadioGroup);
		orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Uses the checked button's child index, so the order of the buttons in the layout
				// must match the order of the pages (type 0 to 3).
				orderViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
	}

	@Override
	public void onResume() {
		orderRadioGroup.check(0);
		super.onResume();
	}
	//tab标签名称
	private static ArrayList<String> getTabName() {
		ArrayList<String> tabName = new ArrayList<String>();
		tabName.add("全部");
		tabName.add("待付款");
		tabName.add("待收货");
		tabName.add("已完成");
		return tabName;
	}
	
	
    private void initViewPage() {
    	// The adapter and its four fragments are built only once. When the view is recreated, they
    	// are reused instead of four more pages being added to fragmentList.
    	if(adapter==null){
			for (int i = 0; i < 4; i++) {
				Order_all order_all = new Order_all();
				Bundle args = new Bundle();
				// The loop index becomes the page's "type" argument, so page position and type are
				// the same number.
				args.putInt("type", i);
				order_all.setArguments(args);
				fragmentList.add(order_all);
			}
			adapter = new PageFragmentAdapter(getChildFragmentManager(), fragmentList);
    	}
		
        orderViewPager.setAdapter(adapter);
        orderViewPager.addOnPageChangeListener(this);
    }
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// getChildAt returns null when the group has fewer children than the position, in which
		// case nothing is checked.
		View tab = orderRadioGroup.getChildAt(position);
		if (tab != null) {
			orderRadioGroup.check(tab.getId());
		}
	}
	public class PageFragmentAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;
		private FragmentManager fm;
		
		public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int i) {
			return fragmentList.get(i);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that every item may have changed, so pages are
			// recreated on notifyDataSetChanged instead of being kept.
			return POSITION_NONE;
		}
	}
}
