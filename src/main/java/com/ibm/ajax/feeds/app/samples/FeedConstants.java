/*
 * Fixed values of the feed collection: its href segment and the id, title and author of its feed.
 */
package com.ibm.ajax.feeds.app.samples;

/**
 * Fixed values of the feed collection served under /feedcolln
 */
public interface FeedConstants {

	String COLLECTION_HREF = "feed";
	String FEED_ID = "urn:feedsamples:feedcolln:feed";
	String FEED_TITLE = "Sample Feed Collection";
	String FEED_AUTHOR = "Sample Author";
}
