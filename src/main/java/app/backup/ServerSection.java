/*
 * Reads the server and favorites sections of a backup into ServerData2 records held by the
 * importer. Kind 1 collects entries into a ServerInfo wrapped in a ServerData2; at section end it
 * appends that record to owner.serverData and increments serverCount. Kind 0 takes the ServerData2
 * from the enclosing section when that section is a ServerDataProvider and collects favorites in a
 * list. At its end it attaches the list to that record and adds the list's size to favoriteCount.
 */
package app.backup;

import android.util.Log;

import java.util.ArrayList;

import app.db.server.MpdUri;
import app.favorites.FavoritesItem;
import app.parser.BackupSection;
import software.pelvivia.android.mpd.server.ServerInfo;

/**
 * Section parser in server context: kind 1 reads a server, any other kind
 * reads the favorites of the enclosing server.
 */
public final class ServerSection extends BackupSection implements ServerDataProvider {
	public final int kind;
	public final BackupImporter owner;
	public final Object data;
	public ServerData2 result;

	public ServerSection(BackupImporter backupImporter, int kind) {
		this.kind = kind;
		switch (kind) {
		case 1:
			this.owner = backupImporter;
			ServerInfo info = new ServerInfo(); // Collect server attributes during section parsing
			this.data = info;
			// Created at construction so getServerData can pass it to a nested favorites section
			// before this section ends.
			result = new ServerData2(info);
			break;
		default:
			this.owner = backupImporter;
			this.data = new ArrayList<>();
			break;
		}
	}
	@Override
	public final void onSectionEnd() {
		switch (kind) {
		case 0:
			ServerData2 result = this.result;
			// Null when the favorites had no server context; the collected favorites are then
			// dropped and not counted.
			if (result != null) {
				ArrayList list = result.favorites = (ArrayList) data;
				BackupImporter o = owner;
				o.favoriteCount = list.size() + o.favoriteCount;
			}
			break;
		default:
			BackupImporter o = owner;
			// Every non-zero kind adds its result to the servers and counts it.
			o.serverData.add(this.result);
			++o.serverCount;
			break;
		}
	}
	@Override
	public final ServerData2 getServerData() {
		return result;
	}
	@Override
	public void onSectionStart(BackupSection section) {
		switch (kind) {
		case 0:
			// The server must come from the enclosing section, because favorites attach to that
			// server's record.
			if (section instanceof ServerDataProvider) {
				result = ((ServerDataProvider) section).getServerData();
			}
			else {
				Log.e("z", "Favorites not in server context");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public final void onEntry(String name, String value) {
		switch (kind) {
		case 0:
			if (name.equals("favorite")) {
				// The value is appended to a fixed content URI prefix. Only URIs that are both
				// valid and complete are kept; others are dropped without logging.
				String uriString = "content://software.pelvivia.android.mpd.data".concat(value);
				MpdUri uri = new MpdUri(uriString);
				if (uri.isValid() && uri.isComplete()) {
					((ArrayList) data).add(new FavoritesItem(uri));
				}
			}
			else {
				Log.w("z", "Unexpected key in favorites section: " + name + " = " + value);
			}
			break;
		default:
			ServerInfo info = (ServerInfo) data;
			switch (name) {
			case "name":
				info.name = value;
				break;
			case "host":
				info.host = value;
				break;
			case "port":
				// Integer.parseInt throws NumberFormatException on non-numeric text, and nothing
				// here catches it.
				info.port = Integer.parseInt(value);
				break;
			case "password":
				info.password = value;
				break;
			case "created":
				info.created = Long.parseLong(value);
				break;
			case "last_connected":
				info.lastConnected = Long.parseLong(value);
				break;
			case "last_used":
				info.lastUsed = Long.parseLong(value);
				break;
			case "replay_gain":
				info.lastReplayGain = value;
				break;
			case "http_host":
				info.setHttpStreamingHost(value);
				break;
			case "http_port":
				info.setHttpStreamingPort(Integer.parseInt(value));
				break;
			case "http_path":
				info.setHttpStreamingPath(value);
				break;
			case "http_player":
				info.httpStreamingPlayer = value;
				break;
			case "allow_wifi":
				info.allowedWifiId = value;
				break;
			case "last_wifi":
				info.lastWifiNet = value;
				break;
			case "disabled_tags":
				info.setDisabledTags(value);
				break;
			default:
				// Unknown keys are logged and skipped, so newer backups with extra keys still
				// import.
				Log.w("z", "Unexpected key in server section: " + name + " = " + value);
				break;
			}
			break;
		}
	}
}
