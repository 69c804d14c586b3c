/*
 * Collects mask image URLs from a page-detail JSON by walking every item of every page's content,
 * keeping visible "advancedImageMask" items whose media is not in its default state. A JSON error
 * ends the walk and returns what was collected so far.
 */
package com.ixvetro.app.service;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DetailParse
{

	public static String getCartString()
	{
		String result = "";
		return result;

	}

	// 名称 aaa_bbb@地址
	public static List<String> parseDetail(JSONObject detail)
	{
		List<String> uploadList = new ArrayList<String>();

		try
		{
			JSONArray pageArray = detail.getJSONArray("pageList");
			for (int i = 0; i < pageArray.length(); i++)
			{
				JSONArray itemlist = pageArray.getJSONObject(i).getJSONObject(
						"content").getJSONArray("itemList");
				for (int j = 0; j < itemlist.length(); j++)
				{
					JSONObject obj = itemlist.getJSONObject(j);
					JSONObject media = obj.getJSONObject("media");

					if (obj.getBoolean("visible")
							&& obj.getJSONObject("media").getString("mediaType")
									.equals("advancedImageMask")
							&& !media.getBoolean("defaultState"))
					{

						String url = media.getString("maskSource");
						// For page 1, item 3 this yields "1_3@" followed by the mask source.
						uploadList.add(i + "_" + j + "@" + url);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return uploadList;

	}
}
