/*
 * Serves an Atom collection whose entries live in an insertion-ordered map keyed by name. The
 * constructor seeds the map with copies of the entries of the atom_sample.xml classpath resource,
 * keyed by their ids. The feed GET answers copies of all stored entries. POST stores an entry
 * under its own id, PUT under the name taken from the URL, and DELETE removes by that name.
 * Collection and entry URLs come from the provider's templates through urlFor.
 */
package com.ibm.ajax.feeds.app.samples;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.server.CategoriesInfo;
import org.apache.abdera.protocol.server.ProviderHelper;
import org.apache.abdera.protocol.server.RequestContext;
import org.apache.abdera.protocol.server.ResponseContext;
import org.apache.abdera.protocol.server.TargetType;
import org.apache.abdera.protocol.server.context.BaseResponseContext;
import org.apache.abdera.protocol.server.context.ResponseContextException;
import org.apache.abdera.protocol.server.impl.AbstractCollectionAdapter;

/**
 * The feed collection: keeps its entries in memory, by name, for the life of the server.
 * It starts with the entries of atom_sample.xml.
 */
public class FeedCollectionAdapter extends AbstractCollectionAdapter implements FeedConstants {

	/**
	 * Iteration follows first insertion, so the feed lists the seeded entries first and then
	 * posted ones in order; putting a key that is already present replaces its value but keeps its
	 * original place.
	 */
	private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

	public FeedCollectionAdapter() {
		// The root of the sample document is cast to Feed, so a resource whose root is not a feed
		// fails here with a ClassCastException.
		Feed sample = (Feed)Abdera.getNewParser().parse(FeedCollectionAdapter.class.getResourceAsStream("/atom_sample.xml")).getRoot();
		for (Entry entry : sample.getEntries()) {
			// A copy is stored rather than the element owned by the parsed sample; when two sample
			// entries share an id, the later one replaces the earlier.
			entries.put(entry.getId().toString(), (Entry)entry.clone());
		}
	}

	public String getAuthor(RequestContext request) {
		return FEED_AUTHOR;
	}

	public String getId(RequestContext request) {
		return FEED_ID;
	}

	public String getTitle(RequestContext request) {
		return FEED_TITLE;
	}

	/**
	 * @return the href of the collection, built from the collection template of the provider
	 */
	public String getHref(RequestContext request) {
		// A null entry name asks for the collection template rather than an entry URL.
		return urlFor(request, TargetType.TYPE_COLLECTION, null);
	}

	/**
	 * @return no categories: the service document lists none for this collection
	 */
	public CategoriesInfo[] getCategoriesInfo(RequestContext request) {
		// An empty array rather than null, so callers can iterate it without a check.
		return new CategoriesInfo[0];
	}

	/**
	 * Answers a feed of all the entries
	 */
	public ResponseContext getFeed(RequestContext request) {
		try {
			Feed feed = createFeedBase(request);
			for (Entry entry : entries.values()) {
				// Copies go into the response feed, so the stored entries stay as they are and
				// remain in the map for later requests.
				feed.addEntry((Entry)entry.clone());
			}
			return buildGetFeedResponse(feed);
		} catch (ResponseContextException e) {
			return createErrorResponse(e);
		}
	}

	/**
	 * Answers the entry named by the request, 404 when unknown
	 */
	public ResponseContext getEntry(RequestContext request) {
		// The lookup is an exact match on the stored key, which for seeded and posted entries is
		// the full id string; GET feed/eclifox finds the entry whose id is "eclifox".
		Entry entry = entries.get(getResourceName(request));
		return entry == null ? ProviderHelper.notfound(request) : new BaseResponseContext<Entry>(entry);
	}

	/**
	 * Stores the entry of the request under its id, answers 201 with its location
	 */
	public ResponseContext postEntry(RequestContext request) {
		try {
			Entry entry = getEntryFromRequest(request);
			// Because the key is the entry's own id, posting a second entry with the same id
			// replaces the first instead of adding one.
			String name = entry.getId().toString();
			// The updated time is always set by the server, overriding any value sent by the
			// client.
			entry.setUpdated(new Date());
			entries.put(name, entry);
			return buildCreateEntryResponse(urlFor(request, TargetType.TYPE_ENTRY, name), entry);
		} catch (ResponseContextException e) {
			return createErrorResponse(e);
		}
	}

	/**
	 * Stores the entry of the request under the name in its URL, replacing the entry of that name if any
	 */
	public ResponseContext putEntry(RequestContext request) {
		// The key comes from the URL, not from the body: a PUT to feed/a carrying an entry whose
		// id is b stores it under a.
		String name = getResourceName(request);
		try {
			Entry entry = getEntryFromRequest(request);
			entry.setUpdated(new Date());
			entries.put(name, entry);
			// Success answers 204 with no body, whether the name was new or replaced.
			return ProviderHelper.nocontent();
		} catch (ResponseContextException e) {
			return createErrorResponse(e);
		}
	}

	/**
	 * Deletes the entry named by the request, 404 when unknown
	 */
	public ResponseContext deleteEntry(RequestContext request) {
		// Map.remove returns null only when no entry had that name, which gives 404; otherwise the
		// removal answers 204.
		return entries.remove(getResourceName(request)) == null ? ProviderHelper.notfound(request) : ProviderHelper.nocontent();
	}

	/**
	 * Builds a url of this collection from the template of the given type
	 * @param entry	the name of the entry, null for the collection itself
	 */
	private String urlFor(RequestContext request, TargetType type, String entry) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The templates fill their collection placeholder with "feed", giving paths such as
		// /feedcolln/feed.
		params.put("collection", COLLECTION_HREF);
		params.put("entry", entry);
		return request.urlFor(type, params);
	}
}
