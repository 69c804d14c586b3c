/*
 * Reads jpeg and png paths from the media store on a background thread and hands the list to a
 * main-thread Handler, which replaces the grid's data. A tap either returns one path at once or
 * toggles the path in selected, capped at needspic when that is positive. selected drives the
 * count in the title, the dark overlay in the adapter, and what the finish button sends on.
 */
package com.ixvetro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.print.select.ImageLoader;
import com.ixvetro.app.service.UploadMemberPictureService;
import com.ixvetro.app.util.GenericUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图（DIY模板用）。参数：template（pojo.Template），select_one（有值时只选一张）。
 * 只选一张：点一张照片即返回，结果里 imagePath 是它的路径（GoodsDIYEditActivity 换图）。
 * 否则最多选 template.getNeedspic() 张，点“完成”后带着 template 和 imagepath（路径列表）、twflag 0
 * 进入 GoodsDIYPreviewActivity（TemplateDetailsWebView 的“开始定制”），并把选中的照片交给 UploadMemberPictureService 上传。
 */
public class AlbumSelectActivityNew extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

	private Template template;
	private boolean selectOne;
	/**
	 * 1 in single mode, otherwise the template's count, or 0 when there is no template, which
	 * means no cap.
	 */
	private int needspic;
	/**
	 * Only touched on the main thread. The loader thread builds its own list and passes it through
	 * mHandler.
	 */
	private final List<String> images = new ArrayList<String>();
	/**
	 * Paths in tap order, and that order is kept when they are handed on.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private GridView gridView;
	private TextView emptyText;
	private ImageAdapter adapter;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			template = (Template) bundle.getSerializable("template");
			// Any value, even an empty string, turns single mode on. Only a missing extra leaves
			// it off.
			selectOne = bundle.getString("select_one") != null;
		}
		needspic = selectOne ? 1 : (template != null ? template.getNeedspic() : 0);
		initViews();
		updateTitle();
		// The Handler is assigned before loadImages starts the thread, so the worker never finds
		// mHandler null.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The list is replaced rather than appended to, so a second load would not
				// duplicate paths.
				images.clear();
				images.addAll((List<String>) msg.obj);
				adapter.notifyDataSetChanged();
				emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
		loadImages();
	}

	private void initViews() {
		// 4dp converted to pixels. It is used for the grid spacing and padding, and times four for
		// the empty text's padding.
		int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(space);
		gridView.setVerticalSpacing(space);
		gridView.setPadding(space, space, space, space);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		content.addView(gridView);
		emptyText = new TextView(this);
		emptyText.setText("相册里没有照片");
		emptyText.setTextColor(Color.parseColor("#888888"));
		emptyText.setPadding(space * 4, space * 4, space * 4, space * 4);
		emptyText.setVisibility(View.GONE);
		content.addView(emptyText);
		// Single mode has no finish button, because a tap already returns.
		if (!selectOne) {
			setRightText("完成");
		}
	}

	private void updateTitle() {
		if (selectOne) {
			setTitle("选择照片");
		} else if (needspic > 0) {
			setTitle("选择照片（" + selected.size() + "/" + needspic + "）");
		} else {
			setTitle("选择照片（" + selected.size() + "）");
		}
	}

	/**
	 * 子线程里从媒体库读出所有照片的路径，最新的在前
	 */
	private void loadImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> paths = new ArrayList<String>();
				Cursor cursor = null;
				try {
					// Newest modified first. Rows whose file no longer exists on disk are skipped.
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA },
							MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
					while (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(0);
						if (path != null && new File(path).exists()) {
							paths.add(path);
						}
					}
				} catch (Exception e) {
					// A failed query is only logged. The paths collected so far, possibly none,
					// are still posted, so the grid or the empty text appears.
					Log.i(GenericUtil.LOG_TAG_INFO, "album: " + e.getMessage());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				Message msg = new Message();
				msg.obj = paths;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = images.get(position);
		if (selectOne) {
			Intent data = new Intent();
			data.putExtra("imagePath", path);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		// A tap on a selected photo always deselects it, even at the cap, because the cap only
		// blocks adding. With needspic 3 and three chosen, a fourth new photo only shows the
		// toast.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (needspic > 0 && selected.size() >= needspic) {
			Toast.makeText(this, "最多选择" + needspic + "张照片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		// The grid is redrawn so the overlay follows the new selection.
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	/**
	 * “完成”：带着选中的照片进入DIY预览
	 */
	@Override
	protected void onToolBarRightClick() {
		if (selectOne) {
			return;
		}
		if (selected.isEmpty()) {
			Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, GoodsDIYPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("twflag", 0);
		bundle.putSerializable("template", template);
		bundle.putStringArrayList("imagepath", new ArrayList<String>(selected));
		intent.putExtras(bundle);
		startActivity(intent);
		// 选中的照片马上开始上传（同编辑页换图），预览页保存时只等还没传完的
		Intent upload = new Intent(this, UploadMemberPictureService.class);
		Bundle uploadBundle = new Bundle();
		// The same paths go to the upload service as a parcelable list, together with the fixed
		// screenW, screenH and options values.
		uploadBundle.putParcelableArrayList("imagepath", new ArrayList(selected));
		uploadBundle.putInt("screenW", 1200);
		uploadBundle.putInt("screenH", 1800);
		uploadBundle.putInt("options", 90);
		upload.putExtras(uploadBundle);
		startService(upload);
		// The picker finishes, so it is not in the back stack behind the preview.
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(AlbumSelectActivityNew.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
				// Each cell's height is a third of the screen width, close to square across three
				// columns.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			}
			String path = images.get(position);
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, imageView);
			// 选中的照片变暗
			imageView.setColorFilter(selected.contains(path) ? Color.parseColor("#77000000") : Color.TRANSPARENT);
			return imageView;
		}
	}
}
