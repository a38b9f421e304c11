/* Stand-in for the maker's HTTP library (see AsyncHttp): called once when a batch is done. */
package com.zennora.library.asynchttp.component;

public interface RequestsResponse {
    void requestFinished();
}
