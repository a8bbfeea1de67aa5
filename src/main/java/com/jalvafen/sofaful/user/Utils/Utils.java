package com.jalvafen.sofaful.user.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens. None of them throws a checked exception.
 */
public class Utils {

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxIntFormat(Context context, int dp) {
        return Math.round(dpToPx(context, dp));
    }

    // True when the device runs API level sdk or newer.
    public static boolean isMoreThanSDK(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean hasPermission(Activity activity, ArrayList<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    // True when a permission request's answer grants every permission asked for.
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0)
            return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static void requestPermissions(Activity activity, ArrayList<String> permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    public static boolean hasFlag(Activity activity, int flag) {
        return (activity.getWindow().getAttributes().flags & flag) != 0;
    }

    public static void blockScreenCapture(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void blockScreenCapture(Fragment fragment) {
        blockScreenCapture(fragment.getActivity());
    }

    public static void allowScreenCapture(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void allowScreenCapture(Fragment fragment) {
        allowScreenCapture(fragment.getActivity());
    }

    /**
     * Prices are kept in won and shown in units of 10,000 won (만원), like the price filter:
     * 120000 and 480000 give "12만원 ~ 48만원", 125000 gives "12.5만원", and a null maxPrice gives
     * "12만원 ~".
     */
    public static String getPrice(Integer minPrice, Integer maxPrice) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.#");
        String price = decimalFormat.format(minPrice / 10000.0) + "만원 ~";
        if (maxPrice != null)
            price += " " + decimalFormat.format(maxPrice / 10000.0) + "만원";
        return price;
    }

    /**
     * Writes a JPEG copy of the image into the temporary directory (the app's cache directory on
     * a device). Returns null when the file cannot be decoded or written.
     */
    public static File compressImageFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null)
            return null;
        try {
            File compressed = File.createTempFile("compressed", ".jpg");
            FileOutputStream out = new FileOutputStream(compressed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
            return compressed;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file path behind a gallery URI, read from the media store's DATA column. A file URI is
     * its own path. Null when the provider gives no row.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The tail of the text that the view's ellipsis hides on its last line, or "" when nothing is
     * hidden. Call it after the view has laid out its text.
     */
    public static String getEllipsisText(TextView textView) {
        Layout layout = textView.getLayout();
        int line = layout.getLineCount() - 1;
        int start = layout.getLineStart(line) + layout.getEllipsisStart(line);
        return textView.getText().toString().substring(start, start + layout.getEllipsisCount(line));
    }

    /**
     * Great-circle distance between two points given in degrees, in kilometres ("kilometer") or
     * metres ("meter").
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double kilometer = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return unit.equals("meter") ? kilometer * 1000 : kilometer;
    }

    /**
     * Latitude and longitude of an address, or null when it cannot be found.
     */
    public static double[] getLocation(Context context, String address) {
        try {
            List<Address> list = new Geocoder(context).getFromLocationName(address, 1);
            if (list != null && !list.isEmpty())
                return new double[]{list.get(0).getLatitude(), list.get(0).getLongitude()};
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // One line of at most bt bytes.
    public static String subStrByte(String str, int bt) {
        return subStrByte(str, 1, bt);
    }

    /**
     * Breaks the trimmed text into at most line lines of at most bt bytes each, counted in EUC-KR
     * like ClientEstimationAdapter.subStrByte (a Korean letter is 2 bytes, a Latin letter 1). Text
     * that does not fit ends with "...": ("가나다라", 1, 6) gives "가나다...".
     */
    public static String subStrByte(String str, int line, int bt) {
        Charset eucKr = Charset.forName("euc-kr");
        StringBuilder sb = new StringBuilder();
        int bytes = 0;
        for (char c : str.trim().toCharArray()) {
            int size = String.valueOf(c).getBytes(eucKr).length;
            if (bytes + size > bt) {
                if (--line == 0)
                    return sb + "...";
                sb.append('\n');
                bytes = 0;
            }
            sb.append(c);
            bytes += size;
        }
        return sb.toString();
    }

    public static void restartActivity(Activity activity) {
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    // Deletes the file and tells the media store, so the gallery drops it too.
    public static void deleteFile(Context context, File file) {
        file.delete();
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    // MULTIPLY scales each channel: (175, 175, 175) darkens the image to about 69%.
    public static void setImageViewColorFilter(ImageView imageView, int red, int green, int blue) {
        imageView.setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.MULTIPLY);
    }

    // Must run before setContentView.
    public static void removeStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static String getWrittenTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date());
    }

    // Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Reads and decodes the image at the URL (http, https or file). Blocks, so it must run off
     * the main thread. Returns null when the URL cannot be read.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            InputStream input = new URL(src).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A copy with each colour channel multiplied by contrast and then raised by brightness (0 to
     * 255 scale); alpha is kept.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bitmap, float contrast, float brightness) {
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Accepts the image files the showroom takes (jpg, jpeg, png, gif), by extension.
     */
    public static class ImageFileFilter implements FileFilter {
        private File file;

        public ImageFileFilter(File file) {
            this.file = file;
        }

        @Override
        public boolean accept(File file) {
            String name = file.getName().toLowerCase();
            return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif");
        }

        public File getFile() {
            return file;
        }
    }
}
