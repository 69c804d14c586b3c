/*
 * Binds a list of Cart rows to cart_list_item views and sends taps on each row's delete, plus and
 * minus controls to a CartManager that the caller supplies. Each row shows a name, a unit-price
 * line, a line total and a picture. Type 1 rows read a photo count from their JSON detail and show
 * a local file scaled down by lessenUriImage. Other rows multiply price by quantity and load a
 * remote image through the shared ImageLoader. Every control carries the row's cart id as its tag,
 * and onClick parses that tag back to a long before calling the manager.
 */
package com.ixvetro.app.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.pojo.Cart;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class CartListAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private List<Cart> carts;
	private CartDao cartDao;

	private Context context;
	private CartManager cartManager;
	/**
	 * On message code 1 the handler asks CartDao to delete the cart keyed by the string form of
	 * msg.obj; any other code is ignored. cartDao is created only in the two-argument constructor.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				cartDao.delCart(msg.obj.toString());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public int getCount() {
		return carts.size();
	}

	@Override
	public Object getItem(int position) {
		return carts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the cart's dgid, not its position in the list.
		return carts.get(position).getDgid();
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so changes the caller makes to that
	 * list appear once the adapter is notified.
	 */
	public CartListAdapter(Context context, List<Cart> catas) {
		this.context = context;
		this.carts = catas;
		this.inflater = LayoutInflater.from(context);
		cartDao = new CartDao(context);
	}

	public CartListAdapter(Handler handler) {
	}

	/**
	 * Swaps the backing list; the caller still has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setCarts(List<Cart> carts) {
		this.carts = carts;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated. A recycled row gets its
		// holder back from the tag, so every view below must be set again for each position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cart_list_item, null);
			holder = new ViewHolder();
			holder.name1 = (TextView) convertView
					.findViewById(R.id.cart_list_name1);
			holder.name2 = (TextView) convertView
					.findViewById(R.id.cart_list_name2);
			holder.image = (ImageView) convertView
					.findViewById(R.id.cart_list_image);
			holder.price = (TextView) convertView
					.findViewById(R.id.cart_list_price);
			holder.add = (ImageView) convertView.findViewById(R.id.cart_list_add);// 添加
			holder.sub = (ImageView) convertView.findViewById(R.id.cart_list_sub);// 减少
			holder.num = (TextView) convertView
					.findViewById(R.id.cart_list_num);
			holder.del = (Button) convertView.findViewById(R.id.cart_list_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Cart item = carts.get(position);
		holder.id = item.getId();
		holder.dgid = item.getDgid();
		
		//****************获取商品的数量以及价格
		holder.name2.setText(item.getGoodsname());//订单名称

		DecimalFormat  df   = new DecimalFormat("0.00");
		// Type 1 rows are priced per photo: detail is JSON whose "total" field is the photo count.
		// If parsing fails, count stays 0 and the total shows 0.00. For example, price 1.50, total
		// 20 and num 2 give 1.50 × 20 × 2 = ￥60.00, with "￥1.50*20张" as the unit line.
		if(item.getType() == 1){//如果是diy产品
			String json;
			int count = 0;
			Log.i("detail",item.getDetail());
			try {
				json = item.getDetail();
				count = new JSONObject(json).getInt("total");

					} catch (Exception e) {
					e.printStackTrace();
									  }
			//隐藏 + 数量 - 
			holder.add.setVisibility(View.GONE);
			holder.sub.setVisibility(View.GONE);
			holder.num.setVisibility(View.GONE);
			//******************先算出单价然后与商品数量相乘(diy时为单价乘以打的张数*数量)
			holder.price.setText("￥"+df.format(item.getPrice().multiply(new BigDecimal(count)).multiply(new BigDecimal(item.getNum()))));
			holder.name1.setText("￥"+df.format(item.getPrice())+"*"+count+"张");//显示单价*张数
			
			//显示图片
			String url = item.getGoodsimage();//展示图
			Log.i("image",url);
			
			// goodsimage is used here as a local file path and is decoded right away on the UI
			// thread that calls getView.
			Bitmap bitmap = lessenUriImage(item.getGoodsimage());
		
			// Cancels any ImageLoader task still bound to this recycled ImageView, so a late
			// download for an earlier row cannot replace the local bitmap.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageBitmap(bitmap);
			holder.image.setTag(item);
			
			}else{
			
				// Plain rows multiply the unit price by the quantity, e.g. 12.00 × 3 shows
				// "￥:36.00" and "￥:12.00*3本".
				holder.price.setText("￥:"+df.format(item.getPrice().multiply(new BigDecimal(item.getNum()))));//****直接相乘
				holder.name1.setText("￥:"+df.format(item.getPrice())+"*"+String.valueOf(item.getNum())+"本");//显示单价*本数
		
				//显示图片
				String url = "http://www.photoprint.example:8080/ImageResourceMongo/UploadedFile/dimension/big/"+item.getGoodsimage();//展示图
				Log.i("image_df",url);
				// RGB_565 stores 2 bytes per pixel instead of 4. Memory and disk caching let rows
				// that scroll back into view reuse earlier downloads.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				
				ImageLoader.getInstance().displayImage(url, holder.image,options);
				
		}
		holder.num.setText(String.valueOf(item.getNum()));

		// The tags hold the cart id, and onClick parses it with Long.parseLong, so the id must be
		// a numeric string.
		holder.del.setTag(item.getId());
		holder.add.setTag(item.getId());
		holder.sub.setTag(item.getId());

		// The adapter is the one listener for all three controls and tells them apart by view id.
		holder.del.setOnClickListener(this);
		holder.add.setOnClickListener(this);
		holder.sub.setOnClickListener(this);
	
		return convertView;
	}

	/**
	 * Decodes the file twice. The first pass reads only the bounds. The second decodes with
	 * inSampleSize set to the shorter side divided by 100. A 3000×2000 photo gives 2000 / 100 =
	 * 20. Returns null when the second decode yields no bitmap.
	 */
	public final static Bitmap lessenUriImage(String path) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options); // 此时返回bm为空

		options.inJustDecodeBounds = false;

		int realwidth = options.outWidth;
		int realheight = options.outHeight;
		int size = (realheight > realwidth) ? realwidth : realheight;
			  size = size/100;
		// A shorter side under 100 pixels gives 0, and so does an unreadable file, whose bounds
		// come back as -1 and -1 / 100 is 0. Both are clamped to 1, which means full size.
		if (size <= 0)
			size = 1;
		options.inSampleSize = size;// 设置缩放比例

		bitmap = BitmapFactory.decodeFile(path, options);
		
		
		if (bitmap == null)
			return null;
		final int w = bitmap.getWidth();  //这个是缩放后的宽和高
		final int h = bitmap.getHeight();
		
		Log.i("image", "照片压缩后的宽:"+w+"高:"+h);
		return bitmap;

	}

	
	
	/**
	 * Caches the row's child views; id and dgid record which cart the row is bound to.
	 */
	private final class ViewHolder {
		public String id;
		public long dgid;
		public TextView name1;
		public TextView name2;
		public ImageView image;
		public TextView price;
		public ImageView add;
		public ImageView sub;
		public TextView num;
		public Button del;
		public int type;

	}

	/**
	 * The tag is parsed before the id checks, so every view that uses this listener must carry a
	 * numeric tag. setCartManager must have been called before any tap.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		long cartId = Long.parseLong(String.valueOf(v.getTag()));
		// 点击删除按钮的处理
		if (id == R.id.cart_list_del) {
			cartManager.delCart(cartId);

		}
		// 点击添加数量的处理
		if (id == R.id.cart_list_add) {
			cartManager.cartAdd(cartId);
		}
		// 点击减少书数量的处理
		if (id == R.id.cart_list_sub) {
			cartManager.cartSub(cartId);

		}
	}

	// 将对购物车数据操作的方法和页面上对数据操作的方法集合定义为接口
	public interface CartManager {
		/**
		 * Each callback gets the cart id taken from the tapped row's tag.
		 */
		public void delCart(long cartId);

		public void cartAdd(long cartId);

		public void cartSub(long cartId);
	}

	public CartManager getCartManager() {
		return cartManager;
	}

	/**
	 * Must be called before rows can be tapped, because onClick calls the manager without checking
	 * it.
	 */
	public void setCartManager(CartManager cartManager) {
		this.cartManager = cartManager;
	}

}
