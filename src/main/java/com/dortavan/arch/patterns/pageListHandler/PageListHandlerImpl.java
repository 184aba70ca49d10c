package com.dortavan.arch.patterns.pageListHandler;

import java.util.List;

/**
 * Defaults to 10 elements per page and 10 pages per range. Built through PageListProxy, and every
 * getter reflects the last getPage or getPageByRange call.
 */
class PageListHandlerImpl implements IPageListHandler {
  
  private IPageListDAO pageListDAO;
  
  /**
   * Hidden so a handler is never created without a DAO.
   */
  private PageListHandlerImpl() {
  }
  
  /**
   * Constructor
   */
  protected PageListHandlerImpl(IPageListDAO pageListDAO) {
    this.pageListDAO=pageListDAO;
  }
  
  /**
   * Number of elements in a single page
   */
  private int _pageSize = 10;
  
  /**
   * Number of pages in a range.
   */
  private int _rangeSize = 10;
  
  /**
   * Corresponds to the index of the current page I.E a value of 3 would be the
   * third page.
   */
  private int _currentPageNumber;
  
  /**
   * Corresponds to the index of the current range I.E a value of 3 would be the
   * third range.
   */
  private int _currentRangeNumber;
  
  /**
   * Total number of elements in the page list.
   */
  private int _totalPageElements;
  
  /**
   * Array of the page indexes which are are relavant to the current range. I.E
   * If the range size is 10 and we are on range 3 then the "_currentRange"
   * array will contain the numbers from 21 to 30.
   */
  private int[] _currentRangePageNumList;
  
  /**
   * Whether a range exists before the current one.
   */
  private boolean _hasPreviousRange = false;
  
  private boolean _hasPreviousPage = false;
  
  private int _previousRangeSize;
  
  private boolean _hasNextPage = false;
  
  private boolean _hasNextRange = false;
  
  private int _nextRangeSize;
  
  private int _currentRangeSize;


  
  /**
   * Returns the list of objects of a page.
   * 
   * @param pageNumber
   *          Index of the required page
   * @return list of the objects of the page.
   */
  public List getPage(int pageNumber) throws Exception {
    this.initialiseIndicesByPage(pageNumber);

    int startingFrom = 1;
    if (! (pageNumber == 1)) {
       // With both sizes at 10, page 3 starts at element (3-1)*10+1 = 21.
       startingFrom = (pageNumber - 1) * _rangeSize + 1;
    }

    return pageListDAO.getPageElements(_pageSize, startingFrom);

  }

  /**
   * Returns the list of objects of the first page of a range.
   * 
   * @param rangeNumber
   *          Index of the required range
   * @return list of the objects of the first page of the range.
   */
  public List getPageByRange(int rangeNumber) throws Exception {

    this.initialiseIndicesByRange(rangeNumber);

    int startingFrom = 1;
    if (! (rangeNumber == 1)) {
       int totalElementsInRange = _rangeSize * _pageSize;
       // Skips every element of earlier ranges: range 3 of 10 pages of 10 starts at 100*2+1 = 201.
       startingFrom = totalElementsInRange * (rangeNumber - 1) + 1;
    }

    return pageListDAO.getPageElements(_pageSize, startingFrom);

  }

  private void initialiseIndicesByPage(int pageNumber) throws Exception {
    _currentPageNumber = pageNumber;
    // Range holding the page: page 21 with range size 10 gives (20/10)+1 = 3.
    _currentRangeNumber = ( (_currentPageNumber - 1) / _rangeSize) + 1;
    this.initialiseIndices();
  }

  private void initialiseIndicesByRange(int rangeNumber) throws Exception {
    _currentRangeNumber = rangeNumber;
    if (rangeNumber != 1) {
       // First page of the range; with both sizes at 10, range 3 starts at page 21.
       _currentPageNumber = ( (rangeNumber - 1) * _pageSize) + 1;
    }
    else {
      _currentPageNumber = 1;
    }
    this.initialiseIndices();
  }

  private void initialiseIndices() throws Exception {
    // The total is re-read on every call, so page and range counts follow the current data.
    _totalPageElements=pageListDAO.getTotalElements();

    // Ceiling division: 95 elements in pages of 10 give 9 full pages plus 1 for the remainder, so
    // 10.
    int pageTotal = _totalPageElements / _pageSize;
    int pageTotalRemainder = _totalPageElements % _pageSize;

    if (pageTotalRemainder != 0) {
       pageTotal++;
    }
    _hasNextPage = _currentPageNumber < pageTotal;

    // Same rounding for ranges: 23 pages in ranges of 10 give 3 ranges.
    int rangeTotal = pageTotal / _rangeSize;
    int rangeTotalRemainder = pageTotal % _rangeSize;



    if (rangeTotalRemainder != 0) {
       rangeTotal++;
    }
    else if (pageTotal != 0) {
       // The pages fill their last range: 20 pages leave a last range of 10.
       rangeTotalRemainder = _rangeSize;
    }

    _nextRangeSize = rangeTotalRemainder;

    _hasNextRange = _currentRangeNumber < rangeTotal;
    if (_currentRangeNumber < rangeTotal) {

      _currentRangeSize = _rangeSize;
    }
    else {
      // The last range holds only the leftover pages: 23 pages leave 3.
      _currentRangeSize = rangeTotalRemainder;
    }

    if (_currentRangeNumber == (rangeTotal - 1)) {

      _nextRangeSize = rangeTotalRemainder;

    }
    else if (_currentRangeNumber == rangeTotal) {

      _nextRangeSize = 0;

    }
    else {

      _nextRangeSize = _rangeSize;
    }

    _hasPreviousRange = _currentRangeNumber > 1;

    _hasPreviousPage = _currentPageNumber > 1;

    _previousRangeSize=_rangeSize;

    this.setCurrentRangePageNumList();

  }

  private void setCurrentRangePageNumList() {
    // Pages before this range: range 3 of size 10 gives 20, so the list is 21..30.
    int x = (_currentRangeNumber * _rangeSize) - _rangeSize;

    int[] pageNumList = new int[_currentRangeSize];

    for (int i = 1; i < _currentRangeSize + 1; i++) {

      pageNumList[i - 1] = i + x;

    }
    this._currentRangePageNumList = pageNumList;
  }

  public boolean hasPreviousRange() {
    return _hasPreviousRange;
  }

  public boolean hasPreviousPage() {
    return _hasPreviousPage;
  }

  public int previousRangeSize() {
    return _previousRangeSize;
  }

  public int currentRangeNumber() {
    return _currentRangeNumber;
  }

  public int currentPageNumber() {
    return _currentPageNumber;
  }

  public int[] getCurrentRangePageNumList() {
    return _currentRangePageNumList;
  }

  public boolean hasNextPage() {
    return _hasNextPage;
  }


  public boolean hasNextRange() {
    return _hasNextRange;
  }

  public int nextRangeSize() {
    return _nextRangeSize;
  }
}
