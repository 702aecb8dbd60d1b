/*
 * Two setters carrying the number of pages and the index of the page shown.
 */
package indicator;

/** A view that shows how many pages there are and which one is shown. */
public interface PageIndicator {

    void setPageCount(int pageCount);

    void setCurrentPage(int currentPage);
}
