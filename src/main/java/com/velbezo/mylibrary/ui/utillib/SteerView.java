/*
 * A touch joystick: it draws a dashed ring, a filled outer disc, a white inner disc, a movable
 * knob and four arrow icons around the view's centre, and turns drags into direction callbacks.
 * The constructors set fixed default geometry, and onMeasure then rescales it through setSize on
 * every measure pass. onTouchEvent arms the knob only for a press inside the inner circle and
 * moves it on each drag. Beyond the inner radius it converts the angle from getRad into four or
 * eight directions for OnDirectionListener, and on release it reports STOP. A background thread,
 * sharing flag and enable with the touch code, posts redraws every 36 ms while a gesture is
 * active.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velbezo.mylibrary.ui.dialog.CustomToastDialog;
import com.velbezo.ymlibrary.R;
import com.videogo.util.ConnectionDetector;

/**
 * 方向盘，可以佯装有虚线框
 */
/**
 * 继承自View,重写onDraw方法,在View上绘制摇杆的形状
 *
 */
public class SteerView extends View implements Runnable {

	private static final String TAG = "SteerView";//日志
	/**
	 * One Paint is shared by every draw call; onDraw changes its style, colour and effect, and
	 * initPaint resets it before the icons.
	 */
	private Paint paint;
	/**
	 * 触屏事件标记位
	 */
	private boolean flag = false;

	/**
	 * Static, so every SteerView shares this scale; the centre below is each view's own, and
	 * setSize sets it on each measure.
	 */
	private static int size = 1;
	/**
	 * 大圆的圆心坐标
	 */
	private int INIT_CIRCLE_X = 190 * size;
	/**
	 * With size at 1, the centre starts at (190, 190) until the first measure replaces it with
	 * half the measured width and height.
	 */
	private int INIT_CIRCLE_Y = 190 * size;

	/**
	 * 摇杆的真实圆心坐标和摇杆真实半径
	 */
	private int RockerCircleX;
	private int RockerCircleY;
	/**
	 * outRockerCircleR limits how far the knob can travel; innerRockerCircleR is where a press
	 * must land to arm the knob and where direction reports begin.
	 */
	private int outRockerCircleR;
	private int innerRockerCircleR;

	/** 小圆圆心坐标和半径 */
	private float SmallRockerCircleX;
	private float SmallRockerCircleY;
	private float SmallRockerCircleR;
	/**
	 * Runs the redraw loop in run(); setEnabled(true) replaces it once it has ended.
	 */
	private Thread thread;

	/**
	 * Gates touch handling and keeps the redraw loop alive; setEnabled(false) and stop() clear it.
	 */
	private boolean enable = true;

	public  enum Direction {
		MODE_D4,
		MODE_D8,
		UP ,
		DOWN,
		LEFT,
		RIGHT,
		LEFT_UP,
		LEFT_DOWN,
		RIGHT_UP,
		RIGHT_DOWN,
		STOP,
		DEFAULT;
	}

	/**
	 * Every constructor sets MODE_D4 and nothing in this class changes it, so onDirection takes
	 * the four-way branch.
	 */
	private Direction mDirectionMode = Direction.MODE_D4;
	private Direction mOldDirection = mDirectionMode;
	/**
	 * Holds the last direction passed to the listener; on release it becomes the old direction of
	 * the STOP callback.
	 */
	private Direction mNewDirection = mDirectionMode;
	private OnDirectionListener mOnDirectionListener;
	private Context context;

	/** 用来判断触屏在不在摇杆内部 */
	private boolean mIsRocker = false;

	private CustomToastDialog mCustomToastDialog;

	public SteerView(Context context) {
		super(context);

		this.RockerCircleX = this.INIT_CIRCLE_X;
		this.RockerCircleY = this.INIT_CIRCLE_Y;

		this.outRockerCircleR = 140 * size;
		this.innerRockerCircleR = 80 * size;
		this.SmallRockerCircleX = this.RockerCircleX ;
		this.SmallRockerCircleY = RockerCircleY ;
		this.SmallRockerCircleR = 50 * size;
		mDirectionMode = Direction.MODE_D4;
		mOldDirection = mDirectionMode;
		mNewDirection = mOldDirection;
		mLeftDirectionIcon = 0.925f;
		// With the defaults this is (190 - 140) * 0.4 = 20, and setSize does not change it, so the
		// icons stay 20 wide after measuring.
		mDirectionIconWidth = (INIT_CIRCLE_X-outRockerCircleR)*0.4f;
		this.init(context, null);
	}

