/*
 * Holds registration input, either a phone or an email plus two password entries and a verify
 * code, and decides which contact field identifies the user. getUserIdRaw is the shared core: it
 * throws PARAMS_ERROR when both phone and email are filled and returns an empty string when
 * neither is. getUserId and validate each turn that empty result into PARAMS_ERROR. getUserId then
 * returns Sha256Utils.doubleHash of the raw value, while validate passes the filled field to
 * ParameterCheck.
 */
package net.velrivex.node.api.bean;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.constants.UserTypeEnum;
import net.velrivex.node.api.exception.BlockchainException;
import net.velrivex.node.api.util.ParameterCheck;
import net.velrivex.node.api.util.Sha256Utils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注册接口的PO，针对参数进行处理
 */
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserRegisterPO
{
    private static final Logger log = LoggerFactory.getLogger(UserRegisterPO.class);
    private String phone;
    private String email;

    @NotNull
    private String passwordInput1;

    @NotNull
    private String passwordInput2;

    @NotNull
    private String verifyCode;

    /**
     * 返回当前用户类型
     */
    public UserTypeEnum getUserType()
    {
        // Phone is tested first, so with both fields set this returns PHONE instead of throwing
        // like getUserIdRaw; with neither set it returns null.
        if(StringUtils.isNotEmpty(this.phone))
        {
            return UserTypeEnum.PHONE;
        }
        else if(StringUtils.isNotEmpty(this.email))
        {
            return UserTypeEnum.EMAIL;
        }
        return null;
    }

    /**
     * 获取用户id的源，也就是没有hash的手机号，或者邮箱号
     */
    private String getUserIdRaw()
    {
        String userIdRaw = "";
        // The both-filled test must come first, or phone would silently win. Whitespace-only
        // strings count as filled here.
        if(StringUtils.isNotEmpty(this.email) && StringUtils.isNotEmpty(this.phone))
        {
            //both not empty, error,cannot decide user type!!!
            log.error("both email and phone are not empty, cannot decide which is actual userIdRaw.");
            throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
        }
        else if(StringUtils.isNotEmpty(this.phone))
        {
            return this.phone;
        }
        else if(StringUtils.isNotEmpty(this.email))
        {
            return this.email;
        }
        else
        {
            // An empty string, not null, tells callers that neither field was given.
            return userIdRaw;
        }
    }

    /**
     * 识别当前传入用户的类型，并返回对应的userId值
     */
    public String getUserId()
    {
        // For example, a phone value with an empty email yields that phone, which is then hashed.
        String userIdRaw = this.getUserIdRaw();
        if(StringUtils.isEmpty(userIdRaw))
        {
            log.error("UserRegisterPO email and phone are all empty, one of them should not be empty!");
            throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
        }
        return Sha256Utils.doubleHash(userIdRaw);
    }

    /**
     * 对于传入的数据进行基本校验。
     */
    public void validate()
    {
        String userIdRaw = this.getUserIdRaw();
        if(StringUtils.isEmpty(userIdRaw))
        {
            log.error("UserRegisterPO email and phone are all empty, one of them should not be empty!");
            throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
        }
        // Because getUserIdRaw already threw when both are set, at most one of these two checks
        // runs.
        if(StringUtils.isNotEmpty(this.getPhone()))
        {
            //check phone is valid or not
            ParameterCheck.checkValidPhones(this.getPhone());
        }
        if(StringUtils.isNotEmpty(this.getEmail()))
        {
            //check email is valid or not
            ParameterCheck.checkValidEmails(this.getEmail());
        }
    }
}
