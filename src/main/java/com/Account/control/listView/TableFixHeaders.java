/*
 * Lays out and draws a scrollable table whose cells come from a BaseTableAdapter. onMeasure caches
 * every column width and row height in widths and heights; fill uses those caches with offsetX and
 * offsetY to create a cell for each visible position, tied to its region's clip, and records them
 * in cells. dispatchDraw draws cells in that order, so later regions cover earlier ones, and
 * scrolling or adapter changes rebuild the set through fill after handing old views to the
 * recycler.
 */
package com.Account.control.listView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.Account.control.columnStruct1;
import com.Account.control.listView.adapters.BaseTableAdapter;

import java.util.ArrayList;

/**
 * Table drawn from a BaseTableAdapter. The header row (-1), the footer row (-2) and the first
 * column (-1) stay in place; the body scrolls under them by dragging when the table is larger
 * than the view. Only the cells in view exist, and cells that leave the view are reused through
 * the Recycler.
 */
public class TableFixHeaders extends ViewGroup {
	private BaseTableAdapter adapter;
	private Recycler recycler;
	private final ArrayList<Cell> cells = new ArrayList<Cell>();
	// widths[0] is column -1; heights[0] is the header, heights[r+1] row r, the last the footer
	private int[] widths = new int[0];
	private int[] heights = new int[0];
	/**
	 * Current scroll into the body and its limits, which fill computes from the cached sizes and
	 * the view size.
	 */
	private int offsetX, offsetY, maxX, maxY;
	private float lastX, lastY;
	private boolean dragging;
	/**
	 * Set by the observer, setAdapter and setColumn so the next layout rebuilds all cells instead
	 * of only re-placing them.
	 */
	private boolean needRelayout = true;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			needRelayout = true;
			requestLayout();
			invalidate();
		}
	};

	private static class Cell {
		View view;
		int type;
		/**
		 * The region the cell was added for; dispatchDraw clips to it so a scrolled body cell
		 * never paints over the fixed header, footer or first column.
		 */
		Rect clip;
		int left, top, right, bottom;
	}

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(BaseTableAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		// The recycler is built for the adapter's view type count, and the scroll resets to the
		// top left.
		recycler = new Recycler(adapter.getViewTypeCount());
		cells.clear();
		removeAllViews();
		widths = new int[0];
		heights = new int[0];
		offsetX = 0;
		offsetY = 0;
		needRelayout = true;
		requestLayout();
	}

	// hands the columns to the adapter
	public void setColumn(ArrayList<columnStruct1> columns) {
		adapter.setColumnHeader(columns);
		needRelayout = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0, h = 0;
		if (adapter != null) {
			int cols = adapter.getColumnCount(), rows = adapter.getRowCount();
			// Example: widths 100 for column -1, then 200 and 150, give widths [100, 200, 150] and
			// w = 450; three rows give heights of length 5.
			widths = new int[cols + 1];
			for (int c = -1; c < cols; c++) {
				widths[c + 1] = adapter.getWidth(c);
				w += widths[c + 1];
			}
			heights = new int[rows + 2];
			heights[0] = adapter.getHeight(-1);
			for (int r = 0; r < rows; r++)
				heights[r + 1] = adapter.getHeight(r);
			heights[rows + 1] = adapter.getHeight(-2);
			for (int i = 0; i < heights.length; i++)
				h += heights[i];
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (needRelayout || changed) {
			needRelayout = false;
			fill();
		} else {
			for (Cell cell : cells)
				place(cell);
		}
	}

	/**
	 * Puts the cells in view for the current scroll: the body first, then the first column,
	 * header and footer over it, the corners last.
	 */
	private void fill() {
		for (Cell cell : cells)
			recycler.addRecycledView(cell.view, cell.type);
		cells.clear();
		removeAllViewsInLayout();
		if (adapter == null || heights.length == 0)
			return;
		int width = getWidth(), height = getHeight();
		int rows = heights.length - 2, cols = widths.length - 1;
		int fixW = widths[0], headH = heights[0], footH = heights[rows + 1];
		int bodyW = 0, bodyH = 0;
		for (int c = 1; c <= cols; c++)
			bodyW += widths[c];
		for (int r = 1; r <= rows; r++)
			bodyH += heights[r];
		// Example: bodyW 350 in a 300 wide view with fixW 100 leaves 200 visible, so maxX is 150;
		// a body that fits gives 0. The clamps below then stop scrollTo at either edge.
		maxX = Math.max(0, bodyW - (width - fixW));
		maxY = Math.max(0, bodyH - (height - headH - footH));
		offsetX = Math.max(0, Math.min(offsetX, maxX));
		offsetY = Math.max(0, Math.min(offsetY, maxY));
		// The footer follows a short body and pins to the bottom of a tall one: headH 40, bodyH
		// 100, footH 40 in a 500 high view give footTop 140, not 460.
		int footTop = Math.min(headH + bodyH, height - footH);
		Rect body = new Rect(fixW, headH, width, footTop);
		Rect first = new Rect(0, headH, fixW, footTop);
		Rect head = new Rect(fixW, 0, width, headH);
		Rect foot = new Rect(fixW, footTop, width, footTop + footH);
		Rect all = new Rect(0, 0, width, height);

		int y = headH - offsetY;
		for (int r = 0; r < rows; r++) {
			// Rows wholly above the header or below the footer are skipped; columns outside the
			// view are dropped by add's clip test.
			if (y + heights[r + 1] > headH && y < footTop) {
				int x = fixW - offsetX;
				for (int c = 0; c < cols; c++) {
					add(r, c, x, y, widths[c + 1], heights[r + 1], body);
					x += widths[c + 1];
				}
			}
			y += heights[r + 1];
		}
		y = headH - offsetY;
		for (int r = 0; r < rows; r++) {
			// All rows are offered here and add's test against first keeps only those in view.
			add(r, -1, 0, y, fixW, heights[r + 1], first);
			y += heights[r + 1];
		}
		int x = fixW - offsetX;
		for (int c = 0; c < cols; c++) {
			add(-1, c, x, 0, widths[c + 1], headH, head);
			add(-2, c, x, footTop, widths[c + 1], footH, foot);
			x += widths[c + 1];
		}
		// The corners clip to the whole view and come last, so they cover anything scrolled under
		// them.
		add(-1, -1, 0, 0, fixW, headH, all);
		add(-2, -1, 0, footTop, fixW, footH, all);
	}

	private void add(int row, int column, int x, int y, int w, int h, Rect clip) {
		if (w <= 0 || h <= 0 || x + w <= clip.left || x >= clip.right || y + h <= clip.top || y >= clip.bottom)
			return;
		Cell cell = new Cell();
		cell.type = adapter.getItemViewType(row, column);
		cell.view = adapter.getView(row, column, recycler.getRecycledView(cell.type), this);
		cell.clip = clip;
		cell.left = x;
		cell.top = y;
		cell.right = x + w;
		cell.bottom = y + h;
		addViewInLayout(cell.view, -1, new LayoutParams(w, h), true);
		place(cell);
		cells.add(cell);
	}

	private void place(Cell cell) {
		cell.view.measure(MeasureSpec.makeMeasureSpec(cell.right - cell.left, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(cell.bottom - cell.top, MeasureSpec.EXACTLY));
		cell.view.layout(cell.left, cell.top, cell.right, cell.bottom);
	}

	// each cell is drawn only inside its part of the table
	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Cell cell : cells) {
			canvas.save();
			canvas.clipRect(cell.clip);
			drawChild(canvas, cell.view, getDrawingTime());
			canvas.restore();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		offsetX = x;
		offsetY = y;
		fill();
		invalidate();
	}

	@Override
	public void scrollBy(int x, int y) {
		scrollTo(offsetX + x, offsetY + y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Until the move passes the touch slop the child cells keep the gesture, so taps still
			// reach them.
			if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
				dragging = true;
				// a table that can scroll keeps the drag from an enclosing scroll view
				if ((maxX > 0 || maxY > 0) && getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and raises offsetX. Only the whole-pixel
			// part is taken off last, so the fraction carries over: lastX 100 and x 97.6 give dx 2
			// and lastX 98.
			int dx = (int) (lastX - event.getX()), dy = (int) (lastY - event.getY());
			lastX -= dx;
			lastY -= dy;
			scrollBy(dx, dy);
			break;
		}
		return true;
	}
}
