/*
 * Carries a required base height and an optional string list.
 */
package net.velrivex.node.api.bean;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@RequiredArgsConstructor
@Builder
public class HeartBeatPO {

    @NotNull
    @NonNull
    private Long baseHeight;

    private List<String> ipPortList;
}
