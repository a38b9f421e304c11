/*
 * Stand-in for the maker's HTTP library (see AsyncHttp): sends its requests one after another, each handler done
 * before the next URL is built, then calls requestFinished() once.
 */
package com.zennora.library.asynchttp.component;

import com.zennora.library.asynchttp.AsyncHttp;

import java.util.ArrayList;
import java.util.List;

public class SyncRequests {

    private final AsyncHttp http;
    private final RequestsResponse response;
    private final List<BaseRequest> requests;

    private SyncRequests(Builder b) {
        http = b.http;
        response = b.response;
        requests = b.requests;
    }

    public void sendRequest() {
        http.run(() -> {
            for (BaseRequest request : requests) {
                request.execute(http.mapper());
                http.callBack(request::deliver);
            }
            if (response != null) {
                http.callBack(response::requestFinished);
            }
        });
    }

    public static class Builder {
        private final AsyncHttp http;
        private final RequestsResponse response;
        private final List<BaseRequest> requests = new ArrayList<>();

        public Builder(AsyncHttp http, RequestsResponse response) {
            this.http = http;
            this.response = response;
        }

        public Builder addRequest(BaseRequest request) {
            requests.add(request);
            return this;
        }

        public SyncRequests build() {
            return new SyncRequests(this);
        }
    }
}
