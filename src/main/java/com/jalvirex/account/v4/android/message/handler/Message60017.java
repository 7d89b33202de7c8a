/*
 * Saves a Base64 image sent from H5 into the device gallery. handlerMessage checks the image data
 * and the file name and returns an error code at once if either is missing. Otherwise it requests
 * storage permission and, once that is granted, posts saveBitmap to the framework handler.
 * saveBitmap decodes the image and writes it as a PNG under the external storage path. It then
 * registers the file with the media store and a media scan broadcast, and shows a tip with the
 * outcome.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.jalvirex.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.fxc.open.base.common.Common;
import com.jalvirex.fxc.open.base.tools.BitmapUtils;
import com.jalvirex.fxc.open.base.tools.DirectoryLoader;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 保存base64图片到相册
 */
public class Message60017 implements IMessageHandler{
    @Override
    public String handlerMessage(final Context context, AppMessage message) {
        JSONObject jsonObject = message.getContent();
        // 去掉base64字符串前部的 data:image/jpeg;base64,
        String[] base64Parts = jsonObject.optString("base64").split(",");
        // Keeps the second comma-separated part, so "data:image/png;base64,AAA" gives AAA; a
        // string with no comma yields an empty value and error -6001401.
        final String base64 = base64Parts.length > 1 ? base64Parts[1] : "";
        final String fileName = jsonObject.optString("fileName");
        // The checks run in this order, so when both values are missing only the image error is
        // reported.
        if (base64.isEmpty()) {
            Common.tips(context, "图片数据不能为空！");
            return MessageManager.getInstance(context).buildMessageReturn(-6001401, "图片数据不能为空", null);
        } else if(fileName.isEmpty()) {
            Common.tips(context, "图片名称不能为空！");
            return MessageManager.getInstance(context).buildMessageReturn(-6001402, "图片名称不能为空", null);
        }
        TKPermission.with(((Activity) context))
                .permissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .request(new AbsPermissionCallback(context, ResourceUtil.getString(context,"TK_PERMISSION_DENIED_60017")) {
                    @Override
                    public void onGrant() {
                        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                saveBitmap(context,base64,fileName);
                            }
                        });

                    }
                });
        // Code 1 says only that the request was accepted; the save result appears later as a tip.
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
    private void saveBitmap(Context context,String base64,String fileName){
        Bitmap bitmap = BitmapUtils.base64ToBitmap(base64);
        String path;
        try {
            // Any IOException while resolving the storage path stops the save with a toast.
            path = DirectoryLoader.getExtSDCardPath();
        }catch (IOException e){
            Toast.makeText(context,"保存图片失败，请检查是否开启SD卡读写权限",Toast.LENGTH_SHORT).show();
            return;
        }
        // fileName comes from the H5 request, so the resolved target must stay inside the storage
        // directory; a name such as ../x is refused.
        if (!isInsideDirectory(path, fileName + ".png")) {
            Common.tips(context, "图片保存失败！");
            return;
        }
        // The returned path decides the outcome: an empty or null result ends with the failure
        // tip.
        path= BitmapUtils.saveBitmap(bitmap,path,fileName+".png");
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            try {
                // A FileNotFoundException here is only logged; the scan broadcast and the success
                // tip still follow.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(scanIntent);
            Common.tips(context, "图片保存成功");
        }else{
            Common.tips(context, "图片保存失败！");
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator stops a sibling such as /sdcard2 from matching /sdcard. A path that cannot be
     * resolved counts as outside.
     */
    private static boolean isInsideDirectory(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
