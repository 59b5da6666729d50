package com.example.videodownloader.tik.download;

import android.util.Log;
import android.widget.Toast;

/**
 * Runs on the UI thread once the crop ends. It always dismisses the progress dialog first. Code 0
 * records the cropped file; any other code, 255 included, shows the same toast.
 */
class CropFinishedTask implements Runnable {
    final WatermarkCropTask task;
    final long returnCode;

    CropFinishedTask(WatermarkCropTask watermarkCropTask, long returnCode) {
        this.task = watermarkCropTask;
        this.returnCode = returnCode;
    }

    @Override
    public void run() {
        this.task.dialog.dismiss();
        long code = this.returnCode;
        if (code == 0) {
            Log.i("mobile-ffmpeg", "command execution SUCCESS");
            this.task.fragment.onDownloadFinished(this.task.outputFile, this.task.videoData);
        } else if (code == 255) {
            Toast.makeText(this.task.fragment.activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.task.fragment.activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
        }
    }
}
