package com.melbetec.hybrid.common.file.parser;

/**
 * CALL BACK DATA 타입 변환
 */
public interface Parser {
    /**
     * Converts a raw callback string into a result that callers cast to the type they expect.
     */
    Object parse(String data);
}
