/*
 * Runs the account, login, binding and member-center network calls for the person screens and
 * publishes each result through its own MutableLiveData. Most methods set op_path on the request
 * entity, pass a request built by RequestFactory or a request class to executeRequest from
 * BaseViewModel, and in the callback post the response data or message on success. Failures go to
 * postError, setError or an error Resource on resourceLiveData, depending on the method. Some
 * calls chain: third-party login saves tokens, loads the user and then reloads bind info, and
 * binding an account also ends by reloading bind info. loadHomeData zips four requests into one
 * merged UserEntity for homeUserData.
 */
package com.pelbelor.qiaokao.aphone.person.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;
import com.pelbelor.qiaokao.aphone.common.util.DeviceUuid;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.request.GetCenterInfoRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetLearningProductListRequest;
import com.pelbelor.qiaokao.aphone.me.request.GetMemberInfoRequest;
import com.pelbelor.qiaokao.aphone.me.entity.ReqUserBind;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;
import com.pelbelor.qiaokao.aphone.me.entity.RspProductList;
import com.pelbelor.qiaokao.aphone.me.entity.RspUserBindInfo;
import com.pelbelor.qiaokao.aphone.person.request.LoginTokenRequest;
import com.pelbelor.qiaokao.aphone.person.request.RegisterInfoRequest;
import com.pelbelor.qiaokao.aphone.person.request.UpdatePhoneRequest;
import com.pelbelor.qiaokao.aphone.person.request.UserInfoRequest;
import com.pelbelor.qiaokao.aphone.person.entity.PhoneLoginEntity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;

import io.reactivex.Observable;

import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.request.Response2;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.share.ThirdPartyUser;

public class PersonViewModel extends BaseViewModel {

    //发送验证码
    public MutableLiveData<String> sendCodeResult = new MutableLiveData<>();
    //校验验证码
    public MutableLiveData<RspCodeValidate> checkCodeResult = new MutableLiveData<>();
    //学生端 提交信息
    public MutableLiveData<UserEntity> submitStudentInfoResult = new MutableLiveData<>();
    //忘记密码
    public MutableLiveData<String> updatePasswordResult = new MutableLiveData<>();
    //获取用户学生信息
    public MutableLiveData<UserEntity> studentInfo = new MutableLiveData<>();
    //会员中心
    public MutableLiveData<RspCenterEntity> memberCenter = new MutableLiveData<>();



    //微信APP 是否绑定过服务号的用户信息
    public MutableLiveData<List<RspUserBindInfo>> userBindInfos = new MutableLiveData<>();
    //修改手机号，验证码验证 true 是否注册过  false
    public MutableLiveData<Resource<Boolean>> phoneBindStatus = new MutableLiveData<>();
    //  /校验旧密码
    public MutableLiveData<Boolean> validateResult = new MutableLiveData<>();
    //  /绑定帐号
    public MutableLiveData<Resource<Boolean>> bindResult = new MutableLiveData<>();
    //更换手机号
    public MutableLiveData<Boolean> changePhoneResult = new MutableLiveData<>();
    //三方登录是否被绑定
    public MutableLiveData<ThreeIsBindEntity> threeBindResult = new MutableLiveData<>();


    //会员中心功能增强
    public MutableLiveData<RspCenterEntity> memberCenterExtra = new MutableLiveData<>();

    //会员中心 小学课程列表
    public MutableLiveData<List<RspProductList>> productList = new MutableLiveData<>();


    /**
     * Filled only by onHomeLoaded, with the user that loadHomeData merges from four responses.
     */
    public MutableLiveData<UserEntity> homeUserData = new MutableLiveData<>();

    //login 手机号登陆 change 合并的是 手机号密码登陆
    //验证码登录
    public MutableLiveData<PhoneLoginEntity> loginResult = new MutableLiveData<>();
    //一键登录
    public MutableLiveData<PhoneLoginEntity> loginResultExtra = new MutableLiveData<>();

    //三方登录检查手机号是否被绑定
    public MutableLiveData<Object> checkResult = new MutableLiveData<>();

