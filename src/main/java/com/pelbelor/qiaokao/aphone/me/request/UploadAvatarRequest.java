/*
 * Uploads an avatar as a base64 string through sendOption and expects an UploadPhotoEntity back.
 * createRequest casts its first argument to SendUploadAvatarEntity and delegates to the static
 * uploadAvatar, which callers can also use directly.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UploadPhotoEntity;
import com.pelbelor.qiaokao.aphone.me.entity.SendUploadAvatarEntity;
import zhl.common.request.Request2;

import java.util.HashMap;

public class UploadAvatarRequest extends RequestFactory {
    public static Request2 uploadAvatar(SendUploadAvatarEntity sendUploadAvatar) {
        HashMap<String, Object> option = new HashMap();
        // Only base64_str is read from the entity; the string is sent as given.
        option.put("base64_str", sendUploadAvatar.base64_str);
        option.put("op_path", "information.userinfo.uploadavatar");
        return new ApiRequest<UploadPhotoEntity>(UploadPhotoEntity.class).sendOption(option);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return uploadAvatar((SendUploadAvatarEntity) args[0]);
    }
}
