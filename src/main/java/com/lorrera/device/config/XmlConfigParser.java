/*
 * Reads values from XML streams and from the app's manifest meta-data: a PTZ step from ptzStep
 * elements under LocalConfig, and one message object per Event element. Both stream parsers build
 * a DOM document, walk the direct element children of each matching tag, and fall back to defaults
 * instead of throwing.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.lorrera.data.Ke224cMessageInfo;

import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlConfigParser {
    /**
     * Returns the string stored under key in the application's manifest meta-data. It returns null
     * when context is null, key is empty, the package lookup fails, or no meta-data or matching
     * entry exists; key must not be null, since key.equals is called on it.
     */
    public static String readMetaData(Context context, String key) {
        if(context == null || key.equals("")) {
            return null;
        }
        String value = null;
        try {
            PackageManager pm = context.getPackageManager();
            if(pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                if(appInfo != null) {
                    BaseBundle bundle = appInfo.metaData;
                    if(bundle != null) {
                        // getString returns null when the key is missing or its value is not a
                        // string.
                        value = bundle.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns the integer text of the last ptzStep child found under any LocalConfig element below
     * the root, or 5 when there is none. Any parse failure, including a single non-numeric
     * ptzStep, makes the whole method return 5 even if an earlier element was valid. For example,
     * ptzStep 8 yields 8, and the text abc yields 5.
     */
    public static int parsePtzStep(FileInputStream is) {
        final int defaultPtzStep = 5;
        int ptzStep = defaultPtzStep;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);

            Element rootElement = doc.getDocumentElement();
            // getElementsByTagName on the root element searches descendants only, so a document
            // whose root is itself LocalConfig yields no items and the default.
            NodeList items = rootElement.getElementsByTagName("LocalConfig");

            //遍历每个标签
            for (int i = 0; i < items.getLength(); i++){
                //循环每个标签的节点

                Element element = (Element) items.item(i);

                NodeList childNodes = element.getChildNodes();

                for(int j = 0; j < childNodes.getLength(); j++){

                    Node node = childNodes.item(j);

                    if(node.getNodeType() == Node.ELEMENT_NODE){

                        Element node1 = (Element) node;

                        if("ptzStep".equals(node1.getNodeName())){

                            try {
                                // An empty ptzStep element has no first child, so the resulting
                                // NullPointerException lands here and also returns the default.
                                ptzStep = Integer.parseInt(node1.getFirstChild().getNodeValue());
                            } catch (Exception e){
                                return defaultPtzStep;
                            }
                        }
                    }
                }
            }
            is.close();//输入流关闭
        }
        catch (Exception e) {
            return defaultPtzStep;
        }
        return ptzStep;
    }

    /**
     * Builds one Ke224cMessageInfo per Event element below the root, in document order, filling
     * fields from its Name, Type, Message, Time, ID, AlarmId and New children. A child whose text
     * is missing or cannot be parsed gets a default: an empty string, type -1 or false. An outer
     * failure returns whatever was collected before it, which is an empty list when the XML cannot
     * be parsed.
     */
    public static ArrayList<Ke224cMessageInfo> parseMessages(FileInputStream is) {
        ArrayList<Ke224cMessageInfo> messageList = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);

            Element rootElement = doc.getDocumentElement();
            NodeList items = rootElement.getElementsByTagName("Event");

            //遍历每个标签
            for (int i = 0; i < items.getLength(); i++) {
                // Every Event becomes an item even when it has no recognised children, leaving its
                // fields at whatever the constructor sets.
                Ke224cMessageInfo item = new Ke224cMessageInfo();
                Element element = (Element) items.item(i);

                NodeList childNodes = element.getChildNodes();

                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {

                        Element node1 = (Element) node;

                        if ("Name".equals(node1.getNodeName())) {
                            try {
                                item.setfke224cname(node1.getFirstChild().getNodeValue());
                            } catch (Exception e) {
                                item.setfke224cname("");
                            }
                        } else if ("Type".equals(node1.getNodeName())) {
                            try {
                                item.setfke224ctype(Integer.parseInt(node1.getFirstChild().getNodeValue()));
                            } catch (Exception e) {
                                item.setfke224ctype(-1);
                            }
                        } else if ("Message".equals(node1.getNodeName())) {
                            try {
                                item.setfke224cmessage(node1.getFirstChild().getNodeValue());
                            } catch (Exception e) {
                                item.setfke224cmessage("");
                            }
                        } else if ("Time".equals(node1.getNodeName())) {
                            try {
                                item.setfke224ctime(node1.getFirstChild().getNodeValue());
                            } catch (Exception e) {
                                item.setfke224ctime("");
                            }
                        }
                        else if ("ID".equals(node1.getNodeName())) {
                            try {
                                item.setId(node1.getFirstChild().getNodeValue());
                            } catch (Exception e) {
                                item.setId("");
                            }
                        }
                        else if ("AlarmId".equals(node1.getNodeName())) {
                            try {
                                item.setfke224calarmId(node1.getFirstChild().getNodeValue());
                            } catch (Exception e) {
                                item.setfke224calarmId("");
                            }
                        }
                        else if ("New".equals(node1.getNodeName())) {
                            try {
                                // Boolean.parseBoolean gives true only for the text true in any
                                // letter case, so values such as 1 or yes become false.
                                item.setfke224c(Boolean.parseBoolean(node1.getFirstChild().getNodeValue()));
                            } catch (Exception e) {
                                item.setfke224c(false);
                            }
                        }
                    }
                }

                messageList.add(item);
            }
            is.close();//输入流关闭

        }catch (Exception e){
            e.printStackTrace();
        }

        return messageList;
    }
}
