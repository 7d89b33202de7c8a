/*
 * Converts images between Bitmap, Base64 text, files on disk and content URIs. Failures are logged
 * through MyLogger and reported as null or an empty string, not thrown.
 */
package com.jalvirex.fxc.open.base.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片与 base64、文件、Uri 之间的转换
 */
public class BitmapUtils {

    /**
     * base64（可带 "data:image/...;base64," 前缀）解码为图片，失败返回 null
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        // Only a string starting with "data:" loses its prefix; for example
        // "data:image/png;base64,AAAA" becomes "AAAA", and plain Base64 is decoded as is.
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image, so a valid Base64
            // string can still give null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            MyLogger.e("base64 解码失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 图片以 JPEG 编码为 base64（无换行，不带前缀）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 trades some size for detail; the result has no data: prefix.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 存为 dir/name（.png 结尾存 PNG，否则 JPEG），返回文件路径，失败返回空串
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return "";
        }
        File folder = new File(dir);
        // An existing directory is used as is; otherwise it must be created, or the method gives
        // up with an empty string.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, name);
        // The extension check ignores case, so "A.PNG" is saved as PNG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when the bitmap cannot be encoded, which is reported the same
            // way as an I/O failure.
            if (!bitmap.compress(format, 100, out)) {
                return "";
            }
        } catch (IOException e) {
            MyLogger.e("保存图片失败: " + e.getMessage());
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * 按目标宽高采样读入 uri 指向的图片，失败返回 null
     */
    public static Bitmap loadBitmapWithUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth and outHeight, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            // The sample size doubles while halving once more still meets both targets. For
            // example 4000x3000 with a 1000x750 target gives 2, then 4, and stops at 8 because 500
            // < 1000, so it decodes at 1000x750.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            // The stream is opened again because the bounds pass has already consumed the first
            // one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            MyLogger.e("读取图片失败: " + e.getMessage());
            return null;
        }
    }
}
