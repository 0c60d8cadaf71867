/*
 * Reads a server configuration file as text and pulls connection settings out of it with an
 * XmlPullParser. fke224cgetXml loads the whole file as UTF-8. fke224cparseXml walks the parse
 * events and passes each start tag to fke224cstartElement. That method copies the recognised
 * attributes of any Item element into the public fields. A field keeps its earlier value when its
 * attribute is absent, and a later Item overwrites an earlier one.
 */
package com.lorrera.data;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class Ke224cConfigXml {

	/**
	 * Name of the last start tag seen; fke224ccharacters resets it to null.
	 */
	private String fke224ckey = null;
	public boolean fke224crememberPassword = false;
	/**
	 * 以下是服务器配置文件包含的内容
	 */
	public String fke224cserver = "";
	public String fke224cport = "";
	public String fke224cusername = "";
	public String fke224cpassword = "";
	public String fke224cdomain = "";
	public String fke224cdevUUID = "";
	public String fke224cinformation = "";

	public void fke224ccharacters(XmlPullParser parser) {
		String strValues = null;
		strValues = parser.getText();
		fke224ckey = null;
	}

	public void fke224cendElement(XmlPullParser parser) {
		return;
	}

	/**
	 * Returns null when reading fails, because the exception is only printed.
	 */
	public String fke224cgetXml(String filePath) throws IOException {
		String strValues = null;
		try {
			File file = new File(filePath);
			InputStream input = new FileInputStream(file);
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			strValues = new String(buffer, "UTF-8");
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strValues;
	}
	
	/**
	 * xml must not be null, since getBytes runs outside the try. A parse error ends the loop
	 * silently, and fields already copied from earlier Item tags keep their values.
	 */
	public void fke224cparseXml(String xml) {
		ByteArrayInputStream bufArray = new ByteArrayInputStream(xml.getBytes());
		try {
			InputStreamReader isReader = new InputStreamReader(bufArray);
			boolean cont = true;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(isReader);
			while (cont) {
				// next() moves one event at a time until END_DOCUMENT; END_TAG falls to default,
				// so fke224cendElement is not called from here.
				int parserType = parser.next();
				switch (parserType) {
				case XmlPullParser.START_DOCUMENT:
					String startDoc = "起始节点：" + parser.getName();
					break;
				case XmlPullParser.TEXT:
					fke224ccharacters(parser);
					break;

				case XmlPullParser.START_TAG:
					fke224cstartElement(parser);
					break;

				case XmlPullParser.END_DOCUMENT:
					cont = false;
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	public void fke224cstartElement(XmlPullParser parser) throws Exception {
		fke224ckey = parser.getName();
		// Attribute names are matched case-sensitively and unknown names are ignored. Example:
		// <Item server="host" port="80" remember="TRUE"/> sets server and port, and it sets
		// fke224crememberPassword to true because that check ignores case.
		if (fke224ckey.equals("Item")) {
			int count = parser.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String attrName = parser.getAttributeName(i);
				if (attrName.equals("server"))
					fke224cserver = parser.getAttributeValue(i);
				else if (attrName.equals("port"))
					fke224cport = parser.getAttributeValue(i);
				else if (attrName.equals("username"))
					fke224cusername = parser.getAttributeValue(i);
				else if (attrName.equals("password"))
					fke224cpassword = parser.getAttributeValue(i);
				else if (attrName.equals("domain"))
					fke224cdomain = parser.getAttributeValue(i);
				else if (attrName.equals("devUUID"))
					fke224cdevUUID = parser.getAttributeValue(i);
				else if (attrName.equals("information")) 
					fke224cinformation = parser.getAttributeValue(i);
				else if (attrName.equals("remember")){
					String value = parser.getAttributeValue(i);
					fke224crememberPassword = value.equalsIgnoreCase("true");
				}
			}
		}

	}

}
