/*
 * Shows one wallpaper full screen and offers set, save and share actions for it. onCreate finds
 * the item from the category and position passed in the intent. It then decides whether a local
 * file or a remote address is displayed, and loads it with Glide behind a loading overlay. The
 * three buttons are routed through onClick. Set and share need the current wallpaperPath to exist
 * on disk. Save downloads the file through SaveWallpaperTask, registers it with the gallery and
 * replaces the category's item with the local copy.
 */
package com.albelio;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lantavel.keyboardmaker.R;

import config.PrefKeys;

import base.BaseActivity;

import java.io.File;

import tasks.SaveWallpaperTask;

import utils.FileUtils;

public class WallPPreviewImageActivity extends BaseActivity implements View.OnClickListener{
    ImageView imageView;
    ImageButton setButton, saveButton, shareButton;
    String wallpaperPath, displayPath;
    /**
     * Static so that the static addToGallery can read it; it is reassigned in every onCreate, so
     * addToGallery depends on an instance having been created first.
     */
    public static SharedPreferences prefs;
    private int position;
    private WallpaperCategory category;
    RelativeLayout loadingLayout;
    RelativeLayout setLayout;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation stays unspecified on API 26 and is locked to portrait elsewhere.
        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_wall_ppreview_image);
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

        // FileUtils is initialised right after prefs is read, since it takes the preferences as an
        // argument.
        FileUtils.init(getApplicationContext(),prefs);

        setButton = (ImageButton)findViewById(R.id.setWallpaperBtn);
        saveButton = (ImageButton)findViewById(R.id.saveWallpaperBtn);
        shareButton = (ImageButton)findViewById(R.id.shareWallpaperBtn);
        loadingLayout = (RelativeLayout)findViewById(R.id.loadindLayout);
        setLayout = (RelativeLayout)findViewById(R.id.setLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        setButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing SECTION extra falls back to 0, so the category with id 0 is looked up.
        int sectionId = intent.getIntExtra("SECTION", 0);
        category = WallpaperCategory.getCategory(sectionId);

        // An unknown section closes the screen; without the return, getItem below would be called
        // on null.
        if (category == null) {
            finish();
            return;
        }
        // POSITION also defaults to 0 and is used unchecked as an index into the category.
        position = intent.getIntExtra("POSITION", 0);
        wallpaperPath = category.getItem(position).getPath();

        imageView = (ImageView)findViewById(R.id.imageView);
        // Local items show their file directly and reveal setLayout. A local item whose file has
        // gone falls back to the remote address and hides setLayout, the same state a remote item
        // gets. wallpaperPath itself is left unchanged in every case, so set and share later still
        // test the stored path.
        if(!category.getItem(position).isRemote()){
            displayPath = wallpaperPath;
            setLayout.setVisibility(View.VISIBLE);
            if (!new File(displayPath).exists()) {
                displayPath = WallpaperUtils.getRemotePath(wallpaperPath,prefs);
                setLayout.setVisibility(View.GONE);
            }
        } else {
            displayPath = WallpaperUtils.getRemotePath(wallpaperPath,prefs);
            setLayout.setVisibility(View.GONE);
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(displayPath);
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result in Glide's disk
        // cache, so reopening the same wallpaper need not fetch it again.
        requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loading overlay is hidden only here, on a successful load; returning false
                // lets Glide still put the drawable into imageView.
                loadingLayout.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves the rest of failure handling to Glide after the toast.
                Toast.makeText(getApplicationContext(),"Sorry Wallpaper not Load!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }).into(imageView);
    }

    /**
     * Makes a saved file visible to the gallery in three ways: a MediaStore row holding its
     * absolute path with a PNG MIME type, a scan broadcast for the file's URI, and a scan of the
     * saveWallpapers folder path held in prefs. Any exception, including prefs still being null,
     * ends the method with no message.
     */
    public static void addToGallery(Context context, File file) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

            MediaScannerConnection.scanFile(context, new String[] {prefs.getString("saveWallpapers","")},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {}
                    });

        } catch (Exception e) {
        }
    }

    /**
     * Offers the image to apps that accept ACTION_ATTACH_DATA; the read grant lets the chosen app
     * open the content URI, and a failure to start the chooser goes to WallpaperUtils.handleError.
     */
    private void setAsWallpaper(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.set_as_background)), 38);
        } catch (Exception e) {
            WallpaperUtils.handleError(getApplicationContext());
        }
    }

    public void saveWallpaper() {
        try {
            // Only paths without http are downloaded; a file already at the save path is reported
            // and not fetched again.
            if(wallpaperPath.contains("http")){
                Toast.makeText(getApplicationContext(),"This Wallpaper not allowed to download!", Toast.LENGTH_SHORT).show();
            } else {
                // The category folder and file name are the path's last two parts: folder
                // "/sdcard/W" and path "/x/c/a.png" give "/sdcard/W/c/a.png". With the key unset,
                // the folder part becomes the text "null".
                final String savePath = WallpaperUtils.getSavePath(wallpaperPath, prefs);
                File file = new File(savePath);
                if (file.exists()) {
                    Toast.makeText(getApplicationContext(),"This Wallpaper already Saved!", Toast.LENGTH_SHORT).show();
                } else {
                    // The callback runs when the task ends; on success it makes this screen and
                    // the category treat the saved copy as the item.
                    SaveWallpaperTask saveWallpaperTask = new SaveWallpaperTask(getApplicationContext(), new SaveWallpaperTask.SaveWallpaperCallback() {
                        @Override
                        public void onProgress(Integer progress) {}

                        @Override
                        public void onComplete(boolean success) {
                            if (!success) {
                                Toast.makeText(getApplicationContext(),"Wallpaper not Saved!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // wallpaperPath must point at savePath before set or share run, since
                            // both test that file's existence.
                            addToGallery(getApplicationContext(), new File(savePath));
                            wallpaperPath = savePath;
                            WallpaperItem item = new WallpaperItem(savePath, true, false);
                            item.setCategory(category);
                            // Replacing the array slot means later lookups of this category and
                            // position get the saved item, built in the same form the list loader
                            // uses for a file already found at its save path.
                            category.getItems()[position] = item;
                            // Revealing setLayout matches what onCreate does for a local item.
                            setLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(),"Wallpaper Saved Successfully!", Toast.LENGTH_SHORT).show();
                        }
                    },prefs);
                    // The task is given the path as held before saving, not savePath.
                    saveWallpaperTask.execute(wallpaperPath);
                }
            }
        } catch (Exception e) {
            WallpaperUtils.handleError(getApplicationContext());
        }
    }

    public void shareWallpaper() {
        try {
            // Sharing needs a local file. The message is the Share_msg string followed by a store
            // link built from this app's package name. The image goes as EXTRA_STREAM with a read
            // grant so the receiving app can open it.
            if(!new File(wallpaperPath).exists()){
                Toast.makeText(getApplicationContext(),"This Wallpaper not allowed to share!", Toast.LENGTH_SHORT).show();
            } else {
                String link = "\n \n  https://play.google.com/store/apps/details?id=" + getPackageName();
                String msg = getResources().getString(R.string.Share_msg) + link;

                Uri imageUri = WallpaperUtils.getUriForFile(getApplicationContext(), getPackageName(), new File(wallpaperPath));

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, msg);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share images..."));
            }
        } catch (Exception e) {
            WallpaperUtils.handleError(getApplicationContext());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setWallpaperBtn:
                // Set uses the same local-file check as share before turning the path into a
                // content URI for setAsWallpaper.
                if(!new File(wallpaperPath).exists()){
                    Toast.makeText(getApplicationContext(),"This Wallpaper not Exist!", Toast.LENGTH_SHORT).show();
                } else {
                    Uri imageUri = WallpaperUtils.getUriForFile(getApplicationContext(),getPackageName(), new File(wallpaperPath));
                    setAsWallpaper(imageUri);
                }
                break;
            case R.id.saveWallpaperBtn:
                saveWallpaper();
                break;
            case R.id.shareWallpaperBtn:
                shareWallpaper();
                break;
        }
    }
}
