/*
 * Turns an HTTP response into a LogiResponse for HttpClient. handleResponse accepts only status
 * 200 with a body whose Content-Type contains application/json. Other statuses raise
 * HttpResponseException and other content raises ClientProtocolException. Jackson and org.json
 * parse failures are wrapped in ClientProtocolException too. convertStreamToLogiResult looks at
 * the first JSON token: an object maps to one JsonResponse, anything else to an array of them,
 * wrapped in LogiResponseImpl. With a debugger attached, the body is buffered so it can be both
 * parsed and logged pretty-printed.
 */
package com.melbetec.client;

import android.os.Debug;
import android.util.Log;

import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.LogiResponseImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseHadler implements ResponseHandler<LogiResponse> {
	/**
	 * Appending this makes the tag differ per handler instance.
	 */
	private final String TAG = "LC" + this;

	/* (non-Javadoc)
	 * @see org.apache.http.client.ResponseHandler#handleResponse(org.apache.http.HttpResponse)
	 */
	@Override
	public LogiResponse handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		
		StatusLine statusLine = response.getStatusLine();
		HttpEntity entity = response.getEntity();
		
		// Any status other than 200, including other 2xx codes such as 204, is reported with its
		// code and reason phrase.
		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}
		if (entity == null) {
			throw new ClientProtocolException("Response contains no content");
		}

		LogiResponse result = null;
		try {
			Header header = entity.getContentType();
			
			if (header != null) {
				Log.d(TAG, header.getName() + ":" + header.getValue());
			}

			// Rejects a missing content type before header.getValue() is used, since header holds
			// the same value.
			if (entity.getContentType() == null) {
				throw new ClientProtocolException("Unexpected content type:");
			}else if(header.getValue().contains("application/json")){
				result = convertStreamToLogiResult(response.getEntity().getContent());
			}else{
				throw new ClientProtocolException("Unexpected content type: " + header.getValue());
			}
		} catch (JsonParseException e) {
			Log.e(TAG, "JsonParseException", e);
			throw new ClientProtocolException(e);
		} catch (JsonMappingException e) {
			Log.e(TAG, "JsonMappingException", e);
			throw new ClientProtocolException(e);
		} catch (IllegalStateException e) {
			Log.e(TAG, "IllegalStateException", e);
			throw new ClientProtocolException(e);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
			throw new ClientProtocolException(e);
		}
		return result;
	}

	@Deprecated
	@SuppressWarnings("unused")
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	private LogiResponse convertStreamToLogiResult(InputStream is) throws JsonParseException,
	JsonMappingException, IOException, JSONException {
		//debug
		InputStream debugStream = null;
		//debug
		if(Debug.isDebuggerConnected()){
			// Reads the whole body into memory; read returns -1 at end of stream, which ends the
			// loop.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int bytesRead;
			byte[] buf = new byte[1024];

			while((bytesRead = is.read(buf))>=0){
				baos.write(buf,0,bytesRead);
			}

			byte[] data = baos.toByteArray();
			// Two streams over the same bytes are needed because the parser consumes one and the
			// log reads the other.
			debugStream = new ByteArrayInputStream(data);
			is = new ByteArrayInputStream(data);
		}
		//debug

		JsonFactory f = new JsonFactory();
		JsonParser jp = f.createJsonParser(is);
		ObjectMapper objectMapper = new ObjectMapper();
		// Unknown JSON fields are skipped instead of failing the mapping. Decimal numbers are read
		// as BigDecimal so their digits stay exact.
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.configure(DeserializationConfig.Feature.USE_BIG_DECIMAL_FOR_FLOATS, true);

		LogiResponseImpl response = null;
		// nextToken moves the parser onto the first token, and readValue starts mapping from that
		// current token.
		if(jp.nextToken() == JsonToken.START_OBJECT){
			Log.d(TAG, "object");
			response = new LogiResponseImpl(objectMapper.readValue(jp, JsonResponse.class));
			//debug
			if(Debug.isDebuggerConnected()){
				StringBuffer line = new StringBuffer();
				int i = -1;
				byte[] bufLine = new byte[4 * 1024];
				while( (i = debugStream.read(bufLine)) != -1){
					line.append(new String(bufLine, 0, i));
				}
				Log.d(TAG, "http resp json: " + line.toString());
				// The body is parsed again with org.json only to print it with an indent of four.
				JSONObject json = new JSONObject(line.toString());
				Log.d(TAG, "http resp json: " + json.toString(4));
			}
			//debug
		}else{
			Log.d(TAG, "array");
			// A body of [{...},{...}] gives a JsonResponse array of length 2.
			response = new LogiResponseImpl(objectMapper.readValue(jp, JsonResponse[].class));
			//debug
			if(Debug.isDebuggerConnected()){
				StringBuffer line = new StringBuffer();
				int i = -1;
				byte[] bufLine = new byte[4 * 1024];
				while( (i = debugStream.read(bufLine)) != -1){
					line.append(new String(bufLine, 0, i));
				}
				Log.d(TAG, "http resp json array: " + line.toString());

				JSONArray json = new JSONArray(line.toString());
				Log.d(TAG, "http resp json array: " + json.toString(4));
			}
			//debug
		}
		return response;
	}
	
}
