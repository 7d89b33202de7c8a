/*
 * Checks TKPermission's two call styles against a plain Robolectric activity, using a callback
 * that records each call it gets in order. A permission that is already granted yields onGrant at
 * once, and no request is made. In a mixed request only the missing permission is asked for,
 * through the PermissionFragment the library adds. A denial delivered to that fragment then
 * produces needShowRationale followed by onDenied.
 */
package com.jalvirex.framework.support.grand;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.android.jalvirex.framework.grand.PermissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TKPermissionTest {

    @Test
    public void grantedAtOnceOtherwiseAskedAndDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        IPermissionCallback callback = new IPermissionCallback() {
            public void onGrant() {
                calls.add("grant");
            }

            public void onDenied(List<String> denied) {
                calls.add("denied " + denied);
            }

            public void needShowRationale(List<String> permissions) {
                calls.add("no more prompts " + permissions);
            }
        };
        // Granting through the application shadow is what makes CAMERA count as held, both here
        // and for isGranted below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Here the callback is passed to request(); the second request below sets it with
        // callback() first, and both forms are checked.
        TKPermission.with(activity).permissions(new String[]{Manifest.permission.CAMERA}).request(callback);
        assertEquals("[grant]", calls.toString());
        assertTrue(TKPermission.isGranted(Manifest.permission.CAMERA, activity));
        assertFalse(TKPermission.isGranted(Manifest.permission.RECORD_AUDIO, activity));

        // only the permission not yet granted is asked for; the user refuses it
        calls.clear();
        TKPermission.with(activity).permissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}).callback(callback).request();
        // Robolectric records a permission request as an activity started for result; its intent
        // carries the names asked for.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals("[" + Manifest.permission.RECORD_AUDIO + "]", Arrays.toString(names));
        // The library adds its fragment under the tag "TKSupportPermission", and the result has to
        // be delivered to that fragment by hand.
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag("TKSupportPermission");
        // The mask keeps only the low 16 bits of the recorded request code before it is handed to
        // the fragment.
        fragment.onRequestPermissionsResult(asked.requestCode & 0xffff, names, new int[]{PackageManager.PERMISSION_DENIED});
        // needShowRationale comes before onDenied, and both list only RECORD_AUDIO, because CAMERA
        // was already held.
        assertEquals("[no more prompts " + Arrays.toString(names) + ", denied " + Arrays.toString(names) + "]", calls.toString());
    }
}
