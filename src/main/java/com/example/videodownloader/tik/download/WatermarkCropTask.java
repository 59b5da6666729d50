/*
 * Runs the prepared FFmpeg command from removeWatermark on a background thread and blocks until it
 * ends. It then posts a CropFinishedTask with the return code to the UI thread through the
 * fragment's activity. The fields carry what that task needs: the dialog to dismiss, the fragment,
 * the output file and the page data. run itself reads only the command.
 */
package com.example.videodownloader.tik.download;

import android.app.ProgressDialog;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.example.videodownloader.tik.utils.VideoPageData;

import java.io.File;

class WatermarkCropTask implements Runnable {
    final int cropPixels;
    final String command;
    final ProgressDialog dialog;
    final DownloadFragment fragment;
    final File inputFile;
    final File outputFile;
    final VideoPageData videoData;

    WatermarkCropTask(DownloadFragment downloadFragment, File inputFile, int cropPixels, File outputFile, String command, ProgressDialog progressDialog, VideoPageData videoPageData) {
        this.fragment = downloadFragment;
        this.inputFile = inputFile;
        this.cropPixels = cropPixels;
        this.outputFile = outputFile;
        this.command = command;
        this.dialog = progressDialog;
        this.videoData = videoPageData;
    }

    @Override
    public void run() {
        long returnCode = FFmpeg.execute(this.command);
        this.fragment.activity.runOnUiThread(new CropFinishedTask(this, returnCode));
    }
}
