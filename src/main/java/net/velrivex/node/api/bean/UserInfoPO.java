/*
 * A Lombok bean carrying a user's nickname, phone and email, with a builder and both constructors.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserInfoPO {
    private String nickName;
    private String phone;
    private String email;
}
