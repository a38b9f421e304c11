/* Stand-in for the maker's HTTP library (see AsyncHttp): a request that can be sent and then handed to its handler. */
package com.zennora.library.asynchttp.component;

import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class BaseRequest {

    /** Sends the request and keeps the answer (blocking). */
    public abstract void execute(ObjectMapper mapper);

    /** Hands the kept answer to the handler. */
    public abstract void deliver();
}
