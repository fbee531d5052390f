/*
 * Builds the live info request from a live id, setting op_path and parsing the response as
 * LiveInfoEntity.
 */
package com.pelbelor.qiaokao.aphone.live.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

public class LiveInfoByIdRequest extends RequestFactory {

	@Override
	public Request2 createRequest(Object... params) {
		// The argument must be a boxed Long; an Integer fails this cast with ClassCastException.
		long liveId = (long) params[0];
		return fetchLiveInfo(liveId);
	}

	public static Request2 fetchLiveInfo(long liveId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("live_id", liveId);
		map.put("op_path",
				"voicelive.liveinfo.getvoiceliveinfobyid");
		TypeToken type = new TypeToken<LiveInfoEntity>() {
		};
		return new ApiRequest<LiveInfoEntity>(type).sendSecondary(map);
	}
}
