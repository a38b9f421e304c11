/* Stand-in for the maker's HTTP library (see AsyncHttp). */
package com.zennora.library.asynchttp.component;

public enum HttpMethod {
    GET
}
