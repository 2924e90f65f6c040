/*
 * Maps animation progress to an elastic ease-out curve: 0 at the start, 1 from the end onward, and
 * in between a decaying sine that overshoots and settles around 1.
 */
package app.animation;

import android.view.animation.Interpolator;

class ElasticOutInterpolator implements Interpolator {
	private float amplitude;
	private float period;

	ElasticOutInterpolator(float a, float p) {
		amplitude = a;
		period = p;
	}

	private float elasticOut(float t, float a, float p) {

		if (t == 0) {
			return 0;
		} else if (t >= 1) {
			return 1;
		}
		if (p == 0) {
			p = 0.3f;
		}

		float s;
		// Both branches pick a phase shift that makes the curve start at 0. For example, with a=1
		// and s=p/4, the sine term is sin(-π/2) = -1, so the result is 0.
		if (a == 0 || a < 1) {
			a = 1;
			s = p / 4;
		} else {
			s = (float) (p / (2 * Math.PI) * (Math.asin(1 / a)));
		}
		return (float) (a * Math.pow(2, (-10 * t)) * Math.sin((t - s) * (2 * Math.PI) / p) + 1);
	}

	public float getInterpolation(float input) {
		return elasticOut(input, this.amplitude, this.period);
	}
}
