/*
 * Loads every note tag for one subject as a list of NotebookTag through sendSecondary. It adds
 * catalog_id only for note_type 1, so the tag set can be narrowed to one catalog.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.NotebookTag;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebookTag;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class GetNotebookTagListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        ReqNotebookTag reqNotebook = (ReqNotebookTag) objects[0];
        HashMap<String, Object> optionArgs = new HashMap<>();
        optionArgs.put("note_type", reqNotebook.note_type);
        // With note_type 1 and catalog_id 8, both keys are sent. With any other note_type,
        // catalog_id is left out even when it is set.
        if (reqNotebook.note_type == 1) {
            optionArgs.put("catalog_id", reqNotebook.catalog_id);
        }
        // The request's subject field is sent under the key subject_id.
        optionArgs.put("subject_id", reqNotebook.subject);
        optionArgs.put("op_path", "note.tag.getusernotetaglistall");
        TypeToken<List<NotebookTag>> typeToken = new TypeToken<List<NotebookTag>>() {
        };
        return new ApiRequest<List<NotebookTag>>(typeToken).sendSecondary(optionArgs);
    }
}
