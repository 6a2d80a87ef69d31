/*
 * Downloads an image through Glide into a cached file, copies it into the public Pictures
 * directory under a timestamped .jpeg name, then broadcasts a media scan so galleries pick it up.
 * copyFile performs the byte copy and reports success or failure by toast.
 */
package com.mobile.webzhuan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImgUtil {
    public static void savePicture(final Context context, String url) {
        // onResourceReady fires once Glide has the file. The resource is Glide's own cached file,
        // so it is copied and not moved.
        SimpleTarget simpleTarget = new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile().getPath();
                File dir = new File(fileName);
                // The name is the current time in milliseconds, so a clock value of 12345 gives
                // 12345.jpeg.
                File targetFile = new File(dir, System.currentTimeMillis() + ".jpeg");
                copyFile(resource.getPath(), targetFile.getPath());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);    //刷新相册
                Uri uri = Uri.fromFile(targetFile);
                intent.setData(uri);
                context.sendBroadcast(intent);
            }
        };
        // downloadOnly fetches the raw bytes into a file without decoding them, which is why the
        // target receives a File.
        Glide.with(context).load(url).downloadOnly(simpleTarget);
    }

    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteRead = 0;
            File oldFile = new File(oldPath);
            // If the source file is missing, nothing is copied and no toast appears.
            if (oldFile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    // read returns the number of bytes filled, so only that many are written; -1
                    // marks the end of the stream.
                    byte[] buffer = new byte[1444];
                    while ((byteRead = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteRead);
                    }
                }
                // Both streams are closed on every path, before the catch below shows a failure.
                UIUtils.showToast("图片下载成功");
            }
        } catch (Exception e) {
            // Any failure, such as an unwritable target directory, is shown to the user with the
            // exception message.
            UIUtils.showToast("下载失败" + e.getMessage());
            e.printStackTrace();
        }
    }
}
