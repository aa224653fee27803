/*
 * Draws a small read-only preview of a 3x3 pattern. Nine dots are laid out on the first draw. Any
 * dot whose index matches a point in the current password is drawn again in the selected color.
 * setPassword copies a list into the view and schedules a redraw, while clearPassword empties the
 * list either at once or after a delay through a Timer whose task posts the reset back to the UI
 * thread. onMeasure keeps the view square.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.evvotec.game.eth.btc.model.PassPoint;
import io.evvotec.game.eth.btc.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocusPassWordPreView extends View {
    private Paint mPaint; 
    
    /**
     * Filled by initCache row by row with indices 1 to 9, and null until the first draw.
     */
    private PassPoint[][] mPoints = new PassPoint[3][3]; 
    private float width = 0; 
    private float height = 0; 
    private float dotRadius = 0; 
    /**
     * drawToCanvas matches these points to the grid by index alone, so their own coordinates are
     * not used for drawing.
     */
    private List<PassPoint> sPoints; 
    /**
     * Set by initCache and never cleared, so a size change after the first draw does not move the
     * dots.
     */
    private boolean isCache = false; 
    
    /**
     * Default delay in milliseconds used by clearPassword().
     */
    private long CLEAR_TIME = 1000; 
    
    private int normalDotColor = 0xff254566;
    private int selectedColor = 0xff869fba;
    private Paint selectedPaint;
    private Paint normalPaint;
    private Timer timer = new Timer();
    /**
     * Holds the pending delayed clear so that a newer clearPassword call can cancel it.
     */
    private TimerTask task = null;

    public LocusPassWordPreView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sPoints = new ArrayList<PassPoint>();
    }

    public LocusPassWordPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sPoints = new ArrayList<PassPoint>();
    }

    public LocusPassWordPreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sPoints = new ArrayList<PassPoint>();
    }

    /**
     * Strict test, so a point exactly on the circle is outside; centre (0,0), radius 5 and point
     * (3,4) give distance 5 and return false.
     */
    public static boolean checkInRound(float centerX,float centerY,float radius,float x,float y){
    	return Math.sqrt((centerX-x)*(centerX-x)+(centerY-y)*(centerY-y))<radius;
    }
    
    private PassPoint checkSelectPoint(float x, float y) {
        for (int i = 0; i < mPoints.length; i++) {
            for (int j = 0; j < mPoints[i].length; j++) {
            	PassPoint p = mPoints[i][j];
                // The touch position is truncated to whole pixels, and the first dot hit in row
                // order wins.
                if (checkInRound(p.x, p.y, dotRadius, (int) x, (int) y)) {
                    return p;
                }
            }
        }
        return null;
    }
    
    private void drawToCanvas(Canvas canvas) {
    	// Dots use a quarter of dotRadius, so a width of 200 gives dotRadius 50 and r 12.5.
    	float r = dotRadius / 4;
        for (int i = 0; i < mPoints.length; i++) {
            for (int j = 0; j < mPoints[i].length; j++) {
            	PassPoint p = mPoints[i][j];
                normalPaint.setColor(normalDotColor);
                canvas.drawCircle(p.x, p.y, r, normalPaint);
                // A selected dot is painted over the normal one at the same radius, so it only
                // changes color; a duplicate index paints it again.
                if(sPoints!=null)
                for(PassPoint p1:sPoints){
                	if(p1.index==p.index){
                		selectedPaint.setColor(selectedColor);
                		canvas.drawCircle(p.x, p.y, r, selectedPaint);
                	}
                }
            }
        }
    }

    private void error() {
        for (PassPoint p : sPoints) {
            p.state = PassPoint.STATE_CHECK_ERROR;
        }
    }

    
    private void initCache() {
        width = getWidth();
        height = getHeight();
        float offset = 0;
        float offsety = 0;
        // Fits the grid to the shorter side and centres it along the longer one, so a 300x200 view
        // gives offset 50 and a 200 square.
        if (width > height) {
            offset = (width - height) / 2;
            width = height;
        } else {
            offsety = (height - width) / 2;
            height = width;
        }
        // 30 / 2 is integer division and gives 15, so a width of 200 yields dis of about 51.67
        // around a centre of 100.
        float dis = width / 3.0f - 30 / 2;
        float hwidth;
        float hheight;
        hwidth = width / 2;
        hheight = height / 2;
        mPoints[0][0] = new PassPoint(offset + hwidth - dis, offsety + hheight - dis, 1);
        mPoints[0][1] = new PassPoint(offset + hwidth, offsety + hheight - dis, 2);
        mPoints[0][2] = new PassPoint(offset + hwidth + dis, offsety + hheight - dis, 3);
        mPoints[1][0] = new PassPoint(offset + hwidth - dis, offsety + hheight, 4);
        mPoints[1][1] = new PassPoint(offset + hwidth, offsety + hheight, 5);
        mPoints[1][2] = new PassPoint(offset + hwidth + dis, offsety + hheight, 6);
        mPoints[2][0] = new PassPoint(offset + hwidth - dis, offsety + hheight + dis, 7);
        mPoints[2][1] = new PassPoint(offset + hwidth, offsety + hheight + dis, 8);
        mPoints[2][2] = new PassPoint(offset + hwidth + dis, offsety + hheight + dis, 9);
        LogUtil.logDebug("morgan","canvas width:"+width );
        // dotRadius is set before initPaints because the stroke widths are derived from it.
        dotRadius = width/4;
        isCache = true;
        initPaints();
    }

    private void initPaints() {
		selectedPaint = new Paint();
		selectedPaint.setStyle(Paint.Style.FILL);
		selectedPaint.setAntiAlias(true);
		selectedPaint.setStrokeWidth(dotRadius/6);

		normalPaint = new Paint();
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setAntiAlias(true);
		normalPaint.setStrokeWidth(dotRadius/9);
	}

	private void reset() {
        for (PassPoint p : sPoints) {
            p.state = PassPoint.STATE_NORMAL;
        }
        sPoints.clear();
    }

    public void clearPassword() {
        clearPassword(CLEAR_TIME);
    }

    public void clearPassword(long duration) {
              // A delay of 0 or 1 ms clears at once on the calling thread, and longer delays
              // schedule the clear.
              if (duration>1) {
                // Only the latest delayed clear runs, and the password stays visible until it
                // fires.
                if (task!=null){
                    task.cancel();
                    LogUtil.logDebug("task","clearPassword cancel()");
                }
                // postInvalidate works from any thread, so callers off the UI thread can still
                // trigger the redraw.
                postInvalidate();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer thread, while onDraw and setPassword use the
                        // list on the UI thread, so the clear is posted there.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                reset();
                                invalidate();
                            }
                        });
                    }
                };
                LogUtil.logDebug("task","clearPassword schedule("+ duration +")");
                timer.schedule(task, duration);
        } else {
            reset();
            postInvalidate();
        }
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the default, and any other mode keeps the default;
     * a default of 200 with AT_MOST 150 gives 150.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isCache) {
            initCache();
        }
        drawToCanvas(canvas);
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = measureDimension(200, widthMeasureSpec);
        int measuredHeight = measureDimension(200, heightMeasureSpec);
        // Both sides take the smaller measurement, so 300x200 becomes 200x200.
        if (measuredWidth > measuredHeight) {
            setMeasuredDimension(measuredHeight, measuredHeight);
        } else {
            setMeasuredDimension(measuredWidth, measuredWidth);
        }
    }

    /**
     * The list is copied by reference to the same PassPoint objects, so a later reset sets these
     * callers' objects back to STATE_NORMAL. A null pwd simply leaves the preview empty.
     */
    public void setPassword(List<PassPoint> pwd){
    	if(sPoints==null){
    		sPoints = new ArrayList<PassPoint>();
    	}else{
    		sPoints.clear();
    	}
    	if(pwd!=null)
    	sPoints.addAll(pwd);
    	postInvalidate();
    }
}
