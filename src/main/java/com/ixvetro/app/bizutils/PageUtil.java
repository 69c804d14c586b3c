/*
 * Helpers for the page screens: a one-time prompt popup, trimming a calendar's page list to a
 * window of page orders taken from a selected date, finding a page by id, and making or loading a
 * page preview as PageMaker does but returning it instead of posting it.
 */
package com.ixvetro.app.bizutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.ixvetro.app.base.Constant;
import com.ixvetro.app.base.PopupWindowUtil;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PageUtil {
  public static void isShowFirst(final Context context, final View view, boolean isCalendary) {
    boolean isFirst = (boolean) SPUtils.get(context, "card_preview", false);
    if (!isFirst) {
      final PopupWindow mPrompPop = PopupWindowUtil.getPromptPop(context, isCalendary);
      // The popup waits for the next layout pass so the view is laid out before it anchors there.
      // The flag is then stored and the listener removed, so the prompt appears only once.
      view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          mPrompPop.showAtLocation(view, Gravity.CENTER, 0, 0);
          SPUtils.put(context, "card_preview", true);
          view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      });
    }
  }




  /**
   * Keeps the first page whatever its order, plus pages whose order lies in the 24 values starting
   * at twice the month number. For example, March gives 6 and keeps orders 6 to 29; years after
   * 2016 use 26 and keep 26 to 49.
   */
  public static synchronized void subPageList(List<Page> pageList, Date selectDate) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(selectDate);
    int selectMonth = ((cal.get(Calendar.MONTH) + 1) * 2);// 月份
    int selectYear = cal.get(Calendar.YEAR);
    // 2016年以后的年份使用固定的起始页
    if ((selectYear - 2016) > 0) {
      selectMonth = 26;
    }
    // Pages are collected first and removed afterwards, so removal does not shift the indexes the
    // loop walks.
    List<Page> tempList = new ArrayList<>();// 循环删除不能直接删除
    for (int i = 1; i < pageList.size(); i++) {
      Page pageOrder = pageList.get(i);
      int pageAt = pageOrder.getPageOrder();
      if (pageAt < selectMonth || pageAt > (selectMonth + 23)) {
        tempList.add(pageList.get(i));
      }
    }
    pageList.removeAll(tempList);
  }

  /**
   * Works like subPageList, but the window holds 12 orders and starts at the month number plus
   * one. March gives 4 and keeps 4 to 15; years after 2016 keep 14 to 25.
   */
  public static synchronized void subPageListD(List<Page> pageList, Date selectDate) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(selectDate);
    int selectMonth = cal.get(Calendar.MONTH) + 2;// 月份
    int selectYear = cal.get(Calendar.YEAR);
    // 2016年以后的年份使用固定的起始页
    if ((selectYear - 2016) > 0) {
      selectMonth = 14;
    }
    List<Page> tempList = new ArrayList<>();// 循环删除不能直接删除
    for (int i = 1; i < pageList.size(); i++) {
      Page pageOrder = pageList.get(i);
      int pageAt = pageOrder.getPageOrder();
      if (pageAt < selectMonth || pageAt > (selectMonth + 11)) {
        tempList.add(pageList.get(i));
      }
    }
    pageList.removeAll(tempList);
  }

  /**
   * Returns the first page with the id, or null if none matches.
   */
  public static Page getPageFromListById(List<Page> gpageinfo, int pageid) {
    Page page = null;
    for (Page itpage : gpageinfo) {
      if (itpage.getId() == pageid) {
        page = itpage;
        break;
      }
    }
    return page;
  }
  public static Bitmap makePreView(String workId,Page page){
    Bitmap bitmap;
    if (!checkPreView(page.getId(),workId)) {
      bitmap = ImageUtil.makeCalendaryPagePre(workId,page);
    } else {
      bitmap = BitmapFactory.decodeFile(workId == null
              ? new File(Constant.GOODS_PREBITMAP_ROUTE, page.getId() + "pre.png").getPath()
              : Constant.GOODS_PREBITMAP_ROUTE + workId + File.separator + page.getId() + "pre.png");
    }
    return bitmap;
  }
  public static boolean checkPreView(int pageId,String workId) {
    return workId == null ?
            new File(Constant.GOODS_PREBITMAP_ROUTE, (pageId) + "pre.png").exists() :
            new File(Constant.GOODS_PREBITMAP_ROUTE + workId , (pageId) + "pre.png").exists();
  }
}
