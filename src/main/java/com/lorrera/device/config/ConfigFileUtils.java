/*
 * Reads the PTZ step and the stored message list from XML files, delegating the parsing to
 * XmlConfigParser and returning defaults when a file is absent or cannot be read.
 */
package com.lorrera.device.config;

import com.lorrera.data.Ke224cMessageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigFileUtils {
    public static int loadPtzStep(String path) {
        int ptzStep = 5;
        try {
            File f = new File(path);
            // A missing file is created empty and the default step of 5 is returned without
            // parsing.
            if(!f.exists()) {
                f.createNewFile();
                return ptzStep;
            }
            FileInputStream fs = new FileInputStream(f);
            return XmlConfigParser.parsePtzStep(fs);
        } catch (IOException e) {
        }
        return ptzStep;
    }

    public static List<Ke224cMessageInfo> loadMessages(String path){
        try {
            File f = new File(path);
            // A newly created file gives an empty list, the same result as a read failure.
            if (!f.exists()) {
                f.createNewFile();
            }
            else {
                FileInputStream fs = new FileInputStream(f);
                return XmlConfigParser.parseMessages(fs);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


}
