/*
 * Callback pair for a file upload: the result rows on success, or a bare failure signal.
 */
package com.melbetec.hybrid.common.file.callback;

import java.util.List;
import java.util.Map;

/**
 * 파일 업로드 콜백 인터페이스
 */
@SuppressWarnings("unused")
public interface OnFileUploadListener {

    void success(List<Map<String, Object>> list);

    void fail();
}
