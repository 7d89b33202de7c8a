/*
 * Tests two helpers: TKAppUtil's thread count, which is read from the process status file, and
 * TKViewUtil's lookup of the click listener set on a view.
 */
package com.jalvirex.framework.support.util;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TKUtilTest {

    @Test
    public void threadCountIsReadFromTheProcessStatus() throws Exception {
        // "Threads:\t12" in /proc/<pid>/status, with its blanks removed, gives "12"
        ShadowProcess.setPid(Integer.parseInt(new File("/proc/self").getCanonicalFile().getName()));
        int count = Integer.parseInt(TKAppUtil.getCurrentThreadCount());
        // The status file counts every OS thread in the process, while Thread.activeCount counts
        // only the live threads of this thread group, so the first is at least the second.
        assertTrue(count > 1 && count >= Thread.activeCount());
        // No process has pid -5, so there is no status file to read, and the method returns "0".
        ShadowProcess.setPid(-5);
        assertEquals("0", TKAppUtil.getCurrentThreadCount());
    }

    @Test
    public void clickListenerIsFoundOnAPlainViewAndASubclass() {
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        // A view with no listener set gives null.
        assertNull(TKViewUtil.getViewClickListener(image));
        image.setOnClickListener(listener);
        assertSame(listener, TKViewUtil.getViewClickListener(image));
        // The lookup works both on a subclass (ImageView) and on a plain View.
        View plain = new View(RuntimeEnvironment.getApplication());
        plain.setOnClickListener(listener);
        assertSame(listener, TKViewUtil.getViewClickListener(plain));
    }
}
