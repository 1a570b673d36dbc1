package core;

/**
 * A value made of three strings, as TripleCaseRegistry creates and matches them.
 */
public class TripleValue {
    public final String first;
    public final String second;
    public final String third;

    protected TripleValue(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
