/*
 * Declares the table of integer API codes: each public static final int constant carries an
 * ApiClass annotation whose ApiClassName names the request class for that code. The class adds no
 * methods or state of its own beyond these annotated constants on top of ApiCodeBase. Every hex
 * value equals the decimal number in the constant's name, so API_CODE_10 is 0xA and API_CODE_10001
 * is 0x2711. Request classes with no import resolve from this same package. The shown ones each
 * turn the positional arguments of createRequest into a Request2 through a static builder.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import com.pelbelor.qiaokao.aphone.assistant.request.TeacherAttentionRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.SkinListRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.CommentListRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.SubmitCommentRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.CommentReplyListRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.OtherTeacherVideoRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.VideoPlayListRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.SubjectListRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.ExamRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.ExamContentRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.ExamListRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.VideoPlayRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.LikeRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.CollectRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.CatalogListRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.ChannelDetailRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.ExamContentDetailRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.ModuleQuestionListRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.MoreAnswerRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.PhotoSearchRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.ResSubscribeRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.ShareRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.SubmitStudyRecordRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.VideoDownloadRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.VideoInviteRequest;
import com.pelbelor.qiaokao.aphone.home.request.CloseLiveRequest;
import com.pelbelor.qiaokao.aphone.home.request.EnterLiveRequest;
import com.pelbelor.qiaokao.aphone.home.request.FilterCommentRequest;
import com.pelbelor.qiaokao.aphone.home.request.MessageInstructionRequest;
import com.pelbelor.qiaokao.aphone.live.request.LiveInfoByIdRequest;
import com.pelbelor.qiaokao.aphone.live.request.LivePraiseRequest;
import com.pelbelor.qiaokao.aphone.live.request.LiveRoomHomeRequest;
import com.pelbelor.qiaokao.aphone.live.request.StudentAvatarListRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetAreaByCityRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetCityInfoRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetConfigRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetMemberInfoRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetLearningProductListRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetProvinceListRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetSchoolListRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetCenterInfoRequest;
import com.pelbelor.qiaokao.aphone.me.request.BindUserRequest;
import com.pelbelor.qiaokao.aphone.me.request.RecognizeCardRequest;
import com.pelbelor.qiaokao.aphone.me.request.SearchSchoolRequest;
import com.pelbelor.qiaokao.aphone.me.request.UpdateStudentInfoRequest;
import com.pelbelor.qiaokao.aphone.me.request.UpdateWeixinBindRequest;
import com.pelbelor.qiaokao.aphone.me.request.UploadAvatarRequest;
import com.pelbelor.qiaokao.aphone.person.request.CheckPasswordRequest;
import com.pelbelor.qiaokao.aphone.person.request.DevicePhoneRequest;
import com.pelbelor.qiaokao.aphone.person.request.ValidateCodeRequest;
import com.pelbelor.qiaokao.aphone.person.request.CompleteRegisterRequest;
import com.pelbelor.qiaokao.aphone.person.request.ResetPasswordRequest;
import com.pelbelor.qiaokao.aphone.person.request.StudentInfoRequest;
import com.pelbelor.qiaokao.aphone.person.request.UserInfoRequest;
import com.pelbelor.qiaokao.aphone.person.request.UpdatePasswordRequest;
import com.pelbelor.qiaokao.aphone.person.request.SmsLoginRequest;
import com.pelbelor.qiaokao.aphone.score.request.ScoreRequest;

import zhl.common.request.ApiClass;
import zhl.common.request.ApiCodeBase;

/**
 * @Description 用来登记 API_CODE 及对应的requestClass
 */
public class ApiCodeRegistry extends ApiCodeBase {

    /**
     * Codes 0x1 through 0x2A form one unbroken run of the values 1 to 42. API_CODE_2 is the only
     * value in that run not declared here; it appears further down beside the 0x6x codes.
     * FixPackageRequest has no import, so it resolves from this package.
     */
    @ApiClass(ApiClassName = FixPackageRequest.class)
    public static final int API_CODE_1 = 0x1;

    @ApiClass(ApiClassName = SubjectListRequest.class)
    public static final int API_CODE_3 = 0x3;

    @ApiClass(ApiClassName = ExamRequest.class)
    public static final int API_CODE_4 = 0x4;

