/* Stand-in for the maker's HTTP library (see AsyncHttp): EACH = send at once, WITH = only build, for a batch. */
package com.zennora.library.asynchttp.component;

public enum RequestType {
    EACH, WITH
}
