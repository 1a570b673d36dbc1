/*
 * Builds three named levels when the class initializes and resolves text to a level through a
 * registry keyed on this class.
 */
package core;

public class LevelValue extends NamedValue {
    /**
     * Static initializers run in textual order, so the registry exists before the static block
     * creates the levels.
     */
    private static final ValueRegistry<LevelValue> registry = new ValueRegistry<>(LevelValue.class);

    static {
        new LevelValue("low");
        new LevelValue("medium");
        new LevelValue("high");
    }

    public static LevelValue fromString(String str) {
        return registry.get(str);
    }

    private LevelValue(String str) {
        super(str);
    }
}
