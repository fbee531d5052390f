/*
 * Loads notebook questions as a list of CommonNotebookEntity through sendSecondary. The catalog_id
 * in the ReqNotebookList decides which list is requested. If it is positive, catalog_id is sent
 * and the important-question op_path is used. Otherwise catalog_id is left out and the
 * error-question op_path is used.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.CommonNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebookList;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class GetNotebookListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        ReqNotebookList reqNotebook = (ReqNotebookList) objects[0];
        HashMap<String, Object> optionArgs = new HashMap<>();
        // The note_type entry is filled from the request's grade field, not from a field named
        // note_type.
        optionArgs.put("note_type", reqNotebook.grade);
        optionArgs.put("if_right", reqNotebook.if_right);
        optionArgs.put("subject", reqNotebook.subject);
        optionArgs.put("tag_ids", reqNotebook.tag_ids);
        // For example, catalog_id 5 selects the important list with catalog_id 5. A catalog_id of
        // 0 or -1 falls to the error list, and no catalog_id key is sent.
        if (reqNotebook.catalog_id > 0) {
            optionArgs.put("catalog_id", reqNotebook.catalog_id);
            optionArgs.put("op_path", "note.important.getimportantquestionlist");
        } else {
            optionArgs.put("op_path", "note.errorquestion.geterrorquestionlist");
        }
        TypeToken<List<CommonNotebookEntity>> typeToken = new TypeToken<List<CommonNotebookEntity>>() {
        };
        return new ApiRequest<List<CommonNotebookEntity>>(typeToken).sendSecondary(optionArgs);
    }
}
