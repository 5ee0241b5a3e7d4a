/*
 * Finishes a download a second after extraction: it deletes the zip, tells the user, sets the
 * button to Done and either charges the pack's price or shows a rewarded ad.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.widget.Toast;

import java.io.File;

class ExtractFinishTask implements Runnable {
    final DownloadStatusListener listener;

    ExtractFinishTask(DownloadStatusListener listener) {
        this.listener = listener;
    }

    public void run() {
        try {
            // Only the extracted folder decides the button state, so the zip is no longer needed.
            new File(listener.activity.packDirectory.getAbsolutePath() + File.separator +
                    listener.activity.packName + ".zip").delete();
            Toast.makeText(listener.activity, "Pack " + listener.activity.packName + " Downloaded..", Toast.LENGTH_SHORT).show();
            listener.activity.downloadButton.setClickable(true);
            listener.activity.downloadButton.setText("Done");
            listener.activity.shimmerLayout.stopShimmer();
            // paid packs are charged in coins, everything else shows a rewarded ad
            if (listener.activity.coinManager.isCoinsEnabled() && !listener.activity.coinManager.isFreePack(listener.activity.packTier)) {
                // The price is deducted here, after extraction, so a download that fails earlier
                // costs no coins.
                listener.activity.coinManager.deductCoins(listener.activity.coinManager.getPrice(listener.activity.packTier));
            } else {
                listener.activity.showRewardAd();
            }
        } catch (Exception e) {
            listener.activity.downloadButton.setText("Download");
            listener.activity.shimmerLayout.stopShimmer();
            Toast.makeText(listener.activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
        }
    }
}
