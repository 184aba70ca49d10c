/*
 * Supplies one page of elements from a 1-based start position, plus the total element count.
 */
package com.dortavan.arch.patterns.pageListHandler;

import java.util.List;

public interface IPageListDAO{

    public List getPageElements(int pageSize, int startingFrom) throws Exception;

    public int getTotalElements() throws Exception;

}
