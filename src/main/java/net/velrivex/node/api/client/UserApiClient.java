/*
 * User-account HTTP client handed out as one eagerly created instance, covering login, logout,
 * registration, contacts, pay password, profile and verify-code endpoints. Every public method
 * wraps a one-shot call in RetryTemplateUtil with the inherited retryWaitTime and retryCount. When
 * the helper returns null, it substitutes a SERVER_ERROR response with the message "server not
 * accessible!". URLs combine getProtocol(), the inherited host field and a pathConfig path. POST
 * calls send the common headers, while GET and list calls pass a new empty map. The four
 * deprecated phone-based methods use GET with the phone in the query, and each has a POST
 * counterpart taking SendVerifyCodeRequest.
 */
package net.velrivex.node.api.client;

import com.google.common.collect.Maps;

import java.util.List;

import net.velrivex.node.api.UserApi;
import net.velrivex.node.api.bean.ContactPO;
import net.velrivex.node.api.bean.UserInfoPO;
import net.velrivex.node.api.bean.UserLoginPO;
import net.velrivex.node.api.bean.UserLoginResult;
import net.velrivex.node.api.bean.UserRegisterPO;
import net.velrivex.node.api.bean.request.ResetLoginPasswordRequest;
import net.velrivex.node.api.bean.request.SendVerifyCodeRequest;
import net.velrivex.node.api.bean.request.UserPayPasswordRequest;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.util.HttpUtils;
import net.velrivex.node.api.util.RetryTemplateUtil;

public class UserApiClient extends AbstractBaseApiClient implements UserApi {
    /**
     * The only instance, created at class load; the private constructor below keeps callers on
     * getInstance, so all of them share one client and its inherited settings.
     */
    private static final UserApiClient userApiClient = new UserApiClient();
    private UserApiClient() {

    }

    public static UserApiClient getInstance() {
        return userApiClient;
    }

