/*
 * Sample Atom Publishing Protocol client that exercises a feed service with PUT, GET, POST and
 * DELETE requests and prints each response status and body to the console. The constructor builds
 * one Abdera instance, its factory and an AbderaClient, which every request method then shares.
 * Each request method builds its target URI from constructBaseURI, creates an Entry where a body
 * is needed, and passes both to execute. execute sends the request, logs the status, prints the
 * document only on a 200 response and then releases the response. performAllCalls fixes the order:
 * put "web2db2", read it, post a new entry, delete "rail", re-reading "web2db2" after each change.
 */
package com.ibm.ajax.feeds.app.samples;

import java.io.IOException;
import java.util.Date;

import org.apache.abdera.Abdera;
import org.apache.abdera.factory.Factory;
import org.apache.abdera.i18n.iri.IRI;
import org.apache.abdera.model.Base;
import org.apache.abdera.model.Entry;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;

/**
 * A simple sample program that uses the apache Abdera client to access the feed provider
 */
public class FeedAbderaClient {
	
	AbderaClient client = null;
	Abdera abdera;
	Factory factory;
	String baseURI;
	String workspace;
	String collection;

	static String defaultBaseURI = "http://localhost:8080/";
	static String defaultWorkspace = "feedcolln";
	static String defaultCollection = "feed";
	
	/**
	 * execute compares its command with these names ignoring case, so "PUT" and "put" both select
	 * a PUT; HEAD has no branch there.
	 */
	static String PUT = "put";
	static String POST = "post";
	static String DELETE = "delete";
	static String GET = "get";
	static String HEAD = "head";
	
	public FeedAbderaClient(){
		this(defaultBaseURI, defaultWorkspace, defaultCollection);
	}
	
	public FeedAbderaClient(String base, String worksp, String col){
		// initClient runs before the URI fields are set, which works because it reads none of
		// them.
		initClient();
		
		baseURI = base;
		workspace = worksp;
		collection = col;
	}
	
	/**
	 * initiialize the client and the Abdera classes that we use to access and read feeds
	 */
	public void initClient(){
		abdera = new Abdera();
		factory = abdera.getFactory();
		client = new AbderaClient(abdera);

	}
	
	/**
	 * main function
	 * @param args
	 */
	public static void main(String[] args) {
		FeedAbderaClient feedClient = new FeedAbderaClient();
		try {
			feedClient.performAllCalls();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Generates a new feed entry, posts it on the feed service, displays the response.
	 *
	 */
	public void postToFeed(){
		String uri = constructBaseURI().toString();
		
		Entry entry = factory.newEntry();
		entry.setTitle("Web Browser based interaction with the Eclipse IDE");
		entry.setUpdated(new Date());
		entry.addAuthor("Sample Author");
		// The id is set by the client, but the server decides the final member URI for a POST, so
		// the printed response shows where it was stored.
		entry.setId("eclifox");
		entry.setSummary("A new technology that demonstrates web based access to Eclipse");
	
		execute(POST, entry, uri);
	}
	
	/**
	 * Puts an entry with an id of "web2db2" and an updated title, displays the response.
	 */
	public void putToFeed(){

		String uri = new StringBuffer(constructBaseURI().toString()).append("/web2db2").toString();
		Entry entry = factory.newEntry();
		entry.setTitle("[Updated] Web 2.0 Starter Toolkit for DB2");
		entry.setId("web2db2");
		entry.addAuthor("Sample User 1");
	
		execute(PUT, entry, uri);
	}
	
	/**
	 * Reads the feed with the id "web2db2" and displays the response
	 */
	public void getFromFeed(){
		String uri = new StringBuffer(constructBaseURI().toString()).append("/web2db2").toString();
		execute(GET, null, uri);
	}
	
	/**
	 * Deletes the feed with the id "rail"
	 */
	public void deleteFromFeed(){
		String uri = new StringBuffer(constructBaseURI().toString()).append("/rail").toString();
		
	    // If the get does not succeed, put an entry first.
	    ClientResponse res = client.get(uri);
   	    // Only the status of this probe is used, so its body is released without being read.
   	    res.release();
   	    // Any non-200 status, such as 404 when "rail" is absent, puts a "rail" entry first, so the
   	    // DELETE below always has an entry to remove.
   	    if (res.getStatus() != 200){
   	    	Entry entry = factory.newEntry();
   	    	entry.setTitle("Ruby on Rails with DB2");
   	    	entry.setId("rail");
   	    	execute(PUT, entry, uri);
   	    }
		execute(DELETE, null, uri);
	}
	
	/**
	 * Executes the specified command with one of Put, Post, get, delete. 
	 * 
	 * @param command		put, post, get etc
	 * @param entry			entry that will be added to the page. 			When using get we dont need this
	 * @param accessURI		uri to perform the action with
	 */
	public void execute (String command, Entry entry, String accessURI){
		// The command must be one of put, post, get or delete: for anything else, HEAD included,
		// res stays null and reading its status below throws a NullPointerException.
		ClientResponse res = null;
		
		RequestOptions opts = new RequestOptions();
	      // The same Atom entry content type is set for every command, even GET and DELETE, which
	      // send no entry.
	      opts.setContentType("application/atom+xml;type=entry");
	
	    // make the call with the specified command
	      
	    if (PUT.equalsIgnoreCase(command)){
	    	res = client.put(accessURI, entry, opts);
	    }
	    if (POST.equalsIgnoreCase(command)){
	    	res = client.post(accessURI, entry, opts);
	    }
	    if (GET.equalsIgnoreCase(command)){
	    	res = client.get(accessURI, opts);
	    }
	    if (DELETE.equalsIgnoreCase(command)){
	    	res = client.delete(accessURI, opts);
	    }
		
		 	log(new StringBuffer(command).append(" status: ").append(res.getStatus()).toString());
      		// Only a 200 body is printed; a 201 Created from a POST, for example, logs "post
      		// status: 201" and nothing more.
      		if (res.getStatus() == 200){
      			prettyPrint(abdera, res.getDocument());
      		}
      		// The response is released only after getDocument has read the body, since the
      		// document is needed for printing.
      		res.release();
	}
	
	/**
	 * Constructs the uri used to access or generate feeds. Built up of the baseURI, 
	 * workspace and collection
	 * 
	 * @return	the uri to access the feed. This is of the form baseURI/workspace/collection
	 */
	private IRI constructBaseURI(){
		
		StringBuffer resolvePath = new StringBuffer(workspace);
		resolvePath.append("/").append(collection);
	
		return new IRI(baseURI).resolve(resolvePath.toString());
	}
	
	/**
	 * Performs all the calls with a set of reasonable parameters
	 * @throws Exception	Exception
	 */
	public void performAllCalls() throws Exception {
	    //First put the "web2db2" entry
		putToFeed();
		
		//Now do a get for the same entry and see if we retrieved what we just put
		getFromFeed();
		
		//Post a new entry, then get again
		postToFeed();
		// This read fetches "web2db2" again, not the entry just posted.
		getFromFeed();
		
		//Delete "rail", then get again
		deleteFromFeed();
		getFromFeed();
		
	}
	
	/**
	 * displays the document on the console for pretty printing
	 * @param abdera	Abdera class used by this parser
	 * @param doc		Base document
	 */
	private void prettyPrint(Abdera abdera, Base doc){
		
		try {
			// The document is written to standard output; an IOException is printed and not
			// rethrown, so the remaining calls still run.
			doc.writeTo(System.out);
			System.out.println();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void log(String outString){
		System.out.println(outString);
	}
	
}
