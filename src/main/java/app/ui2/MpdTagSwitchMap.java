/*
 * An abstract class with no members declared here.
 */
package app.ui2;

public abstract class MpdTagSwitchMap {}
