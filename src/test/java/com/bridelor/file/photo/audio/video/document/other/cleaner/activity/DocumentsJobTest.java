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
public class DocumentsJobTest {

    @Test
    public void scanReviewAndDeleteDuplicates() throws Exception {
        grantStorage();
        File first = write("Documents/first.pdf", "same content");
        File copy = write("Download/copy of first.pdf", "same content");
        File other = write("Documents/other.pdf", "other content");
        long copySize = copy.length();

        DocumentsDuplicateActivity results = scanFromHome(R.id.btn_document, DocumentScaninngActivity.class, DocumentsDuplicateActivity.class, R.id.recycler_view_document);
        assertTrue(text(results, R.id.dupes_found).startsWith("Total Duplicate File (1)"));
        assertEquals(1, AppState.selectedDocuments.size());
        assertEquals(copySize, AppState.selectedSize);

        assertEquals("Memory regained: " + AppState.formatFileSize(copySize), deleteSelected(results));
        assertNotEquals(first.exists(), copy.exists());
        assertTrue(other.exists());
    }
}
