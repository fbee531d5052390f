/*
 * Updates key-notebook catalogs through sendSecondary. createRequest copies grade, name, ids and
 * type from the ReqNotebook in args[0], with name sent as content, alongside a fixed op_path.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import zhl.common.request.Request2;

import java.util.HashMap;

public class UpdateKeyCatalogRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqNotebook reqEntity = (ReqNotebook) args[0];
        HashMap<String, Object> option = new HashMap<>();
        option.put("grade", reqEntity.grade);
        option.put("content", reqEntity.name);
        option.put("ids", reqEntity.ids);
        option.put("type", reqEntity.type);
        option.put("op_path", "note.important.updateimportantquestioncatalog");
        // The response type is Object, and ApiRequest is raw here, so callers get no typed result
        // from this request.
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };

        return new ApiRequest(typeToken).sendSecondary(option);
    }

}
