/*
 * Picture helpers: showing a url in an ImageView through Picasso, saving a download into the app's
 * pictures folder, and shrinking a picked image into a JPEG in the cache folder. savePicture and
 * compressImage both write through copy, which drains one stream into another and then closes
 * both. savePicture blocks its caller until the download thread ends, and compressImage always
 * returns a path, even when writing fails.
 */
package com.cyrivex.kzj.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgUtil {
    /** Longest side of a compressed picture, in pixels. */
    private static final int MAX_SIDE = 1280;

    /**
     * Shows the picture at url, with the given resource while loading and when it fails or there
     * is no url.
     */
    public static void display(String url, ImageView imageView, int placeholder) {
        // Handles a missing url directly, so Picasso is never given an empty path.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Picasso.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Downloads the picture at url into the app's pictures folder under fileName. The download runs
     * on its own thread; the caller waits for it. Returns whether the picture was stored, and tells
     * the user either way.
     */
    public static boolean savePicture(final Context context, final String url, String fileName) {
        final File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File file = new File(dir, fileName);
        // A one-element array lets the download thread hand back its result, since the anonymous
        // Runnable can only capture effectively final locals; the join below makes the write
        // visible here.
        final boolean[] saved = {false};
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Called on every save; it simply returns false when the folder already
                    // exists.
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    copy(conn.getInputStream(), new FileOutputStream(file));
                    conn.disconnect();
                    // Counts as saved only if the written file decodes as a picture, so an error
                    // page or a truncated download is treated as a failure.
                    saved[0] = BitmapFactory.decodeFile(file.getPath()) != null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        download.start();
        try {
            // Waits for the download to finish, so the calling thread is blocked for the whole
            // transfer.
            download.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; saved[0] is then read without waiting
            // any further.
            Thread.currentThread().interrupt();
        }
        if (!saved[0]) {
            // Deletes a partial or undecodable file, so a failed save leaves nothing behind under
            // that name.
            file.delete();
        }
        ToastUtil.showToast(context, saved[0] ? "图片已保存至" + file.getPath() : "保存失败");
        return saved[0];
    }

    /**
     * Reads the picture at uri, scales it down to at most MAX_SIDE pixels on its longest side and
     * writes it as a JPEG into the cache folder. Returns the path of that copy. A file that cannot
     * be decoded is copied as it is, and one that cannot be read leaves the copy empty.
     */
    public static String compressImage(Uri uri, Activity activity) {
        // Named from the current time in milliseconds, so each call gets its own cache file unless
        // two calls fall within the same millisecond.
        File file = new File(activity.getCacheDir(), "kzj_" + System.currentTimeMillis() + ".jpg");
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are loaded for a large picture.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample size until the longest side fits. Example: 4000 x 3000 gives 4000
            // > 1280, then 2000 > 1280, then 1000, so sample is 4 and the decode is about 1000 x
            // 750. If the size could not be read, the dimensions are -1 and sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options are needed, since the first ones still ask for bounds only and would
            // return no bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap != null) {
                OutputStream out = new FileOutputStream(file);
                // Always written as JPEG at quality 80, whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } else {
                // A stream BitmapFactory cannot decode is copied byte for byte under the .jpg
                // name.
                copy(activity.getContentResolver().openInputStream(uri), new FileOutputStream(file));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            try {
                // Makes sure the returned path exists; createNewFile leaves an already started
                // file as it is.
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
        return file.getPath();
    }

    /**
     * Copies in to out and closes both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, and only the n bytes actually read are
        // written.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
    }
}
