/*
 * Pages through a list whose pages are grouped into ranges. getPage or getPageByRange fetches
 * elements and sets the current position, and the other methods report that position and its
 * neighbours.
 */
package com.dortavan.arch.patterns.pageListHandler;

import java.util.List;

public  interface IPageListHandler{

    public boolean hasPreviousRange();

    public boolean hasPreviousPage();

    public int previousRangeSize();

    public int currentRangeNumber();

    public int currentPageNumber();

    public int[] getCurrentRangePageNumList();

    public List getPage(int pageNumber)throws Exception;

    public List getPageByRange(int rangeNumber) throws Exception;

    public boolean hasNextPage();

    public boolean hasNextRange();

    public int nextRangeSize();

}
