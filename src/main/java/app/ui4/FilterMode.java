package app.ui4;

/**
 * How a search term is matched: as one exact phrase, or word by word with every word required.
 * Stored by name ("Exact", "AllWords").
 */
public enum FilterMode {
    Exact,
    AllWords
}