    /*=============================== 新请求实现 ===============================*/

    public void sendCode(ReqPerson requester) {
        // The caller's ReqPerson is changed in place: op_path and device_id are overwritten, while
        // its type, one of the ReqPerson code-type constants, is left as the caller set it.
        requester.op_path = "message.security.applyregist";
        requester.device_id = DeviceUuid.getDeviceUuid();
        executeRequest(RequestFactory.create(14, requester), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // The server's message text is published, not the response data.
                    sendCodeResult.postValue(response.getMessage());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }

    //注册 和  忘记密码前  校验 验证码
    public void checkCode(ReqPerson checkValidCodeRequest) {
        checkValidCodeRequest.op_path = "message.security.checkmsgcode";
        executeRequest(RequestFactory.create(15, checkValidCodeRequest), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // The data is cast to RspCodeValidate; any other data type would throw
                    // ClassCastException inside this callback.
                    checkCodeResult.postValue((RspCodeValidate) response.getData());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }

    //注册 - 设置基本信息
    public void submitStudentInfo(ReqPerson requester) {
        requester.op_path = "information.userinfo.submitstudentinfo";
        executeRequest(RequestFactory.create(16, requester), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    submitStudentInfoResult.postValue((UserEntity) response.getData());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }

    //查询三方登录是否被绑定
    public void queryThreeBind(ThirdPartyUser req) {
        // Uses the same factory key as loginByThird, but only publishes the ThreeIsBindEntity; no
        // token is stored here.
        executeRequest(RequestFactory.create(124, req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    threeBindResult.postValue((ThreeIsBindEntity) response.getData());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }

    //忘记密码
    public void updateForgetPassword(ReqPerson requester) {
        requester.op_path = "message.security.updateforgetpassword";
        executeRequest(RequestFactory.create(17, requester), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // As with sendCode, success publishes the message text.
                    updatePasswordResult.postValue(response.getMessage());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }


    //获取用户学生信息
    public void fetchStudentInfo(ReqPerson req) {
        // Delegates unchanged, so both names fill studentInfo and report errors through postError.
        getStudentInfo(req);
    }

    public void getStudentInfo(ReqPerson req) {
        req.op_path = "user.userinfo.getstudentinfo";
        executeRequest(RequestFactory.create(20, req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    studentInfo.postValue((UserEntity) response.getData());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }

    //会员中心
    public void getMemberCenter(BaseReqEntity req) {
        req.op_path = "member.qkmember.getmembercenterhome";
        executeRequest(RequestFactory.create(19, req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    memberCenter.postValue((RspCenterEntity) response.getData());
                } else {
                    // Unlike the calls above, errors here become Resource.error with null data on
                    // resourceLiveData, so only observers of that LiveData see them.
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                resourceLiveData.postValue(Resource.error(msg, null));
            }
        });
    }


    //微信APP 是否有绑定过服务号的用户信息
    public void getUserBindInfo(ReqUserBind req) {
        req.op_path = "information.weixinapi.getuserbindinfo";
        executeRequest(RequestFactory.create(24, req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // The cast to a generic List is unchecked at runtime, so a wrong element type
                    // would only fail when an observer reads an element.
                    userBindInfos.postValue((List<RspUserBindInfo>) response.getData());
                } else {
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                resourceLiveData.postValue(Resource.error(msg, null));
            }
        });
    }

    //个人中心修改手机号，校验验证码
    public void checkPhoneBind(ReqPerson requester) {
        executeRequest(RequestFactory.create(25, requester), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    phoneBindStatus.postValue(Resource.success(true));
                } else {
                    // A rejection still carries true as data, so observers must read the Resource
                    // status, not the data, to tell the outcomes apart; a transport failure goes
                    // to postError and leaves phoneBindStatus untouched.
                    phoneBindStatus.postValue(Resource.error(response.getMessage(), true));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }

    //  /绑定帐号
    public void updatePhone(ReqPerson req) {
        executeRequest(RequestFactory.create(27, req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    bindResult.postValue(Resource.success(true));
                } else {
                    // A rejection carries false and the server message; a transport failure goes
                    // to postError, not bindResult.
                    bindResult.postValue(Resource.error(response.getMessage(), false));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }

    //更换手机号: the new phone and the code it received
    public void changePhone(ReqPerson req) {
        executeRequest(new UpdatePhoneRequest().createRequest(req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    changePhoneResult.postValue(true);
                } else {
                    // A rejection reaches the screen as false; a transport failure goes to postError.
                    changePhoneResult.postValue(false);
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }

    //  /校验旧密码
    public void verifyPassword(ReqPerson requester) {
        executeRequest(RequestFactory.create(26, requester), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    validateResult.postValue(true);
                } else {
                    // A rejection publishes false without the server message; only a transport
                    // failure reports text, through postError.
                    validateResult.postValue(false);
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }


    //会员中心功能增强
    public void getMemberCenterExtra(BaseReqEntity requester) {
        executeRequest(RequestFactory.create(28, requester), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    memberCenterExtra.postValue((RspCenterEntity) response.getData());
                } else {
                    // Error handling matches getMemberCenter: errors go to resourceLiveData rather
                    // than postError.
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                resourceLiveData.postValue(Resource.error(msg, null));
            }
        });
    }

    //103 微信绑定
    public void bindThirdAccount(int type, List<RspUserBindInfo> userBindInfos) {
        // App.getUserInfo() is dereferenced directly, so a user must be loaded before this is
        // called.
        String phone = App.getUserInfo().phone;
        long userId = App.getUserId();
        RspUserBindInfo rspUserBindInfoWechat = null;
        RspUserBindInfo rspUserBindInfoAliPay = null;

        // Entries of type 2 and type 1 are kept apart and other types are ignored; if a type
        // appears twice, the last entry of that type wins. The list itself must not be null.
        for (RspUserBindInfo bindInfo : userBindInfos) {
            if (bindInfo.type == 2) {
                rspUserBindInfoAliPay = bindInfo;
            } else if (bindInfo.type == 1) {
                rspUserBindInfoWechat = bindInfo;
            }
        }
        String openId = "";
        String union_id = "";
        String type_bind = "";
        // Type 1 sends bind type "103" and type 2 sends "104"; any other type, or no matching
        // entry, returns without a request. E.g. type 2 with entries of types 1 and 2 sends "104"
        // with the type-2 entry's open_id and weixin_union_id.
        if (type == 1) {
            if (rspUserBindInfoWechat == null) return;
            type_bind = "103";
            openId = rspUserBindInfoWechat.open_id;
            union_id = rspUserBindInfoWechat.weixin_union_id;
        } else if (type == 2) {
            if (rspUserBindInfoAliPay == null) return;
            type_bind = "104";
            openId = rspUserBindInfoAliPay.open_id;
            union_id = rspUserBindInfoAliPay.weixin_union_id;
        } else {
            return;
        }
        // The values go to RequestFactory by position, so their order must stay as it is.
        executeRequest(RequestFactory.create(126, type_bind, "YOUR_APP_ID",
                openId, phone, userId, union_id), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // The reload runs on every onSuccess call, whatever isSuccess() reports, and
                // refreshes userBindInfos with agency_id 1 and type 3, the same values
                // loadStudentInfoAfterLogin uses.
                ReqUserBind req = new ReqUserBind();
                req.agency_id = 1;
                req.type = 3;
                getUserBindInfo(req);
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                resourceLiveData.postValue(Resource.error(msg, null));
            }
        });
    }


    //三方 登录
    public void loginByThird(ThirdPartyUser requester) {
        // The current user's phone overwrites whatever the caller set on the requester, and
        // App.getUserInfo() must return a user.
        String phone = App.getUserInfo().phone;
        requester.phone = phone;
        executeRequest(RequestFactory.create(124, requester), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (!response.isSuccess()) {
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                    return;
                }
                // The same entity that queryThreeBind publishes is used here for its token fields.
                ThreeIsBindEntity res = (ThreeIsBindEntity) response.getData();
                //保存Token
                saveThirdLogin(res);
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                resourceLiveData.postValue(Resource.error(msg, null));
            }
        });
    }

    /**
     * Copies the third-party login tokens into a TokenEntity, saves it to TokenStore and
     * TokenHolder, then loads the user. Any DbException in the block is only printed and skips the
     * remaining steps, so no user load or bind reload follows.
     */
    private void saveThirdLogin(ThreeIsBindEntity res) {
        try {
            TokenEntity token = new TokenEntity();
            token.access_token = res.token;
            token.user_id = res.user_id;
            token.expires_in = res.expires_in;
            token.refresh_token = res.refresh_token;
            token.token_type = res.token_type;
            token.accessLogin = 1;
            // The timestamp is stored in seconds; integer division drops the remainder, e.g.
            // 12,345,678 ms becomes 12,345 s.
            token.currentTimestamp = System.currentTimeMillis() / 1000;
            TokenStore.getInstance(App.getContext()).save(token);

            OauthApplicationLike.TokenHolder.saveToken(App.getContext(), true, token);

            //获取用户信息
            loadStudentInfoAfterLogin();

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 三方登录获取用户信息
    private void loadStudentInfoAfterLogin() {
        // Runs only after tokens have been saved, with a fresh ReqPerson. On success the user goes
        // to App.loginUser rather than studentInfo, and the bind info is then reloaded.
        ReqPerson req = new ReqPerson();
        req.op_path = "information.userinfo.getstudentinfo";
        executeRequest(RequestFactory.create(18, req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (!response.isSuccess()) {
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                    return;
                }
                UserEntity study = (UserEntity) response.getData();
                App.loginUser(study);
                //重新加载微信绑定信息
                ReqUserBind req = new ReqUserBind();
                req.agency_id = 1;
                req.type = 3;
                getUserBindInfo(req);
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                resourceLiveData.postValue(Resource.error(msg, null));
            }
        });
    }


    //小学课程产品列表
    public void loadProductList() {
        // No request entity is passed; the factory builds the request from its key alone.
        executeRequest(RequestFactory.create(38), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    productList.postValue((List<RspProductList>) response.getData());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                postError(msg);
            }
        });
    }


    /*=============================== RxJava + LiveData ====================*/
    public void loadHomeData() {
        //获取用户信息
        ReqPerson req = new ReqPerson();
        req.op_path = "user.userinfo.getstudentinfo";
        // op_path is set on each ReqPerson before createRequest builds the request from it.
        Observable<Response2> requestUserInfo = subscribeRequest(new UserInfoRequest().createRequest(req));
        //会员中心
        ReqPerson req1 = new ReqPerson();
        req1.op_path = "member.qkmember.getmembercenterhome";
        Observable<Response2> requestGetCenterInfo = subscribeRequest(new GetCenterInfoRequest().createRequest(req1));
        //课程列表
        Observable<Response2> requestProductList = subscribeRequest(new GetLearningProductListRequest().createRequest());
        //会员2
        Observable<Response2> memberInfoRequest = subscribeRequest(new GetMemberInfoRequest().createRequest());

        //整合请求结果
        Observable.zip(requestUserInfo, requestGetCenterInfo, requestProductList, memberInfoRequest, (userResponse, rspCenterEntityResponse, rspProductListResponse, memberResponse) -> {
            // zip pairs the first emission of all four sources, so this runs once after every
            // request has answered. Failures are checked in the order user, center, products,
            // member, and the first one decides the message; e.g. if center and member both fail,
            // center's message is returned. An error thrown by any source skips this block and
            // goes to onHomeError.
            if (!userResponse.isSuccess()) {
                return Resource.error(userResponse.getMessage(), null);
            }
            if (!rspCenterEntityResponse.isSuccess()) {
                return Resource.error(rspCenterEntityResponse.getMessage(), null);
            }
            if (!rspProductListResponse.isSuccess()) {
                return Resource.error(rspProductListResponse.getMessage(), null);
            }
            if (!memberResponse.isSuccess()) {
                return Resource.error(memberResponse.getMessage(), null);
            }
            UserEntity user = (UserEntity) userResponse.getData();
            RspCenterEntity center = (RspCenterEntity) rspCenterEntityResponse.getData();
            List<RspProductList> products = (List<RspProductList>) rspProductListResponse.getData();

            // The member response is read as an RspCenterEntity, the same type as the center
            // response.
            RspCenterEntity member = (RspCenterEntity) memberResponse.getData();
            // Products go onto the user. uid, member_info_list, remain_money and gold from the
            // member response overwrite those fields of the center entity; the balance also goes to
            // memberInfo, which the recharge screens read. The merged user is saved through
            // App.upDateUserInfo before being returned.
            user.rspProductList = products;
            center.uid = member.uid;
            center.member_info_list = member.member_info_list;
            center.remain_money = member.remain_money;
            center.gold = member.gold;
            user.memberInfo = new UserMemberEntity();
            user.memberInfo.remain_money = member.remain_money;

            user.rspCenterEntity = center;
            App.upDateUserInfo(user);
            return Resource.success(user);
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onHomeLoaded, this::onHomeError);
    }

    /**
     * Results are observed on the main thread, so setValue is used; any status other than SUCCESS
     * goes to setError with the Resource message.
     */
    private void onHomeLoaded(Resource resource) throws Exception {
        if (resource.status == Resource.Status.SUCCESS) {
            ((MutableLiveData<UserEntity>) homeUserData).setValue((UserEntity) resource.data);
        } else {
            setError(resource.message);
        }
    }

    private void onHomeError(Throwable throwable) throws Exception {
        // Errors thrown by any of the four requests, or inside the zip function, end up here.
        setError(throwable.getMessage());
    }


    /*=============================== 新请求实现 ===============================*/



    //验证码登录: the code and uid come from checkCode's RspCodeValidate
    public void loginByCode(String code, int uid) {
        // Success sets loginResult with setValue from inside the callback; a rejection or a
        // failure goes to setError.
        executeRequest(RequestFactory.create(666, code, uid), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    loginResult.setValue((PhoneLoginEntity) response.getData());
                } else {
                    setError(response.getMessage());
                }
            }
            @Override
            public void onFailure(Request2 request, String msg) {
                setError(msg);
            }
        });
    }



    //一键登录: exchanges the JVerification login token for the user's token
    public void loginByToken(String loginToken) {
        // The token is passed as a one-element Object array; a success fills loginResultExtra.
        Observable<Response2> observable = observeResult(new LoginTokenRequest().createRequest(new Object[]{loginToken}));
        observable.subscribe(this::onLoginResult, this::onLoginError);
    }

    private void onLoginResult(Response2 result) throws Exception {
        if (result.isSuccess()) {
            loginResultExtra.setValue((PhoneLoginEntity) result.getData());
        } else {
            // A rejection goes to setError with the server message and leaves loginResultExtra
            // untouched.
            setError(result.getMessage());
        }
    }

    private void onLoginError(Throwable throwable) throws Exception {
        setError(throwable.getMessage());
    }




    //密码登录
    public void loginByPhone(String phone, String password) {
        // Password login publishes the raw response data to checkResult as an Object, not to
        // loginResult, so observers must cast it themselves.
        Observable<Response2> observable = observeResult(new RegisterInfoRequest().createRequest(phone, password));
        observable.subscribe(this::onCheckResult, this::onCheckError);
    }

    private void onCheckResult(Response2 result) throws Exception {
        if (result.isSuccess()) {
            checkResult.setValue(result.getData());
        } else {
            // A rejection reports the server message through setError; checkResult is set only on
            // success.
            setError(result.getMessage());
        }
    }

    private void onCheckError(Throwable throwable) throws Exception {
        // Errors from the observable arrive here and report only the throwable's message.
        setError(throwable.getMessage());
    }
}
