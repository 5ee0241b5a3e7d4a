/*
 * Finishes a pack download by moving the starting activity's button, progress views and shimmer
 * into the right state. On completion it checks for the extracted pack folder. If the folder is
 * missing, it unzips the downloaded archive and schedules a DownloadCompleteTask one second later.
 * On error it shows a reward ad and resets the button to "Download" unless the folder exists
 * anyway. Every value it reads lives on the activity given to the constructor, whose downloadDir
 * and packName are set by downloadPack before the download starts.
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

class DownloadCallback implements OnDownloadListener {
    /**
     * Source of the views and pack data; downloadDir and packName together locate both the archive
     * and the extracted folder.
     */
    final DownloadGifStickerActivity activity;

    DownloadCallback(DownloadGifStickerActivity downloadGifStickerActivity) {
        this.activity = downloadGifStickerActivity;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDownloadComplete() {
        // The folder name is the pack name with no extension, e.g. archive downloadDir/Cats.zip
        // goes with folder downloadDir/Cats.
        String packPath = activity.downloadDir.getAbsolutePath() + File.separator + activity.packName;
        File packDir = new File(packPath);

        // An existing folder counts as already extracted, so the button goes straight to "Done"
        // and neither the unzip nor the delayed task runs.
        if (packDir.exists()) {
            activity.downloadButton.setClickable(true);
            activity.downloadButton.setText("Done");
            activity.shimmerLayout.stopShimmerAnimation();
            return;
        } else {
            activity.downloadButton.setText("Extracting...");
            activity.progressBar.setVisibility(View.GONE);
            activity.progressLabel.setVisibility(View.GONE);
            activity.downloadButton.setVisibility(View.VISIBLE);
            // The unzip target is downloadDir itself, while the existence checks look for
            // downloadDir/packName.
            UnzipUtils.unzip(activity.downloadDir.getAbsolutePath() + File.separator + activity.packName + ".zip", activity.downloadDir.getAbsolutePath(), "");
        }

        try {
            // finish up a moment after extraction
            new Handler().postDelayed(new DownloadCompleteTask(this), 1000);
        } catch (Exception e) {
            // Reached only if posting the task throws; the folder's presence then decides between
            // the failure state and "Done".
            if (!packDir.exists()) {
                activity.downloadButton.setText("Download");
                activity.shimmerLayout.stopShimmerAnimation();
                Toast.makeText(activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
            } else {
                activity.downloadButton.setClickable(true);
                activity.downloadButton.setText("Done");
            }
        }

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onError(DownloadError error) {
        // Shown before the folder check, so a reward ad appears on every error path.
        activity.showRewardAds();
        String packPath = activity.downloadDir.getAbsolutePath() + File.separator + activity.packName;
        // A reported error still ends as "Done" when the pack folder is already on disk.
        if (!new File(packPath).exists()) {
            activity.downloadButton.setText("Download");
            activity.downloadButton.setClickable(true);
            activity.downloadButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.progressLabel.setVisibility(View.GONE);
            Toast.makeText(activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
            return;
        } else {
            activity.downloadButton.setClickable(true);
            activity.downloadButton.setText("Done");
        }
    }
}
