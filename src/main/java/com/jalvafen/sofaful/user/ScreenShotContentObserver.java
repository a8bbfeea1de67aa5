package com.jalvafen.sofaful.user;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Register it on MediaStore.Images.Media.EXTERNAL_CONTENT_URI. When an image whose path names a
 * screenshot is added, onScreenShot gets its path and file name once.
 */
public abstract class ScreenShotContentObserver extends ContentObserver {
    private Context context;
    private String lastPath;

    public ScreenShotContentObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null)
            return;
        if (cursor.moveToFirst()) {
            String path = cursor.getString(0);
            // Only an image added in the last 10 seconds counts; one insert is reported several
            // times, hence lastPath.
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)
                    && System.currentTimeMillis() / 1000 - cursor.getLong(2) <= 10) {
                lastPath = path;
                onScreenShot(path, cursor.getString(1));
            }
        }
        cursor.close();
    }

    protected abstract void onScreenShot(String path, String fileName);
}
