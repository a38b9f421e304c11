/*
 * Builds one HTTP POST from form fields when constructed, then sends it and turns the response
 * body into a JSON object, a raw string or an XML DOM. Constructors create the client and request,
 * collect name/value pairs and attach them as a URL-encoded form entity. Each get method executes
 * that same stored request again. Response text is read line by line into JSONstring, which
 * makeJsonObject parses, keeping the last good JSONObject as a fallback. A static helper does a
 * one-off GET and parse with no instance state.
 */
package com.d2.tripnbuy.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressWarnings("deprecation") 
public class JsonParser {
    private static final String TAG = "JsonParser";
    
	/**
	 * Encodes the form entity and the map keys in the map constructors; the list constructor
	 * always uses UTF-8.
	 */
	private String charset;
	private List<NameValuePair> nvps;
	HttpPost postRequest;
	HttpGet getRequest;

	private static String NEWLINE = "\n";
	/**
	 * Starts empty and is overwritten only when a read yields at least one line, so an empty body
	 * leaves the previous response text in place.
	 */
	private String JSONstring = "";
	/**
	 * Null until the first successful parse; afterwards it holds the latest good object and is
	 * returned when a later parse fails.
	 */
	private JSONObject jsonObject;
	private DefaultHttpClient httpClient;

	/**
	 * Pairs each name in col with the value at the same index, so value must be at least as long
	 * as col, and each non-null value must be a String or the cast in nvpsAdd throws.
	 */
	@SuppressLint("NewApi")
	public JsonParser(String url, ArrayList<String> col,
			ArrayList<Object> value) throws UnsupportedEncodingException {
		// Above Gingerbread, a permit-all thread policy is installed on the calling thread so the
		// blocking network calls below do not throw NetworkOnMainThreadException there; the policy
		// stays in force after construction.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		this.httpClient = new DefaultHttpClient();
		this.postRequest = new HttpPost(url);
		this.nvps = new ArrayList<NameValuePair>();
		this.charset = "UTF-8";
		// initialize
		this.nvpsAdd(col, value);

	}

	/**
	 * Builds the form from a map; the order of fields in the body follows the HashMap's iteration
	 * order, not insertion order.
	 */
	@SuppressLint("NewApi")
	public JsonParser(String url, HashMap<String, String> requestMap, String charset) {
        Log.i(TAG, "JsonParser() start!!!!url=" + url);
        
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		this.httpClient = new DefaultHttpClient();
		this.postRequest = new HttpPost(url);
		this.nvps = new ArrayList<NameValuePair>();
		this.charset = charset;

		Log.v(TAG, "JsonParser() get nvps babe~~ ");
		// initialize
		nvps = getNvps(requestMap);

		Log.v(TAG, "JsonParser() set enttity for postRequest bebe~~ ");
		// make postRequest with nvps
		setEntityToPostRequest();

		return;
	}

	/**
	 * Defaults the charset to UTF-8.
	 */
	public JsonParser(String url, HashMap<String, String> requestMap) {
		this(url, requestMap, "UTF-8");
		return;
	}

	/**
	 * If the charset is not supported, the error is only logged and the request keeps no form
	 * entity, so it is sent with an empty body.
	 */
	public void setEntityToPostRequest() {
        Log.i(TAG, "postRequestWidthEntity() start!!! "
                + "entity : " + this.nvps + " | encording charset : " + this.charset);

		try {
			this.postRequest.setEntity(new UrlEncodedFormEntity(this.nvps,
					this.charset));

		} catch (UnsupportedEncodingException e) {
		    Log.d(TAG, "postRequestWidthEntity() error!!! " + "UnsupportedEncodingException : "
					+ e.getMessage());

		}

		return;
	}

