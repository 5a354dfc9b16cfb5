/*
 * A Lombok bean carrying a verify code and a password given twice, as password1 and password2.
 */
package net.velrivex.node.api.bean.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserPayPasswordRequest {
    private String verifyCode;
    private String password1;
    private String password2;
}
