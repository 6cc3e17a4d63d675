package lists;

/** Makes the list item saved under an id; null when no item has that id. */
public interface ItemFactory {
    Object create(String id);
}
