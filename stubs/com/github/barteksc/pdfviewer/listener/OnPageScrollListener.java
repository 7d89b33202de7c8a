/*
 * Stand-in for the android-pdf-viewer library (com.github.barteksc.pdfviewer): the listener told
 * when the document scrolls. See PDFView.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    /** positionOffset: 0 at the first page, 1 at the last */
    void onPageScrolled(int page, float positionOffset);
}
