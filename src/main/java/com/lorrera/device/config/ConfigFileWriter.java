/*
 * Writes the PTZ step and the message list to XML files through XmlConfigWriter, creating the
 * target file first when it is absent.
 */
package com.lorrera.device.config;

import com.lorrera.data.Ke224cMessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class ConfigFileWriter {
    public static void savePtzStep(int step, String path) {
        try {
            File f = new File(path);
            if(!f.exists()) {
                f.createNewFile();
            }

            // The stream is not opened in append mode, so earlier file content is truncated before
            // the XML is written.
            FileOutputStream fos = new FileOutputStream(f);
            OutputStreamWriter rite = new OutputStreamWriter(fos);

            XmlConfigWriter.writeLocalConfigXml(step, rite);
            rite.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns XmlConfigWriter's own result, or false when creating, opening or writing the file
     * throws; the writer, once created, is closed in finally on every path.
     */
    public static boolean saveMessages(String path, List<Ke224cMessageInfo> messageList) {
        FileOutputStream fos;
        File f = new File(path);
        OutputStreamWriter rite = null;
        boolean ret = false;
        try {
            if(!f.exists()) {
                f.createNewFile();
            }

            fos = new FileOutputStream(f);
            rite = new OutputStreamWriter(fos);
            ret = XmlConfigWriter.writeEventsXml(messageList, rite);
        } catch (Exception e) {
            System.out.println("保存记录出错");
            e.printStackTrace();
            return false;
        } finally {
            if (rite != null) {
                try {
                    rite.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
