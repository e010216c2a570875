/*
 * A 3x3 pattern view. It draws nine dots in a centred square, records the cells the finger crosses
 * in order, and reports through OnPatternListener. Down starts a fresh pattern, moves add cells
 * including batched historical points, up reports a copy, and cancel clears. The selected array
 * and the pattern list are kept in step by addCell and reset together by clearPattern. Each cell
 * appears at most once per pattern.
 */
package com.daltenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指依次划过的点组成图案，抬起时回调 onPatternDetected
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点 */
	public static class Cell {
		final int row;
		final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Built once and reused for every pattern. Cell does not override equals, so cells from
	 * separate patterns match by identity.
	 */
	private final Cell[][] cells = new Cell[3][3];
	/**
	 * Mirrors pattern so addCell can reject a repeat without searching the list.
	 */
	private final boolean[][] selected = new boolean[3][3];
	private final ArrayList<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private boolean tactileFeedback;
	private DisplayMode displayMode = DisplayMode.Correct;
	/**
	 * -1 means no finger is down; onDraw checks only touchX before drawing the trailing line.
	 */
	private float touchX = -1;
	private float touchY = -1;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				cells[i][j] = new Cell(i, j);
			}
		}
		paint.setStrokeWidth(8);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				selected[i][j] = false;
			}
		}
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	private float cellSize() {
		// Cells are squares sized from the shorter side, so a 900x1200 view gives 300px cells.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		// Centres the grid. In a 900x1200 view, centerX(0) is 0 + 150 = 150, while centerY(0) is
		// (1200 - 900) / 2 + 150 = 300.
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
	}

	private Cell hit(float x, float y) {
		// A hit needs the point inside a square of half-side cellSize/3 around a centre, which is
		// 100px for 300px cells. Points in the gaps between dots hit nothing.
		float radius = cellSize() / 3;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (Math.abs(x - centerX(j)) < radius && Math.abs(y - centerY(i)) < radius) {
					return cells[i][j];
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		// Misses (null) and repeats are dropped. A dot is never filled in between two touched
		// cells; only points that land in its hit square add it.
		if (cell == null || selected[cell.row][cell.column]) {
			return;
		}
		selected[cell.row][cell.column] = true;
		pattern.add(cell);
		if (tactileFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (listener != null) {
			// Listeners get a copy, so the list they keep does not change as more cells are added.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false so a disabled view takes no events and its pattern stays as it is.
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This also resets the display mode to Correct before the new pattern starts.
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
				listener.onPatternStart();
			}
			addCell(hit(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			// A single MOVE can batch several points. Without the history, a fast swipe could skip
			// a cell whose hit square fell between two reported points.
			for (int h = 0; h < event.getHistorySize(); h++) {
				addCell(hit(event.getHistoricalX(h), event.getHistoricalY(h)));
			}
			addCell(hit(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
			// Only X is reset, since only touchX decides whether the trailing line is drawn.
			touchX = -1;
			// The pattern stays selected after up, for example to be shown in Wrong mode, until
			// the next down or clearPattern.
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only Wrong uses red; Correct and Animate share the same blue.
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x33, 0x99, 0xff);
		float radius = cellSize() / 6;
		paint.setColor(color);
		// Starting at 1 draws one segment per pair of consecutive cells, so a single-cell pattern
		// has no segment.
		for (int k = 1; k < pattern.size(); k++) {
			Cell a = pattern.get(k - 1);
			Cell b = pattern.get(k);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
		if (touchX >= 0 && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
		}
		// Dots are drawn after the lines so they cover the line ends; their radius is cellSize/6,
		// e.g. 50px for 300px cells.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				paint.setColor(selected[i][j] ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(j), centerY(i), radius, paint);
			}
		}
	}
}
