/*
 * Stand-in for the android-pdf-viewer library's PDFView (com.github.barteksc.pdfviewer), which
 * renders PDF pages with the native pdfium engine. This plain one opens the file, reads how many
 * pages it has (its page objects, or the page tree's /Count) and shows the current page as a sheet
 * with its number; a swipe (vertical, or horizontal with swipeHorizontal) or jumpTo turns pages and
 * the page-change / page-scroll listeners are told, as the library does. Page content is not drawn.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private int pageCount;
    private int currentPage = -1;
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;
    private OnPageChangeListener onPageChangeListener;
    private OnPageScrollListener onPageScrollListener;
    private String error;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float velocity = swipeHorizontal ? velocityX : velocityY;
                if (!swipeEnabled || velocity == 0) {
                    return false;
                }
                // A fling turns exactly one page here, with no scrolling motion. The library
                // instead lays the pages out as one scrolling strip.
                jumpTo(currentPage + (velocity < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** 0-based index of the shown page */
    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(pageCount - 1, page));
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
        if (onPageScrollListener != null) {
            // The offset is worked out from the page index alone, so page 2 of 5 gives 2 / 4 =
            // 0.5. The library reports it from the continuous scroll position while the pages
            // move.
            onPageScrollListener.onPageScrolled(page, pageCount > 1 ? page / (float) (pageCount - 1) : 0f);
        }
    }

    /**
     * Loading runs synchronously on the calling thread, and a failure is only logged. The library
     * decodes the document in a background task and reports the result to its load and error
     * listeners.
     */
    private void load(Configurator config) {
        swipeEnabled = config.enableSwipe;
        swipeHorizontal = config.swipeHorizontal;
        onPageChangeListener = config.onPageChangeListener;
        onPageScrollListener = config.onPageScrollListener;
        pageCount = 0;
        currentPage = -1;
        error = null;
        try {
            pageCount = countPages(config.file);
            if (pageCount == 0) {
                error = "no pages";
            }
        } catch (IOException e) {
            error = e.getMessage();
        }
        if (error != null) {
            Log.e("PDFView", "load failed: " + error);
        }
        jumpTo(config.defaultPage);
        invalidate();
    }

    static int countPages(File file) throws IOException {
        byte[] data;
        try (InputStream in = new FileInputStream(file)) {
            data = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
        }
        String text = new String(data, "ISO-8859-1");
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file: " + file);
        }
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        if (pages == 0) {
            // Page objects packed in compressed object streams: the page tree root still gives the count.
            for (Matcher m = COUNT.matcher(text); m.find(); ) {
                pages = Math.max(pages, Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2)));
            }
        }
        return pages;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(224, 224, 224));
        float w = getWidth();
        float h = getHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        if (pageCount == 0) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(error == null ? "" : error, w / 2, h / 2, paint);
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float sheetW = Math.min(w - 2 * margin, (h - 2 * margin) / 1.414f);
        float sheetH = sheetW * 1.414f;
        float left = (w - sheetW) / 2;
        float top = (h - sheetH) / 2;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + sheetW, top + sheetH, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText((currentPage + 1) + " / " + pageCount, w / 2, top + sheetH - margin, paint);
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnPageScrollListener onPageScrollListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /** Zoom is not drawn by the stand-in. */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            this.onPageScrollListener = listener;
            return this;
        }

        /** Page content is not drawn by the stand-in. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** Only the page count is read, which needs no password. */
        public Configurator password(String password) {
            return this;
        }

        /**
         * The handle is ignored here. The library draws it beside the pages so the position can be
         * seen and dragged.
         */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        /**
         * Ignored here. In the library this smooths page rendering on low-resolution screens.
         */
        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        /**
         * Ignored here. In the library this sets the gap between pages, in dp.
         */
        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
