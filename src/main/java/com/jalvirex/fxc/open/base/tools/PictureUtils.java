/*
 * Tints drawables, decodes image bytes scaled down to a target size, and compresses a bitmap to a
 * JPEG file under a size limit.
 */
package com.jalvirex.fxc.open.base.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class PictureUtils {

    /**
     * 给图片着色，返回着色后的新 Drawable
     */
    public static Drawable setDrawableColor(Drawable drawable, int color) {
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable setDrawableColor(Drawable drawable, String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, such as
        // "red1".
        return setDrawableColor(drawable, Color.parseColor(color));
    }

    /**
     * 按目标宽高采样解码图片数据
     */
    public static Bitmap getSmallBitmap(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // The same halving rule as BitmapUtils.loadBitmapWithUri: for example 2000x1500 with a
        // 500x375 target gives a sample size of 4.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 以 JPEG 质量压缩到 maxSizeKb 以内（质量最低到 10），存为 dirPath/fileName，返回文件路径，失败返回 null
     */
    public static String qualityCompressAndSaveBitmap(Bitmap bitmap, int maxSizeKb, String dirPath, String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The quality drops 10 at a time, to 90, then 80 and so on, down to 10. The size is
        // floored to whole KB, so 205,500 bytes counts as 200 and passes a 200 KB limit. At
        // quality 10 the file may still exceed maxSizeKb.
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File dir = new File(dirPath);
        // An existing path is accepted as is; otherwise it is created, and a failure returns null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the bytes already compressed in memory, so the file matches the size that was
            // checked.
            baos.writeTo(out);
        } catch (IOException e) {
            MyLogger.e("保存图片失败: " + e.getMessage());
            return null;
        }
        return file.getAbsolutePath();
    }
}
