package com.zhihu.matisse.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.R;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.utils.CutPicCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse's picker screen. Either takes a photo at once (fastCapture) or lists the
 * newest MediaStore images of the chosen types to tap one; with crop on, the chosen image goes
 * through uCrop (CutPicCompat). Answers RESULT_OK with the path (Matisse.obtainPathResult), or
 * RESULT_CANCELED.
 */
public class MatisseActivity extends AppCompatActivity {
    public static final String EXTRA_MIME_TYPES = "matisse_mime_types";
    public static final String EXTRA_THEME = "matisse_theme";
    public static final String EXTRA_CAPTURE_PUBLIC = "matisse_capture_public";
    public static final String EXTRA_CAPTURE_AUTHORITY = "matisse_capture_authority";
    public static final String EXTRA_CROP = "matisse_crop";
    public static final String EXTRA_CROP_RATIO = "matisse_crop_ratio";
    public static final String EXTRA_CROP_MAX_SIZE = "matisse_crop_max_size";
    public static final String EXTRA_FAST_CAPTURE = "matisse_fast_capture";

    public static ImageEngine sImageEngine;

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CROP = 2;
    /**
     * The grid shows only the 30 newest images, with no albums or paging, unlike Matisse, which
     * lists every image of the chosen album.
     */
    private static final int MAX_IMAGES = 30;
    private static final String STATE_CAPTURE_FILE = "capture_file";

    private boolean mFastCapture;
    private File mCaptureFile;
    private CutPicCompat mCutPicCompat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(EXTRA_THEME, R.style.Matisse_Dracula));
        super.onCreate(savedInstanceState);
        mFastCapture = getIntent().getBooleanExtra(EXTRA_FAST_CAPTURE, false);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAPTURE_FILE) != null) {
            mCaptureFile = new File(savedInstanceState.getString(STATE_CAPTURE_FILE));
        }
        if (mFastCapture) {
            if (savedInstanceState == null) {
                takePhoto();
            }
            return;
        }

        setContentView(R.layout.matisse_activity_picker);
        final List<Item> items = queryImages();
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = (GridView) findViewById(R.id.matisse_grid);
        grid.setEmptyView(findViewById(R.id.matisse_empty));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Item getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(MatisseActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                Item item = getItem(position);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ColorDrawable placeholder = new ColorDrawable(Color.DKGRAY);
                if (item.gif && sImageEngine.supportAnimatedGif()) {
                    sImageEngine.loadGifThumbnail(MatisseActivity.this, size, placeholder, view, item.uri);
                } else {
                    sImageEngine.loadThumbnail(MatisseActivity.this, size, placeholder, view, item.uri);
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One tap ends the choice, with no multi-selection, preview or apply button,
                // unlike Matisse, which returns only when its apply button is pressed.
                choose(new File(((Item) parent.getItemAtPosition(position)).path));
            }
        });
    }

    private List<Item> queryImages() {
        List<Item> items = new ArrayList<>();
        String[] mimeTypes = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        for (int i = 0; i < mimeTypes.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                selection.toString(), mimeTypes, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (items.size() < MAX_IMAGES && cursor.moveToNext()) {
                    Item item = new Item();
                    item.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                    item.path = cursor.getString(1);
                    item.gif = "image/gif".equals(cursor.getString(2));
                    items.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    private void takePhoto() {
        // The photo always goes to the app's own external pictures folder, even for a public
        // capture; Matisse writes a public capture to the shared Pictures folder, whereas here the
        // public flag only adds a media scan.
        mCaptureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_CAPTURE_AUTHORITY), mCaptureFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void choose(File file) {
        if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
            float[] ratio = getIntent().getFloatArrayExtra(EXTRA_CROP_RATIO);
            int[] maxSize = getIntent().getIntArrayExtra(EXTRA_CROP_MAX_SIZE);
            mCutPicCompat = new CutPicCompat();
            mCutPicCompat.dispatchCutPicIntent(this, file, ratio[0], ratio[1], maxSize[0], maxSize[1], REQUEST_CROP);
            // Without storage for the cropped file no crop starts: the image is returned as it is.
            if (mCutPicCompat.getCurrentPhotoPath() != null) {
                return;
            }
        }
        finishWith(file.getAbsolutePath());
    }

    private void finishWith(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_PATHS, paths));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAPTURE && mCaptureFile != null) {
            if (getIntent().getBooleanExtra(EXTRA_CAPTURE_PUBLIC, false)) {
                MediaScannerConnection.scanFile(this, new String[]{mCaptureFile.getAbsolutePath()}, null, null);
            }
            choose(mCaptureFile);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CROP && mCutPicCompat != null) {
            finishWith(mCutPicCompat.getCurrentPhotoPath());
        } else if (mFastCapture) {
            // Camera or crop cancelled with no grid to go back to
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCaptureFile != null) {
            outState.putString(STATE_CAPTURE_FILE, mCaptureFile.getAbsolutePath());
        }
    }

    private static class Item {
        Uri uri;
        String path;
        boolean gif;
    }
}