    @ApiClass(ApiClassName = ExamContentRequest.class)
    public static final int API_CODE_5 = 0x5;

    @ApiClass(ApiClassName = ExamListRequest.class)
    public static final int API_CODE_6 = 0x6;

    @ApiClass(ApiClassName = VideoPlayRequest.class)
    public static final int API_CODE_7 = 0x7;

    @ApiClass(ApiClassName = LikeRequest.class)
    public static final int API_CODE_8 = 0x8;

    @ApiClass(ApiClassName = CollectRequest.class)
    public static final int API_CODE_9 = 0x9;

    /**
     * The simple name TeacherAttentionRequest here is the imported assistant-package class; the
     * live package's class of the same name is written fully qualified at code 669.
     */
    @ApiClass(ApiClassName = TeacherAttentionRequest.class)
    public static final int API_CODE_10 = 0xA;

    @ApiClass(ApiClassName = SkinListRequest.class)
    public static final int API_CODE_11 = 0xB;

    @ApiClass(ApiClassName = CommentListRequest.class)
    public static final int API_CODE_12 = 0xC;

    @ApiClass(ApiClassName = SubmitCommentRequest.class)
    public static final int API_CODE_13 = 0xD;

    @ApiClass(ApiClassName = DevicePhoneRequest.class)
    public static final int API_CODE_14 = 0xE;

    @ApiClass(ApiClassName = ValidateCodeRequest.class)
    public static final int API_CODE_15 = 0xF;

    @ApiClass(ApiClassName = CompleteRegisterRequest.class)
    public static final int API_CODE_16 = 0x10;

    @ApiClass(ApiClassName = ResetPasswordRequest.class)
    public static final int API_CODE_17 = 0x11;

    @ApiClass(ApiClassName = StudentInfoRequest.class)
    public static final int API_CODE_18 = 0x12;

    @ApiClass(ApiClassName = GetCenterInfoRequest.class)
    public static final int API_CODE_19 = 0x13;

    @ApiClass(ApiClassName = UserInfoRequest.class)
    public static final int API_CODE_20 = 0x14;

    @ApiClass(ApiClassName = CommentReplyListRequest.class)
    public static final int API_CODE_21 = 0x15;

    @ApiClass(ApiClassName = OtherTeacherVideoRequest.class)
    public static final int API_CODE_22 = 0x16;

    @ApiClass(ApiClassName = VideoPlayListRequest.class)
    public static final int API_CODE_23 = 0x17;

    @ApiClass(ApiClassName = BindUserRequest.class)
    public static final int API_CODE_24 = 0x18;

    @ApiClass(ApiClassName = UpdatePasswordRequest.class)
    public static final int API_CODE_25 = 0x19;

    /**
     * Codes 0x1A (26) and 0x1B (27) both name CheckPasswordRequest, so one request class stands
     * behind two codes.
     */
    @ApiClass(ApiClassName = CheckPasswordRequest.class)
    public static final int API_CODE_26 = 0x1A;

    @ApiClass(ApiClassName = CheckPasswordRequest.class)
    public static final int API_CODE_27 = 0x1B;

    @ApiClass(ApiClassName = GetMemberInfoRequest.class)
    public static final int API_CODE_28 = 0x1C;

    @ApiClass(ApiClassName = SubmitStudyRecordRequest.class)
    public static final int API_CODE_29 = 0x1D;

    @ApiClass(ApiClassName = GetConfigRequest.class)
    public static final int API_CODE_30 = 0x1E;

    /**
     * Lowercase hex digits give the same value as uppercase: 0x1f is 1*16 + 15 = 31.
     */
    @ApiClass(ApiClassName = PhotoSearchRequest.class)
    public static final int API_CODE_31 = 0x1f;

    @ApiClass(ApiClassName = MoreAnswerRequest.class)
    public static final int API_CODE_32 = 0x20;

    @ApiClass(ApiClassName = ExamContentDetailRequest.class)
    public static final int API_CODE_33 = 0x21;

    @ApiClass(ApiClassName = VideoDownloadRequest.class)
    public static final int API_CODE_34 = 0x22;

    @ApiClass(ApiClassName = ScoreRequest.class)
    public static final int API_CODE_35 = 0x23;