    @Override
    @Deprecated
    public BaseResponse<Boolean> verifyCode(String phone) {
        // Deprecated GET form that goes through verifyCodeOnce with the phone in the query.
        // sendVerifyCode is its POST counterpart with a request body.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> verifyCodeOnce(phone), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    @Override
    public BaseResponse<Boolean> sendVerifyCode(SendVerifyCodeRequest sendVerifyCodeRequest) {
        // The one-shot call is written inline instead of in a separate Once helper. The URL is
        // rebuilt inside the lambda, so each attempt uses the current host and path.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getSendVerifyCode());
            return execPostRPC(url, sendVerifyCodeRequest, Boolean.class, getCommonHeadersMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    private BaseResponse<Boolean> verifyCodeOnce(String phone) {
        String url = String.format("%s://%s%s?phone=%s", getProtocol(), host, pathConfig.getVerifyCode(), HttpUtils.encodeUrl(phone));
        // The phone is URL-encoded into the query, and a fresh empty map replaces the common
        // headers used by the POST calls.
        return execGetRPC(url, Boolean.class, Maps.newHashMap());
    }

    @Override
    public BaseResponse<UserLoginResult> login(UserLoginPO userLoginPO) {
        // The same UserLoginPO instance is passed to every attempt the retry helper makes, so the
        // credentials do not change between attempts.
        BaseResponse<UserLoginResult> result = RetryTemplateUtil.retryTemplate(() -> loginOnce(userLoginPO), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<UserLoginResult>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    private BaseResponse<UserLoginResult> loginOnce(UserLoginPO userLoginPO) {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getLogin());
        // The login object is the POST body, and the reply data is bound to UserLoginResult rather
        // than Boolean.
        return execPostRPC(url, userLoginPO, UserLoginResult.class, getCommonHeadersMap());
    }

    @Override
    public BaseResponse<Boolean> logout() {
        // logout takes no arguments, so a method reference to logoutOnce serves as the retried
        // call.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(this::logoutOnce, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    private BaseResponse<Boolean> logoutOnce() {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getLogout());
        // A null body is passed; apart from the URL, only the common headers go with this POST.
        return execPostRPC(url, null, Boolean.class, getCommonHeadersMap());
    }

    @Override
    public BaseResponse<Boolean> register(UserRegisterPO userRegisterPO) {
        // Registration follows the same retry-then-fallback path; the Boolean in the reply is
        // passed through unchanged.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> registerOnce(userRegisterPO), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    private BaseResponse<Boolean> registerOnce(UserRegisterPO userRegisterPO) {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getRegister());
        return execPostRPC(url, userRegisterPO, Boolean.class, getCommonHeadersMap());
    }

    @Override
    public BaseResponse<Boolean> addContacts(ContactPO contactPO) {
        // The ContactPO is captured once and reused as the body for every attempt.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> addContactsOnce(contactPO), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    private BaseResponse<Boolean> addContactsOnce(ContactPO contactPO) {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getAddContacts());
        return execPostRPC(url, contactPO, Boolean.class, getCommonHeadersMap());
    }

    @Override
    public BaseResponse<List<ContactPO>> listContacts() {
        // Any non-null result from the helper is returned as is, including a non-OK status from
        // the server. Only a null becomes SERVER_ERROR.
        BaseResponse<List<ContactPO>> result = RetryTemplateUtil.retryTemplate(this::listContactsOnce, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<ContactPO>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    private BaseResponse<List<ContactPO>> listContactsOnce() {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getListContacts());
        // Contacts are read through the list call with ContactPO elements and an empty header map,
        // unlike addContacts, which posts with the common headers.
        return execListRPC(url, ContactPO.class, Maps.newHashMap());
    }

    @Override
    @Deprecated
    public BaseResponse<Boolean> payVerifyCode(String phone) {
        // Deprecated GET form built by payVerifyCodeOnce; sendPayVerifyCode posts a
        // SendVerifyCodeRequest instead.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> payVerifyCodeOnce(phone), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    @Override
    public BaseResponse<Boolean> sendPayVerifyCode(SendVerifyCodeRequest request) {
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> {
            // Uses the separate sendPayVerifyCode path from pathConfig, so the same request type
            // can reach different endpoints in the other send methods.
            String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getSendPayVerifyCode());
            return execPostRPC(url, request, Boolean.class, getCommonHeadersMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    @Override
    public BaseResponse<Boolean> setPayPassword(UserPayPasswordRequest request) {
        // The password request is posted through setPayPasswordOnce with the common headers.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> setPayPasswordOnce(request), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    @Override
    public BaseResponse<Boolean> havePayPassword() {
        // The check is a GET with no query parameters and an empty header map, so nothing in this
        // call itself names the user.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(this::havePayPasswordOnce, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    @Override
    public BaseResponse<Boolean> saveOrUpdateUserInfo(UserInfoPO userInfoPO) {
        // A single POST endpoint serves both saving and updating; the request decides which, not
        // this client.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> saveOrUpdateUserInfoOnce(userInfoPO), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    @Override
    public BaseResponse<UserInfoPO> getUserInfoPO() {
        // The reply is bound to UserInfoPO through getUserInfoPOOnce, the same type that
        // saveOrUpdateUserInfo posts.
        BaseResponse<UserInfoPO> result = RetryTemplateUtil.retryTemplate(this::getUserInfoPOOnce, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<UserInfoPO>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();    }

    @Override
    @Deprecated
    public BaseResponse<Boolean> resetPasswordVerifyCode(String phone) {
        // Deprecated GET form that goes through resetPasswordVerifyCodeOnce;
        // sendResetPasswordVerifyCode is the POST counterpart.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> resetPasswordVerifyCodeOnce(phone), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();    }

    @Override
    public BaseResponse<Boolean> sendResetPasswordVerifyCode(SendVerifyCodeRequest request) {
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> {
            // The URL is formed inside the lambda from the reset-password verify-code path, so
            // each attempt rebuilds it.
            String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getSendResetPasswordVerifyCode());
            return execPostRPC(url, request, Boolean.class, getCommonHeadersMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    @Override
    public BaseResponse<Boolean> resetPassword(ResetLoginPasswordRequest request) {
        // The reset request is posted through resetPasswordOnce with the common headers.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> resetPasswordOnce(request), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();    }

    @Override
    @Deprecated
    public BaseResponse<Boolean> registerVerifyCode(String phone) {
        // Deprecated GET form that goes through registerVerifyCodeOnce; sendRegisterVerifyCode is
        // the POST counterpart.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> registerVerifyCodeOnce(phone), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();    }

    @Override
    public BaseResponse<Boolean> sendRegisterVerifyCode(SendVerifyCodeRequest request) {
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> {
            // Same inline pattern as the other send methods, here using the register verify-code
            // path.
            String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getSendRegisterVerifyCode());
            return execPostRPC(url, request, Boolean.class, getCommonHeadersMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!")
                .build();
    }

    private BaseResponse<Boolean> payVerifyCodeOnce(String phone) {
        // The phone passes through HttpUtils.encodeUrl before it is formatted into the query, as
        // in verifyCodeOnce.
        String url = String.format("%s://%s%s?phone=%s", getProtocol(), host, pathConfig.getPayVerifyCode(), HttpUtils.encodeUrl(phone));
        return execGetRPC(url, Boolean.class, Maps.newHashMap());
    }

    private BaseResponse<Boolean> setPayPasswordOnce(UserPayPasswordRequest request) {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getSetPayPassword());
        // The request body and common headers go to the setPayPassword path, and the reply data is
        // read as Boolean.
        return execPostRPC(url, request, Boolean.class, getCommonHeadersMap());
    }

    private BaseResponse<Boolean> havePayPasswordOnce() {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getHavePayPassword());
        // Bare GET with no query string; the Boolean in the reply answers whether a pay password
        // is set.
        return execGetRPC(url, Boolean.class, Maps.newHashMap());
    }

    private BaseResponse<Boolean> saveOrUpdateUserInfoOnce(UserInfoPO userInfoPO) {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getSaveOrUpdateUserInfo());
        // The UserInfoPO is the POST body and the reply data is read as Boolean.
        return execPostRPC(url, userInfoPO, Boolean.class, getCommonHeadersMap());
    }

    private BaseResponse<UserInfoPO> getUserInfoPOOnce() {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getUserInfo());
        // The path comes from pathConfig.getUserInfo(), and the reply data is bound to a single
        // UserInfoPO.
        return execGetRPC(url, UserInfoPO.class, Maps.newHashMap());
    }

    private BaseResponse<Boolean> resetPasswordVerifyCodeOnce(String phone) {
        // The phone is passed through HttpUtils.encodeUrl before it enters the query, and an empty
        // header map is used, as in the other GET helpers.
        String url = String.format("%s://%s%s?phone=%s", getProtocol(), host, pathConfig.getResetPasswordVerifyCode(), HttpUtils.encodeUrl(phone));
        return execGetRPC(url, Boolean.class, Maps.newHashMap());
    }

    private BaseResponse<Boolean> resetPasswordOnce(ResetLoginPasswordRequest request) {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getResetPassword());
        // The reset request travels as the POST body with the common headers, and the reply data
        // is read as Boolean.
        return execPostRPC(url, request, Boolean.class, getCommonHeadersMap());
    }

    private BaseResponse<Boolean> registerVerifyCodeOnce(String phone) {
        // Same GET shape as the other phone-based helpers, using the register verify-code path.
        String url = String.format("%s://%s%s?phone=%s", getProtocol(), host, pathConfig.getRegisterVerifyCode(), HttpUtils.encodeUrl(phone));
        return execGetRPC(url, Boolean.class, Maps.newHashMap());
    }
}
