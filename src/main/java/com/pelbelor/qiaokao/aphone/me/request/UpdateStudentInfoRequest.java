/*
 * Updates the student's profile through sendSecondary, expecting the updated UserEntity back. It
 * either sends a full set of profile fields or a single field. createRequest picks the path by its
 * arguments: a UserEntity first argument selects the full update, and any two arguments select the
 * single-field update.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import zhl.common.request.Request2;

import java.util.HashMap;

public class UpdateStudentInfoRequest extends RequestFactory {
    /**
     * Copies fifteen UserEntity fields into the map under keys of the same name, so all of them
     * are sent even when only some changed.
     */
    public Request2 updateStudentInfo(UserEntity user) {
        HashMap<String, Object> option = new HashMap();
        option.put("province_code", user.province_code);
        option.put("province_name", user.province_name);
        option.put("city_code", user.city_code);
        option.put("city_name", user.city_name);
        option.put("area_code", user.area_code);
        option.put("area_name", user.area_name);
        option.put("school_id", user.school_id);
        option.put("school_name", user.school_name);
        option.put("grade", user.grade);
        option.put("term", user.term);
        option.put("name", user.name);
        option.put("sex", user.sex);
        option.put("birthday", user.birthday);
        option.put("subject_ids", user.subject_ids);
        option.put("tag_ids", user.tag_ids);
        option.put("op_path", "user.userinfo.updatestudentinfo");
        TypeToken<UserEntity> typeToken = new TypeToken<UserEntity>() {
        };

        return new ApiRequest<UserEntity>(typeToken).sendSecondary(option);
    }

    /**
     * * 单独为用户设置某个新字段
     */
    public Request2 updateStudentField(String newFiled, Object newFiledName) {
        // The field name becomes the map key. op_path is put afterwards, so a field name of
        // "op_path" is overwritten by the fixed path.
        HashMap<String, Object> option = new HashMap();
        option.put(newFiled, newFiledName);
        option.put("op_path", "user.userinfo.updatestudentinfo");
        TypeToken<UserEntity> typeToken = new TypeToken<UserEntity>() {
        };

        return new ApiRequest<UserEntity>(typeToken).sendSecondary(option);
    }

    @Override
    public Request2 createRequest(Object... args) {
        // The type check comes first, so a UserEntity with a second argument still takes the full
        // update. Calling with no arguments fails on args[0] before the length check. For example,
        // ("grade", 7) sends only grade=7, while a single String argument reaches the exception.
        if (args[0] instanceof UserEntity) {
            return updateStudentInfo((UserEntity) args[0]);
        } else if (args.length == 2) {
            return updateStudentField((String) args[0], args[1]);
        } else {
            throw new RuntimeException("网络请求参数错误");
        }
    }
}
