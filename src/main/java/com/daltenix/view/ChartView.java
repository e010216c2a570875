/*
 * Draws a line chart of two integer series over labelled dashed gridlines, income and payout each
 * in its own colour. initValue must run before the first draw: it fixes the origin, axis lengths,
 * per-step scales and the arrays that the draw methods read. onDraw paints gridlines first, then
 * income, then payout, so later layers sit on top. Stroke widths and text size scale from the
 * screen size stored on the application class against a 1080x1920 base.
 */
package com.daltenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.daltenix.app.BlueBerryApplication;

public class ChartView extends View {
	
	/** X坐标轴起点 */
	private int xPoint = 0;
	
	/** Y坐标轴起点 */
	private int yPoint = 0;
	
	/** X坐标轴长度 */
	private int xLengh = 240;

	/** Y坐标轴长度 */
	private int yLengh = 320;
	
	/** X坐标轴数据线段比例 */
	private float xScale = 5;
	
	/** Y坐标轴数据线段比例 */
	private float yScale = 5;
	
	/** View 上下左右 到 X、Y轴坐标的距离 */
	private int widthBorder = 40;
	
	/** X Y 坐标轴名称 */
	private String[] xLableArray;
	private int[] yLableArray;
	
	/** 用于绘制虚线*/
	private Path mPath;
	
	/** data */
	private int[] incomeDataArray;
	private int[] payoutDataArray;
	
	public ChartView(Context context) {
		super(context);
		// Created once and reused: drawDashLine adds every gridline segment to this same path.
		mPath = new Path();
	}
	
	/**
	 * 初始化 图表
	 * @xLable					X 轴显示的数据
	 * @yLable					Y 轴显示的数据
	 * @incomeDataArray			收入数据
	 * @payoutDataArray			支出数据
	 */
	public void	initValue(int width , int height,
			String[] xLable, int[] yLable, int[] incomeDataArray , int[] payoutDataArray){

		// The origin moves right by a fourteenth of the width, e.g. width 420 gives 30 px.
		xPoint += width/14;
		// If the default 40 px border is wider than that offset (width under 560), a 10 px border
		// is used instead.
		if(widthBorder > width/14){
			widthBorder = 10;
		}

		// yPoint is the baseline row, e.g. height 600 with border 40 gives 535.
		yPoint = height - widthBorder -25;
		//设定X、Y轴线的长度
		xLengh = width - widthBorder*2;
		yLengh = height - widthBorder*2 - 35;
		
		// The x step spreads the full width over the label count, e.g. 420 px and 7 labels give 60
		// px per point.
		xScale = getScale(xLable.length,width);
		// With n labels there are n-1 gaps, so the first label sits on yPoint and the last one
		// yLengh higher.
		yScale = getScale(yLable.length-1,yLengh);
		
		this.xLableArray = xLable;
		this.yLableArray = yLable;
		this.incomeDataArray = incomeDataArray;
		this.payoutDataArray = payoutDataArray;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Gridlines go first so the data lines and circles are drawn over them.
		super.onDraw(canvas);
		
		//绘制Y轴数据刻度
		drawYLable(canvas);

		//绘制收入图
		drawIncome(canvas);
		
		//绘制支出图
		drawPayout(canvas);
	}
	
	private void drawIncome(Canvas canvas){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(0xfff52661);
		paint.setStrokeWidth(getWidthFromScreen(5));
		
		float ydata;
		// The label count limits the points drawn: extra data values are skipped, and a shorter
		// data array simply stops early.
		for(int i=0;xLableArray!=null && i<xLableArray.length;++i){
			if(incomeDataArray!=null && incomeDataArray.length > 0 && i<incomeDataArray.length){
				
				ydata = getYDataPoint(incomeDataArray[i]);
				
				// A segment is drawn only when a next value exists, and the circle comes after it
				// so it covers the joint.
				if(incomeDataArray.length > i+1){
					//连接下一个数据点
					canvas.drawLine(xPoint + xScale*i, getYDataPoint(incomeDataArray[i]), 
							xPoint + xScale*(i+1), getYDataPoint(incomeDataArray[i+1]), paint);
				}
				drawDataCircle(canvas,xPoint + xScale*i,ydata,getWidthFromScreen(10));
			}
		}
	}
	
	private void drawPayout(Canvas canvas){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(0xff35eb0e);
		paint.setStrokeWidth(getWidthFromScreen(5));
		
		float ydata;
		for(int i=0;xLableArray!=null && i<xLableArray.length;++i){
			if(payoutDataArray!=null && payoutDataArray.length > 0 && i<payoutDataArray.length){
				
				ydata = getYDataPoint(payoutDataArray[i]);
				if(payoutDataArray.length > i+1){
					//连接下一个数据点
					canvas.drawLine(xPoint + xScale*i, ydata, 
							xPoint + xScale*(i+1), getYDataPoint(payoutDataArray[i+1]), paint);
				}
				drawDataCircle(canvas,xPoint + xScale*i,ydata,getWidthFromScreen(10));
			}
		}
	}
	
