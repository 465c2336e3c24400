/*
 * Reads the bundled Atom sample from the classpath and runs several XPath queries on it: the
 * title, a count, a concatenated id string and the whole feed node. The results are joined into
 * one newline-separated string. The stream is closed in all cases.
 */
package com.ibm.ajax.feeds.samples;

import java.io.InputStream;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Feed;
import org.apache.abdera.parser.Parser;
import org.apache.abdera.xpath.XPath;

/**
 * A sample program that gets and performs a test XPath selection on the feed.
 */

public class XPathSample {	
	
	/**
	 * reads the atom sample and prints out most of the basic properties of the feed
	 * @return the String with results from the read feed
	 * @throws Exception exception
	 */
	public String parseContent() throws Exception{
		String LINE_BREAK = "\n";		
		StringBuffer parsedContent = new StringBuffer(); 	

		Abdera abdera = new Abdera();
		Parser abderaParser = abdera.getParser();
		XPath xpath = abdera.getXPath();
		
		// The leading "/" makes the lookup start at the classpath root, so atom_sample.xml must
		// sit there.
		InputStream atomInputStream = XPathSample.class.getResourceAsStream("/atom_sample.xml");
		
		try {
			Document doc = abderaParser.parse(atomInputStream);		
		    Feed feed = (Feed)doc.getRoot();
	    
		    parsedContent.append("Feed Title : ");
	    
		    parsedContent.append(xpath.valueOf("/a:feed/a:title", feed));
	    
		    parsedContent.append(LINE_BREAK);
	    
		    parsedContent.append("Number of feed Elements: ");
	    
		    // numericValueOf returns a number, and for a feed document this count is 1.
		    parsedContent.append(xpath.numericValueOf("count(/a:feed)", feed));
	    
	    
		    parsedContent.append(LINE_BREAK);
		    // XPath concat joins the literal with the feed id, so the output reads "The feed is "
		    // followed by the id.
		    parsedContent.append(xpath.valueOf(
		      "concat('The feed is ',/a:feed/a:id)", 
		      feed));
		    parsedContent.append(LINE_BREAK);
		    parsedContent.append("Entire Feed: ");
		    parsedContent.append(LINE_BREAK);
		    // The selected node is appended through its string form, which adds the whole feed
		    // element.
		    parsedContent.append(xpath.selectSingleNode("/a:feed",feed));
	    
			return parsedContent.toString();
		} finally {
			// The finally block closes the stream whether parsing succeeds or throws.
			atomInputStream.close();
		}
	
	}
	
}
