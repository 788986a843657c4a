/*
 * The three request verbs; HttpRequest.execute sends method.name() as the request method.
 */
package com.braletor.tdt.open.util.http;

public enum HttpMethod {
    GET, POST, DELETE
}
