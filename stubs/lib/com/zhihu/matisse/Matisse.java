/* Stand-in for Matisse (com.zhihu.matisse), the image picker: only the members this SDK calls.
 * It hands the pick on to the system picker (ACTION_GET_CONTENT, image/*) and turns the returned Uris into paths. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Kept from the last from(...) call, to resolve and copy the picked Uris in obtainPathResult. */
    private static Context appContext;
    private static int copyCount;

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this);
    }

    /** The picked images as file paths: getClipData() items, and getData() if not among them. */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : contentPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** The MediaStore DATA column of a content Uri; if that gives nothing, a copy in the cache dir. */
    private static String contentPath(Uri uri) {
        String path = null;
        try {
            Cursor cursor = appContext.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            path = null;
        }
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            File copy = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + (++copyCount) + ".jpg");
            InputStream in = appContext.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
