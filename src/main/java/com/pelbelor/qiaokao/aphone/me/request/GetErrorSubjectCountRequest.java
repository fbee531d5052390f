/*
 * Asks for per-subject counts of error questions at one grade. createRequest reads grade from the
 * ReqNotebook passed as the first argument and pairs it with a fixed op_path. It sends the map
 * through sendSecondary and expects a list of ErrorNotebookEntity.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.ErrorNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class GetErrorSubjectCountRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        ReqNotebook reqNotebook = (ReqNotebook) objects[0];
        HashMap<String, Object> optionArgs = new HashMap<>();
        // grade is the only field taken from the ReqNotebook; its other fields are ignored here.
        optionArgs.put("grade", reqNotebook.grade);
        optionArgs.put("op_path", "note.errorquestion.geterrorquestionsubjectcount");
        TypeToken<List<ErrorNotebookEntity>> typeToken = new TypeToken<List<ErrorNotebookEntity>>() {
        };
        return new ApiRequest<List<ErrorNotebookEntity>>(typeToken).sendSecondary(optionArgs);
    }
}
