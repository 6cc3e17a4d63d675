/*
 * Lists ten parts of a list item, from Title to ItemImage.
 */
package app.ui;

public enum ListItemPart {
  Title,
  Headline,
  SubTitle,
  Duration,
  Extra1,
  Extra2,
  ProgressBar,
  StartIndicator,
  EndIndicator,
  ItemImage;
}
