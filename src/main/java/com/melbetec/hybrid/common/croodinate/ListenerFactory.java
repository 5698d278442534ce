package com.melbetec.hybrid.common.croodinate;

import android.content.Context;

/**
 * 수신 서비스 컨트롤러
 *
 */

public class ListenerFactory {

    /**
     * 좌표 수신 리스너를 생성한다.
     * @param type 퓨전(F) , 일반(G)
     * @return 좌표 수신 리스너
     */
    public static CoordinateReceiveListener create(Context context, String type) {
        // "G" gives OriginalListener and "F" gives FusedListener; any other type returns null.
        if (type.equals("G"))
            return new OriginalListener(context);
        else if (type.equals("F"))
            return new FusedListener(context);
        return null;
    }
}
