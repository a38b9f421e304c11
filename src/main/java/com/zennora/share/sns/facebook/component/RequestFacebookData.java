/*
 * Carries a graph path and a JSON graph object as a RequestData; both are set once in the
 * constructor, may be null, and are only read back through the getters.
 */
package com.zennora.share.sns.facebook.component;

import com.zennora.share.sns.RequestData;

import org.json.JSONObject;

public class RequestFacebookData implements RequestData{
	private String graphPath = null;
	private JSONObject graphObject = null;
	
	public RequestFacebookData(String graphPath, JSONObject graphObject) {
		this.graphPath = graphPath;
		this.graphObject = graphObject;
	}

	public String getGraphPath() {
		
		return graphPath;
	}

	public JSONObject getGraphObject() {
		return graphObject;
	}
	
	
}
