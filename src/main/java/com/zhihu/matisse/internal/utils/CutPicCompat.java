/*
 * Launches a uCrop crop screen for a source image and writes the result to a new timestamped JPEG
 * in the app's external Pictures/crop directory. It remembers that output file's path and URI so
 * the caller can read them once the result returns. The public Activity and Fragment overloads
 * both call one private method, which picks the context, creates the target file, colours the
 * screen from the host theme and starts the crop with the given request code. The stored path and
 * URI change only when a target file is created. The static clearCropFile empties the crop
 * directory.
 */
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.os.EnvironmentCompat;

import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CutPicCompat {
    /**
     * Output of the most recent launched crop; both fields stay null until a target file has been
     * created.
     */
    private Uri mCurrentPhotoUri;

    private String mCurrentPhotoPath;

    public void dispatchCutPicIntent(Fragment fragment, File srcFile, float aspectRatioX,
                                     float aspectRatioY, int maxWidth, int maxHeight, int requestCode) {
        dispatchCutPicIntent(null, fragment, srcFile, aspectRatioX, aspectRatioY, maxWidth, maxHeight, requestCode);
    }

    public void dispatchCutPicIntent(Activity activity, File srcFile, float aspectRatioX,
                                     float aspectRatioY, int maxWidth, int maxHeight, int requestCode) {
        dispatchCutPicIntent(activity, null, srcFile, aspectRatioX, aspectRatioY, maxWidth, maxHeight, requestCode);
    }

    private void dispatchCutPicIntent(Activity activity, Fragment fragment, File srcFile, float aspectRatioX,
                                      float aspectRatioY, int maxWidth, int maxHeight, int requestCode) {
        // With neither host there is no context or launcher, so nothing starts and the earlier
        // path and URI are kept.
        if (activity == null && fragment == null) {
            return;
        }

        // An Activity is itself a Context; a detached fragment can return a null context here.
        Context context = activity == null ? fragment.getContext() : activity;

        File photoFile = null;
        // Failures are only logged, so the caller gets no crop screen and no error.
        try {
            photoFile = createImageFile(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // photoFile is null when storage is not mounted or creation threw; in that case no crop
        // starts.
        if (photoFile != null) {
            mCurrentPhotoPath = photoFile.getAbsolutePath();
            mCurrentPhotoUri = Uri.fromFile(photoFile);

            // Crop screen colours follow the host theme
            TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark});
            // Missing theme attributes fall back to 0, which is a transparent colour.
            int toolbarColor = typedArray.getColor(0, 0);
            int statusBarColor = typedArray.getColor(1, 0);
            typedArray.recycle();

            UCrop uCrop = UCrop.of(Uri.fromFile(srcFile), mCurrentPhotoUri)
                    .withAspectRatio(aspectRatioX, aspectRatioY)
                    .withMaxResultSize(maxWidth, maxHeight);

            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(toolbarColor);
            options.setStatusBarColor(statusBarColor);
            uCrop.withOptions(options);

            // The fragment path delivers the result to that fragment's onActivityResult; otherwise
            // it goes to the activity.
            if (fragment != null) {
                uCrop.start(context, fragment, requestCode);
            } else {
                uCrop.start(activity, requestCode);
            }
        }
    }

    private File createImageFile(Context context) throws Exception {
        // The name has one-second resolution, so two crops in the same second get the same file
        // and the later one overwrites it.
        String imageFileName = String.format("JPEG_%s.jpg", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));

        // If the crop directory is null, File(null, name) yields a bare relative name.
        File imageFile = new File(getCropDirFile(context), imageFileName);

        String state = EnvironmentCompat.getStorageState(imageFile);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return imageFile;
        }
        return null;
    }


    public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * Creates Pictures/crop in app-specific external storage on demand and returns null when that
     * storage is unavailable; a failed mkdirs is ignored.
     */
    private static File getCropDirFile(Context context) {
        File cropFileDir = null;
        File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (file != null) {
            cropFileDir = new File(file, "crop");
            if (!cropFileDir.exists()) {
                cropFileDir.mkdirs();
            }
        }

        return cropFileDir;
    }

    /**
     * Deletes only the directory's contents; the crop directory itself is kept.
     */
    public static void clearCropFile(Context context) {
        deleteFileByDirectory(getCropDirFile(context));
    }

    private static void deleteFileByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDirectory(file);
                }
            }
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory.
     */
    private static void deleteDirectory(File file) {
        if (file == null) {
            return;
        }

        if (file.exists()) {
            File files[] = file.listFiles();
            // listFiles() is null for plain files; those are deleted directly below
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteDirectory(f);
                    } else {
                        f.delete();
                    }
                }
            }
        }

        // Runs for plain files and for emptied directories; a failed delete is silently ignored.
        file.delete();
    }
}
