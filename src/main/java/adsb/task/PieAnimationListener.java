/*
 * Drives a pie chart sweep. On each animator frame it turns the animated fraction into an extent
 * of 0 to 360 degrees on the renderer, then redraws the chart so the change shows.
 */
package adsb.task;

import android.animation.ValueAnimator;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;

public final class PieAnimationListener implements ValueAnimator.AnimatorUpdateListener {

	public final PieChart chart;
	public final PieRenderer renderer;

	public PieAnimationListener(PieRenderer renderer, PieChart chart) {
		this.renderer = renderer;
		this.chart = chart;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {

		// update the animation position:
		float extent = animation.getAnimatedFraction() * 360;
		// A fraction of 0.5 gives 180 degrees, which is half the pie.
		renderer.setExtentDegs(extent);
		chart.redraw();
	}
}
