/*
 * Runs one second after extraction to remove the downloaded archive, report success and settle the
 * pack's cost. It reads everything through the DownloadCallback's activity, so downloadDir,
 * packName, coinType and coinManager must all be set before the download began. Any exception puts
 * the button back to "Download" and shows the failure toast.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.widget.Toast;

import java.io.File;

import coins.CoinManager;

class DownloadCompleteTask implements Runnable {
    /**
     * Gives access to the activity that owns the views and pack fields.
     */
    final DownloadCallback callback;

    DownloadCompleteTask(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    @Override
    public void run() {
        try {
            String packFileName = callback.activity.downloadDir.getAbsolutePath() + File.separator + callback.activity.packName + ".zip";
            // Only the archive goes; the extracted folder stays and is what later marks the pack
            // as installed. The boolean result of delete is not used.
            new File(packFileName).delete();
            Toast.makeText(callback.activity, "Pack " + callback.activity.packName + " Downloaded..", Toast.LENGTH_SHORT).show();
            callback.activity.downloadButton.setClickable(true);
            callback.activity.downloadButton.setText("Done");
            callback.activity.shimmerLayout.stopShimmerAnimation();
            // paid packs are charged after the download, free ones show a reward ad instead
            if (callback.activity.coinManager.isCoinEnabled() && !CoinManager.isFree(callback.activity.coinType)) {
                // Coins are taken only here, after a finished download, at the price for coinType;
                // the payment dialog only compared price with balance.
                callback.activity.coinManager.spendCoins(callback.activity.coinManager.getCoinPrice(callback.activity.coinType));
            } else {
                callback.activity.showRewardAds();
            }

        } catch (Exception e) {
            callback.activity.downloadButton.setText("Download");
            callback.activity.shimmerLayout.stopShimmerAnimation();
            Toast.makeText(callback.activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
        }


    }
}
