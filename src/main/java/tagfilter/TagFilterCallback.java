package tagfilter;

/**
 * Owner of a RestorePresetsTask, told when the presets are restored. RestoreStepFragment2 is the
 * one owner.
 */
public interface TagFilterCallback {
}
