/*
 * Collects request parameters and hands them to FileUploaderTask, which sends them in the
 * background. Each add call appends a one-entry map, so the same key can appear several times and
 * insertion order is kept. Every upload passes the live lists rather than copies, and nothing
 * clears them, so parameters added for one upload are still present in the next.
 */
package com.melbetec.hybrid.common.file;

import android.content.Context;

import com.melbetec.hybrid.common.file.callback.OnFileUploadListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploader {

	private Context context;

	private List<Map<String,String>> textParam;
	private List<Map<String,String>> fileParam;
	private List<Map<String,ByteArrayOutputStream>> bosParam;

	private String uploadUrl;
	private OnFileUploadListener listener;

	/**
	 * Part name used when a file path is added without its own key.
	 */
	private final static String KEY = "file";

	public FileUploader(Context context) {
		this.context   = context;

		textParam      = new ArrayList<Map<String,String>>();
		fileParam      = new ArrayList<Map<String,String>>();
		bosParam 	   = new ArrayList<Map<String,ByteArrayOutputStream>>();
	}

	private Map<String,String> makeMap(String k, String v) {
		Map<String,String> map = new HashMap<String,String>();
		map.put(k, v);
		return map;
	}

	private Map<String,ByteArrayOutputStream> makeStreamMap(String k, ByteArrayOutputStream o) {
		Map<String,ByteArrayOutputStream> map = new HashMap<String,ByteArrayOutputStream>();
		map.put(k, o);
		return map;
	}

	public void addParam(String key, String value) {
		textParam.add(makeMap(key, value));
	}

	public void addFileParam(String key, String filePath) {
		fileParam.add(makeMap(key, filePath));
	}

	public void addFileParam(String filePath) {
		fileParam.add(makeMap(KEY, filePath));
	}

	public void addFileBody(String key, ByteArrayOutputStream os) {
		bosParam.add(makeStreamMap(key, os));
	}

	public void upload(String url, String key, OnFileUploadListener listener) {
		fileParam.add(makeMap(KEY, key));
		// Sets the listener before the task is built, because the task receives the listener when
		// it is constructed.
		setOnFileUploadListener(listener);
		upload(url);
	}

	public void upload(String url, String key) {
		fileParam.add(makeMap(KEY, key));
		upload(url);
	}

	/**
	 * Starts a new task on every call; set the listener first, because a later change does not
	 * reach a task that is already running.
	 */
	public void upload(String url) {
		uploadUrl = url;
		new FileUploaderTask(context, uploadUrl, textParam, fileParam, bosParam, listener).execute();
	}

	public void setOnFileUploadListener(OnFileUploadListener listener) {
		this.listener = listener;
	}
}
