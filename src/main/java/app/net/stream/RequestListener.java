/*
 * Callback interface that receives an HttpServer on each event, plus the HttpConnection when a
 * response is delivered.
 */
package app.net.stream;

public interface RequestListener {

  void onStarted(HttpServer server);
  void onFinished(HttpServer server);
  void onCancelled(HttpServer server);
  void onResponse(HttpServer server, HttpConnection connection);
  void onError(HttpServer server);

}
