/*
 * Drives PageListProxy's handler over a fake DAO and checks page contents, page and range numbers,
 * and the neighbour flags and sizes. It covers the first, a middle and the last page, jumping by
 * range, and item counts that fill the last range exactly or are zero. The asserted numbers show
 * pages of 10 items and ranges of 10 pages.
 */
package com.dortavan.arch.patterns;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.patterns.pageListHandler.IPageListDAO;
import com.dortavan.arch.patterns.pageListHandler.IPageListHandler;
import com.dortavan.arch.patterns.pageListHandler.PageListProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class PageListProxyTest {

	/**
	 * 250 items unless a test sets total: 25 pages of 10 in 3 ranges of up to 10 pages.
	 */
	static class Items implements IPageListDAO {
		/**
		 * Item numbers start at 1 and getPageElements stops at total inclusive, so 250 gives item1
		 * to item250.
		 */
		int total = 250;

		public List getPageElements(int pageSize, int startingFrom) {
			List page = new ArrayList();
			// startingFrom is the first item number of the page; for example, page 15 starts at
			// 141 and gets item141 to item150. The i <= total bound shortens a final partial page.
			for (int i = startingFrom; i < startingFrom + pageSize && i <= total; i++) {
				page.add("item" + i);
			}
			return page;
		}

		public int getTotalElements() {
			return total;
		}
	}

	@Test
	public void firstMiddleAndLastPagesReportTheirNeighbours() throws Exception {
		IPageListHandler handler = PageListProxy.getHandler(new Items());
		List page = handler.getPage(1);
		assertEquals("item1", page.get(0));
		assertEquals(10, page.size());
		assertFalse(handler.hasPreviousPage());
		assertTrue(handler.hasNextPage());
		assertFalse(handler.hasPreviousRange());
		assertTrue(handler.hasNextRange());
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, handler.getCurrentRangePageNumList());
		// nextRangeSize counts the pages in the following range: range 2 holds pages 11 to 20, so
		// 10.
		assertEquals(10, handler.nextRangeSize());

		assertEquals("item141", handler.getPage(15).get(0));
		assertEquals(2, handler.currentRangeNumber());
		assertTrue(handler.hasPreviousPage() && handler.hasNextPage());
		assertArrayEquals(new int[] {11, 12, 13, 14, 15, 16, 17, 18, 19, 20}, handler.getCurrentRangePageNumList());
		// Seen from range 2, the last range holds pages 21 to 25, so 5.
		assertEquals(5, handler.nextRangeSize());

		page = handler.getPage(25);
		assertEquals("item241", page.get(0));
		assertEquals("item250", page.get(9));
		assertFalse(handler.hasNextPage());
		assertFalse(handler.hasNextRange());
		assertTrue(handler.hasPreviousRange());
		assertArrayEquals(new int[] {21, 22, 23, 24, 25}, handler.getCurrentRangePageNumList());
		// No range follows the last one, so 0.
		assertEquals(0, handler.nextRangeSize());
	}

	@Test
	public void pagesByRangeStartAtTheRangesFirstPage() throws Exception {
		IPageListHandler handler = PageListProxy.getHandler(new Items());
		// Range 2 opens at its first page, 11, whose first item is (11 − 1) × 10 + 1 = 101.
		assertEquals("item101", handler.getPageByRange(2).get(0));
		assertEquals(11, handler.currentPageNumber());
		assertTrue(handler.hasPreviousRange());
		assertEquals("item1", handler.getPageByRange(1).get(0));
		assertEquals(1, handler.currentPageNumber());
		assertFalse(handler.hasPreviousPage());
		assertFalse(handler.hasPreviousRange());
		// From the first range the size is still reported as 10; only hasPreviousRange says
		// whether a previous range exists.
		assertEquals(10, handler.previousRangeSize());
	}

	@Test
	public void pagesThatFillTheirLastRangeListAWholeRange() throws Exception {
		Items items = new Items();
		// 200 items make exactly 20 pages, two full ranges, so the second range lists all ten of
		// its pages and no range follows.
		items.total = 200;
		IPageListHandler handler = PageListProxy.getHandler(items);
		handler.getPage(1);
		assertEquals(10, handler.nextRangeSize());
		assertEquals("item101", handler.getPageByRange(2).get(0));
		assertArrayEquals(new int[] {11, 12, 13, 14, 15, 16, 17, 18, 19, 20}, handler.getCurrentRangePageNumList());
		assertFalse(handler.hasNextRange());

		// With no items, page 1 has an empty range list, and the same handler picks up the new
		// total without being rebuilt.
		items.total = 0;
		handler.getPage(1);
		assertEquals(0, handler.getCurrentRangePageNumList().length);
	}
}
