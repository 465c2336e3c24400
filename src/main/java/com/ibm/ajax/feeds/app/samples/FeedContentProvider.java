/*
 * Server-side Abdera workspace provider that publishes one workspace holding a single feed
 * collection. The constructor reads the servlet path prefix from the feed_settings bundle and
 * builds regex patterns that map incoming paths to service, collection or entry targets. It also
 * builds URI templates for the links that go out. Every request is handled by the same
 * FeedCollectionAdapter instance.
 */
package com.ibm.ajax.feeds.app.samples;

import java.util.ResourceBundle;

import org.apache.abdera.protocol.server.CollectionAdapter;
import org.apache.abdera.protocol.server.Provider;
import org.apache.abdera.protocol.server.RequestContext;
import org.apache.abdera.protocol.server.TargetType;
import org.apache.abdera.protocol.server.impl.AbstractWorkspaceProvider;
import org.apache.abdera.protocol.server.impl.RegexTargetResolver;
import org.apache.abdera.protocol.server.impl.SimpleWorkspaceInfo;
import org.apache.abdera.protocol.server.impl.TemplateTargetBuilder;

/**
 * Customized ContentProvider for adding feeds to the system
 */
public class FeedContentProvider extends AbstractWorkspaceProvider implements Provider,FeedConstants{
	
	/**
	 * A single adapter instance is registered with the workspace and returned for every request,
	 * so any state it keeps is shared across requests.
	 */
	private final FeedCollectionAdapter collectionAdapter = new FeedCollectionAdapter();
	
	public FeedContentProvider() {
		
		// getObject throws MissingResourceException when the key is absent, so the bundle must
		// define SERVLET_PATH.
		ResourceBundle resource = ResourceBundle.getBundle("com.ibm.ajax.feeds.app.samples.feed_settings");
		String initialPattern = (String) resource.getObject("SERVLET_PATH");
		
		if(initialPattern==null)
			initialPattern="";
		
		/**
		 * Setting to streamline the default values for a target resolver
		 */
	    super.setTargetResolver(new RegexTargetResolver()
	    	.setPattern(initialPattern+"/feedcolln(\\?[^#]*)?", TargetType.TYPE_SERVICE)
	    	.setPattern(initialPattern+"/feedcolln/feed(\\?[^#]*)?", TargetType.TYPE_COLLECTION)
	    	.setPattern(initialPattern+"/feedcolln/feed/([^/#?]+)(\\?[^#]*)?",TargetType.TYPE_ENTRY));
	    
	    
	    // These templates build outgoing links and must match the paths accepted by the resolver
	    // patterns above.
	    super.setTargetBuilder(new TemplateTargetBuilder()
	      .setTemplate(TargetType.TYPE_SERVICE, "{target_base}/feedcolln")
	      .setTemplate(TargetType.TYPE_COLLECTION, "{target_base}/feedcolln/{collection}{-opt|?|q,c,s,p,l,i,o}{-join|&|q,c,s,p,l,i,o}")
	      .setTemplate(TargetType.TYPE_CATEGORIES, "{target_base}/feedcolln/{collection};categories")
	      .setTemplate(TargetType.TYPE_ENTRY, "{target_base}/feedcolln/{collection}/{entry}"));
		
		SimpleWorkspaceInfo workspace = new SimpleWorkspaceInfo();
		workspace.setTitle("A Simple Workspace");
		workspace.addCollection(collectionAdapter);
		this.addWorkspace(workspace);
		
	}
	
	public CollectionAdapter getCollectionAdapter(RequestContext request) {
		return collectionAdapter;
	}
	
}
