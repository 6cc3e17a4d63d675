package app.ui;

/**
 * The parts of a list row that a holder can show. Each maps to one view of the row layout.
 */
public enum ItemField {
    Title,
    Headline,
    ProgressBar,
    Duration,
    SubTitle,
    Extra1,
    Extra2,
    StartIndicator,
    EndIndicator,
    ItemImage
}
