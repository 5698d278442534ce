/*
 * A signature pad: touches draw smoothed strokes onto an off-screen bitmap, and each touched point
 * is also appended to a string as a six-digit coordinate code. onSizeChanged creates the bitmap
 * and calls init, which builds the canvas, path and paints, so it must run before any touch, draw
 * or export. onDraw paints white, then the bitmap, then the stroke still in progress, and touch_up
 * commits that stroke into the bitmap. The bitmap can be exported as PNG bytes or Base64, replaced
 * from Base64, or cleared, and each replacement reruns init.
 */
package com.nortalor.logiutility.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortalor.logiutility.lib.Base64;
import com.nortalor.logiutility.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BeoSignView extends View {

	/**
	 * Minimum pixel distance on either axis before a move adds a curve segment; smaller moves
	 * still record a coordinate code.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	Bitmap mBitmap;
	Canvas mCanvas;
	Path mPath;
	Paint mBitmapPaint;
	Paint mPaint;
	int mColor = Color.BLACK;
	int mStrokeWidth = 1;
	boolean mAntiAlias = false;
	/**
	 * Last accepted point, used as the control point of the next curve segment.
	 */
	private float mX, mY;
	int mWidth, mHeight;
	/**
	 * Grows by six characters per down or move event; onClear and setSignImage leave it unchanged.
	 */
	private String mSignXY = "";

	public BeoSignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BeoSignView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BeoSignView(Context c) {
		super(c);
	}

	/**
	 * Only stores the values. They reach mPaint at the next init(): after a size
	 * change, onClear, or setSignImage.
	 */
	public void changPen(int color, int stroke, boolean antialias) {
		mColor = color;
		mStrokeWidth = stroke;
		mAntiAlias = antialias;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// Starts transparent, and every resize starts a new bitmap without the earlier strokes.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		init();
	}

	/**
	 * Rebuilds the canvas over the current mBitmap, an empty path and the stroke paint from
	 * mColor, mStrokeWidth and mAntiAlias; it must follow every bitmap replacement, or mCanvas
	 * keeps drawing into the old bitmap.
	 */
	private void init() {
		mCanvas = new Canvas(mBitmap);
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPaint.setAntiAlias(mAntiAlias);
		mPaint.setDither(true);
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap stays transparent where nothing was drawn, so the white only appears on
		// screen, not in exported PNGs.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		// The open stroke is drawn live here and only reaches the bitmap in touch_up.
		canvas.drawPath(mPath, mPaint);
	}

	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		// 좌표를 3으로 나눠 세 자리 문자열로 기록 (X 최대 128, Y 최대 64)
		String freeSignX = Utils.intToStr((int) mX / 3);
		// Only x at or below 0 becomes "001"; x between 0 and 3 still gives 0 and pads to "000".
		if (mX <= 0) {
			freeSignX = "001";
		} else if (Utils.strToInt(freeSignX) > 128) {
			freeSignX = "128";
		}
		if (freeSignX.length() == 1) {
			freeSignX = "00" + freeSignX;
		} else if (freeSignX.length() == 2) {
			freeSignX = "0" + freeSignX;
		}
		// Same scheme for y with a cap of 64, so each point adds exactly XXXYYY.
		String freeSignY = Utils.intToStr((int) mY / 3);
		if (mY <= 0) {
			freeSignY = "001";
		} else if (Utils.strToInt(freeSignY) > 64) {
			freeSignY = "064";
		}
		if (freeSignY.length() == 1) {
			freeSignY = "00" + freeSignY;
		} else if (freeSignY.length() == 2) {
			freeSignY = "0" + freeSignY;
		}
		mSignXY += freeSignX;
		mSignXY += freeSignY;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under the tolerance neither extend the path nor update mX and mY.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curving to the midpoint smooths the line; the final point is reached by the lineTo
			// in touch_up.
			mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
			mX = x;
			mY = y;
		}
		// 좌표를 3으로 나눠 세 자리 문자열로 기록 (X 최대 128, Y 최대 64)
		String freeSignX = Utils.intToStr((int) mX / 3);
		if (mX <= 0) {
			freeSignX = "001";
		} else if (Utils.strToInt(freeSignX) > 128) {
			freeSignX = "128";
		}
		if (freeSignX.length() == 1) {
			freeSignX = "00" + freeSignX;
		} else if (freeSignX.length() == 2) {
			freeSignX = "0" + freeSignX;
		}
		String freeSignY = Utils.intToStr((int) mY / 3);
		if (mY <= 0) {
			freeSignY = "001";
		} else if (Utils.strToInt(freeSignY) > 64) {
			freeSignY = "064";
		}
		if (freeSignY.length() == 1) {
			freeSignY = "00" + freeSignY;
		} else if (freeSignY.length() == 2) {
			freeSignY = "0" + freeSignY;
		}
		mSignXY += freeSignX;
		mSignXY += freeSignY;
	}

	private void touch_up() {
		// Closes the gap from the last midpoint to the last accepted point, then commits the path;
		// the reset stops onDraw drawing it a second time.
		mPath.lineTo(mX, mY);
		mCanvas.drawPath(mPath, mPaint);
		mPath.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Other actions, such as ACTION_CANCEL, fall through and leave the open path as it is.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Consuming the down event is what keeps the move and up events coming.
		return true;
	}

	public Bitmap getSignImage() {
		// Returns the live bitmap, so later strokes change it.
		return mBitmap;
	}

	/**
	 * Only decodes; the view's own bitmap is left alone.
	 */
	public Bitmap getSignImage(String base64) {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(Base64.decode(base64));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeStream(is);
	}

	public Bitmap getSignImage(byte[] imageBytes) {
		return BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes));
	}

	public byte[] getSignByte() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * @return PNG 이미지를 Base64로 인코딩한 문자열
	 */
	public String getSignString() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return Base64.encodeBytes(stream.toByteArray());
	}

	public String getSignString(float size) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// size is a scale factor: 0.5 turns a 600x300 bitmap into 300x150 with filtering.
		Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, (int) (mBitmap.getWidth() * size), (int) (mBitmap.getHeight() * size), true);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return Base64.encodeBytes(stream.toByteArray());
	}

	public void setSignImage(String base64) {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(Base64.decode(base64));
		} catch (IOException e) {
			e.printStackTrace();
		}
		mBitmap = BitmapFactory.decodeStream(is);
		// If decoding fails, a blank bitmap of the last known size replaces the signature.
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		} else {
			// A decoded bitmap is immutable; strokes go on a drawable copy.
			mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// Points the canvas at the new bitmap and applies any pen settings stored by changPen.
		init();
		invalidate();
	}

	public String getSignXY() {
		return mSignXY;
	}

	public void onClear() {
		// Uses the size from the last onSizeChanged.
		mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		init();
		invalidate();
	}
}
