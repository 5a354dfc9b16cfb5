package net.velrivex.node.api;

import java.util.List;

import net.velrivex.node.api.bean.ContactPO;
import net.velrivex.node.api.bean.UserInfoPO;
import net.velrivex.node.api.bean.UserLoginPO;
import net.velrivex.node.api.bean.UserLoginResult;
import net.velrivex.node.api.bean.UserRegisterPO;
import net.velrivex.node.api.bean.request.ResetLoginPasswordRequest;
import net.velrivex.node.api.bean.request.SendVerifyCodeRequest;
import net.velrivex.node.api.bean.request.UserPayPasswordRequest;
import net.velrivex.node.api.bean.response.BaseResponse;

/**
 * 用户相关接口
 */
public interface UserApi {

    /**
     * 校验验证码
     *
     * @param phone
     * @return
     */
    @Deprecated
    BaseResponse<Boolean> verifyCode(String phone);


    /**
     * 发送验证码
     *
     * @param sendVerifyCodeRequest
     * @return
     */
    BaseResponse<Boolean> sendVerifyCode(SendVerifyCodeRequest sendVerifyCodeRequest);


    /**
     * 用户登录
     *
     * @return
     */
    BaseResponse<UserLoginResult> login(UserLoginPO login);

    /**
     * 用户登出
     *
     * @return
     */
    BaseResponse<Boolean> logout();


    /**
     * 用户注册
     *
     * @param user
     * @return
     */
    BaseResponse<Boolean> register(UserRegisterPO user);


    /**
     * 新增联系人
     *
     * @param contacts
     * @return
     */
    BaseResponse<Boolean> addContacts(ContactPO contacts);


    /**
     * 获取联系人列表
     *
     * @return
     */
    BaseResponse<List<ContactPO>> listContacts();


    // factorPay
    /**
     * 校验支付验证码
     *
     * @return
     */
    @Deprecated
    BaseResponse<Boolean> payVerifyCode(String phone);


    /**
     * 发送支付验证码
     *
     * @return
     */
    BaseResponse<Boolean> sendPayVerifyCode(SendVerifyCodeRequest sendVerifyCodeRequest);


    /**
     * 设置支付密码
     *
     * @return
     */
    BaseResponse<Boolean> setPayPassword(UserPayPasswordRequest userPayPasswordRequest);


    /**
     * 是否设置了支付密码
     *
     * @return
     */
    BaseResponse<Boolean> havePayPassword();


    // forgotPwd
    /**
     * 重置密码的时候，验证验证码
     *
     * @param phone
     * @return
     */
    @Deprecated
    BaseResponse<Boolean> resetPasswordVerifyCode(String phone);


    /**
     * 重置密码的时候，发送验证码
     *
     * @param sendVerifyCodeRequest
     * @return
     */
    BaseResponse<Boolean> sendResetPasswordVerifyCode(SendVerifyCodeRequest sendVerifyCodeRequest);


    /**
     * 重置登录密码
     *
     * @return
     */
    BaseResponse<Boolean> resetPassword(ResetLoginPasswordRequest resetLoginPasswordRequest);


    // register
    /**
     * 注册的时候，验证验证码
     *
     * @param phone
     * @return
     */
    @Deprecated
    BaseResponse<Boolean> registerVerifyCode(String phone);


    /**
     * 注册的时候，发送验证码
     *
     * @param sendVerifyCodeRequest
     * @return
     */
    BaseResponse<Boolean> sendRegisterVerifyCode(SendVerifyCodeRequest sendVerifyCodeRequest);


    // user info
    /**
     * 更改/新增用户信息
     *
     * @param userInfo
     * @return
     */
    BaseResponse<Boolean> saveOrUpdateUserInfo(UserInfoPO userInfo);


    /**
     * 获得用户信息
     *
     * @return
     */
    BaseResponse<UserInfoPO> getUserInfoPO();
}