	/**
	 * Returns the text of the first descendant element named str, e.g. item
	 * <item><name>Seoul</name></item> with str "name" gives "Seoul". The result is null when the
	 * node is not an element, the tag is absent, the tag is empty, or its first child is not a
	 * text node.
	 */
	public String getValue(Node rsEntries, String str) {
		String result = null;
		NodeList nm = null;
		Node nmElmnt = null;

		if (rsEntries.getNodeType() == Node.ELEMENT_NODE) {
			Element firstElmnt = (Element) rsEntries;
			nmElmnt = ((Element) firstElmnt.getElementsByTagName(str).item(0));
			if (nmElmnt != null) {
				nm = nmElmnt.getChildNodes();
				if (nm.item(0) != null) {
					result = nm.item(0).getNodeValue();
				}
			}
		}
		return result;
	}

	/**
	 * A non-200 status throws a RuntimeException that is not caught here; network, parser and SAX
	 * failures are printed and the method returns null.
	 */
	public Document getXmlDocument() {

		Document doc = null;
		try {
			// request url
			HttpResponse httpResponse = httpClient.execute(postRequest);
			HttpEntity entity = httpResponse.getEntity();
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				throw new RuntimeException("Failed : HTTP error code : "
						+ httpResponse.getStatusLine().getStatusCode());
			}

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from the response
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				Log.d(TAG, "external entity features not supported : " + e.getMessage());
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(httpResponse.getEntity().getContent());
			// Merging adjacent text nodes lets getValue read a whole text value from item(0).
			doc.getDocumentElement().normalize();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		return doc;
	}

	/**
	 * Pairs whose key cannot be encoded are skipped, so the result can be shorter than the map.
	 */
	private List<NameValuePair> getNvps(HashMap<String, String> requestMap) {
		List<NameValuePair> results = new ArrayList<NameValuePair>();
		BasicNameValuePair bnvp = null;
		Iterator<String> mapItor = requestMap.keySet().iterator();
		String name = null;
		String value = null;
		while (mapItor.hasNext()) {
			name = mapItor.next();
			value = requestMap.get(name);
			try {
				bnvp = new BasicNameValuePair(URLEncoder.encode(name,
						this.charset), value);
                Log.d(TAG, "getNvps() add itme fair !!!" + name + "|" + value);
                Log.d(TAG, "getNvps()bnvpr !!!" + bnvp);
				results.add(bnvp);

			} catch (UnsupportedEncodingException e) {
                Log.d(TAG, "UnsupportedEncodingException !!!" + e.getMessage());
			}
		}
		return results;
	}

	/**
	 * Does not check the status code, so an error page body is parsed too. On a network failure
	 * nothing new is read, and the result comes from the previous JSONstring or the last good
	 * object.
	 */
	public JSONObject getJSONObject(Context ctx) {
        Log.i(TAG, "getJsonObject(ctx)   start!!!");

		try {
			HttpResponse httpResponse = this.httpClient
					.execute(this.postRequest);
            Log.i(TAG, "getJsonObject(ctx)  httpResponse getEntity() : "
					+ String.valueOf(httpResponse.getEntity()));
			this.makeJsonString(this.getBufferedReader(httpResponse
					.getEntity().getContent()));

		} catch (ClientProtocolException e) {
            Log.d(TAG, "getJSONObject() httpResponse  ClientProtocolException !!! " + e.getMessage());
		} catch (IOException e) {
            Log.d(TAG, "getJSONObject() httpResponse  IOException !!! " + e.getMessage());
			e.printStackTrace();
		}

		return this.makeJsonObject(this.JSONstring);
	}

	/**
	 * Only a 200 response is read; any other status throws a RuntimeException, and I/O errors
	 * propagate to the caller.
	 */
	public JSONObject getJSONObject() throws ClientProtocolException,
			IOException {
        Log.i(TAG, "getJsonObject() start!!!");

		HttpResponse httpResponse = this.httpClient.execute(this.postRequest);
        Log.i(TAG, "httpResponse : " + httpResponse);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
            Log.i(TAG, "getStatusCode() "
					+ httpResponse.getStatusLine().getStatusCode());

			this.makeJsonString(this.getBufferedReader(httpResponse.getEntity()
					.getContent()));
            Log.v(TAG, "getJSONObject string "
					+ this.JSONstring);

		} else {
            Log.i(TAG, "getStatusCode() "
					+ httpResponse.getStatusLine().getStatusCode());
			throw new RuntimeException("Failed : HTTP error code : "
					+ httpResponse.getStatusLine().getStatusCode());

		}

