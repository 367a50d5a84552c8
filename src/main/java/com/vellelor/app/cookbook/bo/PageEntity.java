/*
 * Holds the paging state for a query: the total row count, a page size that is 20 unless set, a
 * 1-based current page index and a load status. isLastPage works out the page count from these.
 */
package com.vellelor.app.cookbook.bo;

public class PageEntity {
  public static final int PAGE_FIRST = 1;

  public enum PAGE_STATUS {
    PAGE_LOADSTATUS_NONE,
    PAGE_LOADSTATUS_READY,
    PAGE_LOADSTATUS_LOADING,
    PAGE_LOADSTATUS_FAILUE,
    PAGE_LOADSTATUS_DONE,
    PAGE_LOADSTATUS_MORE
  }

  private PAGE_STATUS status;

  /**
   * 查询总数
   */
  private long sum;

  /**
   * 每页记录的数量
   */
  private int defaultPageSize = 20;
  /**
   * 当前查询的页的索引。索引从<code>1</code>开始。
   */
  private int pageIndex = PAGE_FIRST;

  public PAGE_STATUS getStatus() {
    return status;
  }

  public void setStatus(PAGE_STATUS status) {
    this.status = status;
  }

  public long getSum() {
    return sum;
  }

  public void setSum(long sum) {
    this.sum = sum;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  public void setDefaultPageSize(int defaultPageSize) {
    this.defaultPageSize = defaultPageSize;
  }

  /**
   * Returns true whenever sum is no more than the page size, including sum 0. Otherwise the page
   * count is sum divided by size, rounded up: sum 45 and size 20 give 3 pages, so index 2 is not
   * last and index 3 is. A positive sum with a size of 0 throws ArithmeticException at the modulo.
   */
  public boolean isLastPage() {
    boolean isLast = true;
    if (sum > defaultPageSize) {
      long pageCount = (sum % defaultPageSize == 0) ? sum / defaultPageSize
          : sum / defaultPageSize + 1;
      if (pageIndex < pageCount) {
        isLast = false;
      }
    }
    return isLast;
  }
}
