// Stand-in for an outside charting library that can't be had here, written from the app's calls
// (Padometer.openChart / openChart1); not the maker's code.
// A View that draws the dataset's series as vertical bars on the renderer's axes: background and
// margin colours, x/y ranges (from the data when unset), numeric y labels, x text labels, bar values,
// chart and y titles, with the renderer's colours, text sizes, typeface and bar spacing.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Draws the dataset as vertical bars inside the renderer's margins. onDraw fills the background
 * and margins, then takes axis ranges from the renderer or from the data, and draws grid lines and
 * tick labels from ticks(). It then draws one bar per point, with the series sharing each x slot,
 * and finishes with the axes and titles. The library's view hands its drawing to a chart object
 * and supports pan and zoom; this stub paints everything itself and has no pan or zoom.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint();

    /**
     * The library's constructor is public and takes a chart object. This one is package-private
     * and takes the dataset and renderer directly, so ChartFactory, in the same package, is what
     * builds it.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        XYMultipleSeriesRenderer r = renderer;
        int w = getWidth();
        int h = getHeight();
        paint.reset();
        paint.setAntiAlias(r.isAntialiasing());
        if (r.getTextTypeface() != null) {
            paint.setTypeface(r.getTextTypeface());
        }
        paint.setStyle(Paint.Style.FILL);
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(0, 0, w, h, paint);
        }
        int[] m = r.getMargins();
        float top = m[0], left = m[1], bottom = h - m[2], right = w - m[3];
        paint.setColor(r.getMarginsColor());
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, bottom, w, h, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, w, bottom, paint);
        if (right <= left || bottom <= top) {
            return;
        }

        // Axis ranges: the renderer's limits, else the data's (x padded by half a bar slot, y from 0).
        double dMinX = Double.POSITIVE_INFINITY, dMaxX = Double.NEGATIVE_INFINITY;
        double dMinY = 0, dMaxY = 0;
        int seriesCount = dataset.getSeriesCount();
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                dMinX = Math.min(dMinX, series.getX(i));
                dMaxX = Math.max(dMaxX, series.getX(i));
                dMinY = Math.min(dMinY, series.getY(i));
                dMaxY = Math.max(dMaxY, series.getY(i));
            }
        }
        if (dMinX > dMaxX) {
            dMinX = 0;
            dMaxX = 0;
        }
        double minX = Double.isNaN(r.getXAxisMin()) ? dMinX - 0.5 : r.getXAxisMin();
        double maxX = Double.isNaN(r.getXAxisMax()) ? dMaxX + 0.5 : r.getXAxisMax();
        double minY = Double.isNaN(r.getYAxisMin()) ? dMinY : r.getYAxisMin();
        double maxY = Double.isNaN(r.getYAxisMax()) ? dMaxY : r.getYAxisMax();
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        double sx = (right - left) / (maxX - minX);
        double sy = (bottom - top) / (maxY - minY);

        // Grid and numeric labels.
        paint.setTextSize(r.getLabelsTextSize());
        for (double y : ticks(minY, maxY, r.getYLabels())) {
            float py = (float) (bottom - (y - minY) * sy);
            if (r.isShowGridY()) {
                paint.setColor(Color.argb(64, 128, 128, 128));
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(r.getYLabelsColor());
            paint.setTextAlign(r.getYLabelsAlign());
            canvas.drawText(format(y), left - r.getYLabelsPadding(), py + r.getLabelsTextSize() / 3, paint);
        }
        float labelY = bottom + r.getLabelsTextSize() + 4;
        for (double x : ticks(minX, maxX, r.getXLabels())) {
            float px = (float) (left + (x - minX) * sx);
            if (r.isShowGridX()) {
                paint.setColor(Color.argb(64, 128, 128, 128));
                canvas.drawLine(px, top, px, bottom, paint);
            }
            paint.setColor(r.getXLabelsColor());
            paint.setTextAlign(r.getXLabelsAlign());
            canvas.drawText(format(x), px, labelY, paint);
        }
        paint.setColor(r.getXLabelsColor());
        paint.setTextAlign(r.getXLabelsAlign());
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX) {
                canvas.drawText(label.getValue(), (float) (left + (label.getKey() - minX) * sx), labelY, paint);
            }
        }

        // Bars: each x value gets a slot one x unit wide less the spacing, shared by the series.
        float slot = (float) (sx / (1 + Math.max(0, r.getBarSpacing())));
        float barWidth = seriesCount > 0 ? slot / seriesCount : slot;
        double base = Math.max(minY, Math.min(maxY, 0));
        float baseY = (float) (bottom - (base - minY) * sy);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = s < r.getSeriesRendererCount() ? r.getSeriesRendererAt(s) : new XYSeriesRenderer();
            for (int i = 0; i < series.getItemCount(); i++) {
                double x = series.getX(i);
                double y = series.getY(i);
                if (x < minX || x > maxX) {
                    continue;
                }
                float x0 = (float) (left + (x - minX) * sx) - slot / 2 + s * barWidth;
                float x1 = Math.min(right, x0 + barWidth);
                x0 = Math.max(left, x0);
                float valueY = (float) (bottom - (Math.max(minY, Math.min(maxY, y)) - minY) * sy);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(sr.getColor());
                canvas.drawRect(x0, Math.min(baseY, valueY), x1, Math.max(baseY, valueY), paint);
                if (sr.isDisplayChartValues()) {
                    paint.setTextSize(r.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(y), (x0 + x1) / 2, Math.min(baseY, valueY) - 4, paint);
                }
            }
        }

        // Axes and titles.
        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setColor(r.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        if (r.getChartTitle() != null && r.getChartTitle().length() > 0) {
            paint.setTextSize(r.getChartTitleTextSize());
            canvas.drawText(r.getChartTitle(), w / 2f, (top + r.getChartTitleTextSize()) / 2, paint);
        }
        if (r.getYTitle() != null && r.getYTitle().length() > 0) {
            paint.setTextSize(r.getAxisTitleTextSize());
            float px = r.getAxisTitleTextSize();
            float py = (top + bottom) / 2;
            canvas.save();
            canvas.rotate(-90, px, py);
            canvas.drawText(r.getYTitle(), px, py, paint);
            canvas.restore();
        }
    }

    // About `count` evenly spaced round values (steps of 1, 2 or 5 times a power of ten) within [min, max].
    private static List<Double> ticks(double min, double max, int count) {
        List<Double> ticks = new ArrayList<>();
        if (count <= 0 || max <= min) {
            return ticks;
        }
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-9; v += step) {
            ticks.add(v);
        }
        return ticks;
    }

    private static String format(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.2f", value);
    }
}