	/** 
	 * 绘制数据点 蓝底白边圈
	 * @param canvas
	 * @param cx:		圆心 x 坐标
	 * @param cy:		圆心 y 坐标
	 * @param radius:	半径
	 */
	private void drawDataCircle(Canvas canvas,float cx,float cy,float radius){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(0xff19b5f1);
		paint.setStrokeWidth(getWidthFromScreen(3));
		canvas.drawCircle(cx, cy, radius, paint);
		 
		// The white ring is shifted 2 px right and down from the filled circle, giving an offset
		// outline.
		drawWhiteCircle(canvas, cx + 2, cy + 2, radius);
	}
	
	/** 
	 * 绘制白色圈
	 * @param canvas
	 * @param cx:		圆心 x 坐标
	 * @param cy:		圆心 y 坐标
	 * @param radius:	半径
	 */
	private void drawWhiteCircle(Canvas canvas, float cx, float cy, float radius) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(getWidthFromScreen(3));
		canvas.drawCircle(cx, cy, radius, paint);
	}

	/**
	 * 绘制Y轴 数据刻度
	 * @param canvas
	 */
	private void drawYLable(Canvas canvas){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(0xff81dcfe);
		paint.setTextSize(getTextSizeFromScreen());
		
		for(int i=0;yLableArray!=null && i <yLableArray.length;++i){
			// Each label's baseline is 5 px above its gridline, and each step rises by yScale from
			// yPoint.
			canvas.drawText(String.valueOf(yLableArray[i]), xPoint - widthBorder, yPoint - yScale *i-5, paint);
			
			drawDashLine(canvas,xPoint - widthBorder,yPoint - yScale *i,xLengh,yPoint - yScale *i);
		}
	}
	
	/**
	 * 绘制虚线
	 * @param canvas
	 * @param startX	起点x坐标
	 * @param startY	起点y坐标
	 * @param stopX		终点x坐标
	 * @param stopY		终点y坐标
	 */
	private void drawDashLine(Canvas canvas,float startX, float startY,float stopX, float stopY){
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xff3ac7fd);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new DashPathEffect(new float[]{10,5}, 0));
        mPaint.setStrokeWidth(1);
        
        mPath.moveTo(startX, startY);
        // With the control point equal to the start, the quadratic curve is a straight segment.
        mPath.quadTo(startX, startY, stopX, stopY);
        canvas.drawPath(mPath, mPaint);
	}
	
	/**
	 * 获取文字大小(配合屏幕分辨率)
	 * @return
	 */
	private int getTextSizeFromScreen() {
		// The smaller ratio keeps text proportional, e.g. a 720x1280 screen gives 0.667 and a text
		// size of 23.
		float mRatioWidth = BlueBerryApplication.mScreenWidth / 1080.0f;
        float mRatioHeight = BlueBerryApplication.mScreenHeight / 1920.0f;
        float RATIO = Math.min(mRatioWidth, mRatioHeight);
		return Math.round(RATIO * 35);
	}
	
	/**
	 * 配合分辨率返回宽度
	 * @param width	基于1080宽度分辨率
	 * @return
	 */
	private int getWidthFromScreen(int width) {
		float mRatioWidth = BlueBerryApplication.mScreenWidth / 1080.0f;
        float mRatioHeight = BlueBerryApplication.mScreenHeight / 1920.0f;
        float RATIO = Math.min(mRatioWidth, mRatioHeight);
        // E.g. on a 720x1280 screen, 5 becomes round(3.33) = 3.
        return Math.round(RATIO * width);
	}
	
	/**
	 * 获取 数据比例
	 * 即 多少份数据需要 几像素 绘制
	 * @param num	份数
	 * @param length 长度
	 * @return	数据比例
	 */
	private float getScale(int num,int length){
		// Zero or negative counts or lengths give scale 0, so every point collapses onto the
		// origin.
		if(num > 0 && length > 0){
			return (float)length/num;
		}else{
			return 0.0f;
		}
	}
	
	/**
	 * Treats yLableArray[1] as the value of one grid step. E.g. step 100, yScale 50, data 250: 2
	 * whole steps give 100 px, the remainder 50 times 0.5 px gives 25, so y = yPoint - 125.
	 */
	private float getYDataPoint(int data){
		float y=0;
		//小格子比例
		float pxSize = yScale/yLableArray[1];
		if(yLableArray[1]!=0){
			float last = data % yLableArray[1];
			if(last!=0){
				
				y = yPoint - data/yLableArray[1] * yScale - pxSize * last;
				
				// If the remainder would push the point above the view, only the whole steps are
				// used.
				if( y < 0){
					y = yPoint - data/yLableArray[1] * yScale;
				}
			}else{
				y = yPoint - data/yLableArray[1] * yScale;
			}
		}
		return y;
	}
}
