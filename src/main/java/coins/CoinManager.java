/*
 * Keeps the coin balance as one int under "coins" in a private preferences file and prices packs
 * by their type string. isFree decides the price: a free type costs 0, and any other type costs
 * PACK_PRICE. spendCoins is the only write; it takes coins only when the balance covers them. The
 * many same-answer methods all end in getCoins, isFree, getPrice, spendCoins or showMessage, so a
 * change to one of those reaches all of its aliases.
 */
package coins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lantavel.keyboardmaker.allactivity.EarnCoinActivity;

/**
 * The user's coin balance, kept in its own preferences file. A pack whose type is "free" costs
 * nothing; any other type costs PACK_PRICE coins and stays locked until they are there. Nothing
 * here adds coins.
 */
public class CoinManager {
    public static final String PREFS_NAME = "coins";
    public static final String KEY_COINS = "coins";
    public static final String FREE = "free";
    public static final int PACK_PRICE = 50;
    /**
     * getCoinLimit returns this value; spendCoins does not read it.
     */
    public static final int COIN_LIMIT = 1000;

    private final Context context;
    private final SharedPreferences prefs;

    public CoinManager(Context context) {
        // Only the application context is kept, so a manager built from an activity does not hold
        // that activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Always returns true, so the two reward and coin checks built on it are always true as well.
     */
    public boolean isCoinsEnabled() {
        return true;
    }

    public boolean isCoinEnabled() {
        return isCoinsEnabled();
    }

    public boolean isRewardEnabled() {
        return isCoinsEnabled();
    }

    public int getCoins() {
        // A user who has never stored a balance reads 0.
        return prefs.getInt(KEY_COINS, 0);
    }

    public int getTotalCoins() {
        return getCoins();
    }

    public int getCurrentCoins() {
        return getCoins();
    }

    public int getCoinCount() {
        return getCoins();
    }

    public int getCoinLimit() {
        return COIN_LIMIT;
    }

    /** True for a pack or theme of type "free" (or with no type), which needs no coins. */
    public static boolean isFree(String type) {
        // The comparison ignores case, so "FREE" and "Free" are free as well. getPrice therefore
        // gives 0 for these, for null and for "", and 50 for any other type.
        return type == null || type.length() == 0 || FREE.equalsIgnoreCase(type);
    }

    /**
     * Gives the same answer as isFree; nothing is read from stored purchases.
     */
    public static boolean isPurchased(String type) {
        return isFree(type);
    }

    public static boolean isUnlocked(String type) {
        return isFree(type);
    }

    public static boolean isFreePack(String type) {
        return isFree(type);
    }

    public int getPrice(String type) {
        return isFree(type) ? 0 : PACK_PRICE;
    }

    public int getThemePrice(String type) {
        return getPrice(type);
    }

    public int getCoinPrice(String type) {
        return getPrice(type);
    }

    /** Takes the coins if the balance covers them; returns whether it did. */
    public boolean spendCoins(int amount) {
        // Example: with 60 coins, spendCoins(50) leaves 10 and returns true; a second
        // spendCoins(50) finds 50 > 10 and returns false with the balance unchanged.
        int coins = getCoins();
        if (amount > coins) {
            return false;
        }
        // apply writes to disk in the background, but the new value can be read from prefs at
        // once.
        prefs.edit().putInt(KEY_COINS, coins - amount).apply();
        return true;
    }

    public boolean deductCoins(int amount) {
        return spendCoins(amount);
    }

    public void showMessage(Activity activity, String message) {
        // Uses LENGTH_LONG for every message, the not-enough-coins one included.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void showCoinMessage(Activity activity, String message) {
        showMessage(activity, message);
    }

    public void showNotEnoughCoins(Activity activity, String message) {
        showMessage(activity, message);
    }

    /** Opens the coin reward screen. */
    public void openRewardScreen(Activity activity) {
        activity.startActivity(new Intent(activity, EarnCoinActivity.class));
    }
}
