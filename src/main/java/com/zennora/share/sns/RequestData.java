/*
 * Marker interface with no methods for post data; FacebookImpl expects a RequestFacebookData.
 */
package com.zennora.share.sns;

public interface RequestData {
}
