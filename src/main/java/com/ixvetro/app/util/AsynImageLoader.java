/*
 * Has only a no-argument constructor and no state or methods, so creating one only allocates the
 * object.
 */
package com.ixvetro.app.util;

/**
 * 异步图片加载器。调用方（GoodsDIYPreviewActivity）只创建它，不调用任何方法，
 * 所以这里只有无参构造。
 */
public class AsynImageLoader {

	public AsynImageLoader() {
	}
}
