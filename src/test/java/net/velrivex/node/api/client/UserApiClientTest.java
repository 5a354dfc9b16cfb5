/*
 * Exercises the user calls of the client against the mock server set up by MockServiceTest. Each
 * step queues a reply with answer, makes the client call and checks the data, then gives post or
 * get the path and body the call should have sent. Those return the RecordedRequest, so header
 * checks read from it. Tests that need a session put the key into ContextUtil themselves, even
 * after login, and then check the AuthorizationV2 header for it.
 */
package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.velrivex.node.api.bean.AccountPO;
import net.velrivex.node.api.bean.ContactPO;
import net.velrivex.node.api.bean.UserInfoPO;
import net.velrivex.node.api.bean.UserLoginPO;
import net.velrivex.node.api.bean.UserLoginResult;
import net.velrivex.node.api.bean.UserRegisterPO;
import net.velrivex.node.api.bean.request.ResetLoginPasswordRequest;
import net.velrivex.node.api.bean.request.SendVerifyCodeRequest;
import net.velrivex.node.api.bean.request.UserPayPasswordRequest;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.util.ContextUtil;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;

class UserApiClientTest extends MockServiceTest {

    private final UserApiClient client = UserApiClient.getInstance();

    @Test
    @SuppressWarnings("deprecation")
    void verificationCodesAreAskedForAtTheirOwnPaths() throws Exception {
        SendVerifyCodeRequest request = new SendVerifyCodeRequest("13812345678", null);
        // Map.of has no fixed iteration order and throws IllegalArgumentException on a duplicate
        // key, so two paths that resolve to the same text would fail here. Each loop step queues
        // its own reply, so the order does not matter.
        Map<String, Function<SendVerifyCodeRequest, BaseResponse<Boolean>>> posts = Map.of(
                paths.getSendVerifyCode(), client::sendVerifyCode,
                paths.getSendRegisterVerifyCode(), client::sendRegisterVerifyCode,
                paths.getSendPayVerifyCode(), client::sendPayVerifyCode,
                paths.getSendResetPasswordVerifyCode(), client::sendResetPasswordVerifyCode);
        for (Map.Entry<String, Function<SendVerifyCodeRequest, BaseResponse<Boolean>>> call : posts.entrySet()) {
            answer(true);
            assertTrue(call.getValue().apply(request).getData());
            post(call.getKey(), request);
        }
        // The check variants take only the phone and send it in the query, as ?phone=13812345678,
        // instead of in a JSON body.
        Map<String, Function<String, BaseResponse<Boolean>>> gets = Map.of(
                paths.getVerifyCode(), client::verifyCode,
                paths.getRegisterVerifyCode(), client::registerVerifyCode,
                paths.getPayVerifyCode(), client::payVerifyCode,
                paths.getResetPasswordVerifyCode(), client::resetPasswordVerifyCode);
        for (Map.Entry<String, Function<String, BaseResponse<Boolean>>> call : gets.entrySet()) {
            answer(true);
            assertTrue(call.getValue().apply("13812345678").getData());
            get(call.getKey() + "?phone=13812345678");
        }
    }

    @Test
    void registerPostsTheForm() throws Exception {
        UserRegisterPO form = UserRegisterPO.builder().phone("13812345678").passwordInput1("password1")
                .passwordInput2("password1").verifyCode("123456").build();
        answer(true);
        assertTrue(client.register(form).getData());
        post(paths.getRegister(), form);
    }

    @Test
    void theSessionKeyOfLoginGoesOutOnLaterCallsUntilLogout() throws Exception {
        UserLoginPO login = new UserLoginPO("13812345678", null, "password1");
        answer(new UserLoginResult("u1", "key-1"));
        BaseResponse<UserLoginResult> result = client.login(login);
        // Login goes out before this test sets any key, so its request has no AuthorizationV2
        // header.
        assertNull(post(paths.getLogin(), login).getHeader("AuthorizationV2"));

        // The key from the login reply, key-1, is put into ContextUtil by hand, and the logout
        // that follows carries it.
        ContextUtil.setSessionKey(result.getData().getSessionKey());
        answer(true);
        assertTrue(client.logout().getData());
        // Logout sends an empty JSON object as its body.
        RecordedRequest logout = post(paths.getLogout(), Map.of());
        // values lists every AuthorizationV2 header on the request, so this pins both the count,
        // two, and that each one holds key-1.
        assertEquals(List.of("key-1", "key-1"), logout.getHeaders().values("AuthorizationV2"));
    }

    @Test
    void contactsAreAddedAndListedInTheSession() throws Exception {
        ContextUtil.setSessionKey("key-1");
        ContactPO contact = new ContactPO("Li", "13912345678", "a1");
        answer(true);
        assertTrue(client.addContacts(contact).getData());
        post(paths.getAddContacts(), contact);

        answer(List.of(contact));
        assertEquals(List.of(contact), client.listContacts().getData());
        assertEquals("key-1", get(paths.getListContacts()).getHeader("AuthorizationV2"));
    }

    @Test
    void payPasswordIsSetAndAskedAbout() throws Exception {
        UserPayPasswordRequest request = new UserPayPasswordRequest("123456", "654321", "654321");
        answer(true);
        assertTrue(client.setPayPassword(request).getData());
        post(paths.getSetPayPassword(), request);

        // assertEquals(false, ...) is used instead of assertFalse because a null data then fails
        // with a message instead of throwing on unboxing.
        answer(false);
        assertEquals(false, client.havePayPassword().getData());
        get(paths.getHavePayPassword());
    }

    @Test
    void resetPasswordPostsTheAccountCodeAndPasswords() throws Exception {
        // The account is named by email alone, with the phone left null.
        ResetLoginPasswordRequest request = new ResetLoginPasswordRequest(new AccountPO(null, "li@example.cn"),
                "123456", "password2", "password2");
        answer(true);
        assertTrue(client.resetPassword(request).getData());
        post(paths.getResetPassword(), request);
    }

    @Test
    void userInfoIsSavedAndRead() throws Exception {
        UserInfoPO info = new UserInfoPO("li", "13812345678", null);
        answer(true);
        assertTrue(client.saveOrUpdateUserInfo(info).getData());
        post(paths.getSaveOrUpdateUserInfo(), info);

        answer(info);
        // Unless the client returns the very same object, this needs UserInfoPO to compare by
        // value.
        assertEquals(info, client.getUserInfoPO().getData());
        get(paths.getUserInfo());
    }
}
