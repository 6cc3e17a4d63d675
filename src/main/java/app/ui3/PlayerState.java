package app.ui3;

/**
 * Where the two-finger volume gesture stands: no touch, second finger down, dragging past the
 * threshold, fingers lifting.
 */
public enum PlayerState {
    Idle,
    TouchDown,
    Tracking,
    TouchUp
}
