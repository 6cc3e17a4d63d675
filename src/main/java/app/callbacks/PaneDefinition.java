package app.callbacks;

/**
 * One pane of the panes activity: its container view id, a name for logs, and the four fragment
 * transition animations (enter, exit, pop enter, pop exit), or null to switch without animation.
 */
public final class PaneDefinition {
    public final int id;
    public final String name;
    public final int[] anims;

    public PaneDefinition(int id, String name, int[] anims) {
        this.id = id;
        this.name = name;
        this.anims = anims;
    }

    @Override
    public String toString() {
        return "PaneDefinition{" + name + '}';
    }
}