		return this.makeJsonObject(this.JSONstring);
	}

	/**
	 * Same flow as getJSONObject() but returns the raw text without parsing; if a 200 body is
	 * empty, the previous response text is returned.
	 */
	public String getJSONObjectNew() throws ClientProtocolException,
			IOException {
        Log.i(TAG, "getJsonObject() start!!!");

		HttpResponse httpResponse = this.httpClient.execute(this.postRequest);
        Log.i(TAG, "httpResponse : " + httpResponse);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
            Log.i(TAG, "getStatusCode() "
					+ httpResponse.getStatusLine().getStatusCode());

			this.makeJsonString(this.getBufferedReader(httpResponse.getEntity()
					.getContent()));

		} else {
            Log.i(TAG, "getStatusCode() "
					+ httpResponse.getStatusLine().getStatusCode());
			throw new RuntimeException("Failed : HTTP error code : "
					+ httpResponse.getStatusLine().getStatusCode());

		}

		return this.JSONstring;
	}

	/**
	 * Always decodes as UTF-8, whatever this.charset holds; every Java platform must support
	 * UTF-8, so the null branch is not expected to run.
	 */
	private BufferedReader getBufferedReader(InputStream is) {
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));

		} catch (UnsupportedEncodingException e) {
            Log.d("getBufferedReader()", "UnsupportedEncodingException !!" + e.toString());
            Log.e("getBufferedReader()", "return : null");
		}
		return reader;
	}

	/**
	 * Each line gets a trailing newline, and the field is updated inside the loop, so text read
	 * before an I/O error is kept.
	 */
	private void makeJsonString(BufferedReader reader) {
        Log.i("makeJsonString()", "start");

		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + NEWLINE);
				this.JSONstring = sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        Log.e("makeJsonString", "JSONstring : " + this.JSONstring);
		return;
	}

	// parses the last read response string; on failure returns the previously parsed object
	public JSONObject makeJsonObject(String jsonString) {
		JSONObject object = null;
        Log.i("makeJsonObject()", "start");

		try {
			object = new JSONObject(this.JSONstring);
			this.jsonObject = object;
		} catch (JSONException e) {
            Log.d("makeJsonObject()", "jsonObject : " + this.jsonObject + e.toString());
            Log.e("makeJsonObject()", "jsonObject : excepted null? :" + this.jsonObject);
			// Falls back to the last good object, which is null if no parse has succeeded yet.
			object = this.jsonObject;
		}
		return object;
	}

	/**
	 * Null entries are replaced with "" in the caller's own list before pairing.
	 */
	private void nvpsAdd(ArrayList<String> col, ArrayList<Object> value)
			throws UnsupportedEncodingException {

		for (int i = 0; i < col.size(); i++) {
			if (value.get(i) == null)
				value.set(i, "");
			// the form entity below encodes name and value
			this.nvps.add(new BasicNameValuePair(col.get(i), (String) value.get(i)));
		}

		this.postRequest.setEntity(new UrlEncodedFormEntity(this.nvps, "UTF-8"));
	}

	/**
	 * Runs a GET and parses the body as a JSON object, returning null on any failure.
	 */
	public static JSONObject getJSONfromURL(String url) {

		new Handler(Looper.getMainLooper());

		// initialize
		InputStream is = null;
		String result = "";
		JSONObject jArray = null;

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// If the connection fails, is stays null; the reader below then throws, result stays "",
		// and parsing "" fails, so the method returns null.
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httppost = new HttpGet(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection " + e.toString());
		}

		// convert response to string
		try {
			// The second argument sets an 8-character buffer.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();

			result = sb.toString();
            D2Log.d("Json", "url="+url);
            D2Log.d("Json", "result=" + sb.toString());

		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
		}

		try {
			jArray = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}

		return jArray;
	}

}
