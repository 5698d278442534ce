package com.melbetec.crm.aosp.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapJsonArrayRequest extends JsonRequest<JSONArray> {


	/**
	 * Creates a new request
	 *
	 * @param url           URL to fetch the JSON at
	 * @param listener      Listener to receive the JSON response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public MapJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		// This is a GET with no body. The response must still be a JSON object, which
		// parseNetworkResponse turns into an array.
		super(Method.GET, url, null, listener, errorListener);
	}

	/**
	 * Creates a new request
	 *
	 * @param url           URL to fetch the JSON at
	 * @param requestBody   A {@link JSONArray} to post with the request. Null is allowed and indicates no parameters will be posted along with request.
	 * @param listener      Listener to receive the JSON response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public MapJsonArrayRequest(int method, String url, JSONArray requestBody, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		// A null requestBody sends no body. Otherwise the array is sent as its JSON text.
		super(method, url, (requestBody == null) ? null : requestBody.toString(), listener, errorListener);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		// A body that is not a JSON object, or that lacks any key read below, raises
		// JSONException. That becomes a ParseError, and the listener is not called.
		try {
			//// 인코딩 변환
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			// The charset falls back to UTF-8 when the response headers name none.
			JSONObject oriJson = new JSONObject(jsonString);

			// For resultCode 2 the result is a three-element array: [0] the whole object, [1]
			// sections, [2] totalPoints. Callers index by position, so keep this order.
			if(oriJson.getInt("resultCode") == 2) {
				JSONArray newJsonArray = new JSONArray();

				// This is a second parse of the same text, so it already holds every key. The puts
				// below overwrite the listed keys with coerced values. For example,
				// totalDistanceKM 12.7 is stored as 12.
				JSONObject routesJson = new JSONObject(jsonString);
				routesJson.put("totalDistanceKM", oriJson.getInt("totalDistanceKM"));
				routesJson.put("success", oriJson.getBoolean("success"));
				routesJson.put("totalRouteCount", oriJson.getInt("totalRouteCount"));
				routesJson.put("totalTraveTimeMIN", oriJson.getInt("totalTraveTimeMIN"));
				newJsonArray.put(routesJson);

				JSONArray sectionsJsonArray = oriJson.getJSONArray("sections");
				newJsonArray.put(sectionsJsonArray);

				JSONArray totalPointsJsonArray = oriJson.getJSONArray("totalPoints");
				newJsonArray.put(totalPointsJsonArray);

				return Response.success(newJsonArray, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				// Any other resultCode yields a one-element array holding the whole object, with
				// resultCode and success re-put.
				JSONArray oriJsonArray = new JSONArray();
				JSONObject routesJson = new JSONObject(jsonString);
				routesJson.put("resultCode", oriJson.getInt("resultCode"));
				routesJson.put("success", oriJson.getBoolean("success"));
				oriJsonArray.put(routesJson);

				return Response.success(oriJsonArray, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}

	}
}
