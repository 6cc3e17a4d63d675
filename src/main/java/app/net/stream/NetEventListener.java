/*
 * Observer of HTTP request and response events, added on top of the connection callbacks of
 * StreamObserver.
 */
package app.net.stream;

public interface NetEventListener extends StreamObserver {

  void onRequestArrived(HttpRequest request);
  void onRequestComplete(HttpRequest request);
  void onResponseReceived(HttpResponse response);
  void onResponseFailed(HttpResponse response);
}
