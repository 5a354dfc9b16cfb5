/*
 * Extends BaseResponse with paging fields and two factories. buildResponse fills in the data, the
 * SUCCESS status and message, and the total, page size, page number and page count.
 * buildErrorResponse sets only the status and message, leaving the data and every paging field
 * null.
 */
package net.velrivex.node.api.bean.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import net.velrivex.node.api.constants.ErrorEnum;

/**
 * A BaseResponse that carries one page of a search and where that page stands.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PagedResponse<T> extends BaseResponse<T> {
    /**
     * A Long, unlike the Integer page counts, and null in any error response.
     */
    private Long total;
    private Integer pageSize;
    private Integer pageNo;
    private Integer totalPage;

    public static <T> PagedResponse<T> buildResponse(T data, Long total, Integer pageSize, Integer pageNo,
                                                     Integer totalPage) {
        PagedResponse<T> response = new PagedResponse<>();
        response.setData(data);
        response.setStatus(ErrorEnum.SUCCESS.getStatus());
        response.setMessage(ErrorEnum.SUCCESS.getMsg());
        response.setTotal(total);
        response.setPageSize(pageSize);
        response.setPageNo(pageNo);
        response.setTotalPage(totalPage);
        return response;
    }

    /**
     * No data is set here, so a refused paged search shows null data next to the status it was
     * given.
     */
    public static <T> PagedResponse<T> buildErrorResponse(int status, String message) {
        PagedResponse<T> response = new PagedResponse<>();
        response.setStatus(status);
        response.setMessage(message);
        return response;
    }
}