	public void setOnDirectionListener(OnDirectionListener listener){
		mOnDirectionListener = listener;
	}

	/**
	 * Radius of the dashed ring; it stays 190 until setSize sets it to half the measured width.
	 */
	private int sketchCircleR = 190;
	private PathEffect effects = null;
	private float mLeftDirectionIcon;//icon offset ratio relative to INIT_CIRCLE_X
	private float mDirectionIconWidth;//direction icon width

	public SteerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.RockerCircleX = this.INIT_CIRCLE_X ;
		this.RockerCircleY = this.INIT_CIRCLE_Y ;

		this.outRockerCircleR = 140 * size;
		this.innerRockerCircleR = 80 * size;
		this.SmallRockerCircleX = this.RockerCircleX ;
		this.SmallRockerCircleY = RockerCircleY ;
		this.SmallRockerCircleR = 50 * size;
		mDirectionMode = Direction.MODE_D4;
		mOldDirection = mDirectionMode;
		mNewDirection = mOldDirection;
		mLeftDirectionIcon = 0.925f;
		mDirectionIconWidth = (INIT_CIRCLE_X-outRockerCircleR)*0.4f;
		this.init(context, attrs);
	}

	public SteerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		this.RockerCircleX = this.INIT_CIRCLE_X ;
		this.RockerCircleY = this.INIT_CIRCLE_Y ;

		this.outRockerCircleR = 140 * size;
		this.innerRockerCircleR = 80 * size;
		this.SmallRockerCircleX = this.RockerCircleX ;
		this.SmallRockerCircleY = RockerCircleY ;
		this.SmallRockerCircleR = 50 * size;
		mDirectionMode = Direction.MODE_D4;
		mOldDirection = mDirectionMode;
		mNewDirection = mOldDirection;
		mLeftDirectionIcon = 0.925f;
		mDirectionIconWidth = (INIT_CIRCLE_X-outRockerCircleR)*0.4f;
		this.init(context, attrs);
	}


	/**
	 * Starts the redraw thread during construction, before the view is measured or attached; the
	 * rest only logs layout_width and layout_height as written in XML, and the measured sizes
	 * logged here are still zero.
	 */
	private void init(Context context, AttributeSet attrs){
		this.context = context;
		mCustomToastDialog = new CustomToastDialog(context);
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.tran_9028a1ff));
		// Dashes of 5 px drawn, then 5 px skipped, with the pattern shifted by a phase of 1.
		effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		thread = new Thread(this);
		thread.start();

		if (attrs==null){
			return;
		}

		//getMeasuredWidth()和getMeasuredHeight()
		String sinit = "在init函数中 : MeasuredWidth:"+this.getMeasuredWidth() + ";MeasuredHeight:"+this.getMeasuredHeight()+";Width:"+this.getWidth()+";Height:"+this.getHeight()+"\n";
		String wi = "";
		String hi = "";
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String attributeName = attrs.getAttributeName(i);
			if ("layout_height".equals(attributeName)){
				hi = attrs.getAttributeValue(i);
			}else if ("layout_width".equals(attributeName)){
				wi = attrs.getAttributeValue(i);
			}
		}
		String sattrs = "在init函数attrs中 :  width:"+ wi + ";height:" + hi+"\n";
		Log.d(TAG,sinit);
		Log.d(TAG,sattrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Because setSize also recentres the knob, a re-measure during a drag snaps the knob back
		// to the centre.
		setSize(getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * 设置底盘区域大小
	 */
	private void setSize(int w,int h){
		// Every radius comes from half the width alone; for example, a 400 x 400 view gives centre
		// (200, 200), an outer radius of 140, an inner radius of 80, a knob of 58 and a dashed
		// ring of 200.
		INIT_CIRCLE_X = w/2;
		INIT_CIRCLE_Y = h /2;
		this.RockerCircleX = this.INIT_CIRCLE_X ;
		this.RockerCircleY = this.INIT_CIRCLE_Y ;
		this.SmallRockerCircleX = this.RockerCircleX ;
		this.SmallRockerCircleY = this.RockerCircleY ;
		this.sketchCircleR = this.INIT_CIRCLE_X ;

		this.outRockerCircleR = (int) (this.INIT_CIRCLE_X*0.7);
		this.innerRockerCircleR = (int) (this.INIT_CIRCLE_X*0.4);
		this.SmallRockerCircleR = (int) (this.INIT_CIRCLE_X*0.29);
	}

	/**
	 * 四方向类型接口
	 */
	public interface OnDirectionListener {
		/**
		 * 方向变化事件
		 * @param oldDirection 旧方向
		 * @param newDirection 新方向
		 */
		 void onDirectionChange(final Direction oldDirection, Direction newDirection);

		/**
		 * 方向事件
		 * @param direction 新方向
		 */
		 void onDirection(final Direction direction);
	}

	/**
	 * Draws back to front: dashed ring, outer disc, white inner disc, knob, then the icons, each
	 * decoded from resources on every frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(TAG , "onDraw: " + sketchCircleR);
		// 虚线区域
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(effects);
		paint.setColor(getResources().getColor(R.color.tran_9028a1ff));
		canvas.drawCircle(RockerCircleX, RockerCircleY, sketchCircleR, paint);
		
		paint.setStyle(Paint.Style.FILL);
		// 摇杆外层
		paint.setColor(getResources().getColor(R.color.tran_9028a1ff));
		canvas.drawCircle(RockerCircleX, RockerCircleY, outRockerCircleR, paint);
		// 绘制摇杆区域
		paint.setColor(Color.WHITE);
		canvas.drawCircle(RockerCircleX, RockerCircleY, innerRockerCircleR, paint);

		// 摇杆 小圆
		paint.setColor(getResources().getColor(R.color.init_theme));
		
		canvas.drawCircle(SmallRockerCircleX, SmallRockerCircleY,
				SmallRockerCircleR, paint);

		//四个方向标识 left  top  right  bottom
		this.initPaint();
		// The left icon's outer edge lies INIT_CIRCLE_X * 0.925 from the centre; for example,
		// centre 200 and width 20 span x from 15 to 35.
		RectF rectF = new RectF(INIT_CIRCLE_X-INIT_CIRCLE_X*mLeftDirectionIcon,INIT_CIRCLE_Y-mDirectionIconWidth/2,
				INIT_CIRCLE_X-INIT_CIRCLE_X*mLeftDirectionIcon+mDirectionIconWidth,INIT_CIRCLE_Y+mDirectionIconWidth/2);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.left_direction);
		canvas.drawBitmap(bitmap,null,rectF,paint);

		// The top and bottom icons also measure their offset from INIT_CIRCLE_X, so all four sit
		// on one circle even when width and height differ.
		RectF rectF1 = new RectF(INIT_CIRCLE_X-mDirectionIconWidth/2, INIT_CIRCLE_Y-INIT_CIRCLE_X*mLeftDirectionIcon,
				INIT_CIRCLE_X+mDirectionIconWidth/2, INIT_CIRCLE_Y-INIT_CIRCLE_X*mLeftDirectionIcon+mDirectionIconWidth);
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.top_direction);
		canvas.drawBitmap(bitmap1,null,rectF1,paint);

		RectF rectF2 = new RectF(INIT_CIRCLE_X+INIT_CIRCLE_X*mLeftDirectionIcon-mDirectionIconWidth, INIT_CIRCLE_Y-mDirectionIconWidth/2,
				INIT_CIRCLE_X+INIT_CIRCLE_X*mLeftDirectionIcon, INIT_CIRCLE_Y+mDirectionIconWidth/2);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),R.drawable.right_direction);
		canvas.drawBitmap(bitmap2,null,rectF2,paint);

		RectF rectF3 = new RectF(INIT_CIRCLE_X-mDirectionIconWidth/2, INIT_CIRCLE_Y+INIT_CIRCLE_X*mLeftDirectionIcon-mDirectionIconWidth,
				INIT_CIRCLE_X+mDirectionIconWidth/2,INIT_CIRCLE_Y+INIT_CIRCLE_X*mLeftDirectionIcon);
		Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(),R.drawable.bottom_direction);
		canvas.drawBitmap(bitmap3,null,rectF3,paint);
	}

	private void initPaint(){
		// Reset clears style, colour and path effect, so onDraw sets style, colour and effect again
		// at its top on the next frame.
		paint.reset();
		paint.setAntiAlias(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!enable){
			// While disabled, the view returns false and lets the gesture pass to other views;
			// otherwise it consumes every event.
			return false;
		}
		
		// Only a press inside the inner circle arms the knob; mIsRocker stays set until ACTION_UP or
		// ACTION_CANCEL.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			// Turns on the background redraws for the gesture.
			flag = true;
			// Without a network the press is refused: the warning shows, redraws stay off and
			// mIsRocker stays false, so the moves that follow return early.
			if (!ConnectionDetector.isNetworkAvailable(context)){
				mCustomToastDialog.showWarm(getResources().getString(R.string.network_off));
				flag = false;
				return true;
			}
			// 如果小球中心点小于摇动杆的长度则认为是摇动摇杆
			if(Math.sqrt(Math.pow((RockerCircleX - (int) event.getX()), 2)
					+ Math.pow((RockerCircleY - (int) event.getY()), 2)) < innerRockerCircleR) {
				mIsRocker = true;//触屏的点刚好在摇杆区域中
			}
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {

			//勾股定理
			// 触屏点到摇杆中心的距离c
			double c = Math.sqrt(Math.pow((RockerCircleX - (int) event.getX()),2) +
					Math.pow((RockerCircleY - (int) event.getY()), 2));

			// A gesture that began outside the inner circle leaves the knob where it is.
			if(!mIsRocker)
				return true;
			// Past the outer radius, the knob is pinned to the outer circle along the touch angle;
			// for example, centre (200, 200) and touch (400, 200) give c = 200, angle 0 and the
			// knob at (340, 200).
			if(c >= outRockerCircleR) {
				// 触屏点到圆周中心点的直线与X轴的夹角
				double rad = getRad(RockerCircleX, RockerCircleY,
						 event.getX(),event.getY());
				
				 // 小球最终的xy坐标
				getXY(RockerCircleX, RockerCircleY, this.outRockerCircleR, rad);
				// 已超过遥杆半径,取最大偏移值
				onDirection(event);
			}else if(c >= innerRockerCircleR && c <= outRockerCircleR){
				//在中间区域
				this.SmallRockerCircleX = (int) event.getX();
				this.SmallRockerCircleY = (int) event.getY();
				onDirection(event);
			}else {
				// 小球跟着用户触屏点走
				this.SmallRockerCircleX = (int) event.getX();
				this.SmallRockerCircleY = (int) event.getY();
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// ACTION_UP and ACTION_CANCEL always report STOP, even if no direction was sent during
			// the gesture; the old direction is then the mode value.
			SmallRockerCircleX = INIT_CIRCLE_X; // 摇杆收回初始位置
			SmallRockerCircleY = INIT_CIRCLE_Y; // 摇杆收回初始位置
			mIsRocker = false;
			// A drag last reported as UP ends with onDirectionChange(UP, STOP).
			mOldDirection = mNewDirection;
			if (mOnDirectionListener != null) {
				mOnDirectionListener.onDirectionChange(mOldDirection,Direction.STOP);
			}
			mOldDirection = mNewDirection = mDirectionMode;// reset direction mode
			flag = false;
			invalidate();
		}

		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enable = enabled;
		super.setEnabled(enabled);
		// setEnabled(false) ends the redraw thread, so enabling again starts a new one.
		if (enabled && thread != null && !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 *
	 * @param xZ 线或绘制圆的原点坐标
	 * @param yZ 线或绘制圆的原点坐标
	 * @param length 摇杆外圆的半径
	 * @param radian 触屏点与x轴的夹角（弧度）
	 */
	public void getXY(float xZ, float yZ, float length, double radian){
		// Screen y grows downward, so a negative angle from getRad places the knob above the
		// centre.
		SmallRockerCircleX = (float) (length * Math.cos(radian)) + xZ;
		SmallRockerCircleY = (float) (length * Math.sin(radian)) + yZ;
	}

	/**
	 * 方向回调事件
	 * @param event 触屏事件
	 */
	private void onDirection(MotionEvent event){

		if(mOnDirectionListener == null)
			return;
		// Degrees range from just above -180 to 180, negative above the centre; for example, a
		// touch straight above gives -90.
		double angle = getRad(RockerCircleX, RockerCircleY, event.getX(), event.getY());
		double degree = angle * 360.0 / (2 * Math.PI);

		// The view uses four 90-degree sectors; a value outside the three open ranges, including
		// an exact boundary such as 45.0, reports LEFT.
		if(mDirectionMode == Direction.MODE_D4){
			if(-135.0 < degree && degree < -45.0){
				Log.d(TAG , "up .....");
				mNewDirection = Direction.UP;
				// The view reports on every qualifying move event, not only on a change, so
				// listeners receive repeats of the same direction.
				mOnDirectionListener.onDirection(Direction.UP);
			}else if(-45.0 < degree && degree < 45.0){
				Log.d(TAG , "right .....");
				mNewDirection = Direction.RIGHT;
				mOnDirectionListener.onDirection(Direction.RIGHT);
			}else if(45.0 < degree && degree < 135.0){
				Log.d(TAG , "down .....");
				mNewDirection = Direction.DOWN;
				mOnDirectionListener.onDirection(Direction.DOWN);
			}else {
				mNewDirection = Direction.LEFT;
				mOnDirectionListener.onDirection(Direction.LEFT);
				Log.d(TAG , "left .....");
			}
		}else if(mDirectionMode == Direction.MODE_D8){
			// The view uses eight 45-degree sectors centred on multiples of 45; for example, -60
			// lies in [-67.5, -22.5) and reports RIGHT_UP, while 157.5 up to 180 and just above
			// -180 up to -157.5 fall through to LEFT.
			if(isInner(0.0,degree)){
				mNewDirection = Direction.RIGHT;
				mOnDirectionListener.onDirection(Direction.RIGHT);
			}else if(isInner(-45.0,degree)){
				mNewDirection = Direction.RIGHT_UP;
				mOnDirectionListener.onDirection(Direction.RIGHT_UP);
			}else if(isInner(45.0,degree)){
				mNewDirection = Direction.RIGHT_DOWN;
				mOnDirectionListener.onDirection(Direction.RIGHT_DOWN);
			}else if(isInner(-90.0,degree)){
				mNewDirection = Direction.UP;
				mOnDirectionListener.onDirection(Direction.UP);
			}else if(isInner(90.0,degree)){
				mNewDirection = Direction.DOWN;
				mOnDirectionListener.onDirection(Direction.DOWN);
			}else if(isInner(-135.0,degree)){
				mNewDirection = Direction.LEFT_UP;
				mOnDirectionListener.onDirection(Direction.LEFT_UP);
			}else if(isInner(135.0,degree)){
				mNewDirection = Direction.LEFT_DOWN;
				mOnDirectionListener.onDirection(Direction.LEFT_DOWN);
			}else{
				mNewDirection = Direction.LEFT;
				mOnDirectionListener.onDirection(Direction.LEFT);
			}
		}
	}

	/**
	 * 触屏点到圆心与x轴的夹角
	 * 相似三角形，勾股定理
	 *
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public double getRad(float x1, float y1, float x2, float y2) {
		//触屏点到圆心的x轴直角边长
		float xx = x2 - x1;
		//触屏点到圆心的斜边长
		float xy = (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
		//勾股定理 触屏点到圆心角度
		float a = (float) Math.acos(xx / xy);
		if (y2 < y1) {
			// 第三和第四象限的负数
			a = -a;
		}
		return a;
	}

	@Override
	public void run() {
		// Once enable is false, through setEnabled(false) or stop(), this loop ends. The thread is
		// created in init, and again by setEnabled(true) once it has ended.
		while (enable) {
			try {
				// About 28 redraws a second while flag is set; an interrupt is only printed, and
				// the loop goes on.
				Thread.sleep(36);
				if (flag) {
					// postInvalidate, because this loop runs off the UI thread.
					postInvalidate();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void stop(){
		// The loop ends after its current sleep and later touches are ignored; setEnabled(true)
		// restarts both.
		this.enable = false;
		mCustomToastDialog = null;
	}

	/**
	 * 判断是否在区域内
	 * @param center 中心度
	 * @param degree 实际度
	 * @return 是否在里面
	 */
	private boolean isInner(double center, double degree) {
		// The window is half-open, so an exact boundary belongs to the sector above it; for
		// example, -22.5 lands in the sector centred on 0 and reports RIGHT.
		return center - 22.5 <= degree && degree < center + 22.5;
	}

}
