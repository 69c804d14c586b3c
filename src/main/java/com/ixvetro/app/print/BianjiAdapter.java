/*
 * Binds each ImageInfo to a swipeable row with a checkbox, thumbnail, minus and plus print count,
 * and a delete action. Rows edit the shared ImageInfo objects directly and report count changes
 * through the Delete callback, which must be set before any button is pressed, since it is called
 * without a check. Thumbnails load through ImageUtil and are cached in bitmaps by list position. A
 * delete collapses the row with an animation, then removes the item and its cached bitmap together
 * so positions stay aligned. openedItems tracks swiped-open rows so that starting to open one
 * closes the others.
 */
package com.ixvetro.app.print;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.util.ImageUtil;

import java.util.ArrayList;

public class BianjiAdapter extends BaseAdapter {

	/**
	 * Length of the delete collapse animation, in milliseconds.
	 */
	static final int ANIMATION_DURATION = 500;
	/**
	 * Thumbnail cache indexed by list position; a null entry means not loaded yet, and the list
	 * may be shorter than imageList.
	 */
	public ArrayList<Bitmap> bitmaps;
	Context context;
	Activity mActivity;
	private ArrayList<ImageInfo> imageList;
	private LayoutInflater mInflater;
	private int resId;
	private ImageUtil imageUtil;
	/**
	 * Rows that are currently swiped open.
	 */
	private ArrayList<SwipeLayout> openedItems;
	Delete delete;
	public Delete getDelete() {
		return delete;
	}

	public void setDelete(Delete delete) {
		this.delete = delete;
	}

	/**
	 * Callback to the owner. count receives the whole list and a delta: -1 from a row's minus, 1
	 * from plus, and 0 after a deletion.
	 */
	public interface Delete {
		public void refresh(int pos);
		
