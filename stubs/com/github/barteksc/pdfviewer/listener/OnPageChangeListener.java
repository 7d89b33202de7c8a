/*
 * Stand-in for the android-pdf-viewer library (com.github.barteksc.pdfviewer): the listener told
 * when the shown page changes. See PDFView.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page: 0-based index of the page now shown; pageCount: pages in the document */
    void onPageChanged(int page, int pageCount);
}
