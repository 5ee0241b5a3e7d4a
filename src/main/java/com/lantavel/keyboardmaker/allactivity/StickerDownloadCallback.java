/*
 * Handles the end of a sticker-pack download by unzipping it and updating
 * DownloadStickerActivity's button, progress views and shimmer. The unpacked folder
 * downloadDir/packName is the only test of success: if it exists the pack is Done, and if not it
 * still needs downloading. onDownloadComplete unzips and hands the final label to
 * FinishDownloadTask after a delay. onError shows the reward ad, then resets the button or marks
 * it Done by the same test.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import downloader.DownloadError;
import downloader.OnDownloadListener;

import java.io.File;

import unzip.UnzipUtils;

/**
 * Listener passed to start in DownloadStickerActivity.downloadPack. It holds the activity so its
 * methods can update the activity's views and fields.
 */
class StickerDownloadCallback implements OnDownloadListener {
    /**
     * All state lives on the activity; this callback keeps none of its own and reads downloadDir
     * and packName from it on every call.
     */
    final DownloadStickerActivity activity;

    StickerDownloadCallback(DownloadStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDownloadComplete() {
        // UnzipUtils.unzip is called with the zip path and downloadDir only while the unpacked
        // folder is still missing. Otherwise the pack is shown as Done.
        if (!new File(activity.downloadDir.getAbsolutePath() + File.separator + activity.packName).exists()) {
            // While unzipping, the status is shown on the button: the progress bar and label are
            // hidden and the button is made visible.
            activity.downloadButton.setText("Extracting...");
            activity.progressBar.setVisibility(View.GONE);
            activity.progressLabel.setVisibility(View.GONE);
            activity.downloadButton.setVisibility(View.VISIBLE);

            // The zip sits beside the target folder as packName.zip and is unpacked straight into
            // downloadDir. The archive therefore has to contain the packName folder that the
            // existence checks look for.
            UnzipUtils.unzip(activity.downloadDir.getAbsolutePath() + File.separator + activity.packName + ".zip", activity.downloadDir.getAbsolutePath(), "");
            try {
                // new Handler() binds to the calling thread's Looper and throws if there is none.
                // The catch then sets the label from whether the folder exists.
                Handler handler = new Handler();
                // FinishDownloadTask runs after 1000 ms on this handler's thread.
                handler.postDelayed(new FinishDownloadTask(this), 1000);

            } catch (Exception e) {
                if (!new File(activity.downloadDir.getAbsolutePath() + File.separator + activity.packName).exists()) {
                    activity.downloadButton.setText("Download");
                    activity.shimmerLayout.startShimmerAnimation();
                    Toast.makeText(activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                } else {
                    activity.downloadButton.setClickable(true);
                    activity.downloadButton.setText("Done");
                }
            }

        } else {
            // The folder is already there, so nothing is unzipped again.
            activity.downloadButton.setClickable(true);
            activity.downloadButton.setText("Done");
            activity.shimmerLayout.startShimmerAnimation();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onError(DownloadError error) {
        // The reward ad is shown before the folder is checked, so it appears on every call,
        // whatever the outcome.
        activity.showRewardAd();
        // A failed download can still leave an earlier unpacked folder, and then the pack shows
        // Done.
        if (!new File(activity.downloadDir.getAbsolutePath() + File.separator + activity.packName).exists()) {
            activity.downloadButton.setText("Download");
            activity.downloadButton.setClickable(true);
            activity.downloadButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.progressLabel.setVisibility(View.GONE);
            Toast.makeText(activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
        } else {
            activity.downloadButton.setClickable(true);
            activity.downloadButton.setText("Done");
        }
    }
}