		public void count(ArrayList<ImageInfo> imageList, int count);
	}
	public BianjiAdapter(Context context, Activity activity,
			ArrayList<ImageInfo> imageL) {
		super();
		this.context = context;
		mActivity = activity;
		mInflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageList = imageL;
		this.openedItems = new ArrayList<SwipeLayout>();
		imageUtil = new ImageUtil(this.context, activity);
		// The argument sets only the capacity; the size starts at 0, so every position misses the
		// cache at first.
		bitmaps = new ArrayList<Bitmap>(imageL.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A view flagged needInflate was collapsed by deleteCell, with its height shrunk and
		// visibility GONE, so a fresh row is inflated instead of reusing it.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.print_bianji_item, parent, false);
			setViewHolder(view);
		} else {
			ViewHolder _holder = (ViewHolder) convertView.getTag();
			if (_holder.needInflate) {
				view = mInflater
						.inflate(R.layout.print_bianji_item, parent, false);
				setViewHolder(view);
			} else {
				view = convertView;
			}

		}
		holder = (ViewHolder) view.getTag();
		final View view1=view;
		// The root of print_bianji_item must be a SwipeLayout for this cast to hold.
		final SwipeLayout sl = (SwipeLayout) view;

		sl.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
			@Override
			public void onClose(SwipeLayout layout) {
				openedItems.remove(layout);

			}

			@Override
			public void onOpen(SwipeLayout layout) {
				openedItems.add(layout);
			}

			@Override
			public void onStartClose(SwipeLayout layout) {

			}

			// Closes every open row and empties the list so one row is open at a time; the row
			// being opened is added back in onOpen.
			@Override
			public void onStartOpen(SwipeLayout layout) {

				// close all cells in the list
				for (int i = 0; i < openedItems.size(); i++)
					openedItems.get(i).close(true);
				openedItems.clear();
			}
		});

		// The quick-delete text starts the collapse, and the item is removed only when that
		// animation ends.
		holder.print_itme_qdel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCell(view1, position);
			}
		});
		
		// Tapping the delete area opens the swipe to reveal the delete action.
		holder.print_bianji_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sl.open();
			}
		});
		

		// A cached bitmap is used once the cache has a bitmap at this position; otherwise the
		// image is loaded and the callback stores its result at that position.
		holder.print_bianji_image.setTag(R.id.print_bianji_image, position);
		// The size check comes first so get stays in range, because bitmaps grows only as loads
		// finish.
		if(bitmaps.size()<=position || bitmaps.get(position)==null)
		imageUtil.imgExcute(holder.print_bianji_image, new ImgClallBackLisner(position),
				imageList.get(position).getImagePath());
		else
			holder.print_bianji_image.setImageBitmap(bitmaps.get(position));
		Log.i("bitmap","......"+bitmaps.size());
		holder.print_bianji_item_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count stops at 1, yet the delta -1 is still reported; the owner recomputes
				// its total from the list anyway.
				int count = imageList.get(position).getNum();
				count--;
				if (count<1) {
					Toast.makeText(context, "冲印张数不能小于1", Toast.LENGTH_SHORT)
					.show();
					count=1;
				}
				imageList.get(position).setNum(count);
				holder.print_bianji_item_text.setText(""+(imageList.get(position).getNum()));
				delete.count(imageList, -1);
			}
		});
		holder.print_bianji_item_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No upper bound on a row's count.
				int count = imageList.get(position).getNum();
				count++;
				imageList.get(position).setNum(count);
				holder.print_bianji_item_text.setText(""+(imageList.get(position).getNum()));
				delete.count(imageList, 1);
			}
		});
	
		// The listener is replaced before setChecked below, so a recycled view's old listener
		// cannot write this row's state into the previous position.
		holder.print_bianji_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		            	if (holder.print_bianji_cb.isChecked()) {
		            		imageList.get(position).setChick(true);
						}else{
							imageList.get(position).setChick(false);
						}
		            }
		        });
		
		// CompoundButton calls the listener only when the state changes, and then it writes the
		// same value back to chick.
		holder.print_bianji_cb.setChecked(imageList.get(position).getChick());
		holder.print_bianji_item_text.setText(""+(imageList.get(position).getNum()));
		return view;
	}

	/**
	 * needInflate marks a row view that was collapsed by a delete and must not be reused.
	 */
	class ViewHolder {
		public boolean needInflate;
		CheckBox print_bianji_cb;
		ImageView print_bianji_image;
		ImageView print_bianji_item_reduce;
		ImageView print_bianji_item_add;
		TextView print_bianji_item_text;
		TextView print_itme_qdel;
		LinearLayout print_bianji_del;
	}

	private void setViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.print_bianji_image=(ImageView) view.findViewById(R.id.print_bianji_image);
		holder.print_itme_qdel=(TextView) view.findViewById(R.id.print_itme_qdel);
		holder.print_bianji_cb=(CheckBox) view.findViewById(R.id.print_bianji_cb);
		holder.print_bianji_image=(ImageView) view.findViewById(R.id.print_bianji_image);
		holder.print_bianji_item_reduce=(ImageView) view.findViewById(R.id.print_bianji_item_reduce);
		holder.print_bianji_item_add=(ImageView) view.findViewById(R.id.print_bianji_item_add);
		holder.print_bianji_item_text=(TextView) view.findViewById(R.id.print_bianji_item_text);
		holder.print_bianji_del=(LinearLayout) view.findViewById(R.id.print_bianji_del);
		// New holders start out reusable.
		holder.needInflate = false;

		view.setTag(holder);
	}

	/**
	 * Deletes a cell
	 * 
	 * @param v
	 *            - the cell view
	 * @param index
	 *            - index of the cell
	 */
	private void deleteCell(final View v, final int index) {

		// The item and its bitmap are removed at the same index so the cache stays in step; for
		// example, deleting index 1 of three moves the old index 2 to 1 in both lists. The view is
		// then marked, the owner gets delta 0, and the list rebinds.
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				imageList.remove(index);
				// bitmaps may be shorter than the list when later thumbnails have not loaded.
				if (index < bitmaps.size())
					bitmaps.remove(index);
				ViewHolder vh = (ViewHolder) v.getTag();
				vh.needInflate = true;
				delete.count(imageList, 0);
				notifyDataSetChanged();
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
	 * Collapses expanded view animation
	 * 
	 * @param v
	 *            - the view being collapsed
	 * @param al
	 *            - animation listener - used to delete the cell once the
	 *            animation is finished
	 */
	private void collapse(final View v, Animation.AnimationListener al) {
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// On the last frame the view is hidden instead of being left at height 0.
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					// Height shrinks linearly; for example, 200 px at interpolatedTime 0.25 gives
					// 200 - 50 = 150.
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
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
	 * Keeps the position the load was started for; the bitmap is stored in the cache at that position.
	 */
	public class ImgClallBackLisner implements ImgCallBack{

		  int num ;
		  
		  public ImgClallBackLisner(int num) {
			this.num = num;
		}
		@Override
		  public void resultImgCall(ImageView imageView, Bitmap bmp) {
			while (bitmaps.size() <= num)
				bitmaps.add(null);
			bitmaps.set(num, bmp);
					Log.i("bitmap",""+num+"......"+bitmaps.size());
			if (Integer.valueOf(num).equals(imageView.getTag(R.id.print_bianji_image)))
			  imageView.setImageBitmap(bmp);
		  }
		}

}
