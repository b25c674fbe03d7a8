/*
 * Draws a horizontally scrolling 24-hour time axis for video playback and drives playback from it.
 * onDraw maps currentTime (seconds since midnight) to the centre pointer and paints the recorded
 * spans from the device or cloud file list in a bottom band, then the tick labels, then the
 * current-time box. One-finger drags change the offset and with it currentTime, two-finger pinches
 * step between three label spacings, and lifting the finger calls play(). play() finds the file
 * under currentTime, starts or resumes the EZPlayer and runs a one-second Timer that advances
 * currentTime and redraws until that file's end. Touch-down, the end of a file and outside callers
 * go through stop(), which cancels the timer, stops the player and sets up a fresh start.
 */
package com.velbezo.mylibrary.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.ymlibrary.R;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TimeAxisView extends View {

    private static final String TAG = ">>>>";

    private Activity activity;

    /**
     * Seconds since midnight shown under the centre pointer; drags clamp it to 0..24*HOUR, and the
     * playback timer adds one per tick.
     */
    private int currentTime = DEFAULT_TIME;

    /**
     * Time at zero offset, since currentTime = DEFAULT_TIME - offset * avgTime, so with no drag
     * the pointer sits at 03:00 (10800 s). It is static and not final, so every instance shares
     * it.
     */
    private static int DEFAULT_TIME = 3 * TimeAxisView.HOUR;

    private float canvasWidth;//原始画板宽度（扣除左右两边的padding）
    private float canvasHeight;//原始画板高度（扣除上下两边的padding）

    /**
     * Set in onDraw as 6 * TIME_SCALE[level - 1] / canvasWidth; at the hour level on a 1080 px
     * view that is 20 s per pixel, so one screen spans six hours.
     */
    private float avgTime;//每个像素代表的时间（秒）

    private Paint paint = new Paint();

    private static final float RULER_STROKE_0 = 0;//刻度线宽度0
    private static final float RULER_STROKE_4 = 4;//刻度线宽度4

    /**
     * Labels are spaced canvasWidth / X_COUNT * 2 apart, one TIME_SCALE step each, with a short
     * tick halfway between.
     */
    private static final int X_COUNT = 12;//原始X轴一屏显示的刻度数

    /**
     * Heights are counted in canvasHeight / Y_COUNT segments upward from the bottom edge, so they
     * are drawn at negative y after the translate in onDraw.
     */
    private static final int Y_COUNT = 12;//原始Y轴段数

    private static final int Y_GRAY = 2;//原始灰色X轴距起点屏幕下方的段数

    private static final int Y_ORANGE = 8;//原始橙色X轴距起点距起点的段数

    private static final int Y_ORANGE_RECT = 3;//原始橙色滑块高度段数

    private RectF orangeRectF = new RectF();//原始橙色滑块坐标

    private static final int Y_TALL = 4;//原始长刻度线长度
    private static final int Y_SHORT = 2;//原始短刻度线长度

    private static final int SECOND = 1;//1秒
    private static final int MINUTE = 60 * SECOND;//1分钟
    private static final int HOUR = 60 * MINUTE;//1小时

    /**
     * currentScaleType is a 1-based index into this array, so levels 1..3 give label steps of an
     * hour, twenty minutes and one minute.
     */
    private static final int[] TIME_SCALE = new int[]{HOUR, 20 * MINUTE, MINUTE};//[1h,20min,1min] 3个级别的缩放

    private RectF axisRectF = new RectF();//整个坐标轴范围

    /**
     * Filled by getTextBounds in drawCurrentTime and read by onDraw to place the axis labels.
     */
    private Rect whiteRect = new Rect();//白色时间范围

    /**
     * Offset committed at the end of the previous drag or by setScale; each new drag adds its own
     * delta to it.
     */
    private float lastOffsetX;//上一次移动带来的X轴偏移量

    private float currentOffsetX;//当前移动带来的X轴偏移量

    private float offsetXCount;//移动总体带来的X轴偏移量

    private float startX;//初始x值

    private int horizontalPadding;//原始水平方向边距

    private int verticalPadding;//原始竖直方向边距

    /**
     * Number of fingers down: 1 drags, 2 pinches. It is reset to 0 when any pointer goes up or
     * the gesture is cancelled.
     */
    private int mode = 0;// 初始状态

    private float restOffsetX;

    private float startSpace;// 两个手指的开始距离

    /**
     * Level shown during a pinch; it can run one step ahead of or behind lastScaleType until a
     * finger lifts.
     */
    private int currentScaleType = SECOND;//当前刻度类型

    /**
     * Committed level; a single pinch can move currentScaleType at most one step away from it.
     */
    private int lastScaleType = SECOND;//上一次刻度类型

    /**
     * Set to a quarter of the width in onDraw, so the finger gap must widen or narrow by more than
     * that before the level changes.
     */
    private float minScaleSpace;//手势缩放临界移动距离（不缩放）

    /**
     * Set on each two-finger move and read on ACTION_POINTER_UP to decide whether the pinch's
     * level is committed.
     */
    private ZoomStatus zoomStatus = ZoomStatus.ZOOM_NULL;//滑动状态

    private enum ZoomStatus {
        ZOOM_IN, ZOOM_OUT, ZOOM_NULL
    }

    public static final int SD_VIDEO = 0;//终端录像
    public static final int CLOUD_VIDEO = 1;//云端录像

    /**
     * play() treats SD_VIDEO as device playback and hands any other value to cloudPlay, which acts
     * only on CLOUD_VIDEO.
     */
    private int playVideoType = SD_VIDEO;//正在观看的录像类型：sd录像或者云录像

    /**
     * Day bounds that drawRecordPart clamps each record file to; they arrive together with the
     * list through the setters.
     */
    private Calendar mStartTime;

    private Calendar mEndTime;

    private OnEndedListener onEndedListener;

    private CameraInfo mCameraInfo;

    private List<EZDeviceRecordFile> listRecordFilesDevice;
    private List<EZCloudRecordFile> listRecordFilesCloud;

    private EZPlayer ivanEzPlayer; // 播放器

    /**
     * Task and timer are created together in play or cloudPlay only while null and cleared
     * together by stop, so repeated play calls do not schedule a second ticker.
     */
    private TimerTask timeTask;
    private Timer timer;

    private static final long PERIOD = 1000; // 每秒执行一次
    /**
     * Delay before the first tick: 2000 ms after a fresh start, 0 after a resume. It is static, so
     * the value is shared by all instances.
     */
    private static long DELAY = 2000; // 延时2秒钟后执行

    /**
     * Scratch flag in drawRecordPart marking that a file's times were clamped in this pass.
     */
    private boolean isChange = false;
    /**
     * True means the next play starts new playback at currentTime, false means it resumes. Drags
     * and stop set it, a successful start clears it.
     */
    private boolean isNewPlay = true;

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getPlayVideoType() {
        return playVideoType;
    }

    public void setPlayVideoType(int playVideoType) {
        this.playVideoType = playVideoType;
    }

    public TimeAxisView(Context context) {
        super(context);
    }

    public TimeAxisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAxisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        horizontalPadding = 0;
        // Height keeps a 1/20 margin at top and bottom; with horizontalPadding 0 the width is the
        // full canvas.
        verticalPadding = canvas.getHeight() / 20;//垂直方向padding为画布高度的1/20

        canvasWidth = canvas.getWidth() - horizontalPadding * 2;
        canvasHeight = canvas.getHeight() - verticalPadding * 2;

        minScaleSpace = canvasWidth / 4;

        // Moves the origin to the bottom-left corner, so every height drawn below uses negative y.
        canvas.translate(horizontalPadding, canvas.getHeight());

        restOffsetX = currentOffsetX % (canvasWidth / X_COUNT * 2);

        // X_COUNT / 2 is the integer 6, so six label steps fill the width; for example level 2 on
        // 1080 px gives 6 * 1200 / 1080 ≈ 6.67 s per pixel.
        avgTime = X_COUNT / 2 * TIME_SCALE[(currentScaleType - 1)] / canvasWidth;

        paint.setColor(getResources().getColor(R.color.black99));
        // Gray band two segments tall along the bottom; recorded spans are painted over it.
        canvas.drawRect(0, -canvasHeight / Y_COUNT * Y_GRAY, canvasWidth, 0, paint);

        // Draw order puts records over the band, the pointer and box over the labels, and the time
        // text last on top of the box.
        drawRecordPart(canvas);
        // whiteRect holds the bounds measured by drawCurrentTime, which runs later, so this uses
        // the previous frame's text size and an empty rect on the first frame; the labels get half
        // the offset used for the box text.
        drawAxisValue(canvas, (canvasHeight / Y_COUNT * 3 + whiteRect.top + whiteRect.bottom) / 2 / 2); //绘制X轴
        drawOrangePart(canvas); //绘制橙色部分
        drawCurrentTime(canvas); //绘制白色部分
    }

    /**
     * Replaces the device list and the day bounds without calling invalidate; the new files appear
     * on the next draw.
     */
    public void setRecordFilesDevice(List<EZDeviceRecordFile> listRecordFilesDevice, Calendar startTime, Calendar endTime) {
        this.listRecordFilesDevice = listRecordFilesDevice;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    public void setRecordFilesCloud(List<EZCloudRecordFile> listRecordFilesCloud, Calendar startTime, Calendar endTime) {
        this.listRecordFilesCloud = listRecordFilesCloud;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.mCameraInfo = cameraInfo;
    }

    /**
     * 绘制橙色部分
     */
    private void drawOrangePart(Canvas canvas) {
        // 绘制橙色指针
        paint.setColor(getResources().getColor(R.color.yello));
        paint.setStrokeWidth(RULER_STROKE_4);

        // Pointer runs from the bottom up to segment 8, where the box starts, marking currentTime
        // at the horizontal centre.
        canvas.drawLine(canvasWidth / 2, 0, canvasWidth / 2, -canvasHeight / Y_COUNT * Y_ORANGE, paint);
        paint.setStrokeWidth(RULER_STROKE_0);

        // 绘制橙色圆角矩形
        orangeRectF.set(canvasWidth / 2 - canvasWidth / 12, -canvasHeight / Y_COUNT * 11, canvasWidth / 2 + canvasWidth / 12, -canvasHeight / Y_COUNT * Y_ORANGE);
        canvas.drawRoundRect(orangeRectF, 10, 10, paint);

    }

    /**
     * 绘制坐标轴数值部分
     */
    private void drawAxisValue(Canvas canvas, float verticalOffsetH) {
        paint.setColor(getResources().getColor(R.color.color_484b4f));

        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        // k is currentTime rounded down to a multiple of the step, e.g. 12600 s (03:30) at the
        // hour level gives 10800.
        int k = currentTime / TIME_SCALE[currentScaleType - 1];
        k = k * TIME_SCALE[currentScaleType - 1];

        // Eight labels, from three steps before k to four after, cover the six-step screen because
        // currentTime lies between k and one step past it.
        for (int i = 0; i <= 7; i++) {
            int k2 = i - 3;
            int s = k + TIME_SCALE[currentScaleType - 1] * k2; //秒值
            int h = s / HOUR;
            // Minutes within the hour: total minutes s / 60 minus h * 60.
            int m = s / MINUTE - h * MINUTE;
            // Labels before 00:00 or after 24:00 are skipped; 24:00 itself is drawn.
            if (s < 0 || s > 24 * HOUR) continue;

            String mHourStr = String.format(Locale.getDefault(), "%02d:%02d", h, m);
            float xp = k2 * canvasWidth / X_COUNT * 2;
            // Shifts the grid so k lands (currentTime - k) / avgTime left of centre: for 03:30 at
            // 20 s per pixel on 1080 px, the 03:00 label sits at 540 - 90 = 450.
            xp = xp + (canvasWidth / 2 - (currentTime - k) / (avgTime));
            canvas.drawText(mHourStr, xp, -canvasHeight / Y_COUNT * 6 - verticalOffsetH, paint);

            paint.setStrokeWidth(RULER_STROKE_4);
            // Long tick from the band's top up to segment 6 under the label, then a short tick up
            // to segment 4 half a step to the right.
            canvas.drawLine(xp, -canvasHeight / Y_COUNT * Y_GRAY, xp, -canvasHeight / Y_COUNT * 6, paint);
            xp = xp + canvasWidth / X_COUNT;
            canvas.drawLine(xp, -canvasHeight / Y_COUNT * Y_GRAY, xp, -canvasHeight / Y_COUNT * (Y_SHORT + Y_GRAY), paint);
        }
    }

    /**
     * 绘X轴上的Record部分
     *
     * @param canvas 画布
     */
    private void drawRecordPart(Canvas canvas) {
        // Both branches do the same work on the device or cloud list, drawing nothing while the
        // matching list is null; each file is compared with mStartTime and mEndTime, which the
        // setters supply with the list.
        if (playVideoType == SD_VIDEO) {
            if (listRecordFilesDevice == null) return;
            paint.setColor(getResources().getColor(R.color.theme));
            for (int i = 0; i < listRecordFilesDevice.size(); i++) {
                EZDeviceRecordFile recordFile = listRecordFilesDevice.get(i);
                Calendar startTime = listRecordFilesDevice.get(i).getStartTime();
                Calendar endTime = listRecordFilesDevice.get(i).getStopTime();
                // Clamping writes the trimmed times into the file object itself, so later index
                // lookups and playback see the clamped span too.
                if (startTime.before(mStartTime)) {
                    startTime = mStartTime;
                    recordFile.setStartTime(startTime);
                    isChange = true;
                }
                if (endTime.after(mEndTime)) {
                    endTime = mEndTime;
                    recordFile.setStopTime(endTime);
                    isChange = true;
                }
                if (isChange) {
                    listRecordFilesDevice.set(i, recordFile);
                    isChange = false;
                }
                // Only the time of day is kept, so a file's date plays no part from here on.
                int startTimeValue = getSeconds(startTime); //获取录像开始秒时间
                int endTimeValue = getSeconds(endTime); //获取录像结束秒时间
                // Visible window reaches half the width in seconds on each side of currentTime,
                // that is three label steps.
                float leftTimeValue = currentTime - (avgTime * canvasWidth / 2);
                float rightTimeValue = currentTime + (avgTime * canvasWidth / 2);
                Log.d(TAG, "drawRecordPart: " + startTimeValue + " " + endTimeValue);
                // The last test by itself admits every file that overlaps the window; the first
                // two add nothing when a file starts before it ends.
                if ((startTimeValue >= leftTimeValue && endTimeValue <= rightTimeValue) || (startTimeValue <= leftTimeValue && endTimeValue >= leftTimeValue)
                        || (startTimeValue <= rightTimeValue && endTimeValue >= leftTimeValue)) {
                    Log.i(TAG, "drawRecordPart: " + startTimeValue + " " + endTimeValue);
                    // Each edge is its distance from currentTime in pixels, measured from the
                    // centre: 02:00 to 02:30 with the pointer at 03:00 and 20 s per pixel spans x
                    // = 540 - 180 = 360 to 450.
                    canvas.drawRect((startTimeValue - currentTime) / (avgTime) + canvasWidth / 2, -canvasHeight / Y_COUNT * Y_GRAY, (endTimeValue - currentTime) / (avgTime) + canvasWidth / 2, 0, paint);
                }
            }
        } else {
            if (listRecordFilesCloud == null) return;
            paint.setColor(getResources().getColor(R.color.theme));
            for (int i = 0; i < listRecordFilesCloud.size(); i++) {
                EZCloudRecordFile recordFile = listRecordFilesCloud.get(i);
                Calendar startTime = listRecordFilesCloud.get(i).getStartTime();
                Calendar endTime = listRecordFilesCloud.get(i).getStopTime();
                if (startTime.before(mStartTime)) {
                    startTime = mStartTime;
                    recordFile.setStartTime(startTime);
                    isChange = true;
                }
                if (endTime.after(mEndTime)) {
                    endTime = mEndTime;
                    recordFile.setStopTime(endTime);
                    isChange = true;
                }
                if (isChange) {
                    listRecordFilesCloud.set(i, recordFile);
                    isChange = false;
                }
                int startTimeValue = getSeconds(startTime); //获取录像开始秒时间
                int endTimeValue = getSeconds(endTime); //获取录像结束秒时间
                float leftTimeValue = currentTime - (avgTime * canvasWidth / 2);
                float rightTimeValue = currentTime + (avgTime * canvasWidth / 2);
                Log.d(TAG, "drawRecordPart: " + startTimeValue + " " + endTimeValue);
                if ((startTimeValue >= leftTimeValue && endTimeValue <= rightTimeValue) || (startTimeValue <= leftTimeValue && endTimeValue >= leftTimeValue)
                        || (startTimeValue <= rightTimeValue && endTimeValue >= leftTimeValue)) {
                    Log.i(TAG, "drawRecordPart: " + startTimeValue + " " + endTimeValue);
                    canvas.drawRect((startTimeValue - currentTime) / (avgTime) + canvasWidth / 2, -canvasHeight / Y_COUNT * Y_GRAY, (endTimeValue - currentTime) / (avgTime) + canvasWidth / 2, 0, paint);
                }
            }
        }
    }

    /**
     * 获取秒
     */
    private int getSeconds(Calendar calendar) {
        // Seconds since midnight, 0..86399; for example 01:02:03 gives 3723.
        return calendar.get(Calendar.HOUR_OF_DAY) * HOUR + calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND) * SECOND;
    }

    /**
     * 获取录像的下标
     */
    private int getIndex() {
        // Returns the first device file whose span contains currentTime, ends included, so where
        // two files share a boundary the earlier one in the list wins; -1 when the list is null or
        // nothing matches.
        if (listRecordFilesDevice == null) return -1;
        for (int i = 0; i < listRecordFilesDevice.size(); i++) {
            int startTime = getSeconds(listRecordFilesDevice.get(i).getStartTime()); //获取录像开始秒时间
            int endTime = getSeconds(listRecordFilesDevice.get(i).getStopTime()); //获取录像结束秒时间
            if (startTime <= currentTime && endTime >= currentTime) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取录像的下标
     */
    private int getCloudVideoIndex() {
        // Same search over the cloud list, with the same tie rule and -1 result.
        if (listRecordFilesCloud == null) return -1;
        for (int i = 0; i < listRecordFilesCloud.size(); i++) {
            int startTime = getSeconds(listRecordFilesCloud.get(i).getStartTime()); //获取录像开始秒时间
            int endTime = getSeconds(listRecordFilesCloud.get(i).getStopTime()); //获取录像结束秒时间
            if (startTime <= currentTime && endTime >= currentTime) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 绘制当前时间
     *
     * @param canvas 画布
     */
    private void drawCurrentTime(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        int h = currentTime / HOUR;
        // Splits currentTime into h:m:s; a currentTime of 24 * HOUR prints as 24:00:00.
        int m = currentTime / MINUTE - h * MINUTE;
        int s = currentTime % MINUTE;
        String mHourStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        paint.getTextBounds(mHourStr, 0, mHourStr.length(), whiteRect);
        // Baseline that centres the text in the orange box: the box middle lies 1.5 segments above
        // segment 8, and (top + bottom) / 2 of the bounds is the text's middle relative to its
        // baseline.
        float verticalOffsetH = (canvasHeight / Y_COUNT * 3 + whiteRect.top + whiteRect.bottom) / 2;
        canvas.drawText(mHourStr, canvasWidth / 2, -canvasHeight / Y_COUNT * Y_ORANGE - verticalOffsetH, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns true for every event, so the view keeps receiving the rest of each gesture.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //第一个手指按下事件
                getParent().requestDisallowInterceptTouchEvent(true);
                mode++;
                startX = motionEvent.getX();
                // Stopping on each touch-down keeps the timer from moving currentTime during the
                // drag and sets up a fresh start for the next play.
                stop();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //表示有另外一个手指按下
                mode++;
                // 计算两个手指之间的距离
                float x = motionEvent.getX(0) - motionEvent.getX(1);
                // Only the horizontal gap is measured, so vertical finger movement has no effect
                // on the pinch.
                startSpace = Math.abs(x);
                break;

            case MotionEvent.ACTION_MOVE:
                //移动事件
                switch (mode) {
                    case 1:
                        isNewPlay = true;//每次新拉时间轴重置为true
                        // This drag's delta plus the committed offset; dragging right moves to an
                        // earlier time, e.g. +90 px at 20 s per pixel from 03:00 gives 02:30.
                        currentOffsetX = motionEvent.getX() - startX + lastOffsetX;
                        currentTime = (int) ((DEFAULT_TIME - currentOffsetX * avgTime));
                        // At either end of the day the offset is recomputed from the clamped time,
                        // so the offset committed on lift matches the time shown.
                        if (currentTime >= 24 * HOUR) {
                            currentTime = 24 * HOUR;
                            currentOffsetX = ((DEFAULT_TIME - currentTime) / avgTime);
                        } else if (currentTime <= 0) {
                            currentTime = 0;
                            currentOffsetX = ((DEFAULT_TIME - currentTime) / avgTime);
                        }
                        // Only drags redraw here; a pinch redraws through setScale.
                        invalidate();
                        break;

                    case 2:
                        // 计算两个手指之间距离的变化
                        float xn = motionEvent.getX(0) - motionEvent.getX(1);
                        // Positive means the fingers spread, negative that they closed.
                        float newSpace = Math.abs(xn) - startSpace;
                        // Spreading moves one level finer. The step stands only while it is
                        // exactly one ahead of lastScaleType and inside the array; otherwise it is
                        // undone, so later moves of the same pinch cannot step again.
                        if (newSpace > 0 && Math.abs(newSpace) > minScaleSpace) {//张开
                            currentScaleType++;
                            if (currentScaleType - lastScaleType == 1) {
                                if (currentScaleType <= TIME_SCALE.length) {
                                    zoomStatus = ZoomStatus.ZOOM_IN;
                                    Log.e(TAG, "========= onTouchEvent: " + currentScaleType);
                                    setScale(currentScaleType);
                                } else {
                                    currentScaleType--;
                                }
                            } else {
                                currentScaleType--;
                            }

                        } else if (newSpace < 0 && Math.abs(newSpace) > minScaleSpace) {//靠拢
                            currentScaleType--;
                            if (currentScaleType - lastScaleType == -1) {
                                if (currentScaleType >= 1) {
                                    zoomStatus = ZoomStatus.ZOOM_OUT;
                                    Log.w(TAG, "========= onTouchEvent: " + currentScaleType);
                                    setScale(currentScaleType);
                                } else {
                                    currentScaleType++;
                                }
                            } else {
                                currentScaleType++;
                            }
                        } else {
                            // Back within the threshold clears zoomStatus, so lifting now commits
                            // no level change.
                            zoomStatus = ZoomStatus.ZOOM_NULL;
                        }
                        break;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Commits the level by moving lastScaleType one step in the pinch direction and
                // copying it to currentScaleType.
                mode = 0;
                // With mode now 0, moves of the finger still down change nothing until the next
                // touch-down.
                if (zoomStatus == ZoomStatus.ZOOM_IN) {
                    lastScaleType++;
                } else if (zoomStatus == ZoomStatus.ZOOM_OUT) {
                    lastScaleType--;
                }
                currentScaleType = lastScaleType;
                // The pinch is committed, so a later two-finger touch that lifts before moving
                // commits nothing.
                zoomStatus = ZoomStatus.ZOOM_NULL;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends like a lift, keeping the offset, but starts no playback.
                mode = 0;
                lastOffsetX = currentOffsetX;
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                mode = 0;
                // Saves the offset so the next drag continues from here, then starts playback at
                // the new currentTime when a player is set.
                lastOffsetX = currentOffsetX;
                if (ivanEzPlayer != null) {
                    play();
                }
                break;
        }
        return true;
    }

    /**
     * 依照刻度缩放倍数缩放
     */
    private void setScale(int type) {
        // Recomputes the offset so currentTime stays under the pointer at the new level's seconds
        // per pixel: 02:30 (9000 s) at level 2 on 1080 px gives 1800 / 6.67 = 270 px. It uses
        // canvasWidth from the last onDraw.
        currentOffsetX = ((DEFAULT_TIME - currentTime) / (TIME_SCALE[type - 1] * X_COUNT / 2 / canvasWidth));
        lastOffsetX = currentOffsetX;
        invalidate();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEzPlayer(EZPlayer ezPlayer) {
        this.ivanEzPlayer = ezPlayer;
    }

    public void play() {
        if (playVideoType == SD_VIDEO) {
            // No file at currentTime: reports onEnded and returns without touching the player.
            int index = getIndex();
            if (index == -1) {
                ToastUtils.show("当前时间没有可播放录像");
                if (onEndedListener != null) {
                    onEndedListener.onEnded();
                }
                return;
            }
            Calendar startTime = listRecordFilesDevice.get(index).getStartTime();
            int startSeconds = getSeconds(startTime); //获取录像开始秒时间
            Calendar stopTime = listRecordFilesDevice.get(index).getStopTime();
            int endTime = getSeconds(stopTime); //获取录像结束秒时间
            if (isNewPlay) {
                if (ivanEzPlayer == null) {
                    ToastUtils.show("播放失败，请检查设备");
                    return;
                }
                // Date comes from the file's start and time of day from currentTime, so playback
                // starts at the pointer and runs to the file's stop time.
                Calendar beginTime = Calendar.getInstance();
                beginTime.set(startTime.get(Calendar.YEAR),
                        startTime.get(Calendar.MONTH),
                        startTime.get(Calendar.DAY_OF_MONTH)); // 录像回放开始日期
                beginTime.set(Calendar.HOUR_OF_DAY, currentTime / HOUR);
                beginTime.set(Calendar.MINUTE, (currentTime / MINUTE) - (currentTime / HOUR) * MINUTE);
                beginTime.set(Calendar.SECOND, currentTime % MINUTE);
                if (ivanEzPlayer.startPlayback(beginTime, stopTime)) { // 开始播放
                } else {
                    ToastUtils.show("播放失败，请检查设备");
                    return;
                }
                // Needs setCameraInfo to have been called before a device playback starts.
                mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKING);
                isNewPlay = false;
                DELAY = 2000;
            } else {
                // A resume starts the ticks at once instead of after two seconds.
                DELAY = 0;
                ivanEzPlayer.resumePlayback();
            }
            // onStarted follows both a new start and a resume.
            if (onEndedListener != null) {
                onEndedListener.onStarted();
            }

            if (timeTask == null) {
                // Ticks on the Timer thread and posts to the UI thread through activity, so
                // setActivity must have been called; each tick adds one second, recomputes the
                // offset as setScale does and redraws.
                timeTask = new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //要执行的操作
                                currentTime = currentTime + 1;
                                float currentOffsetX = (DEFAULT_TIME - currentTime) / (TIME_SCALE[currentScaleType - 1] * X_COUNT / 2 / canvasWidth);
                                TimeAxisView.this.currentOffsetX = lastOffsetX = currentOffsetX;
                                invalidate();
                                // endTime is captured from the call that built this task, so the
                                // ticker stops at the end of that file.
                                if (currentTime >= endTime) {
                                    stop();
                                }
                            }
                        });
                    }
                };
            }
            // An existing timer is kept, so a second play call only resumes the player.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timeTask, DELAY, PERIOD);
            }
        } else {
            // Any type other than SD_VIDEO is handed to cloudPlay.
            cloudPlay();
        }
    }

    /**
     * Same flow as the device branch of play(), but the record file is handed to the player, set to
     * start at currentTime.
     */
    private void cloudPlay() {
        // A missing camera info is checked before anything else here.
        if (mCameraInfo == null) {
            ToastUtils.show("播放失败，请检查设备");
            return;
        }
        // Types other than CLOUD_VIDEO do nothing.
        if (playVideoType == CLOUD_VIDEO) {
            int index = getCloudVideoIndex();
            if (index == -1) {
                ToastUtils.show("当前时间没有可播放录像");
                if (onEndedListener != null) {
                    onEndedListener.onEnded();
                }
                return;
            }
            EZCloudRecordFile recordFile = listRecordFilesCloud.get(index);
            Calendar startTime = listRecordFilesCloud.get(index).getStartTime();
            int startSeconds = getSeconds(startTime); //获取录像开始秒时间
            Calendar stopTime = listRecordFilesCloud.get(index).getStopTime();
            int endTime = getSeconds(stopTime); //获取录像结束秒时间

            if (isNewPlay) {
                if (ivanEzPlayer == null) {
                    ToastUtils.show("播放失败，请检查设备");
                    return;
                }

                Calendar beginTime = Calendar.getInstance();
                beginTime.set(startTime.get(Calendar.YEAR),
                        startTime.get(Calendar.MONTH),
                        startTime.get(Calendar.DAY_OF_MONTH)); // 录像回放开始日期
                beginTime.set(Calendar.HOUR_OF_DAY, currentTime / HOUR);
                beginTime.set(Calendar.MINUTE, (currentTime / MINUTE) - (currentTime / HOUR) * MINUTE);
                beginTime.set(Calendar.SECOND, currentTime % MINUTE);

                // The player starts at the file's start time, so the file is handed over starting at
                // beginTime and then given its own start back for the axis.
                recordFile.setStartTime(beginTime);
                boolean started = ivanEzPlayer.startPlayback(recordFile);
                recordFile.setStartTime(startTime);
                if (started) { // 开始播放
                } else {
                    ToastUtils.show("播放失败，请检查设备");
                    return;
                }
                mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKING);
                isNewPlay = false;
                DELAY = 2000;
            } else {
                DELAY = 0;
                ivanEzPlayer.resumePlayback();
            }
            if (onEndedListener != null) {
                onEndedListener.onStarted();
            }

            // Same one-second ticker as in play, sharing the timeTask and timer fields.
            if (timeTask == null) {
                timeTask = new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //要执行的操作
                                currentTime = currentTime + 1;
                                float currentOffsetX = (DEFAULT_TIME - currentTime) / (TIME_SCALE[currentScaleType - 1] * X_COUNT / 2 / canvasWidth);
                                TimeAxisView.this.currentOffsetX = lastOffsetX = currentOffsetX;
                                invalidate();
                                if (currentTime >= endTime) {
                                    stop();
                                }
                            }
                        });
                    }
                };
            }
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timeTask, DELAY, PERIOD);
            }
        }
    }

    public void stop() {
        // Both are cancelled and cleared so the next play builds a new task; a cancelled TimerTask
        // cannot be scheduled again.
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mCameraInfo != null) {
            mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);
        }
        if (onEndedListener != null) {
            onEndedListener.onEnded();
        }
        // The next play will call startPlayback instead of resumePlayback.
        isNewPlay = true;
        if (ivanEzPlayer != null) {
            ivanEzPlayer.stopPlayback();
        }
    }

    public void setOnEndedListener(OnEndedListener onEndedListener) {
        this.onEndedListener = onEndedListener;
    }

    /**
     * onStarted follows each start or resume; onEnded follows stop and any play that finds no file
     * at currentTime.
     */
    public interface OnEndedListener {
        void onStarted();

        void onEnded();
    }

}
