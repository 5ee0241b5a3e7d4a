// Stands in for the app's ad manager over AdMob, Ad Manager (Adx) and Facebook ads: loads and shows nothing.
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeBannerAdView;

/**
 * Every load fails at once: a native ad's container is hidden so the screen goes on without it,
 * interstitials and rewarded ads are never ready, so showing them does nothing and never rewards.
 */
public class AdManager {
    public AdManager(Context context) {
    }

    // Native ads: the load fails, so the container is hidden.
    public void loadAdmobNative(Context context, Activity activity, ViewGroup container, boolean small) {
        container.setVisibility(View.GONE);
    }

    public void loadAdxNative(Context context, Activity activity, ViewGroup container, boolean small) {
        loadAdmobNative(context, activity, container, small);
    }

    public void loadFbNative(Context context, Activity activity, ViewGroup container) {
        loadAdmobNative(context, activity, container, false);
    }

    public void loadFacebookNative(Context context, Activity activity, ViewGroup container) {
        loadFbNative(context, activity, container);
    }

    public void loadFbNativeBanner(Context context, Activity activity, ViewGroup container,
                                   NativeBannerAdView.Type type, boolean small) {
        loadFbNative(context, activity, container);
    }

    public void showAdmobNative(Context context, Activity activity, ViewGroup container, boolean small) {
        loadAdmobNative(context, activity, container, small);
    }

    public void showAdxNative(Context context, Activity activity, ViewGroup container, boolean small) {
        loadAdmobNative(context, activity, container, small);
    }

    public void showFbNative(Context context, Activity activity, ViewGroup container) {
        loadFbNative(context, activity, container);
    }

    public void showFacebookNative(Context context, Activity activity, ViewGroup container) {
        loadFbNative(context, activity, container);
    }

    // Interstitials: the load fails, so nothing is ready to show.
    public void loadAdmobInterstitial(Context context, Activity activity) {
    }

    public void loadAdxInterstitial(Context context, Activity activity) {
        loadAdmobInterstitial(context, activity);
    }

    public void loadFacebookInterstitial(Context context, Activity activity) {
        loadAdmobInterstitial(context, activity);
    }

    public void preloadAdmob(Context context, Activity activity) {
        loadAdmobInterstitial(context, activity);
    }

    public void preloadAdx(Context context, Activity activity) {
        loadAdmobInterstitial(context, activity);
    }

    public void preloadFacebook(Context context, Activity activity) {
        loadAdmobInterstitial(context, activity);
    }

    public void showAdmobInterstitial() {
    }

    public void showAdxInterstitial() {
        showAdmobInterstitial();
    }

    public void showFacebookInterstitial() {
        showAdmobInterstitial();
    }

    public void showAdmob() {
        showAdmobInterstitial();
    }

    public void showAdx() {
        showAdmobInterstitial();
    }

    public void showFacebook() {
        showAdmobInterstitial();
    }

    public void showAdmobBackFull() {
        showAdmobInterstitial();
    }

    public void showAdxBackFull() {
        showAdmobInterstitial();
    }

    public void showFbBackFull() {
        showAdmobInterstitial();
    }

    public void showAdmobInterstitial(Context context, Activity activity) {
        showAdmobInterstitial();
    }

    public void showAdxInterstitial(Context context, Activity activity) {
        showAdmobInterstitial();
    }

    public void showFbInterstitial(Context context, Activity activity) {
        showAdmobInterstitial();
    }

    public void showAdmobFull(Context context, Activity activity) {
        showAdmobInterstitial();
    }

    public void showAdxFull(Context context, Activity activity) {
        showAdmobInterstitial();
    }

    public void showFbFull(Context context, Activity activity) {
        showAdmobInterstitial();
    }

    // Rewarded ads: the load fails and no reward is ever given.
    public void loadAdmobReward(Context context, Activity activity) {
    }

    public void loadAdxReward(Context context, Activity activity) {
        loadAdmobReward(context, activity);
    }

    public void loadFbReward(Context context, Activity activity) {
        loadAdmobReward(context, activity);
    }

    public void showAdmobReward() {
    }

    public void showAdxReward() {
        showAdmobReward();
    }

    public void showFbReward() {
        showAdmobReward();
    }
}
