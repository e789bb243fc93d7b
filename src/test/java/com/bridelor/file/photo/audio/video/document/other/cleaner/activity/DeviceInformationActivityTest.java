/*
 * Checks that the device information screen turns faked memory figures and data-directory block
 * counts into six megabyte labels. Both sources are set through Robolectric shadows before the
 * activity is built, because the screen reads them during setup.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInformationActivityTest {

    @Test
    public void showsRamAndStorageOfTheDevice() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Multiples of 1048576 bytes make the RAM labels exact: 4096MB total and 1024MB free, with
        // 3072MB used as their difference.
        info.totalMem = 4096L * 1048576L;
        info.availMem = 1024L * 1048576L;
        shadowOf(manager).setMemoryInfo(info);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);

        DeviceInformationActivity activity =
                Robolectric.buildActivity(DeviceInformationActivity.class).setup().get();

        assertEquals("4096MB", text(activity, R.id.totalRam));
        assertEquals("1024MB", text(activity, R.id.freeRam));
        assertEquals("3072MB", text(activity, R.id.UseRam));
        // 4096-byte blocks: 1,000,000 in all, 250,000 free.
        assertEquals("3,906MB", text(activity, R.id.Totalrom));
        assertEquals("976MB", text(activity, R.id.freeRom));
        // The 250,000 free blocks are 976.56MB, shown truncated as 976. Used storage is 750,000
        // blocks, 2,929.69MB, shown as 2,929. Subtracting the truncated labels would give 2,930,
        // so the screen subtracts in bytes before converting.
        assertEquals("2,929MB", text(activity, R.id.UseRom));
    }

    private static String text(DeviceInformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
