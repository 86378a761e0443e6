/*
 * Animates a pie chart sweeping in from nothing to a full circle, and holds six shared segments.
 * animateIn takes the chart's PieRenderer and sets it to zero extent. It then starts a one-second
 * ValueAnimator whose frames PieAnimationListener turns into degrees and redraws.
 */
package adsb.task;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;

public abstract class PieChartAnimator{
	
	/**
	 * Six static segments start with empty titles and value 1. Because they are static, every
	 * chart that uses them shares the same objects.
	 */
	public static final Segment segmentA = new Segment("", 1);
	public static final Segment segmentB = new Segment("", 1);
	public static final Segment segmentC = new Segment("", 1);
	public static final Segment segmentD = new Segment("", 1);
	public static final Segment segmentE = new Segment("", 1);
	public static final Segment segmentF = new Segment("", 1);

	public static void animateIn(PieChart chart) {
        PieRenderer renderer = chart.getRenderer(PieRenderer.class);
        // start the animation at extent of 0 degrees:
        renderer.setExtentDegs(0);
        // The animator runs from 0 to 1 over 1000 ms, eased at both ends. The listener maps each
        // frame's fraction onto 0 to 360 degrees.
        ValueAnimator a = ValueAnimator.ofFloat(0, 1);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.addUpdateListener(new PieAnimationListener(renderer, chart));
        a.setDuration(1000);
        a.start();
    }
}
