/*
 * Shows a list of photos for printing where each photo's print count can be changed, rows can be
 * deleted, and one count can be set for all checked photos at once. The photo list arrives as a
 * Serializable extra and is handed by reference to BianjiAdapter, so the adapter and this screen
 * edit the same ImageInfo objects. The total in print_bianji_count is recomputed by summing each
 * item's num whenever the adapter reports a change or the popup is confirmed. Leaving by the back
 * key, the left button or the right button sends the edited list to PrintTheList under the key
 * "files" and finishes this screen.
 */
package com.ixvetro.app.print;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.util.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BianJiActivity extends BaseActionBarActivity implements
		OnClickListener{
	private ArrayList<ImageInfo> imageList;
	private BianjiAdapter adapter;
	private ListView print_listview;
	private Button print_select_all;
	private Button print_set_all;
	private TextView print_bianji_count;
	private ImageUtil imageUtil;
	private ArrayList<SwipeLayout> openedItems;
	/**
	 * Select-all toggle state; it starts true and is flipped by the print_select_all branch of
	 * onClick.
	 */
	private Boolean selectall = true;
	/**
	 * Rebuilt on each showPopupWindow call and dismissed by the popup's confirm and close buttons.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Views inside the popup; they are looked up again each time the popup is built.
	 */
	private ImageView print_bianji_item_reduce;
	private ImageView print_bianji_item_add;
	private TextView print_bianji_item_count_text;
	private ImageView print_bianji_button;
	private ImageView pop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.print_bianji);
		// initData must run before initView, because initView builds the adapter and the first
		// total from imageList.
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//应用统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//应用统计
		MobclickAgent.onPause(this);
	}
	/**
	 * A new intent delivered to this instance replaces it: this one finishes and a new one starts,
	 * so onCreate reads the new extras through initData.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		finish();
		startActivity(intent);
	}

	public void initView() {
		setFindViewById();
		print_select_all.setOnClickListener(this);
		print_set_all.setOnClickListener(this);
		// The adapter gets the list itself, not a copy, so its edits to num and chick are what
		// this activity later sends on.
		adapter=new BianjiAdapter(getApplicationContext(), this, imageList);
		adapter.setDelete(new BianjiAdapter.Delete() {
			
			@Override
			public void refresh(int pos) {
				}

			// Sums num over the whole list, so the total matches the items even after a deletion;
			// for example nums 2, 1 and 3 show 共6张.
			@Override
			public void count(ArrayList<ImageInfo> imageList, int count) {
				int allcount = 0;
				for (ImageInfo item : imageList) {
					allcount += item.getNum();
				}
				Log.i("count",""+allcount );
				print_bianji_count.setText("共"+(allcount)+"张");
			}
		});
		print_listview.setAdapter(adapter);
		setRightText("完成");
		setTitle("冲印编辑");
		// First total, shown before any edit.
		int allcount = 0;
		for (ImageInfo item : imageList) {
			allcount += item.getNum();
		}
		print_bianji_count.setText("共"+(allcount)+"张");
		// The list is read here under "imageList" but sent on under "files".
		setRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BianJiActivity.this,PrintTheList.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("files", imageList);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			
			}
		});
		
		// Does the same as the right button, so leaving by the left button also keeps the edits.
		setLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(BianJiActivity.this,PrintTheList.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("files", imageList);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; returning true stops the default back handling,
		// while repeats from a held key fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(BianJiActivity.this,PrintTheList.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("files", imageList);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void setFindViewById() {
		print_select_all=(Button) findViewById(R.id.print_select_all);
		print_set_all=(Button) findViewById(R.id.print_set_all);
		print_bianji_count=(TextView) findViewById(R.id.print_bianji_count);
		print_listview=(ListView) findViewById(R.id.print_listview);
	}
	
	/**
	 * The launching intent must carry an ArrayList<ImageInfo> under "imageList", since initView
	 * and the adapter iterate imageList directly.
	 */
	public void initData() {
		Bundle bl = getIntent().getExtras();
		if(bl!=null){
			if(bl.getSerializable("imageList")!=null){
				if (imageList!=null) {
					imageList.clear();
				}
				imageList = (ArrayList<ImageInfo>) bl.getSerializable("imageList");
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// If any photo is unchecked the flag drops to false and every photo gets checked; if all
		// are checked and the flag is still true, every photo is unchecked. For example, with all
		// checked and the flag true, one click clears all and the next checks all again.
		case R.id.print_select_all:
			for (ImageInfo item : imageList) {
				if (item.getChick()==false) {
					selectall=false;
				}
			}
			if (selectall) {
				for (ImageInfo item : imageList) {
					item.setChick(false);
				}
				selectall=false;
			}else {
				for (ImageInfo item : imageList) {
					item.setChick(true);
				}
				selectall=true;
			}
			// Rebinding makes each row's setChecked show the new chick values.
			adapter.notifyDataSetChanged();
			break;
		case R.id.print_set_all:
			showPopupWindow();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Builds a full-screen popup for one shared print count: minus and plus change the number in
	 * its text and write it straight to the checked photos, the confirm button refreshes the list
	 * and total, and the close button only dismisses it.
	 */
	private void showPopupWindow() {
		// set many counts to all
		// 加载布局文件
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.print_set_count, null);
		if (view != null) {
			// 设置显示的view,宽高
			popupWindow = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		// 点击外部区域不隐藏
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.background_pupopwindow));

		popupWindow.showAtLocation(BianJiActivity.this.getCurrentFocus(),
				Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		print_bianji_item_reduce = (ImageView) view
				.findViewById(R.id.print_bianji_item_reduce);
		print_bianji_item_count_text = (TextView) view
				.findViewById(R.id.print_bianji_item_count_text1);
		print_bianji_item_add = (ImageView) view
				.findViewById(R.id.print_bianji_item_add);
		print_bianji_button=(ImageView) view
				.findViewById(R.id.print_bianji_button);
		pop=(ImageView) view
				.findViewById(R.id.conmit_pw);
		// Needs at least one checked photo, otherwise a toast asks for a selection and nothing
		// changes. The popup text must hold an integer for parseInt. The count stops at 1: a click
		// at 1 shows the toast and writes 1 again.
		print_bianji_item_reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Boolean click = false;
				for (ImageInfo item : imageList) {
					if (item.getChick()) {
						click = true;
					}
				}
				if (click) {
					int count = Integer.parseInt(print_bianji_item_count_text
							.getText().toString().trim());
					count--;
					if (count < 1) {
						Toast.makeText(getApplicationContext(), "冲印张数不能小于1",
								Toast.LENGTH_SHORT).show();
						count = 1;
					}
					Log.i("Haha", "Haha" + count);
					for (ImageInfo item : imageList) {
						if (item.getChick()) {
							item.setNum(count);
						}
					}
					// Only the popup text is updated here; the list rows and the total are
					// refreshed by the confirm button.
					print_bianji_item_count_text.setText("" + (count));
				}else {
					Toast.makeText(getApplicationContext(), "请选择照片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
			}
		});
		// Same checked-photo requirement as minus, but with no upper bound.
		print_bianji_item_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Boolean click = false;
				for (ImageInfo item : imageList) {
					if (item.getChick()) {
						click = true;
					}
				}
				if (click) {
					int count = Integer.parseInt(print_bianji_item_count_text
							.getText().toString().trim());
					count++;
					Log.i("Haha", "Haha" + count);
					for (ImageInfo item : imageList) {
						if (item.getChick()) {
							item.setNum(count);
						}
					}
					print_bianji_item_count_text.setText("" + (count));
				}else {
					Toast.makeText(getApplicationContext(), "请选择照片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
			}
		});
		print_bianji_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the count is read, and the count still comes from
				// the popup's text view.
				if(popupWindow!=null&&popupWindow.isShowing())
				popupWindow.dismiss();
				int count = Integer.parseInt(print_bianji_item_count_text
						.getText().toString().trim());
				// Minus and plus have already written other values to the checked photos, so here
				// the count is written again only when it reads 1.
				if(count==1){
				for (ImageInfo item : imageList) {
					if (item.getChick()) {
						item.setNum(count);
					}
				}
				}
				// Rebinding shows the new counts in the rows; the total is then summed the same
				// way as in the adapter callback.
				adapter.notifyDataSetChanged();
				int allcount = 0;
				for (ImageInfo item : imageList) {
					allcount += item.getNum();
				}
				Log.i("count",""+allcount );
				print_bianji_count.setText("共"+(allcount)+"张");
			}
		});
		// Only dismisses; counts already written by minus or plus stay on the items.
		pop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing())
				popupWindow.dismiss();
				
			}
		});

		}
}
