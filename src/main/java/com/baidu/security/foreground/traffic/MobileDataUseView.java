/*
 * Draws a line chart of daily mobile data use, one point per day, with today's estimate as the
 * last point. Construction loads the day values and their date labels from the preferences through
 * getDayTraffic, then derives sizes, paints and the vertical scale. onMeasure may stretch the
 * width to fit the screen, and onDraw renders the striped background, grid lines, a filled
 * polyline, dot images and two text labels per point. The traffic list, the date list and the
 * per-draw dot position lists share one index, so entry i of each describes the same day.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DateUtil;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.TrafficUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MobileDataUseView extends View {
    private Context context;
    private AppPrefs mPreferences;

    /**
     * Starts as the content width from getViewWidth and is changed afterwards only by onMeasure,
     * which can only enlarge it.
     */
    private int viewWidth;
    private int viewHeight;

    private List mDayTrafficList; //每天流量列表，size是几就说明有几天的流量值
    private List mDateList; //每天的日期列表，如 3/16
    private List noteBitmapXList; //图钉Bitmap的x坐标位置
    private List noteBitmapYList; //图钉Bitmap的y坐标位置

    private Paint paint; //实际流量线的蓝色填充区域
    private Paint mLinePaint; //实际流量线
    private Paint mFramePaint; //表框
    private Paint mTextPaint; //文字
    private Paint mBgRectPaint; //背景
    private Paint mBgLinePaint; //背景上的线

    private Path mPath;

    private float mTextSize;

    private int chartHeight; //整个图表的高度
    private int chartWidth; //整个图表的宽度
    private int mPaddingTop; //整个图表上面空出来的距离
    private int mChartMarginLeft; //图表左边起始空出的一定距离
    private int mChartItemWidth; //整个图表的每一天的间隔宽度
    private int mLabelMarginBottom; //图表下面日期标签距离图表底边的距离

    /**
     * Pixels per unit of traffic, chosen so that the sum of all day values spans the whole
     * chartHeight.
     */
    private float yScale; //y轴的流量单位缩放系数

    private int mBgRectWidth; //背景颜色矩形的宽度
    private int mBgRectColor; //背景颜色矩形的背景色

    /**
     * Number of whole stripe-width columns between leftEdge and rightEdge; it is recomputed
     * whenever rightEdge changes.
     */
    private int mBgNum = 0; //背景色块 个数
    private int mBgLineNum = 5; //背景Y轴坐标方向 的直线个数
    private int mBgLinePadding = 0; //坐标交叉线Y轴 间隔值
    private int mNoteMarginLabel = 7; //图钉图上面和标签的距离间隔
    private int mLabelHeight = 22; //标签文字的高度值，使用固定值而不根据文字的高度值来计算，否则如果文字大小不同，
    //图钉和标签就会不同（有的挨着，有的有空隙）

    private int mBgLineColor; //背景线的颜色值

    private Bitmap noteBitmap; //图钉图片，通过它的高*宽来确定图钉Bitmap的中心位置

    /**
     * Drawing cursor: lastStart* holds the previous point and stop* the current one, while
     * leftEdge and rightEdge inset the plot by half the dot image width on each side.
     */
    int lastStartX = 0, lastStartY = 0, stopY, leftEdge, stopX, rightEdge;


    public MobileDataUseView(Context context) {
        super(context);
        init(context);
    }

    public MobileDataUseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MobileDataUseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 计算出Y轴上对应的图表总高度时的流量单位长度（流量图表的总高度/流量总和）
     */
    private void computeYDataHeight() {
        // Scaling divides by the sum rather than the maximum, so every point stays inside the
        // chart; e.g. chartHeight 200 with values 100 and 300 gives sum 400, yScale 0.5 and point
        // heights 50 and 150.
        long sum = 0;
        for (int i = 0; i < mDayTrafficList.size(); i++) {
            sum += (Long) mDayTrafficList.get(i);
        }
        //当所有数据都是0时，设定默认值
        if (sum == 0) {
            // An all-zero list would otherwise divide by zero; with sum 1 every value is still 0,
            // so all points sit on the baseline.
            sum = 1;
        }
        yScale = ((float) chartHeight / (float) sum);
    }

    private int dip2px(float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 gives
        // 10.5 + 0.5 = 11.0, stored as 11.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获得当月（最后一个月）每天的流量数量
     */
    private void getDayTraffic() {
        //初始化list，以防再次调用
        mDayTrafficList.clear();
        mDateList.clear();
        Calendar calendar = Calendar.getInstance();
        // The calendar starts at the first recorded statistics day; the stored string holds one
        // value per day from that day on, joined with underscores.
        calendar.setTimeInMillis(mPreferences.getFirstTrafficStatDayTime());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String[] daysTraffic = mPreferences.getCurrentMonthDaysTraffic().split("_");

        //如果第一天就是今天，那就stats表里没数据呢
        if (daysTraffic[0].equals("")) {
            mDayTrafficList.add(TrafficUtils.getMobileTrafficUsed(context) - mPreferences.getDayBaseTraffic());
            mDateList.add(context.getString(R.string.traffic_data_usage_today));
        } else {
            // Keeps at most the last 29 stored days, so with today appended the chart holds at
            // most 30 points; e.g. 35 stored days give startIndex 6 and points for stored days 6
            // through 34.
            int startIndex = daysTraffic.length - 29;
            if (startIndex < 0) {
                startIndex = 0;
            }
            // Moves the calendar from the first stat day to the first displayed day, so the labels
            // line up with the values that are kept.
            calendar.add(Calendar.DAY_OF_MONTH, startIndex);
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            int rm = calendar.get(Calendar.MONTH) + 1;
            int maxDayOfCurrentMonth = DateUtil.getDaysInMonth(year, rm);
            long previousTraffic = 0;
            // Days dropped from the chart still count toward previousTraffic, because today's
            // value is derived from the total below.
            for (int i = 0; i < startIndex; ++i) {
                previousTraffic += Long.parseLong(daysTraffic[i]);
            }
            for (int i = startIndex; i < daysTraffic.length; ++i) {
                long currentTraffic = Long.parseLong(daysTraffic[i]);
                previousTraffic += currentTraffic;
                mDayTrafficList.add(currentTraffic);
                // The label is month/day with the day zero-padded to two digits, e.g. 3/05 for
                // March 5.
                mDateList.add(rm + "/" + (Integer.parseInt(String.valueOf(date)) < 10 ? "0" + date : date + ""));
                // Rolls the label over to day 1 of the next month, wrapping month 12 to 1, once
                // the date reaches the month length computed before the loop.
                if (date == maxDayOfCurrentMonth) {
                    date = 1;
                    if (++rm == 13) {
                        rm = 1;
                    }
                } else {
                    date++;
                }
            }

            long total = TrafficUtils.getMobileTrafficUsed(context);
            // Today's value is total use minus all stored days. A negative result is
            // replaced by 1.
            long left = total - previousTraffic;
            if (left < 0) {
                left = 1;
            }
            mDayTrafficList.add(left);
            mDateList.add(context.getString(R.string.traffic_data_usage_today));
        }
    }

    private int getScreentWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //整个图表默认宽度
    private int getViewWidth() {
        // One extra item width past the last point leaves room for the closing segment that drops
        // back to the baseline; e.g. 10 points at item width 40 give 440.
        return (mDayTrafficList.size() + 1) * mChartItemWidth;
    }

    private void init(Context context) {
        this.context = context;
        mPreferences = new AppPrefs(context);

        mPath = new Path();

        noteBitmapXList = new ArrayList<Integer>();
        noteBitmapYList = new ArrayList<Integer>();
        mDayTrafficList = new ArrayList<Long>();
        mDateList = new ArrayList<String>();
        // Day data must be loaded before getViewWidth and computeYDataHeight run below, since both
        // depend on the list contents.
        getDayTraffic();

        mTextSize = getResources().getDimension(R.dimen.traffic_chart_text_size);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#8ed2f9"));

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(4);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setColor(Color.parseColor("#66befc"));

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setStrokeWidth(1);
        mFramePaint.setStrokeJoin(Paint.Join.ROUND);
        mFramePaint.setStrokeCap(Paint.Cap.ROUND);
        mFramePaint.setColor(Color.parseColor("#969696"));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStrokeWidth(4);
        mTextPaint.setStrokeJoin(Paint.Join.ROUND);
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.parseColor("#969696"));

        viewHeight = (int) getResources().getDimension(R.dimen.traffic_chart_view_height);
        mPaddingTop = (int) getResources().getDimension(R.dimen.traffic_chart_view_paddingTop);
        mChartMarginLeft = (int) getResources().getDimension(R.dimen.traffic_control_padding_edge);
        mChartItemWidth = (int) getResources().getDimension(R.dimen.traffic_chart_item_width);
        mLabelMarginBottom = (int) getResources().getDimension(R.dimen.traffic_chart_label_margin_bottom);

        viewWidth = getViewWidth();
        chartWidth = viewWidth;

        // The top padding is subtracted twice, reserving equal space above and below the plot.
        chartHeight = viewHeight - mPaddingTop * 2;
        //起始点位于图表的底边
        lastStartY = chartHeight + mPaddingTop;

        computeYDataHeight();

        noteBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.traffic_chart_dot)).getBitmap();

        //背景色对应变量
        mBgRectWidth = (int) context.getResources().getDimension(R.dimen.traffic_bg_rect_width);
        mBgRectColor = context.getResources().getColor(R.color.traffic_bg_rect_color);
        mBgRectPaint = new Paint();
        mBgRectPaint.setColor(mBgRectColor);
        // Five grid lines are spread over the plot height plus the label band above it, where the
        // value texts are drawn.
        mBgLinePadding = (chartHeight + mNoteMarginLabel + mLabelHeight) / mBgLineNum;

        //背景线对应变量
        mBgLineColor = context.getResources().getColor(R.color.traffic_bg_line_color);
        mBgLinePaint = new Paint();
        mBgLinePaint.setAntiAlias(true);
        mBgLinePaint.setStyle(Paint.Style.FILL);
        mBgLinePaint.setStrokeWidth(1);
        mBgLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mBgLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mBgLinePaint.setColor(mBgLineColor);

        leftEdge = noteBitmap.getWidth() / 2;
        // With leftEdge at half the dot width, point i lands at x = (i+1) * mChartItemWidth in
        // onDraw.
        rightEdge = chartWidth - noteBitmap.getWidth() / 2;

        // Integer division drops any partial stripe at the right.
        mBgNum = (rightEdge - leftEdge) / mBgRectWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //初始化，防止再次调用(因为滑动也会调用onDraw)
        noteBitmapXList.clear();
        noteBitmapYList.clear();

        //background rect
        for (int i = 2; i <= mBgNum; i += 2) {
            //偶数背景才填充颜色
            canvas.drawRect(leftEdge + mBgRectWidth * (i - 1), mPaddingTop - mNoteMarginLabel - mLabelHeight, leftEdge + mBgRectWidth * i,
                    mPaddingTop + chartHeight, mBgRectPaint);
        }

        //bg lines
        for (int i = 0; i < mBgLineNum; i++) {
            // Lines begin 2 px below the top of the label band and step down by mBgLinePadding.
            canvas.drawLine(leftEdge, mPaddingTop + 2 + mBgLinePadding * i - mNoteMarginLabel - mLabelHeight, rightEdge, mPaddingTop + 2
                    + mBgLinePadding * i - mNoteMarginLabel - mLabelHeight, mBgLinePaint);
        }

        canvas.drawLine(leftEdge, chartHeight + mPaddingTop, rightEdge, chartHeight + mPaddingTop, mFramePaint);

        //默认第一个点在图表的左下角
        lastStartX = leftEdge + 1;
        lastStartY = chartHeight + mPaddingTop;
        mPath.reset();
        mPath.moveTo(leftEdge, lastStartY);
        for (int i = 0; i < mDayTrafficList.size(); i++) {
            stopX = (i + 1) * mChartItemWidth - noteBitmap.getWidth() / 2 + leftEdge;
            // Canvas y grows downward, so larger values give smaller y, and a day value of 0 lands
            // on the baseline.
            stopY = (int) (chartHeight - (long) mDayTrafficList.get(i) * yScale + mPaddingTop);

            // Each segment is stroked on its own while the same vertex is appended to mPath, so
            // the outline and the fill share their points.
            canvas.drawLine(lastStartX, lastStartY, stopX, stopY, mLinePaint);

            mPath.lineTo(stopX, stopY);

            // The dot image is offset by half its size so its centre sits on the vertex; these
            // positions are reused for the labels below.
            int noteBitmapX = stopX - noteBitmap.getWidth() / 2;
            noteBitmapXList.add(noteBitmapX);
            int noteBitmapY = stopY - noteBitmap.getHeight() / 2;
            noteBitmapYList.add(noteBitmapY);

            lastStartX = stopX;
            lastStartY = stopY;
        }

        //将最后一个Item填充到图表末尾
        canvas.drawLine(lastStartX, lastStartY, lastStartX + mChartItemWidth - noteBitmap.getWidth() / 2, chartHeight + mPaddingTop, mLinePaint);
        // The path ends on the baseline past the last point, and close() returns it to its start
        // at leftEdge, forming the filled area under the line.
        mPath.lineTo(stopX + mChartItemWidth - noteBitmap.getWidth() / 2, chartHeight + mPaddingTop);
        mPath.close();
        canvas.drawPath(mPath, paint);

        // Dots and texts are drawn after the fill so they stay on top; the date goes below the
        // baseline and the formatted value just above the dot, both starting at the dot image's
        // left edge.
        for (int j = 0; j < noteBitmapXList.size(); j++) {
            canvas.drawBitmap(noteBitmap, (Integer) noteBitmapXList.get(j), (Integer) noteBitmapYList.get(j), mLinePaint);
            canvas.drawText(((String) mDateList.get(j)), (Integer) noteBitmapXList.get(j),
                    chartHeight + mPaddingTop + mLabelMarginBottom, mTextPaint);
            canvas.drawText(
                    CommonUtils.formatTrafficShort(context, (long) mDayTrafficList.get(j)),
                    (Integer) noteBitmapXList.get(j), (Integer) noteBitmapYList.get(j)
                            - mNoteMarginLabel, mTextPaint);
        }

        //绘制y轴
        canvas.drawLine(getScrollX() + leftEdge, chartHeight + mPaddingTop, leftEdge, mPaddingTop - mNoteMarginLabel - mLabelHeight,
                mFramePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: the width is at least the screen width minus
        // four side margins, and the height is the fixed dimension.
        int avaliableWidth = getScreentWidth() - mChartMarginLeft * 4;
        if (viewWidth < avaliableWidth) {
            viewWidth = avaliableWidth;
            chartWidth = viewWidth;
            // Stretching the width moves rightEdge, so the stripe count is recomputed to fill the
            // wider chart.
            rightEdge = chartWidth - noteBitmap.getWidth() / 2;
            mBgNum = (rightEdge - leftEdge) / mBgRectWidth;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
