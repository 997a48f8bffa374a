/*
 * Paging fields shared by list responses: total item count, page size, current page index and page
 * count.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

public class BaseListData implements Serializable {
    /**
     * 总条数
     */
    public int total;
    /**
     * 每页条数
     */
    public int pageSize;
    /**
     * 当前第几页
     */
    public int pageIndex;
    /**
     * 总页数
     */
    public int pageCount;
}
