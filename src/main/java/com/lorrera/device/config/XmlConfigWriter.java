/*
 * Writes app data as XML through Android's XmlSerializer to a writer that the caller supplies. One
 * method writes a list of event messages as an Events document with one Event element per entry,
 * each holding ID, AlarmId, Name, Type, Message, Time and New children as text. The other writes a
 * LocalConfig document holding a single ptzStep value. Neither method closes the writer, so the
 * caller owns it and must close it.
 */
package com.lorrera.device.config;

import android.util.Xml;

import com.lorrera.data.Ke224cMessageInfo;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XmlConfigWriter {
	
	/**
	 * Every step sits inside the try, so any exception, including one from a null list, gives
	 * false instead of propagating, and partial output may already be in the writer; none of the
	 * declared exceptions is thrown from here.
	 */
	public static boolean writeEventsXml(
			 List<Ke224cMessageInfo> info, OutputStreamWriter writer
    		) throws IllegalArgumentException, IllegalStateException, IOException{
		boolean result = true;
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();  
			xmlSerializer.setOutput(writer);  
			// Declares UTF-8 and standalone; the writer's own charset has to match that label for
			// the output to read back correctly.
			xmlSerializer.startDocument("UTF-8", true);  
			xmlSerializer.startTag(null, "Events");  
		    // An empty list still produces a well-formed, empty Events element.
		    for(Ke224cMessageInfo i:info){   
	            xmlSerializer.startTag(null, "Event");  
	            xmlSerializer.startTag("", "ID");
	            xmlSerializer.text(String.valueOf(i.getId()));
	            xmlSerializer.endTag("", "ID"); 
	            xmlSerializer.startTag("", "AlarmId");
	            xmlSerializer.text(String.valueOf(i.getfke224calarmId()));
	            xmlSerializer.endTag("", "AlarmId");  
	            xmlSerializer.startTag("", "Name");  
	            xmlSerializer.text(String.valueOf(i.getfke224cname()));
	            xmlSerializer.endTag("", "Name");  
	            xmlSerializer.startTag("", "Type");  
	            xmlSerializer.text(String.valueOf(i.getfke224ctype()));
	            xmlSerializer.endTag("", "Type");    
	            xmlSerializer.startTag("", "Message");  
	            xmlSerializer.text(String.valueOf(i.getfke224cmessage()));
	            xmlSerializer.endTag("", "Message");   
	            xmlSerializer.startTag("", "Time");  
	            xmlSerializer.text(String.valueOf(i.getfke224ctime()));
	            xmlSerializer.endTag("", "Time"); 
	            xmlSerializer.startTag("", "New");
	            xmlSerializer.text(String.valueOf(i.isfke224c()));
	            xmlSerializer.endTag("", "New");  
	            xmlSerializer.endTag(null, "Event");        
	        }   
		  
	        xmlSerializer.endTag(null, "Events");  
	        xmlSerializer.endDocument();  
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Unlike writeEventsXml, any failure here propagates to the caller as an exception.
	 */
	public static void writeLocalConfigXml(int ptzStep, OutputStreamWriter writer
    		) throws IllegalArgumentException, IllegalStateException, IOException{
		XmlSerializer xmlSerializer = Xml.newSerializer();  
		xmlSerializer.setOutput(writer);  
		xmlSerializer.startDocument("UTF-8", true);  
		xmlSerializer.startTag(null, "LocalConfig");  
	            // For a ptzStep of 5, the body after the XML declaration is
	            // <LocalConfig><ptzStep>5</ptzStep></LocalConfig>.
	            xmlSerializer.startTag("", "ptzStep");
	            xmlSerializer.text(String.valueOf(ptzStep));
	            xmlSerializer.endTag("", "ptzStep");
	        xmlSerializer.endTag(null, "LocalConfig");  
	        xmlSerializer.endDocument();  
	}
}
