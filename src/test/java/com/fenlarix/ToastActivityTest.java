/*
 * Checks two static ToastActivity calls under Robolectric. DoSmth must show a toast with
 * Toast.LENGTH_LONG and non-empty text, which ShadowToast reads back. The second test passes only
 * if the main looper holds queued work right after ll() and is idle once idle() has run it.
 */
package com.fenlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastActivityTest
{
    @Test
    public void doSmthShowsALongToast()
    {
        ToastActivity.DoSmth(RuntimeEnvironment.getApplication());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void llLoadsTheNativeLibraryWhenTheLooperRuns()
    {
        ToastActivity.ll();
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
