/*
 * Stand-in for the maker's HTTP library (see AsyncHttp): sends all its requests (in parallel when ASYNC), hands each
 * answer to its handler, then calls requestFinished() once after every handler has run.
 */
package com.zennora.library.asynchttp.component;

import com.zennora.library.asynchttp.AsyncHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class AsyncRequests {

    private final AsyncHttp http;
    private final RequestsResponse response;
    private final List<BaseRequest> requests;

    private AsyncRequests(Builder b) {
        http = b.http;
        response = b.response;
        requests = b.requests;
    }

    public void sendRequest() {
        http.run(() -> {
            if (http.getMode() == AsyncHttp.Mode.SYNC) {
                for (BaseRequest request : requests) {
                    request.execute(http.mapper());
                }
            } else {
                List<CompletableFuture<Void>> sent = new ArrayList<>();
                for (BaseRequest request : requests) {
                    sent.add(CompletableFuture.runAsync(() -> request.execute(http.mapper())));
                }
                CompletableFuture.allOf(sent.toArray(new CompletableFuture[0])).join();
            }
            for (BaseRequest request : requests) {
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

        public AsyncRequests build() {
            return new AsyncRequests(this);
        }
    }
}
