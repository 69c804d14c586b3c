/*
 * Adapter for picking images from one folder. Each item is a file name, and its full path is
 * mDirPath + "/" + name. convert resets a recycled cell to placeholder and unselected icons and
 * loads the image. It then attaches a click listener that toggles the path in mSelectedImage, up
 * to needspic entries. Selected cells are dimmed with a semi-transparent black filter. The
 * selection list is public and also exposed through getter and setter, so callers read the picks
 * from it.
 */
package com.ixvetro.app.albumselect;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixvetro.app.activity.R;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * 用户选择的文件夹路径
	 */
	private String mDirPath;
	
	/**
	 * 存储用户选择的图片
	 */
	public List<String> mSelectedImage = new LinkedList<String>();
	/**
	 * 可选择的图片张数
	 */
	private int needspic;
	
	private Context context;
	
	
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath,int needspic)
	{
		super(context, mDatas, itemLayoutId);
		this.context=context;
		this.mDirPath = dirPath;
		this.needspic=needspic;
	}
	
	

	@SuppressWarnings("deprecation")
	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		Log.i("path", item);
		//设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		//设置no_selected
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		//设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath+"/"+item);
		
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		
		// Clears a dim filter left on a recycled view by an earlier item; the check at the end
		// reapplies it only if this item is selected.
		mImageView.setColorFilter(null);
		//设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			//选择，则将图片变暗，反之则反之
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/"  + item))
				{
					mSelectedImage.remove(mDirPath + "/"  + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				}
				else
				// 未选择该图片
				{
					// Caps the selection: with needspic 3 and three paths picked, taps on new
					// images are ignored. With needspic 0, size 0 equals 0, so nothing can be
					// picked.
					if(mSelectedImage.size()!=needspic){
						mSelectedImage.add(mDirPath + "/"  + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/"  + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}
	
	public String getmDirPath()
	{
		return mDirPath;
	}

	/**
	 * Paths already selected keep the previous folder's prefix, so they remain in mSelectedImage
	 * after the folder changes.
	 */
	public void setmDirPath(String mDirPath)
	{
		this.mDirPath = mDirPath;
	}

	public List<String> getmSelectedImage()
	{
		return mSelectedImage;
	}

	public void setmSelectedImage(List<String> mSelectedImage)
	{
		this.mSelectedImage = mSelectedImage;
	}
}
