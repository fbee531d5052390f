/*
 * Builds the teacher attention submission from a ReqTeacherAttention, sending its status and
 * teacher uid; the response is parsed as a plain Object.
 */
package com.pelbelor.qiaokao.aphone.live.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

public class TeacherAttentionRequest extends RequestFactory {

	@Override
	public Request2 createRequest(Object... params) {
		ReqTeacherAttention p = (ReqTeacherAttention) params[0];
		return submitTeacherAttention(p);
	}

	/**
	 * Static, so callers can build the request without the factory; createRequest only casts and
	 * delegates here.
	 */
	public static Request2 submitTeacherAttention(ReqTeacherAttention p) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("op_path", "taskvideo.teacherattention.submitteacherattention");
		map.put("status", p.status);
		map.put("teacher_uid", p.teacher_uid);
		TypeToken type = new TypeToken<Object>() {
				};
		return new ApiRequest<Object>(type).sendSecondary(map);
	}
}
