/*
 * Builds an Atom feed in memory with the Abdera factory and returns its document. The feed has
 * fixed ids, a title and an author, and carries one entry stamped with the current time.
 */
package com.ibm.ajax.feeds.samples;

import java.util.Date;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;

/**
 * Creates a default Atom feed with the Abdera factory
 */
public class CreateAtomFeedContent {

	/**
	 * Builds a small default feed with one entry.
	 * @return the document of the default feed
	 */
	public Document generateDefaultFeed(){
		Feed feed = new Abdera().getFactory().newFeed();
		feed.setId("urn:feedsamples:default");
		feed.setTitle("Default Sample Feed");
		feed.setUpdated(new Date());
		feed.addAuthor("Sample Author");

		// addEntry with no argument creates the entry already attached to the feed, so it appears
		// in the returned document without a further call.
		Entry entry = feed.addEntry();
		entry.setId("urn:feedsamples:default:1");
		entry.setTitle("Default Sample Entry");
		entry.setUpdated(new Date());
		entry.setSummary("An entry created with the Abdera factory");
		return feed.getDocument();
	}
}
