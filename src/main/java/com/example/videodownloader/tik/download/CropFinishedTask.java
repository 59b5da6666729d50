package com.example.videodownloader.tik.download;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.util.Log;
import android.widget.Toast;

/**
 * Runs on the UI thread once the crop ends. It always dismisses the progress dialog first. Success
 * records the cropped file; any other code, a cancel included, shows the same toast.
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
        if (this.returnCode == RETURN_CODE_SUCCESS) {
            Log.i("mobile-ffmpeg", "command execution SUCCESS");
            this.task.fragment.onDownloadFinished(this.task.outputFile, this.task.videoData);
        } else if (this.returnCode == RETURN_CODE_CANCEL) {
            Toast.makeText(this.task.fragment.activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.task.fragment.activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
        }
    }
}
