/*
 * Lists the subjects inside one key-notebook catalog. createRequest reads catalog_id and grade
 * from a ReqKeyNotebookSubject, adds a fixed op_path and sends the map through sendSecondary,
 * expecting a list of RspKeySubject.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.RspKeySubject;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqKeyNotebookSubject;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class GetKeySubjectListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        // The cast needs a ReqKeyNotebookSubject, not the ReqNotebook that the sibling catalog
        // requests use.
        ReqKeyNotebookSubject reqNotebook = (ReqKeyNotebookSubject) objects[0];
        HashMap<String, Object> optionArgs = new HashMap<>();
        optionArgs.put("catalog_id", reqNotebook.catalog_id);
        optionArgs.put("grade", reqNotebook.grade);
        optionArgs.put("op_path", "note.important.getimportantquestionsubjectlist");
        TypeToken<List<RspKeySubject>> typeToken = new TypeToken<List<RspKeySubject>>() {
        };
        return new ApiRequest<List<RspKeySubject>>(typeToken).sendSecondary(optionArgs);
    }
}
