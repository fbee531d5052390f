/*
 * Builds the praise request from a ReqLiveStar, sending its live id and status; the response is
 * parsed as a plain Object.
 */
package com.pelbelor.qiaokao.aphone.live.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

public class LivePraiseRequest extends RequestFactory {

	@Override
	public Request2 createRequest(Object... params) {
		ReqLiveStar p = (ReqLiveStar) params[0];
		return addLivePraise(p);
	}

	/**
	 * Static, so callers can build the request without the factory; createRequest just casts its
	 * first argument and delegates here.
	 */
	public static Request2 addLivePraise(ReqLiveStar p) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("op_path", "voicelive.livepraise.addvoicelivepraise");
		map.put("live_id", p.live_id);
		map.put("status", p.status);
		TypeToken type = new TypeToken<Object>() {
		};
		return new ApiRequest<Object>(type).sendSecondary(map);
	}
}
