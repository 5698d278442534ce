package com.melbetec.hybrid.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.icu.util.ChineseCalendar;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.melbetec.hybrid.kwcow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app's shared helpers: JSON and maps, the user's permission, location checks, the update's
 * install, and a few display helpers.
 */
public class CoUtils {

	public static Map<String, Object> parseJsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.get(key));
		}
		return map;
	}

	public static List<Map<String, String>> parseJsonToListMap(JSONArray array) throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
			list.add(map);
		}
		return list;
	}

	public static JSONObject parseMapToJson(Map<String, ?> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json;
	}

	/** false while the device lets apps give mock locations. */
	public static boolean isCallProcess(Context context) {
		return !"1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
	}

	/** true when a fix's extras mark it as coming from a mock provider. */
	public static boolean isCallProcessAPK23_MOKUP(Bundle extras) {
		return extras != null && extras.getBoolean("mockLocation", false);
	}

	/** Hands the update that AppUpdateUtil saved in the app's files to the package installer. */
	public static void installApp(Activity activity, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(activity.getFileStreamPath(fileName)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** The badge colour of a client's grade. */
	public static int getGradeColor(String grade) {
		if (grade.startsWith("A")) {
			return R.color.grade_a;
		} else if (grade.startsWith("B")) {
			return R.color.grade_b;
		} else if (grade.startsWith("C")) {
			return R.color.grade_c;
		}
		return R.color.grade_default;
	}

	/** true for a representative, who sees only his own data and no department picker. */
	public static boolean getEmpPermision(Context context) {
		return Define.PERMISSION_MR.equals(User.getPermision(context));
	}

	/** true for a manager and above, who also sees the T/J codes of S02. */
	public static boolean getPermision(Context context) {
		String permission = User.getPermision(context);
		return !permission.equals(Define.PERMISSION_DEFAULT) && !permission.equals(Define.PERMISSION_MR);
	}

	/** Alternating row background. */
	public static void change_RowColor(View row, int position) {
		row.setBackgroundResource(position % 2 == 0 ? R.color.row_even : R.color.row_odd);
	}

	/** The lunar date of a solar date, as "음 M.d" ("윤" for a leap month). */
	public static String getLunal(int year, int month, int day) {
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTimeZone(android.icu.util.TimeZone.getTimeZone("Asia/Seoul"));
		java.util.Calendar solar = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
		solar.clear();
		solar.set(year, month - 1, day, 12, 0);
		lunar.setTimeInMillis(solar.getTimeInMillis());
		return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "윤 " : "음 ")
				+ (lunar.get(ChineseCalendar.MONTH) + 1) + "." + lunar.get(ChineseCalendar.DAY_OF_MONTH);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
