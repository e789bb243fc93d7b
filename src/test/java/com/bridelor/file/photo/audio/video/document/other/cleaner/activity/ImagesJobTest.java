package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.deleteSelected;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.grantStorage;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.scanFromHome;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.text;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImagesJobTest {

    @Test
    public void scanReviewAndDeleteDuplicates() throws Exception {
        grantStorage();
        File first = write("DCIM/first.jpg", "same content");
        File copy = write("Download/copy of first.jpg", "same content");
        File other = write("DCIM/other.jpg", "other content");
        long copySize = copy.length();

        ImageDuplicateActivity results = scanFromHome(R.id.btn_image, ImageScanningActivity.class, ImageDuplicateActivity.class, R.id.recycler_view_images);
        assertTrue(text(results, R.id.dupes_found).startsWith("Total Duplicate File (1)"));
        assertEquals(1, AppState.selectedImages.size());
        assertEquals(copySize, AppState.selectedSize);

        assertEquals("Memory regained: " + AppState.formatFileSize(copySize), deleteSelected(results));
        assertNotEquals(first.exists(), copy.exists());
        assertTrue(other.exists());
    }
}
