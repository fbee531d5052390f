/*
 * Holds the signed-in user's profile as one serializable object: identity, contact, birthday,
 * location, school and class, exam settings and membership, plus the personal-center response,
 * product list and member details. Fields are public and changed directly. grade, exercise_type
 * and book_type start at 1, 2 and 3 in a newly constructed object.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;
import com.pelbelor.qiaokao.aphone.me.entity.RspProductList;

import java.io.Serializable;
import java.util.List;

/**
 * 个人信息
 *
 */
public class UserEntity implements Serializable {

    /**
     * The fixed value lets stored copies deserialize after compatible changes; any non-null
     * RspCenterEntity, RspProductList or UserMemberEntity reached from here must also be
     * serializable, or writing this object throws NotSerializableException.
     */
    private static final long serialVersionUID = 3259151408908544658L;
    public String phone;
    public long user_id;

    public String name;
    public int if_admin_user;

    /**
     * Kept beside birthday_str; the class does not keep the number and the string in sync.
     */
    public long birthday;
    public String birthday_str;

    public String nick_name;
    /**
     * 0男生，1女生
     */

    public int sex;

    public String signature;

    public String area_code;

    public String area_name;
    public String exercise_name;

    /**
     * Codes and names for city, area and province are separate fields set independently.
     */
    public String city_code;

    public String city_name;

    public long avatar_id;

    public String avatar_url;

    public String province_code;

    public String province_name;

    public String real_name;

    /**
     * 截止日
     */
    public String expire_time;
    public int grade = 1;
    public String business_name;
    public int message_id;
    /**
     * exercise_type and book_type default to 2 and 3 until a caller overwrites them.
     */
    public int exercise_type = 2;
    public int book_type = 3;
    /**
     * 会员类型
     */
    public int member_type;
    /**
     * 班级id
     */
    public int class_id;
    /**
     * 班级名称
     */
    public String class_name;
    /**
     * An int with no default, so a new object has term 0.
     */
    public int term;
    public String apply_school_name;
    /**
     * 学校id
     */
    public int school_id;
    /**
     * 学校名称
     */
    public String school_name;
    public int class_no;
    public String apply_class_name;
    public String teacher_name;
    /**
     * 指导教师
     */
    public String apply_teacher_name;
    /**
     * 科目
     */
    public String subject_ids;
    public String admin_name;
    /**
     * 考试标签  四级、六级
     */
    public String tag_ids;

    /**
     * A nested response object stored on the profile; it is null until assigned.
     */
    public RspCenterEntity rspCenterEntity;

    /**
     * 个人中心会员支付渠道list
     */
    public List<RspProductList> rspProductList;

    /**
     * The home load sets the balance; a finished payment sets the whole member row.
     */
    public UserMemberEntity memberInfo;

}
