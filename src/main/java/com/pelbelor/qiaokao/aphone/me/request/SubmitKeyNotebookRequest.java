/*
 * Creates a key-notebook catalog. createRequest reads grade and name from the ReqNotebook in
 * objects[0] and sends them through sendSecondary, expecting the new entry back as a
 * KeyNotebookEntity.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import zhl.common.request.Request2;

import java.util.HashMap;

public class SubmitKeyNotebookRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        ReqNotebook reqNotebook = (ReqNotebook) objects[0];
        HashMap<String, Object> optionArgs = new HashMap<>();
        optionArgs.put("grade", reqNotebook.grade);
        // The entry's name is sent under the key content.
        optionArgs.put("content", reqNotebook.name);
        optionArgs.put("op_path", "note.important.submitimportantquestioncatalog");
        TypeToken<KeyNotebookEntity> typeToken = new TypeToken<KeyNotebookEntity>() {
        };
        return new ApiRequest<KeyNotebookEntity>(typeToken).sendSecondary(optionArgs);
    }
}
