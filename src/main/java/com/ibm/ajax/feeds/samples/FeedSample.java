/*
 * Servlet that answers GET and POST in the same way: it reads the query string and picks one of
 * the Atom feed demos to run. "read" and "filter" fetch a remote feed, and only when isPublicURL
 * accepts its address. "create" writes a generated feed straight to the response, "xpath" reads a
 * bundled sample, and any other query returns the help text. Every result except the created feed
 * is sent as plain text with content sniffing disabled.
 */
package com.ibm.ajax.feeds.samples;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.abdera.model.Document;

/**
 * Servlet implementation class FeedSample
 */

public class FeedSample extends HttpServlet {
	
	private static final long serialVersionUID = 5069183478034981026L;
	private static final String NO_CONTENT = "NO CONTENT";
	private static final Integer CREATE = new Integer(1);
	private static final Integer READ = new Integer(2);
	private static final Integer FILTER = new Integer(3);
	private static final Integer XPATH = new Integer(4);
	private static final Integer HELP = new Integer(0);
	private static final String HELP_TEXT = "Try  the following options:\n 1. ?create - to generate a default feed \n 2. ?read=http://www.oreillynet.com/pub/feed/1 - to read an example feed \n 3. ?filter=http://www.oreillynet.com/pub/feed/1 - to print a summary of an example feed \n 4. ?xpath - to test xpath implementation";
	

	/**
	 * Registers the supported modes.
	 */
	public void init() throws ServletException {
		super.init();

		modes.put("CREATE", CREATE);
		modes.put("READ", READ);
		modes.put("FILTER", FILTER);
		modes.put("XPATH", XPATH);
		modes.put("HELP", HELP);
	}

	/**
	 * The instance initializer creates this map before init() runs, so init can fill it.
	 */
	private HashMap modes = new HashMap();

	/**
	 * Executes the specific method (GET) specified in the request
	 * 
	 * @param req	The attached HTTP Servlet request
	 * @param resp	The attached HTTP Servlet response	
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		parseContentForFeeds(req, resp);
	}

	/**
	 * Executes the specific method (POST) specified in the request
	 * 
	 * @param req	The attached HTTP Servlet request
	 * @param resp	The attached HTTP Servlet response	
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		parseContentForFeeds(req, resp);
	}

	/**
	 * Parses the Request and Response content and writes out the correct response
	 *  based on the query content string which can be 
	 *  ( create | filter | read | xpath)
	 * 
	 * @param req	The HTTPServletRequest to be used
	 * @param resp	The HTTPServletResponse to be used 
	 */
	private void parseContentForFeeds(HttpServletRequest req, HttpServletResponse resp) {
		String queryString = req.getQueryString();
		// The help text stays the reply for an empty or unknown query, and for "read" or "filter"
		// given without a value.
		String responseContent = HELP_TEXT;
		
		if(queryString!=null && queryString.length() >0)	{		
				String[] queryContent = queryString.split("=");						
				
				if(queryContent[0].equalsIgnoreCase("read")){					
					if(queryContent.length > 1)
						responseContent = readContent(queryContent[1]);						
					
				}else if(queryContent[0].equalsIgnoreCase("filter")){					
					if(queryContent.length > 1)
						responseContent = readFilteredContent(queryContent[1]);					
					
				}else if(queryContent[0].equalsIgnoreCase("create")){
					try {
						// The created feed is written directly and the pending text is emptied, so
						// the write below adds nothing and no text/plain type is set.
						generateDefaultContent().writeTo(resp.getWriter());
						responseContent = "";
					} catch (IOException e) {	
						
						e.printStackTrace();
					}											
				}else if(queryContent[0].equalsIgnoreCase("xpath"))	{				
					responseContent = generateXPathContent();
				}								
		}
				
		try {
			// The content type is set only when there is text to send, leaving the create output
			// without it.
			if (responseContent.length() > 0) {
				resp.setContentType("text/plain");
				resp.setHeader("X-Content-Type-Options", "nosniff");
			}
			resp.getWriter().write(responseContent);
		} catch (Exception e1) {
			
			e1.printStackTrace();
		}			
	}
	
	/**
	 * Fetches the XML and displays the id of the respective entries.
	 * @param url
	 * @return content (id elements) of the XML
	 */
	private String readContent(String url){
		
		String returnValue = NO_CONTENT;		
		
		ReadFeedContent workingInstance = new ReadFeedContent();
		// The URL is checked before any fetch; a rejected URL gives a null resource, which
		// try-with-resources skips, and the reply stays NO CONTENT.
		try (InputStream atomInputStream = isPublicURL(url) ? workingInstance.generateAtomStream(url) : null) {
			if(atomInputStream != null)
				returnValue = workingInstance.parseContent(atomInputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * Fetches the XML and displays the title of the entry.
	 * @param url
	 * @return content found that is most relevant
	 */
	private String readFilteredContent(String url){
		
		String returnValue = NO_CONTENT;		
		
		ReadFilteredContent workingInstance = new ReadFilteredContent();
		// The same gate as readContent applies, and the stream is closed when parsing finishes or
		// throws.
		try (InputStream atomInputStream = isPublicURL(url) ? workingInstance.generateAtomStream(url) : null) {
			if(atomInputStream != null)
				returnValue = workingInstance.parseContent(atomInputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * Generates a new default feed
	 */
	private Document generateDefaultContent(){				
		return new CreateAtomFeedContent().generateDefaultFeed();
	}
	
	/**
	 * Parses the XML and displays the feed information based on XPath selection.
	 */
	private String generateXPathContent(){
		String returnValue = NO_CONTENT;
		XPathSample xpathsample = new XPathSample(); 
		try {
			// Any failure while reading or parsing the sample is printed and the reply falls back
			// to NO CONTENT.
			returnValue = xpathsample.parseContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * Tells whether the URL may be read for a client: an http or https URL
	 *  whose host has no address on the server itself or its private network
	 * @param url	the URL asked for
	 * @return true when the URL may be read
	 */
	private boolean isPublicURL(String url){
		try {
			// A malformed URL (MalformedURLException) and an unknown host (UnknownHostException)
			// are both IOExceptions, so the catch below turns either into false.
			URL feedURL = new URL(url);
			if(!feedURL.getProtocol().equals("http") && !feedURL.getProtocol().equals("https"))
				return false;
			// Every address the host resolves to must pass: one loopback, private, link-local or
			// multicast address rejects the whole URL.
			for (InetAddress address : InetAddress.getAllByName(feedURL.getHost())) {
				// The IPv6 test masks the first byte with 0xfe, so both 0xfc and 0xfd match the
				// unique local range fc00::/7.
				if(address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress() || address.isSiteLocalAddress()
						|| address.isMulticastAddress() || (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc))
					return false;
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
