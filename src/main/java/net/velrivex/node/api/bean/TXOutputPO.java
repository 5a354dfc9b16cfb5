/*
 * Describes one transaction output with its value, lock script, addresses and numeric status;
 * Lombok supplies accessors, a builder and constructors.
 */
package net.velrivex.node.api.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Slf4j
public class TXOutputPO {

    private String txIdStr;

    private int idx;

    /**
     * Starts at 0 when neither the builder nor the setter assigns it.
     */
    private int status;

    private String value;

    private String lockScript;

    private List<String> addressList;
}
