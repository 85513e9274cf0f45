package com.norrifen.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类
 * <p>
 * Date strings are local time in the form yyyyMMddHHmmss, e.g. "20240131235959".
 */
public final class Utils {

    private static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";

    /**
     * Two clicks closer than this (ms) count as one double click.
     */
    private static final long FAST_CLICK_INTERVAL = 800;

    private static long lastClickTime;

    private Utils() {
    }

    /**
     * Pads with spaces or cuts to exactly 16 characters, the length of an AES-128 key.
     */
    public static String get16String(String str) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < 16) {
            sb.append(' ');
        }
        return sb.substring(0, 16);
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Now, as yyyyMMddHHmmss.
     */
    public static String parseSystemDate() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Today's date followed by the given HHmmss, e.g. parseSystemDate("235959") gives
     * "20240131235959".
     */
    public static String parseSystemDate(String hhmmss) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + hhmmss;
    }

    /**
     * Now, for display, as yyyy-MM-dd HH:mm.
     */
    public static String parseSystemTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /**
     * Parses yyyyMMddHHmmss (extra characters after the 14 digits are ignored); null when the text
     * is not such a date.
     */
    public static Date parseStrToDate(String str) {
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date's fields for display: hour (24-hour, two digits), minute, day, month, year. A null
     * date gives null.
     */
    public static ArrayList<String> parseDate(Date date) {
        if (date == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String pattern : new String[] { "HH", "mm", "dd", "MM", "yyyy" }) {
            list.add(new SimpleDateFormat(pattern, Locale.US).format(date));
        }
        return list;
    }

    /**
     * The fields of parseDate for now plus the given minutes, followed by that end time as
     * yyyyMMddHHmmss.
     */
    public static ArrayList<String> parseEndDate(int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        Date end = cal.getTime();
        ArrayList<String> list = parseDate(end);
        list.add(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(end));
        return list;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when this call comes less than FAST_CLICK_INTERVAL ms after the previous one.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * Whether the application (com.norrifen.common.global.Context) has a connected network.
     */
    public static boolean isOnline() {
        Application app = com.norrifen.common.global.Context.getInstance().getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the active network is mobile data through the 3gwap access point.
     */
    public static boolean is3Gwap(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && "3gwap".equalsIgnoreCase(info.getExtraInfo());
    }

    /**
     * The application's own package info, or null when the package manager does not know it.
     */
    public static PackageInfo getVersionInfo() {
        Application app = com.norrifen.common.global.Context.getInstance().getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Percent-encodes (as UTF-8) spaces and characters outside printable ASCII, and leaves the rest
     * of the URL as it is.
     */
    public static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 127) {
                sb.append(c);
                continue;
            }
            int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
            try {
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    sb.append('%').append(String.format(Locale.US, "%02X", b & 0xff));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            i = end - 1;
        }
        return sb.toString();
    }

    /**
     * PNG bytes of the bitmap; null for a null bitmap.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The bitmap scaled to width x height with its corners rounded, and a border of the given
     * width and colour when the width is above 0.
     */
    public static Bitmap generateRoundedCornerBitmap(Bitmap src, int width, int height, int borderWidth,
            int borderColor) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, width, height);
        float radius = Math.min(width, height) / 8f;
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), rect, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            float half = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(half, half, width - half, height - half), radius, radius, border);
        }
        return output;
    }

    /**
     * The bitmap scaled to width x height, with its mirror image fading out below it; the result is
     * width x height, the image in the upper two thirds and the reflection in the rest.
     */
    public static Bitmap generateInvertedBitmap(Bitmap src, int width, int height) {
        int imageHeight = height * 2 / 3;
        int reflectionHeight = height - imageHeight;
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, imageHeight, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(scaled, 0, 0, null);
        if (reflectionHeight > 0) {
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            Bitmap reflection = Bitmap.createBitmap(scaled, 0, imageHeight - reflectionHeight, width,
                    reflectionHeight, matrix, false);
            canvas.drawBitmap(reflection, 0, imageHeight, null);
            Paint paint = new Paint();
            paint.setShader(new LinearGradient(0, imageHeight, 0, height, 0x70ffffff, 0x00ffffff,
                    Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, imageHeight, width, height, paint);
        }
        return output;
    }
}
