package app.callbacks;

/**
 * Hands a gap animation's end back to whatever opened the gap: target is the SliderHelper of the
 * drag, which forgets the gap once it has closed.
 */
public final class ServiceController {
    public final Object target;

    public ServiceController(Object target) {
        this.target = target;
    }
}
