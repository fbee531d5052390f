/*
 * Builds a paged request for a live room's student avatar list, filtered by subject, and parses
 * the response as LiveStudentsListEntity.
 */
package com.pelbelor.qiaokao.aphone.live.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.live.entity.LiveStudentsListEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

public class StudentAvatarListRequest extends RequestFactory {

	@Override
	public Request2 createRequest(Object... params) {
		// Expects three boxed Integers in this order: live id, page number, subject id; any other
		// type fails the cast.
		int live_id = (int) params[0];
		int page_no = (int) params[1];
		int subject_id=(int) params[2];
		return fetchStudentAvatars(live_id, page_no,subject_id);
	}

	public static Request2 fetchStudentAvatars(int live_id, int pageNo,int subject_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("live_id", live_id);
		map.put("page_no", pageNo);
		// Page size is always 20, whatever the caller wants.
		map.put("page_size", 20);
		map.put("subject_id", subject_id);
		map.put("op_path",
				"voicelive.liveroom.getstudentavatarlist");
		TypeToken type = new TypeToken<LiveStudentsListEntity>() {
		};
		return new ApiRequest<LiveStudentsListEntity>(type).sendSecondary(map);
	}
}
