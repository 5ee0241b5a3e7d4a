/*
 * Plain holder built once per carousel page; the constructor sets all three public fields, and
 * callers may reassign them directly.
 */
package models;

/** One page of the home poster carousel: an app with its package and poster image. */
public class Poster {
    public String name;
    public String packageName;
    public String imagePath;

    public Poster(String name, String packageName, String imagePath) {
        this.name = name;
        this.packageName = packageName;
        this.imagePath = imagePath;
    }
}
