/*
 * Fixed strings for the app's social pages and store listing; storeUrlPrefix needs a package id
 * appended. The fields are public, mutable statics.
 */
package links;

/** Addresses of the app's social pages and of the store listing. */
public class SocialLinks {
    public static String instagramUrl = "http://instagram.com/_u/keyboardmaker";
    public static String facebookPageUrl = "https://www.facebook.com/keyboardmaker";
    public static String facebookPageId = "keyboardmaker";
    public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
}
