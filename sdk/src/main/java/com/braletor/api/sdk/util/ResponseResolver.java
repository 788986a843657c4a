/*
 * Reads a new token, auth flags, message id and site id out of a server response.
 */
package com.braletor.api.sdk.util;

public interface ResponseResolver {
	String  newToken(); 
	boolean isReAuth() ;
	boolean isClearAuch() ;	
	String  reqMessageId() ; 
	String  acceptSiteId() ; 
}
