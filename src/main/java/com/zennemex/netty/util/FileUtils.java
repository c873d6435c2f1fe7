/*
 * Static file helpers, each standing alone: recursive delete, directory creation, a uri-to-path
 * lookup through the media DATA column, PNG saving reported through SaveCallback, and a sorted
 * list of a folder's plain files. saveBitmapFile uses ensureDirectory to prepare its folder under
 * external storage.
 */
package com.zennemex.netty.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    /**
     * For each saveBitmapFile call, exactly one of the two methods is called: onFailure if writing
     * throws, otherwise onSuccess with the absolute path.
     */
    public interface SaveCallback {

        void onSuccess(String path);

        void onFailure();
    }

    public static void deleteFileOrDir(File file) {
        // listFiles gives null for plain files and unreadable folders, which ends the recursion
        // there. Children go first because a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        file.delete();
    }

    public static File ensureDirectory(String path) {
        File dir = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file path behind a file or media uri, or null when it has none.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Other uris are queried for the DATA column. If there is no cursor or no row, the
            // path stays null, and any exception is printed and also gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally, so it is closed on every path, including after
                // an exception.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Writes the bitmap as dirName/fileName.png on external storage.
     */
    public static void saveBitmapFile(String dirName, String fileName, Bitmap bitmap, SaveCallback callback) {
        // A dirName of "qr" and a fileName of "a" give qr/a.png under the external storage root.
        // FileOutputStream truncates an existing file of that name.
        File file = new File(ensureDirectory(Environment.getExternalStorageDirectory() + File.separator + dirName), fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure is reported once try-with-resources has closed the stream. onSuccess is
            // called outside the try, so an exception thrown by the callback is not turned into
            // onFailure.
            callback.onFailure();
            return;
        }
        callback.onSuccess(file.getAbsolutePath());
    }

    /**
     * Paths of the files in a folder, by name; empty when it is missing.
     */
    public static List<String> scanDirectory(String path) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            // File sorts by path name, so the result comes out in name order.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped, and their contents are not listed.
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
