/*
 * Tags each request sent through an instance with that instance's hash code, so calling
 * cancelRequests on the same instance cancels all of them together.
 */
package com.pelbelor.qiaokao.aphone.common.recognition;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;

public class RequestCanceller {

	public void sendRequest(Request2 request, RequestCallback callback) {
		request.setTag(hashCode());
		RequestManager.execute(request, callback);
	}

	public void cancelRequests() {
		RequestManager.cancelAll(Integer.valueOf(hashCode()));
	}

}
