/*
 * Stand-in for the android-pdf-viewer library (com.github.barteksc.pdfviewer): the optional page
 * scroll handle. The stand-in PDFView shows the page number on the page itself and takes no handle.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
