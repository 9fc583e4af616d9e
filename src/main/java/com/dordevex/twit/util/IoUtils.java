/*
 * Static helpers shared across the app: ids, streams and Java-serialized blobs, text formatting
 * (counts, times, quoted spans, direction marks, widths), header image files, links, toasts,
 * memory and connectivity state.
 */
package com.dordevex.twit.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import com.dordevex.twit.R;
import com.dordevex.twit.StringRes;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public final class IoUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /** Whether the platform lays text out right to left on request (API 17+). */
    public static boolean supportsRtl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    /** Whether the default locale writes right to left. */
    public static boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    /** Last known network state, kept by updateConnectivity. */
    public static volatile boolean online = true;

    public static String generateId(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that fails to close
            }
        }
    }

    /** Reads a Java-serialized blob; null or an unreadable blob gives null. */
    public static Object deserialize(byte[] blob) {
        if (blob == null || blob.length == 0) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(blob));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Drops each quote character from text and styles the n-th quoted part with spans[n]
     * (a new span of the same style each time).
     */
    public static CharSequence styleQuoted(StyleSpan[] spans, String text, char quote) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int part = 0;
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != quote) {
                sb.append(c);
            } else if (start < 0) {
                start = sb.length();
            } else {
                if (spans != null && part < spans.length) {
                    sb.setSpan(new StyleSpan(spans[part].getStyle()), start, sb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                part++;
                start = -1;
            }
        }
        return sb;
    }

    /** Embeds text in a right-to-left or left-to-right run so mixed names keep their order. */
    public static String wrapDirection(String text, boolean rtl) {
        return (rtl ? '\u202B' : '\u202A') + text + '\u202C';
    }

    /** 1,234 as is; 12.3K and 4.5M shortened through number_format_thousands/_millions. */
    public static String formatCount(Resources res, int count) {
        Locale locale = res.getConfiguration().locale;
        if (count < 10000) {
            return NumberFormat.getIntegerInstance(locale).format(count);
        }
        NumberFormat f = NumberFormat.getNumberInstance(locale);
        f.setMaximumFractionDigits(1);
        return count < 1000000 ? res.getString(R.string.number_format_thousands, f.format(count / 1000.0))
                : res.getString(R.string.number_format_millions, f.format(count / 1000000.0));
    }

    /** Age of a time in ms as seconds, minutes, hours or days (plurals), older than a week as a date. */
    public static String formatTimestamp(Resources res, long time) {
        long secs = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (secs < 60) {
            return res.getQuantityString(StringRes.time_secs, (int) secs, (int) secs);
        } else if (secs < 3600) {
            return res.getQuantityString(StringRes.time_mins, (int) (secs / 60), (int) (secs / 60));
        } else if (secs < 86400) {
            return res.getQuantityString(StringRes.time_hours, (int) (secs / 3600), (int) (secs / 3600));
        } else if (secs < 7 * 86400) {
            return res.getQuantityString(StringRes.time_days, (int) (secs / 86400), (int) (secs / 86400));
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, res.getConfiguration().locale).format(new Date(time));
    }

    public static int measureWidth(CharSequence text, TextPaint paint) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    /** The text cut to max characters, the last one replaced by an ellipsis. */
    public static CharSequence truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max - 1) + '\u2026';
    }

    /** A name as a query key: trimmed, lower case, inner white space as single blanks. */
    public static String normalize(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }

    public static int getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass() * 1024 * 1024;
    }

    static File headerFile(Context context, long userId) {
        return new File(context.getCacheDir(), "header_" + userId);
    }

    public static Bitmap loadHeaderImage(Context context, long userId) {
        File f = headerFile(context, userId);
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    public static void deleteHeaderImage(Context context, long userId) {
        headerFile(context, userId).delete();
    }

    public static void openLink(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, R.string.no_app_for_link);
        }
    }

    public static void showToast(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }

    public static void updateConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        online = info != null && info.isConnected();
    }
}