    /**
     * ApkVersionRequest has no import and resolves from this package.
     */
    @ApiClass(ApiClassName = ApkVersionRequest.class)
    public static final int API_CODE_36 = 0x24;

    @ApiClass(ApiClassName = RecognizeCardRequest.class)
    public static final int API_CODE_37 = 0x25;

    @ApiClass(ApiClassName = GetLearningProductListRequest.class)
    public static final int API_CODE_38 = 0x26;

    @ApiClass(ApiClassName = ChannelDetailRequest.class)
    public static final int API_CODE_39 = 0x27;

    @ApiClass(ApiClassName = ResSubscribeRequest.class)
    public static final int API_CODE_40 = 0x28;

    @ApiClass(ApiClassName = ModuleQuestionListRequest.class)
    public static final int API_CODE_41 = 0x29;

    @ApiClass(ApiClassName = CatalogListRequest.class)
    public static final int API_CODE_42 = 0x2A;


    /**
     * The second run starts at 0x65, which is 6*16 + 5 = 101, and continues without a break to
     * 0x83 = 131. No constant takes a value from 43 to 100.
     */
    @ApiClass(ApiClassName = UpdateStudentInfoRequest.class)
    public static final int API_CODE_101 = 0x65;

    @ApiClass(ApiClassName = UploadAvatarRequest.class)
    public static final int API_CODE_102 = 0x66;

    @ApiClass(ApiClassName = GetSchoolListRequest.class)
    public static final int API_CODE_103 = 0x67;

    @ApiClass(ApiClassName = SearchSchoolRequest.class)
    public static final int API_CODE_104 = 0x68;

    @ApiClass(ApiClassName = GetProvinceListRequest.class)
    public static final int API_CODE_105 = 0x69;

    @ApiClass(ApiClassName = GetCityInfoRequest.class)
    public static final int API_CODE_106 = 0x6A;

    @ApiClass(ApiClassName = GetAreaByCityRequest.class)
    public static final int API_CODE_107 = 0x6B;

    /**
     * CommonConfigRequest resolves from this package, like every other request class in this block
     * that has no import.
     */
    @ApiClass(ApiClassName = CommonConfigRequest.class)
    public static final int API_CODE_108 = 0x6C;

    /**
     * ShareConfigRequest expects one int, the share type, as param[0]. With type 3, its callback
     * appends class_no and a business id to each returned share url.
     */
    @ApiClass(ApiClassName = ShareConfigRequest.class)
    public static final int API_CODE_109 = 0x6D;

    /**
     * WeixinBindCheckRequest expects two Strings: the open id first, then the app id source.
     */
    @ApiClass(ApiClassName = WeixinBindCheckRequest.class)
    public static final int API_CODE_110 = 0x6E;

    /**
     * The field sits among the 0x6x codes in the source, but its position does not change its
     * value 2, which fills the gap in the first run.
     */
    @ApiClass(ApiClassName = AdTypeRequest.class)
    public static final int API_CODE_2 = 0x2;

    @ApiClass(ApiClassName = AdConfigRequest.class)
    public static final int API_CODE_111 = 0x6F;


    /**
     * LoginVerifyRequest ignores any createRequest arguments and always builds the same request.
     */
    @ApiClass(ApiClassName = LoginVerifyRequest.class)
    public static final int API_CODE_112 = 0x70;


    @ApiClass(ApiClassName = AbcOrderRequest.class)
    public static final int API_CODE_113 = 0x71;


    /**
     * ChannelListRequest also ignores its arguments. Like PurchaseMemberRequest, it sends its
     * operation under the key op rather than op_path.
     */
    @ApiClass(ApiClassName = ChannelListRequest.class)
    public static final int API_CODE_114 = 0x72;


    @ApiClass(ApiClassName = AlipaySignRequest.class)
    public static final int API_CODE_115 = 0x73;


    /**
     * Codes 116 and 117 both take a RechargePayHelper.PayParams as param[0] and send the same
     * PayParams-derived keys. They differ in op_path and in the entity the reply is parsed into.
     */
    @ApiClass(ApiClassName = WxPayOrderRequest.class)
    public static final int API_CODE_116 = 0x74;


    @ApiClass(ApiClassName = UnionPayOrderRequest.class)
    public static final int API_CODE_117 = 0x75;


