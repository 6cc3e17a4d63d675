/*
 * Lets the next section pick up the server data held by the section before it.
 */
package app.backup;

public interface ServerDataProvider {
    ServerData2 getServerData();
}
