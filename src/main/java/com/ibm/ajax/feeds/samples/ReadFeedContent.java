/*
 * Reads an Atom feed and turns it into text listing its entry ids. generateAtomStream opens a URL
 * and yields null on any failure. parseContent parses a stream as a feed and appends each entry id
 * with a newline.
 */
package com.ibm.ajax.feeds.samples;

import java.io.InputStream;
import java.net.URL;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;

/**
 * Reads an Atom based feed from a URL and lists the ids of its entries
 */
public class ReadFeedContent {

	/**
	 * Opens the feed at the given URL.
	 * @param url	the URL of the feed (http:, file: ...)
	 * @return the feed input stream, null when the URL cannot be read
	 */
	public InputStream generateAtomStream(String url){
		try {
			// Any scheme that java.net.URL can open works; the caller owns the returned stream and
			// must close it.
			return new URL(url).openStream();
		} catch (Exception e) {
			// Every failure, including a malformed URL, ends here as null with no trace of the
			// cause.
			return null;
		}
	}

	/**
	 * Parses the feed and displays the id of each entry, one a line.
	 * @param atomInputStream	The feed input stream
	 * @return parsedContent	the ids of the entries
	 */
	public String parseContent(InputStream atomInputStream){
		StringBuffer parsedContent = new StringBuffer();
		// The root is cast to Feed, so a document whose root is a lone entry fails with a
		// ClassCastException.
		Feed feed = (Feed)Abdera.getNewParser().parse(atomInputStream).getRoot();
		for (Entry entry : feed.getEntries()) {
			// Each id ends with a newline: a feed of two entries gives "a\nb\n", and an empty feed
			// gives "".
			parsedContent.append(entry.getId()).append("\n");
		}
		return parsedContent.toString();
	}
}
