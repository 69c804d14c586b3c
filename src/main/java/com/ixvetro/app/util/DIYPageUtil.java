/*
 * Stores goods-detail JSON as text files and reads it back, decodes images at reduced size, and
 * does the geometry for rotated photo boxes. getCenterLocation takes a box's size, its rotation in
 * degrees and its top-left corner, then finds the box centre and the corner it had before
 * rotation. getXY feeds it a SimplePhoto's stored location and turns that corner about the centre
 * by a further angle.
 */
package com.ixvetro.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixvetro.app.pojo.SimplePhoto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DIYPageUtil
{
	public static void writeGoodsDetailToSDCard(JSONObject data,
			String goodsid)
	{
		// Only this root directory is created; the file path below adds "detail", a separator, and
		// the goods id with a ".txt" suffix.
		String rootdir = GenericUtil.GOODS_DETAIL_SDCARD_DIR;

		File file = new File(rootdir);
		if (!file.exists())
		{
			file.mkdirs();
		}
		file = new File(rootdir + "detail" + File.separator + goodsid + ".txt");
		Log.i("sjky_info_log", file.getAbsolutePath());
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (Exception e)
			{
				Log.i("sjky_info_log", String.valueOf(e.getMessage()));
			}

		}
		BufferedWriter bw = null;
		try
		{

			// FileWriter truncates any earlier content, so each call replaces the stored JSON; the
			// finally block closes the writer again if the write throws.
			FileWriter fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			bw.write(data.toString());
			bw.close();
			fw.close();
		}
		catch (Exception e)
		{
			Log.i("sjky_info_log", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		finally
		{
			if (bw != null)
			{
				try
				{
					bw.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	public static String readGoodsDetailFromSDCard(File file)
	{
		StringBuffer data = new StringBuffer();
		BufferedReader input = null;
		try
		{
			input = new BufferedReader(new FileReader(file));
			String temp = null;
			// Lines are appended without separators, which keeps single-line JSON text intact; on
			// a read error the text read so far is returned, and a missing file gives an empty
			// string.
			while ((temp = input.readLine()) != null)
			{
				data.append(temp);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return data.toString();

	}

	public Bitmap readImageFromSDCard(String desc)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, a quarter of the pixels.
		options.inSampleSize = 2;
		Bitmap bm = BitmapFactory.decodeFile(desc, options);

		return bm;

	}

	public static JSONObject getCenterLocation(double width, double height,
			double rotation, double top, double left) throws JSONException
	{

		double widthhalf = width / 2;
		double heighthalf = height / 2;
		double len = Math.sqrt(widthhalf * widthhalf + heighthalf * heighthalf);
		// Angle in degrees of the half-diagonal from the corner to the centre, converted from
		// radians by 180/pi; for a square box it is 45.
		double defaultrotation = Math.atan(heighthalf / widthhalf) * 57.29577951308232;

		double realrotation;
		// A negative rotation larger in magnitude than that angle is raised by 360 so the sum
		// falls between 0 and 360; sums of 360 or more match none of the quadrant branches and
		// leave the centre at 0,0.
		if (rotation < 0)
		{
			if (defaultrotation >= (-rotation))
			{
				realrotation = rotation + defaultrotation;
			}
			else
			{
				realrotation = rotation + defaultrotation + 360;
			}
		}
		else
		{
			realrotation = rotation + defaultrotation;
		}

		double centerx = 0.0;
		double centery = 0.0;
		// Each quadrant walks len along the summed angle from the corner. For example, a 100x100
		// box at rotation 0 with its corner at 0,0 has len 70.71 and angle 45, giving centre
		// 50,50.
		if (realrotation >= 0 && realrotation < 90)
		{
			centerx = left
					+ Math.cos((realrotation / 180 * 3.141592653589793)) * len;
			centery = top
					+ Math.sin(realrotation / 180 * 3.141592653589793) * len;

		}
		else if (realrotation >= 90 && realrotation < 180)
		{
			centerx = left
					- Math.cos(((180 - realrotation) / 180 * 3.141592653589793))
					* len;
			centery = top
					+ Math.sin((180 - realrotation) / 180 * 3.141592653589793)
					* len;

		}
		else if (realrotation >= 180 && realrotation < 270)
		{
			centerx = left
					- Math.cos(((realrotation - 180) / 180 * 3.141592653589793))
					* len;
			centery = top
					- Math.sin((realrotation - 180) / 180 * 3.141592653589793)
					* len;

		}
		else if (realrotation >= 270 && realrotation < 360)
		{
			centerx = left
					+ Math.cos(((360 - realrotation) / 180 * 3.141592653589793))
					* len;
			centery = top
					- Math.sin((360 - realrotation) / 180 * 3.141592653589793)
					* len;

		}
		// This equals minus the box rotation, modulo 360, so x and y are the given corner turned
		// back about the centre to its unrotated place; in the example above they stay 0,0.
		double realoffsetRotation = -(realrotation - defaultrotation);

		double x = ((left - centerx)
				* Math.cos(realoffsetRotation / 180 * 3.141592653589793)
				- (top - centery)
				* Math.sin(realoffsetRotation / 180 * 3.141592653589793) + centerx);

		double y = (left - centerx)
				* Math.sin(realoffsetRotation / 180 * 3.141592653589793)
				+ (top - centery)
				* Math.cos(realoffsetRotation / 180 * 3.141592653589793)
				+ centery;
		JSONObject result = new JSONObject();
		result.put("x", x);
		result.put("y", y);
		result.put("centerx", centerx);
		result.put("centery", centery);

		return result;

	}

	public static double getRotation(int realRocation)
	{
		double r;
		// Maps an angle in 0 to 360 onto -180 to 180: 270 becomes -90, while 180 is kept.
		if (realRocation <= 180)
		{
			r = realRocation;
		}
		else
		{
			r = realRocation - 360;
		}

		return r;

	}

	public static JSONObject getXY(SimplePhoto simplephoto, int progress)
	{
		JSONObject jo = new JSONObject();
		try
		{
			// The location JSON must hold width, height, x, y and rotation; a missing key or bad
			// JSON is caught, and an empty object is returned.
			JSONObject location = new JSONObject(simplephoto.getLocationcopy());
			double width = location.getDouble("width");
			double height = location.getDouble("height");
			double top = location.getDouble("y");
			double left = location.getDouble("x");
			double rotation = location.getDouble("rotation");

			JSONObject result = getCenterLocation(width, height, rotation, top,
					left);
			double x = result.getDouble("x");
			double y = result.getDouble("y");
			double centerX = result.getDouble("centerx");
			double centerY = result.getDouble("centery");

			Log.i("result", result.toString());
			// 计算点绕另一个点逆时针旋转某个角度后的坐标
			double cos = Math.cos(progress / 180.0 * Math.PI);
			double sin = Math.sin(progress / 180.0 * Math.PI);
			Log.i("cos", "cos" + cos + "sin" + sin + "====>" + progress);
			double newX;
			double newY;

			// With progress 90, cos is 0 and sin is 1, so newX = centerX - (y - centerY) and newY
			// = centerY + (x - centerX).
			newX = (x - centerX) * cos - (y - centerY) * sin + centerX;
			newY = (x - centerX) * sin + (y - centerY) * cos + centerY;
			Log.i("cos", newX + "");
			Log.i("sin", newY + "");
			
			jo.put("x", newX);
			jo.put("y", newY);
			Log.i("tahg", jo.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jo;
	}

}
