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
public class AudiosJobTest {

    @Test
    public void scanReviewAndDeleteDuplicates() throws Exception {
        grantStorage();
        File first = write("Music/first.mp3", "same content");
        File copy = write("Download/copy of first.mp3", "same content");
        File other = write("Music/other.mp3", "other content");
        long copySize = copy.length();

        AudiosDuplicateActivity results = scanFromHome(R.id.btn_audio, AudioScaninngActivity.class, AudiosDuplicateActivity.class, R.id.recycler_view_audios);
        assertTrue(text(results, R.id.dupes_found).startsWith("Total Duplicate File (1)"));
        assertEquals(1, AppState.selectedAudios.size());
        assertEquals(copySize, AppState.selectedSize);

        assertEquals("Memory regained: " + AppState.formatFileSize(copySize), deleteSelected(results));
        assertNotEquals(first.exists(), copy.exists());
        assertTrue(other.exists());
    }
}
