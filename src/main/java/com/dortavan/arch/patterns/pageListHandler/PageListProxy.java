/*
 * Hands callers a paging handler over a DAO while the implementing class stays package-private.
 */
package com.dortavan.arch.patterns.pageListHandler;

public class PageListProxy {
    public static IPageListHandler getHandler(IPageListDAO pageListDAO){
        return new PageListHandlerImpl(pageListDAO);
    }
}
