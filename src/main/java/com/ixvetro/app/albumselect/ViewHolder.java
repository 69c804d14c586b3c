/*
 * Wraps one inflated row and remembers each child view it has looked up, so repeated binding of a
 * recycled row avoids repeated findViewById. The holder stores itself as the row view's tag on
 * creation, and get() reads it back when the ListView hands that row in again. The setters return
 * this so a convert method can chain them.
 */
package com.ixvetro.app.albumselect;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvetro.app.print.select.ImageLoader;

/**
 * CommonAdapter一项的视图：按id缓存找到的子View
 */
public class ViewHolder
{
	/**
	 * Keyed by view id; filled lazily by getView, one lookup per id for the life of the row.
	 */
	private final SparseArray<View> mViews;
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId)
	{
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder again; a convertView whose tag is not a
		// ViewHolder would fail the cast there.
		mConvertView.setTag(this);
	}

	/**
	 * convertView为空时新建，否则复用它上面的ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId);
		}
		// No inflate on this path: the layoutId argument is ignored and the stored row is returned
		// as it was.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId)
	{
		View view = mViews.get(viewId);
		if (view == null)
		{
			// A null result is also stored, so an id not in the layout is searched again on each
			// call.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: asking for the wrong view type fails at the caller's assignment,
		// not here.
		return (V) view;
	}

	public ViewHolder setImageResource(int viewId, int drawableId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 显示本地图片path
	 */
	public ViewHolder setImageByUrl(int viewId, String path)
	{
		// Loading of the local path is handed to ImageLoader's shared instance, which fills the
		// ImageView; this returns at once for chaining.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, (ImageView) getView(viewId));
		return this;
	}
}
