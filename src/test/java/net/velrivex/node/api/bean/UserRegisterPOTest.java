/*
 * Checks UserRegisterPO's rule for naming a user: exactly one of phone or email must be given, and
 * it must be valid. A valid one sets the user type, and the user id becomes Sha256Utils.doubleHash
 * of that value. Giving both, giving neither, or giving a bad phone fails with a
 * BlockchainException carrying PARAMS_ERROR. The bad email shown fails with
 * IllegalArgumentException instead.
 */
package net.velrivex.node.api.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.constants.UserTypeEnum;
import net.velrivex.node.api.exception.BlockchainException;
import net.velrivex.node.api.util.Sha256Utils;

import org.junit.jupiter.api.Test;

class UserRegisterPOTest {

    /**
     * Only phone and email are set; every other field stays at the builder's default.
     */
    private static UserRegisterPO form(String phone, String email) {
        return UserRegisterPO.builder().phone(phone).email(email).build();
    }

    private static void assertParamsError(Runnable call) {
        // Unwraps the thrown exception so the test checks its status, not just its type.
        assertEquals(ErrorEnum.PARAMS_ERROR.getStatus(), assertThrows(BlockchainException.class, call::run).getStatus());
    }

    @Test
    void aPhoneOrAnEmailNamesTheUser() {
        UserRegisterPO byPhone = form("13812345678", null);
        byPhone.validate();
        assertEquals(UserTypeEnum.PHONE, byPhone.getUserType());
        assertEquals(Sha256Utils.doubleHash("13812345678"), byPhone.getUserId());

        // An empty phone counts as absent, so the email alone names the user.
        UserRegisterPO byEmail = form("", "li@example.cn");
        byEmail.validate();
        assertEquals(UserTypeEnum.EMAIL, byEmail.getUserType());
        assertEquals(Sha256Utils.doubleHash("li@example.cn"), byEmail.getUserId());
    }

    @Test
    void bothNeitherOrAnInvalidOneIsRefused() {
        UserRegisterPO both = form("13812345678", "li@example.cn");
        assertParamsError(both::validate);
        // getUserId refuses on its own, without validate having run first.
        assertParamsError(both::getUserId);

        UserRegisterPO neither = form(null, "");
        assertParamsError(neither::validate);
        assertParamsError(neither::getUserId);
        // A refused form gets no user type.
        assertNull(neither.getUserType());

        // A number starting with 12 is refused with PARAMS_ERROR.
        assertParamsError(form("12812345678", null)::validate);
        // This email is refused with IllegalArgumentException rather than with a PARAMS_ERROR
        // BlockchainException.
        assertThrows(IllegalArgumentException.class, form(null, "li@example")::validate);
    }
}
