/*
 * A Lombok bean that ties one address to its list of HistoryItemVO entries, with a builder and
 * both constructors.
 */
package net.velrivex.node.api.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HistoryTxVO {
    private String address;
    private List<HistoryItemVO> historyList;
}
