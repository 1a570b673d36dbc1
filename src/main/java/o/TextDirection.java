/*
 * Decides whether a span of text reads right to left. Each public heuristic pairs an optional
 * estimator with a fallback answer. isRtl validates the range, then returns the fallback directly
 * when there is no estimator. Otherwise it asks the estimator, which scans the characters by their
 * Java directionality class and returns 0 for right to left, 1 for left to right, or 2 when
 * nothing decides it, in which case the fallback is used.
 */
package o;

import java.util.Locale;

public final class TextDirection {
    public static final DirectionHeuristic FIXED_LTR = new FixedHeuristic(null, false);
    public static final DirectionHeuristic FIXED_RTL = new FixedHeuristic(null, true);
    public static final DirectionHeuristic FIRST_STRONG_LTR = new FixedHeuristic(FirstStrong.INSTANCE, false);
    public static final DirectionHeuristic FIRST_STRONG_RTL = new FixedHeuristic(FirstStrong.INSTANCE, true);
    /**
     * Any right-to-left character makes the span right to left; otherwise it is left to right,
     * including spans with no strong characters.
     */
    public static final DirectionHeuristic ANY_RTL_LTR = new FixedHeuristic(AnyStrong.RTL_INSTANCE, false);
    public static final DirectionHeuristic LOCALE = LocaleHeuristic.INSTANCE;

    static class LocaleHeuristic extends HeuristicBase {
        static final LocaleHeuristic INSTANCE = new LocaleHeuristic();

        @Override // o.TextDirection.HeuristicBase
        protected boolean fallback() {
            // True only when LayoutDirections.fromLocale gives 1 for the default locale, read
            // again at each call.
            return LayoutDirections.fromLocale(Locale.getDefault()) == 1;
        }

        LocaleHeuristic() {
            super(null);
        }
    }

    static class FirstStrong implements DirectionalityEstimator {
        static final FirstStrong INSTANCE = new FirstStrong();

        private FirstStrong() {
        }

        @Override // o.TextDirection.DirectionalityEstimator
        public int estimate(CharSequence charSequence, int i, int i2) {
            int firstStrength;
            int i3 = i + i2;
            int i4 = 2;
            // Stops at the first decisive character: in "12 a" the digits and space give 2, then
            // 'a' ends the scan with 1.
            while (i < i3 && i4 == 2) {
                firstStrength = TextDirection.firstStrength(Character.getDirectionality(charSequence.charAt(i)));
                i4 = firstStrength;
                i++;
            }
            return i4;
        }
    }

    static class AnyStrong implements DirectionalityEstimator {
        static final AnyStrong RTL_INSTANCE = new AnyStrong(true);
        private final boolean rtl;

        private AnyStrong(boolean z) {
            this.rtl = z;
        }

        @Override // o.TextDirection.DirectionalityEstimator
        public int estimate(CharSequence charSequence, int i, int i2) {
            // Records whether a strong character of the kind not being searched for was seen.
            boolean z = false;
            int i3 = i + i2;
            for (int j = i; j < i3; j++) {
                int anyStrength = TextDirection.anyStrength(Character.getDirectionality(charSequence.charAt(j)));
                if (anyStrength != 0) {
                    if (anyStrength != 1) {
                        continue;
                    }
                    if (!this.rtl) {
                        return 1;
                    }
                } else if (this.rtl) {
                    return 0;
                }
                z = true;
            }
            if (!z) {
                return 2;
            }
            // With rtl set, reaching here means only left-to-right strong characters were found,
            // so 1 is returned; the reverse holds otherwise.
            return !this.rtl ? 0 : 1;
        }
    }

    static class FixedHeuristic extends HeuristicBase {
        private final boolean value;

        @Override // o.TextDirection.HeuristicBase
        protected boolean fallback() {
            return this.value;
        }

        FixedHeuristic(DirectionalityEstimator directionalityEstimator, boolean z) {
            super(directionalityEstimator);
            this.value = z;
        }
    }

    static abstract class HeuristicBase implements DirectionHeuristic {
        private final DirectionalityEstimator estimator;

        protected abstract boolean fallback();

        @Override // o.DirectionHeuristic
        public boolean isRtl(CharSequence charSequence, int i, int i2) {
            // Offset and length must be non-negative and fit the sequence: length 5, offset 3,
            // count 3 fails because 5 - 3 < 3.
            if (charSequence == null || i < 0 || i2 < 0 || charSequence.length() - i2 < i) {
                throw new IllegalArgumentException();
            }
            if (this.estimator == null) {
                return fallback();
            }
            return decide(charSequence, i, i2);
        }

        HeuristicBase(DirectionalityEstimator directionalityEstimator) {
            this.estimator = directionalityEstimator;
        }

        private boolean decide(CharSequence charSequence, int i, int i2) {
            int estimate = this.estimator.estimate(charSequence, i, i2);
            if (estimate != 0) {
                // Maps 0 to true, 1 to false, and any other estimate to the heuristic's fallback.
                return estimate != 1 ? fallback() : false;
            }
            return true;
        }
    }

    interface DirectionalityEstimator {
        int estimate(CharSequence charSequence, int i, int i2);
    }

    /**
     * Only plain strong classes count: left to right gives 1, right to left or Arabic gives 0, all
     * others 2.
     */
    static int anyStrength(int i) {
        if (i == 0) {
            return 1;
        }
        if (i == 1 || i == 2) {
            return 0;
        }
        return 2;
    }

    /**
     * Like anyStrength, but also treats explicit embeddings and overrides as strong: LRE and LRO
     * give 1, RLE and RLO give 0.
     */
    static int firstStrength(int i) {
        if (i == 0) {
            return 1;
        }
        if (i != 1 && i != 2) {
            switch (i) {
                case 14:
                case 15:
                    return 1;
                case 16:
                case 17:
                    break;
                default:
                    return 2;
            }
        }
        return 0;
    }
}
