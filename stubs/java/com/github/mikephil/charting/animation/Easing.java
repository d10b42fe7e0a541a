// Small replacement for the MPAndroidChart class of this name: easing curves for chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    /**
     * This stub has only the linear, quadratic, cubic and quartic curves; the MPAndroidChart enum
     * also offers sine, exponential, circular, elastic, back and bounce easings.
     */
    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad, EaseInCubic, EaseOutCubic, EaseInOutCubic,
        EaseInQuart, EaseOutQuart, EaseInOutQuart;

        public float getInterpolation(float input) {
            switch (this) {
                case EaseInQuad: return easeIn(input, 2);
                case EaseOutQuad: return easeOut(input, 2);
                case EaseInOutQuad: return easeInOut(input, 2);
                case EaseInCubic: return easeIn(input, 3);
                case EaseOutCubic: return easeOut(input, 3);
                case EaseInOutCubic: return easeInOut(input, 3);
                case EaseInQuart: return easeIn(input, 4);
                case EaseOutQuart: return easeOut(input, 4);
                case EaseInOutQuart: return easeInOut(input, 4);
                default: return input;
            }
        }

        private static float easeIn(float t, int power) {
            return (float) Math.pow(t, power);
        }

        private static float easeOut(float t, int power) {
            return 1f - (float) Math.pow(1f - t, power);
        }

        private static float easeInOut(float t, int power) {
            if (t < 0.5f) {
                return (float) Math.pow(2f * t, power) / 2f;
            }
            return 1f - (float) Math.pow(2f - 2f * t, power) / 2f;
        }
    }
}
