package o;

/**
 * Callback with two onUpdate overloads, one without arguments and one taking a MenuEntry.
 */
public interface MenuUpdateListener {
    void onUpdate();

    void onUpdate(MenuEntry menuItem);
}
