/*
 * Appends the first length bytes of an array to a named file in an umeye directory under the
 * storage root from StorageUtils. The directory is created when absent, and I/O errors are printed
 * rather than thrown.
 */
package com.video.h264;

import android.content.Context;

import com.Player.Core.Utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriter2 {

	/**追加方式写入数据**/
    public static void  appendToFile(Context context, byte[] data, int length, String fileName) {
        // 获取存储路径
        FileOutputStream fos = null;
        try {
            // If mkdirs fails, opening the stream throws an IOException, which is printed below.
            File directory = new File(StorageUtils.getRootPath(context) + "/umeye");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // 创建文件对象
            File file = new File(directory, fileName);
            // 追加写入数据
            fos = new FileOutputStream(file, true);
            // length must not exceed data.length; otherwise the write throws an index exception,
            // which this catch does not handle.
            fos.write(data, 0, length);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
