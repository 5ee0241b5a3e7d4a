/*
 * Receives the end of one pack download and drives the starting activity's views through its
 * fields. A finished download is unzipped into the pack root, and ExtractFinishTask is posted to
 * run a second later to finish the job. In every branch, whether the extracted pack folder exists
 * decides between the Download and Done states.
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
 * Settles the screen when a pack download ends. onDownloadComplete() unpacks the zip and onError()
 * resets the button.
 */
class DownloadStatusListener implements OnDownloadListener {
    /**
     * The screen whose fields this listener and ExtractFinishTask read and change.
     */
    final DownloadEmojiArtActivity activity;

    DownloadStatusListener(DownloadEmojiArtActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onDownloadComplete() {

        // A missing pack folder means the zip still has to be extracted.
        if (!new File(activity.packDirectory.getAbsolutePath() + File.separator + activity.packName).exists()) {
            activity.downloadButton.setText("Extracting...");
            activity.progressBar.setVisibility(View.GONE);
            activity.progressLabel.setVisibility(View.GONE);
            activity.downloadButton.setVisibility(View.VISIBLE);
            // Unpacks "<packName>.zip" from the pack root into the same root, where the pack's
            // folder is expected to appear.
            UnzipUtils.unzip(activity.packDirectory.getAbsolutePath() + File.separator + activity.packName + ".zip",
                    activity.packDirectory.getAbsolutePath(), "");
            try {
                // The Handler posts to the current thread's looper and runs ExtractFinishTask
                // after 1000 ms. If posting throws, the catch shows an ad and sets the button from
                // whether the folder now exists.
                new Handler().postDelayed(new ExtractFinishTask(this), 1000);
            } catch (Exception e) {
                activity.showRewardAd();
                if (!new File(activity.packDirectory.getAbsolutePath() + File.separator + activity.packName).exists()) {
                    activity.downloadButton.setText("Download");
                    activity.shimmerLayout.stopShimmer();
                    Toast.makeText(activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                } else {
                    activity.downloadButton.setClickable(true);
                    activity.downloadButton.setText("Done");
                }

            }
        } else {
            // The pack is already extracted, so the download only ends the busy state.
            activity.downloadButton.setClickable(true);
            activity.downloadButton.setText("Done");
            activity.shimmerLayout.stopShimmer();

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onError(DownloadError error) {
        // A rewarded ad is shown on failure too, before the button is restored.
        activity.showRewardAd();
        if (!(new File(activity.packDirectory.getAbsolutePath() + File.separator + activity.packName).exists())) {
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
