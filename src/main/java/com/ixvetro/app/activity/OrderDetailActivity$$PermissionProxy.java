/*
 * Routes permission-result callbacks for OrderDetailActivity by request code: code 200 calls
 * requestSdcardSuccess on grant and requestSdcardFailed on denial, other codes do nothing, and no
 * rationale is ever shown.
 */
package com.ixvetro.app.activity;

import com.zhy.m.permission.PermissionProxy;

public class OrderDetailActivity$$PermissionProxy implements PermissionProxy<OrderDetailActivity> {

	@Override
	public void grant(OrderDetailActivity source, int requestCode) {
		switch (requestCode) {
			case 200:
				source.requestSdcardSuccess();
				break;
			default:
				break;
		}
	}

	@Override
	public void denied(OrderDetailActivity source, int requestCode) {
		switch (requestCode) {
			case 200:
				source.requestSdcardFailed();
				break;
			default:
				break;
		}
	}

	@Override
	public void rationale(OrderDetailActivity source, int requestCode) {
	}

	@Override
	public boolean needShowRationale(int requestCode) { 
		return false;
	}

}
