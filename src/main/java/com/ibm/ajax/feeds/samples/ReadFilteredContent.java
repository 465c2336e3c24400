/*
 * Turns an Atom feed stream into a plain-text summary of its entry titles. The parser is set up
 * with a whitelist filter so that only the feed, entry and title elements are kept while parsing.
 * The inherited generateAtomStream supplies the stream, both in main and in FeedSample.
 */
package com.ibm.ajax.feeds.samples;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.abdera.Abdera;
import org.apache.abdera.filter.ListParseFilter;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.parser.Parser;
import org.apache.abdera.parser.ParserOptions;
import org.apache.abdera.util.Constants;
import org.apache.abdera.util.filter.WhiteListParseFilter;

/**
 * Extends ReadFeedContent to provide support for the filtered content in Atom based feeds
 */
public class ReadFilteredContent extends ReadFeedContent{
	
	String END_OF_LINE = "\n";	
	
	/**
	 * Provides a summarised entry stream.
	 * Filters the XML and displays title of an entry. 
	 * @param atomInputStream  	The feed input stream
	 * @return parsedContent 	Parsed content as String.
	 */
	public String parseContent(InputStream atomInputStream){
		StringBuffer parsedContent = new StringBuffer(); 		

		// The whitelist is set as this parser's default options, so it applies to the parse call
		// below.
		Parser abderaParser = Abdera.getNewParser();
		ParserOptions whitelistOption = abderaParser.getDefaultParserOptions();
	    // Elements outside the whitelist are dropped during parsing, so the entries keep only
	    // their titles.
	    ListParseFilter filter = new WhiteListParseFilter();  
	    filter.add(Constants.FEED);
	    filter.add(Constants.ENTRY);
	    filter.add(Constants.TITLE);
	    
	    whitelistOption.setParseFilter(filter); 
	    abderaParser.setDefaultParserOptions(whitelistOption);
	    	    
		Document doc = abderaParser.parse(atomInputStream);		
	    // The cast assumes the root element is a feed; a document whose root is a single entry
	    // would throw ClassCastException.
	    Feed feed = (Feed)doc.getRoot();
	   
	    List list = feed.getEntries();
	    parsedContent.append("--Summary-------------------------").append(END_OF_LINE);
	    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
	    	Entry listElement = (Entry) iterator.next();
	    	// Each entry adds one line such as "# Some title", below the summary header line.
	    	parsedContent.append("# ").append(listElement.getTitle());
	    	parsedContent.append(END_OF_LINE);
	    }    
		return parsedContent.toString();
	}
	
	/**
	 * The main function used to create an instance of the ReadFilteredContent.
	 */	
	public static void main(String[] args) {
		// main reads the feed from the first argument and prints its summary, without the address
		// check FeedSample applies.
		ReadFilteredContent readInstance = new ReadFilteredContent();		
		String url = "";
		if(args.length > 0)
			url = args[0];
				
		InputStream atomInputStream = readInstance.generateAtomStream(url);				
		System.out.println(readInstance.parseContent(atomInputStream));
	}
}
