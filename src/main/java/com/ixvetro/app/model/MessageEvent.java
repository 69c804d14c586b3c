/*
 * Wraps an event code and an optional Android Bundle payload, so one event type can carry many
 * kinds of notice: the code says which notice it is and the Bundle holds any extra data. The named
 * codes are grouped into editing-page marks and completion or result notices.
 */
package com.ixvetro.app.model;

import android.os.Bundle;

public class MessageEvent {

    /**
     * 项目列表消息
     */
    public static final long PHOTO_EDIT_MARK = 11000001L; //照片item编辑页
    public static final long PHOTO_LIST_MARK = 11000002L;
    public static final long CALENDAR_EDIT_MARK = 11000003L; //日历完全编辑页
    public static final long CALENDAR_LIST_MARK = 11000004L; //日历封面item编辑页
    public static final long TEMP_LIST_SHOW_MARK = 11000005L; //模板切换显示页
    public static final long CALENDAR_ITEM_EDIT_MARK = 11000006L;

    /**
     * 无明显作用的通知
     */
    public static final long DOWNLOAD_COMPLETED = 99995L;//页面下载完成通知
    public static final long PAGE_MAKE_COMPLETED = 99994L;//页面文件合成完成通知
    public static final long THIRD_LOGIN_SUC = 99993L;//第三方登录成功
    public static final long LOGIN_SUC = 99991L;//登录成功
    public static final long IMAGES_UPLOAD_OVER = 99992L;//全部图片上传成功---活动关闭
    public static final long IMAGES_UPLOAD_ONE_OVER = 99990L;//单个图片上传完成---已用于更新进度
    public static final long IMAGES_UPLOAD_FAILED = 99996L;//图片上传失败
    public static final long IMAGES_UPLOAD_ONE_FAILED = 99998L;//单个图片上传失败
    public static final long PAY_SUC = 989991L;//支付宝支付成功
    public static final long PAY_ERR = 989992L;//支付宝支付错误
    public static final long ORDER_SUC = 999991L;//服务端接收订单成功
    public static final long PRINT_EDIT_SUC = 999992L;//打印项目添加至编辑队列完成

    /**
     * 图片选择器图片选中通知 ，唯一标识，不清0
     */

    public static long IMAGE_SELECT = 1001L;//图片选择器图片选中通知

    private long code;
    private Bundle bundle;

    /**
     * The int code is widened to long, so an int and a long with the same value produce the same
     * event code.
     */
    public MessageEvent(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public MessageEvent(long code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }


    /**
     * Leaves bundle null, so receivers must check getBundle before reading from it.
     */
    public MessageEvent(long code) {
        this.code = code;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }


    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }
}
