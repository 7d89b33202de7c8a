/*
 * Robolectric tests for the PDF viewer activity, driven through the intent extras it reads. Each
 * test writes a small PDF into the app cache and starts the activity fully (create, start, resume)
 * with the file path and title. The first test reads the title, page count and paging, then
 * presses the download icon and follows the share chooser to a content URI and a copied file. The
 * others check that the read button counts down readTime before it enables and finishes with
 * RESULT_OK, and that the back icon finishes with RESULT_CANCELED.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.jalvirex.mobile.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

    /**
     * Builds a catalog, a page tree whose /Count is pages, and one page object per page, numbered
     * from 3; for pages = 3 that gives objects 3, 4 and 5. The file name is fixed, so each call
     * overwrites the file from the previous call. ISO-8859-1 writes each character as one byte.
     */
    private static File pdf(int pages) throws Exception {
        StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        s.append("2 0 obj << /Type /Pages /Count ").append(pages).append(" >> endobj\n");
        for (int i = 0; i < pages; i++) {
            s.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R >> endobj\n");
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "agreement.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(s.append("%%EOF\n").toString().getBytes("ISO-8859-1"));
        }
        return file;
    }

    /**
     * setup() runs the whole start-up sequence, so views can be looked up and read as soon as this
     * returns.
     */
    private static PDFActivity start(Intent intent) {
        return Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
    }

    /**
     * The activity reads the file from "filePath" and the heading from "title"; callers add
     * further extras to the returned intent.
     */
    private static Intent intent(File file) {
        return new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("filePath", file.getAbsolutePath()).putExtra("title", "开户协议");
    }

    @Test
    public void showsTheFileWithTitleAndPagesAndSharesItThroughTheFileProvider() throws Exception {
        File file = pdf(3);
        // isShowDownBtn is passed as the string "1", not as a boolean, before the download icon is
        // pressed below.
        PDFActivity activity = start(intent(file).putExtra("isShowDownBtn", "1"));
        assertEquals("开户协议", ((TextView) activity.findViewById(R.id.tv_pdf_title)).getText().toString());
        PDFView pdfView = (PDFView) activity.findViewById(R.id.pdfViewPager);
        assertEquals(3, pdfView.getPageCount());
        assertEquals(0, pdfView.getCurrentPage());
        // Page indices start at 0, so 2 is the last of the three pages.
        pdfView.jumpTo(2);
        assertEquals(2, pdfView.getCurrentPage());

        activity.findViewById(R.id.iv_pdf_download).performClick();
        // getNextStartedActivity also removes the recorded intent, so reading it a second time
        // would give the next one or null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI authority is the package name with ".open.fileprovider" appended, so it has to
        // match a provider declared under that name.
        assertEquals(activity.getPackageName() + ".open.fileprovider", uri.getAuthority());
        // Sharing copies the file into shareData under the external files directory and keeps its
        // name; comparing the bytes shows the copy is whole.
        File copy = new File(activity.getExternalFilesDir(null), "shareData/agreement.pdf");
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void readButtonCountsDownReadTimeSecondsThenReturnsOk() throws Exception {
        PDFActivity activity = start(intent(pdf(1)).putExtra("readTime", 3).putExtra("okBtnReadText", "我已阅读"));
        TextView button = (TextView) activity.findViewById(R.id.fxc_kh_pdf_signed);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(button.isEnabled());
        // With readTime 3, the button already shows "2s" after setup, so the first visible value
        // is one less than readTime.
        assertEquals("2s", button.getText().toString());
        // Moves the paused main looper's clock forward one second and runs every task that falls
        // due, which is one countdown tick.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1s", button.getText().toString());
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("我已阅读", button.getText().toString());

        button.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Pressing the enabled button both finishes the activity and sets its result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void backReturnsCanceled() throws Exception {
        PDFActivity activity = start(intent(pdf(1)));
        // The back icon finishes with no explicit result, so the code read back is
        // RESULT_CANCELED.
        activity.findViewById(R.id.iv_pdf_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
