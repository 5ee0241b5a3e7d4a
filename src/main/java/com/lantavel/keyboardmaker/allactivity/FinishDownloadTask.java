package com.lantavel.keyboardmaker.allactivity;

import android.widget.Toast;

import java.io.File;

import coins.CoinManager;

/**
 * Posted by StickerDownloadCallback 1000 ms after UnzipUtils.unzip is called. Deletes the zip and marks the pack
 * Done. It then charges the price if coins are enabled and the pack is unpurchased, and otherwise
 * shows a reward ad. On any exception the screen goes back to Download.
 */
class FinishDownloadTask implements Runnable {
    final StickerDownloadCallback callback;

    FinishDownloadTask(StickerDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            File zipPath = new File(callback.activity.downloadDir.getAbsolutePath() + File.separator + callback.activity.packName + ".zip");
            zipPath.delete();
            Toast.makeText(callback.activity, "Pack " + callback.activity.packName + " Downloaded..", Toast.LENGTH_SHORT).show();
            callback.activity.downloadButton.setClickable(true);
            callback.activity.downloadButton.setText("Done");
            callback.activity.shimmerLayout.startShimmerAnimation();

            if (callback.activity.coinManager.isCoinsEnabled()) {
                if (!CoinManager.isPurchased(callback.activity.packType)) {
                    callback.activity.coinManager.spendCoins(callback.activity.coinManager.getPrice(callback.activity.packType));
                } else {
                    callback.activity.showRewardAd();
                }
            } else {
                callback.activity.showRewardAd();
            }
        } catch (Exception e) {
            callback.activity.downloadButton.setText("Download");
            callback.activity.shimmerLayout.startShimmerAnimation();
            Toast.makeText(callback.activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
        }
    }
}
