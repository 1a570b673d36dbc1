/*
 * Output formatter holding direction options, a text value used as heuristic, and a separator set.
 * Both constructors start from the same defaults, and the public one uses a single-space text
 * value.
 */
package o;

import java.io.Serializable;

public final class TextFormatter implements OutputFormatter, Serializable {
    public static final StringTextValue SPACE_TEXT = new StringTextValue(" ");
    private boolean autoDirection;
    private FormatterOptions defaultDirection;
    private SeparatorSet fallbackHeuristic;
    private TextValue heuristic;
    private String marks;
    private FormatterOptions options;

    private TextFormatter(TextValue textValue) {
        FormatterOptions formatterOptions = DefaultOptions.INSTANCE;
        this.options = formatterOptions;
        this.defaultDirection = StandardOptions.INSTANCE;
        this.autoDirection = true;
        this.heuristic = textValue;
        this.fallbackHeuristic = DEFAULT_SEPARATORS;
        // Marks is the separator padded with one space on each side, so a separator of ":" gives "
        // : ".
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        sb.append(this.fallbackHeuristic.separator);
        sb.append(" ");
        this.marks = sb.toString();
    }

    public TextFormatter() {
        this(SPACE_TEXT);
    }

    public static final class DefaultOptions extends BaseOptions {
        public static final DefaultOptions INSTANCE = new DefaultOptions();
    }

    public interface FormatterOptions {
    }

    public static class BaseOptions implements FormatterOptions, Serializable {
        static {
            new BaseOptions();
        }
    }
}
