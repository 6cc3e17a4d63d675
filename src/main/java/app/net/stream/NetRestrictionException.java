/*
 * Base type that findUsableNetwork catches to skip networks failing the restriction checks.
 */
package app.net.stream;

public abstract class NetRestrictionException extends Exception {}
