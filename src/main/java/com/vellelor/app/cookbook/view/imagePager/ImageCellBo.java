/*
 * Data for one pager cell: the image source string that ImageViewPager loads, and a forward string
 * it never reads. The whole object is handed back to the click listener.
 */
package com.vellelor.app.cookbook.view.imagePager;

public class ImageCellBo {

    /**
     * A value beginning with "drawable/" is read by ImageViewPager as a numeric drawable resource
     * id rather than a URL.
     */
    private String sourceUrl;
    private String forwardUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public ImageCellBo() {

    }

    public ImageCellBo(String sourceUrl, String forwardUrl) {
        this.sourceUrl = sourceUrl;
        this.forwardUrl = forwardUrl;
    }
}