    /**
     * PurchaseMemberRequest expects two Integers: the product id first, then the pay channel.
     */
    @ApiClass(ApiClassName = PurchaseMemberRequest.class)
    public static final int API_CODE_118 = 0x76;

    /**
     * Codes 119 and 120 take a PayParams as param[0], add an empty phone key and send through
     * sendBasic instead of sendDefault.
     */
    @ApiClass(ApiClassName = WxContractPayRequest.class)
    public static final int API_CODE_119 = 0x77;

    @ApiClass(ApiClassName = WxEntrustInfoRequest.class)
    public static final int API_CODE_120 = 0x78;

    /**
     * UserMemberInfoRequest expects one Integer, the user type.
     */
    @ApiClass(ApiClassName = UserMemberInfoRequest.class)
    public static final int API_CODE_121 = 0x79;

    @ApiClass(ApiClassName = ProductListRequest.class)
    public static final int API_CODE_122 = 0x7a;

    /**
     * UserPurviewRequest expects two Integers, grade id then volume; it reads the user id from App
     * itself.
     */
    @ApiClass(ApiClassName = UserPurviewRequest.class)
    public static final int API_CODE_123 = 0x7b;

    @ApiClass(ApiClassName = ThreeBindRequest.class)
    public static final int API_CODE_124 = 0x7c;

    @ApiClass(ApiClassName = ShareRequest.class)
    public static final int API_CODE_125 = 0x7d;

    @ApiClass(ApiClassName = UpdateWeixinBindRequest.class)
    public static final int API_CODE_126 = 0x7e;

    /**
     * 0x7f is 127 and 0x80 is 128; both request classes resolve from this package.
     */
    @ApiClass(ApiClassName = ReceiveMessageRequest.class)
    public static final int API_CODE_127 = 0x7f;

    @ApiClass(ApiClassName = ReceiveStatusUpdateRequest.class)
    public static final int API_CODE_128 = 0x80;

    @ApiClass(ApiClassName = VideoInviteRequest.class)
    public static final int API_CODE_129 = 0x81;

    @ApiClass(ApiClassName = OrderStatusRequest.class)
    public static final int API_CODE_130 = 0x82;

    @ApiClass(ApiClassName = QuestionListRequest.class)
    public static final int API_CODE_131 = 0x83;


    /**
     * 0x29A is 2*256 + 9*16 + 10 = 666. This code and 499 below are declared out of numeric order,
     * and no constant takes 0x29E (670) between 669 and 671.
     */
    @ApiClass(ApiClassName = SmsLoginRequest.class)
    public static final int API_CODE_666 = 0x29A;

    /**
     * 0x1F3 is 256 + 15*16 + 3 = 499.
     */
    @ApiClass(ApiClassName = StudentAvatarListRequest.class)
    public static final int API_CODE_499 = 0x1F3;

    @ApiClass(ApiClassName = LiveRoomHomeRequest.class)
    public static final int API_CODE_667 = 0x29B;

    @ApiClass(ApiClassName = LivePraiseRequest.class)
    public static final int API_CODE_668 = 0x29C;

    /**
     * Written fully qualified because the assistant package's TeacherAttentionRequest is already
     * imported under the same simple name; importing this one as well would clash at compile time.
     */
    @ApiClass(ApiClassName = com.pelbelor.qiaokao.aphone.live.request.TeacherAttentionRequest.class)
    public static final int API_CODE_669 = 0x29D;


    /**
     * 0x29F is 2*256 + 9*16 + 15 = 671.
     */
    @ApiClass(ApiClassName = LiveInfoByIdRequest.class)
    public static final int API_CODE_671 = 0x29F;

    /**
     * 0x2711 is 2*4096 + 7*256 + 16 + 1 = 10001. Codes 10001 to 10004 map to the home package's
     * request classes.
     */
    @ApiClass(ApiClassName = CloseLiveRequest.class)
    public static final int API_CODE_10001 = 0x2711;

    @ApiClass(ApiClassName = EnterLiveRequest.class)
    public static final int API_CODE_10002 = 0x2712;

    @ApiClass(ApiClassName = FilterCommentRequest.class)
    public static final int API_CODE_10003 = 0x2713;

    @ApiClass(ApiClassName = MessageInstructionRequest.class)
    public static final int API_CODE_10004 = 0x2714;


}
