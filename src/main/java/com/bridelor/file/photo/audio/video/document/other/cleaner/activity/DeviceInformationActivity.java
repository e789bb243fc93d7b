/*
 * Shows the device's RAM and internal data-partition storage as megabyte text, filled in on
 * creation and again on each tap of the refresh image. RAM comes from ActivityManager.MemoryInfo,
 * and storage comes from StatFs on the data directory through the three format methods. Those
 * methods also leave the block size, block counts and free block count in fields, some static,
 * which updateRomViews reads afterwards.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;

import java.util.ArrayList;

public class DeviceInformationActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView refreshButton;
    ImageView backButton;
    TextView freeRamText;
    TextView usedRamText;
    TextView totalRamText;
    TextView totalRomText;
    TextView usedRomText;
    TextView freeRomText;
    ArrayList<String> ramColors;
    ArrayList<String> romColors;
    Long freeRam;
    Long usedRam;
    Long totalRam;
    Long bytesPerMb = 1048576L;
    long blockSize;
    long blockCount;
    long availableBlocks;
    /**
     * Static, so every instance shares them. freeSpace and usedSpace are overwritten in place and
     * hold blocks, bytes, then KB or MB at different steps.
     */
    static Long usedBlocks;
    static Long freeSpace;
    static Long usedSpace;

    private void updateRomViews() {
        // These three calls must come first and in this order. formatUsedRom sets blockSize, and
        // formatFreeRom leaves the free block count in freeSpace; the code below reads both.
        totalRomText.setText(formatTotalRom());
        // Reads the total back from the displayed text by stripping the "MB" suffix and the
        // commas, which works only when formatSize reached megabytes. A total of 0 would make the
        // divisions below throw ArithmeticException.
        Long totalRom = Long.valueOf(totalRomText.getText().toString().replace("MB", "").replace(",", ""));
        usedRomText.setText(formatUsedRom());
        freeRomText.setText(formatFreeRom());
        String freeLog;
        // freeSpace is still a block count here, so multiplying by the block size gives bytes.
        long freeBytes = freeSpace * blockSize;
        freeSpace = freeBytes;
        // Scales the value the way formatSize does, but adds no suffix. The first division runs at
        // 1024 bytes or more, and the second runs only if the KB value is still 1024 or more. For
        // example, 5,368,709,120 bytes become 5,242,880 KB and then 5,120 MB.
        if (freeBytes >= 1024L && (freeSpace = freeSpace / 1024L) >= 1024L){
            freeSpace = freeSpace / 1024L;
        }
        StringBuilder freeDigits = new StringBuilder(Long.toString(freeSpace));
        // Commas go in from the right so earlier indices stay valid after each insert; "5120" gets
        // a comma at index 1 and becomes "5,120".
        int commaIndex = freeDigits.length() - 3;
        while (commaIndex > 0) {
            freeDigits.insert(commaIndex , ',');
            commaIndex -= 3;
        }
        Long freePercent= (100*freeSpace)/totalRom;
        freeLog = "forStorage: " + freePercent ;
        String usedLog;
        // Recomputed from the fields that formatUsedRom set, then scaled like the free value.
        usedBlocks = blockCount - availableBlocks;
        long usedBytes = usedBlocks * blockSize;
        usedSpace = usedBytes;
        if (usedBytes >= 1024L && (usedSpace = usedSpace / 1024L) >= 1024L){
            usedSpace = usedSpace / 1024L;
        }
        StringBuilder usedDigits = new StringBuilder(Long.toString(usedSpace));
        int usedCommaIndex = usedDigits.length() - 3;
        while (usedCommaIndex > 0) {
            usedDigits.insert(usedCommaIndex , ',');
            usedCommaIndex -= 3;
        }
        usedLog = "forStorage: " + (usedSpace * 100) / totalRom;
        romColors = new ArrayList<>();
        romColors.add("");
        romColors.add("");
        int[] chartColors = {ColorUtils.getColor(R.color.grenn, DeviceInformationActivity.this), ColorUtils.getColor(R.color.Red, DeviceInformationActivity.this)};
        ArrayList<Integer> colors = new ArrayList<>();
        for (int index = 0; index < 2; index++) {
            colors.add(chartColors[index]);
        }

    }

    /**
     * Uses no unit below 1024, "KB" below 1024 KB and "MB" otherwise, with integer division and
     * comma grouping. For example, 1536 gives "1KB", and 3,221,225,472 gives 3,145,728 KB, then
     * "3,072MB".
     */
    public static String formatSize(long size) {
        String unit = null;
        if (size >= 1024) {
            unit = "KB";
            size /= 1024;
            if (size >= 1024) {
                unit = "MB";
                size /= 1024;
            }
        }
        StringBuilder digits = new StringBuilder(Long.toString(size));
        int commaIndex = digits.length() - 3;
        while (commaIndex > 0) {
            digits.insert(commaIndex, ',');
            commaIndex -= 3;
        }
        if (unit != null) {
            digits.append(unit);
        }
        return digits.toString();
    }

    public static String formatFreeRom() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSizeLong = statFs.getBlockSizeLong();
        freeSpace = statFs.getAvailableBlocksLong();
        return formatSize(freeSpace * blockSizeLong);
    }

    @SuppressLint({"WrongConstant"})
    private void updateRamViews() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // availMem and totalMem are in bytes. Each is truncated to whole megabytes before used is
        // taken as their difference.
        freeRam = memoryInfo.availMem / bytesPerMb;
        totalRam = memoryInfo.totalMem / bytesPerMb;
        usedRam = totalRam - freeRam;
        freeRamText.setText(freeRam.toString() + "MB");
        totalRamText.setText(totalRam.toString() + "MB");
        usedRamText.setText(usedRam.toString() + "MB");
        ActivityManager.MemoryInfo refreshedMemoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(refreshedMemoryInfo);
         ramColors = new ArrayList<>();
        ramColors.add("");
        ramColors.add("");
        int[] chartColors = {ColorUtils.getColor(R.color.Red, DeviceInformationActivity.this), ColorUtils.getColor(R.color.grenn, DeviceInformationActivity.this)};
        ArrayList<Integer> colors = new ArrayList<>();
        for (int index = 0; index < 2; index++) {
            colors.add(chartColors[index]);
        }
    }


    private void setClickListeners() {
        backButton.setOnClickListener(DeviceInformationActivity.this);
        refreshButton.setOnClickListener(this);
    }

    private void bindViews() {
        refreshButton = findViewById(R.id.imgRefrsh);
        backButton = findViewById(R.id.backpress_storage);
        freeRamText = findViewById(R.id.freeRam);
        usedRamText = findViewById(R.id.UseRam);
        totalRamText = findViewById(R.id.totalRam);
        totalRomText = findViewById(R.id.Totalrom);
        usedRomText = findViewById(R.id.UseRom);
        freeRomText = findViewById(R.id.freeRom);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backpress_storage:
                finish();
                return;
            case R.id.imgRefrsh:
                updateRamViews();
                updateRomViews();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information);
         // Views must be bound before the listeners and update methods use these fields, or those
         // calls hit null.
         bindViews();
        setClickListeners();
        updateRamViews();
        updateRomViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public String formatUsedRom() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        blockSize = statFs.getBlockSizeLong();
        availableBlocks = statFs.getAvailableBlocksLong();
        blockCount = statFs.getBlockCountLong();
        usedBlocks = blockCount - availableBlocks;
        return formatSize(usedBlocks * blockSize);
    }

    public String formatTotalRom() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSizeLong = statFs.getBlockSizeLong();
        blockCount = statFs.getBlockCountLong();
        return formatSize(blockSizeLong * blockCount);
    }

}
