/*
 * Converts XMLBean lists to and from XML with Android's pull parser and serializer. serialize
 * writes a root xmlbeans element with one xmlbean element per bean; each carries id as an
 * attribute and every other field as a child element, A through I, whose text is that field's
 * string form. parse walks the events of that layout, starting a bean at each xmlbean start tag,
 * filling fields from child text, and adding the bean to the list at the matching end tag.
 */
package com.weldarix.xinsiji.common.test.xml_test;

import android.util.Xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XMLBeanTestParser implements XMLTestParser {

	@Override
	public List<XMLBean> parse(InputStream input) throws Exception {
		List<XMLBean> xmlBeans = null;
		XmlPullParser parser = Xml.newPullParser(); 
        parser.setInput(input, "UTF-8"); 
        int eventType = parser.getEventType();  
        XMLBean currentusers = null;  
        while (eventType != XmlPullParser.END_DOCUMENT) { 
        	switch (eventType) {  
        		case XmlPullParser.START_DOCUMENT:  
        			// The parser reports START_DOCUMENT first after setInput, so the list exists
        			// before any tag is seen, and a document with no xmlbean gives an empty list.
        			xmlBeans = new ArrayList<XMLBean>();
        			break;  
        		case XmlPullParser.START_TAG:  
        			if (parser.getName().equals("xmlbean")) {  
        				currentusers = new XMLBean();  
        				// serialize writes the id as an attribute of xmlbean.
        				currentusers.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
        			}else if(parser.getName().equals("id")){
        				// Child elements are expected to hold text: next() moves to the TEXT event
        				// and getText reads it, then the loop's own next() lands on this child's
        				// END_TAG, which the END_TAG case ignores. An id child element, if
        				// present, overrides the attribute value.
        				eventType = parser.next();  
                        currentusers.setId(Integer.parseInt(parser.getText()));  
        			}else if(parser.getName().equals("A")){
        				eventType = parser.next();  
        				currentusers.setA(parser.getText());  
        			}else if(parser.getName().equals("B")){
        				eventType = parser.next();  
        				currentusers.setB(Integer.parseInt(parser.getText()));  
        			}else if(parser.getName().equals("C")){
        				eventType = parser.next();  
        				currentusers.setC(Long.parseLong(parser.getText()));  
        			}else if(parser.getName().equals("D")){
        				eventType = parser.next();  
        				currentusers.setD(Byte.parseByte(parser.getText()));  
        			}else if(parser.getName().equals("E")){
        				eventType = parser.next();  
        				// Float.toString output such as 1.1123123 parses back to the same float.
        				currentusers.setE(Float.parseFloat(parser.getText()));
        			}else if(parser.getName().equals("F")){
        				eventType = parser.next();  
        				currentusers.setF(Double.parseDouble(parser.getText())); 
        			}else if(parser.getName().equals("G")){
        				eventType = parser.next();  
        				currentusers.setG(Boolean.parseBoolean(parser.getText())); 
        			}else if(parser.getName().equals("H")){
        				eventType = parser.next();  
        				currentusers.setH(Short.parseShort(parser.getText()));
        			}else if(parser.getName().equals("I")){
        				eventType = parser.next();  
        				// The serializer writes the char as a one-character string, so its first
        				// character restores it.
        				currentusers.setI(parser.getText().charAt(0)); 
        			} 
        			break;  
        		case XmlPullParser.END_TAG:  
        			if (parser.getName().equals("xmlbean")) {  
        				// A bean is added only at its own end tag; clearing currentusers
        				// afterwards leaves no bean for field tags outside an xmlbean element.
        				xmlBeans.add(currentusers);  
        				currentusers = null;  
        			} 
        			break; 
        	} 
        	eventType = parser.next();
        } 
        return xmlBeans;
	}

	@Override
	public void serialize(List<XMLBean> xmlBeans, OutputStream output)
			throws Exception {
		XmlSerializer serializer = Xml.newSerializer(); 
        serializer.setOutput(output, "UTF-8"); 
        // The true argument declares the document standalone in the XML declaration.
        serializer.startDocument("UTF-8", true);  
        serializer.startTag("", "xmlbeans");  
        for (XMLBean xmlbean : xmlBeans) {  
        	serializer.startTag("", "xmlbean");  
            // Each value is written as text through string concatenation, e.g. getB() 123455
            // becomes "123455"; the empty namespace keeps tags unprefixed.
            serializer.attribute("", "id", xmlbean.getId()+"");  
            
            serializer.startTag("", "A");
            serializer.text(xmlbean.getA());
            serializer.endTag("", "A");  
            
            serializer.startTag("", "B");
            serializer.text(xmlbean.getB()+"");
            serializer.endTag("", "B"); 
            
            serializer.startTag("", "C");
            serializer.text(xmlbean.getC()+"");
            serializer.endTag("", "C"); 
            
            serializer.startTag("", "D");
            serializer.text(xmlbean.getD()+"");
            serializer.endTag("", "D"); 
            
            serializer.startTag("", "E");
            serializer.text(xmlbean.getE()+"");
            serializer.endTag("", "E"); 
            
            serializer.startTag("", "F");
            serializer.text(xmlbean.getF()+"");
            serializer.endTag("", "F"); 
            
            serializer.startTag("", "G");
            serializer.text(xmlbean.isG()+"");
            serializer.endTag("", "G"); 
            
            serializer.startTag("", "H");
            serializer.text(xmlbean.getH()+"");
            serializer.endTag("", "H"); 
            
            serializer.startTag("", "I");
            serializer.text(xmlbean.getI()+"");
            serializer.endTag("", "I"); 
            
            serializer.endTag("", "xmlbean");  
        } 
        serializer.endTag("", "xmlbeans");  
        serializer.endDocument();  
        // The stream is flushed and closed here, so the caller must not write to it afterwards.
        output.flush();  
        output.close();  
	}

}
