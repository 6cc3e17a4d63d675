/*
 * Turns the result of a preset load into entries on a shared Presets object. On success each
 * stored PresetData record is resolved through a built URI into a Preset, and the rebuilt list
 * replaces the previous contents of presets.mMpdObjects. Records that cannot be turned into a
 * Preset are logged and handed to a PresetLoader so the server list can delete them. On failure
 * the error text is stored on the Presets object as the fail reason. In both cases the load state
 * is set last, after the list or the reason is in place.
 */
package software.pelvivia.android.mpd.data;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import software.pelvivia.android.mpd.db.PresetData;
import software.pelvivia.android.mpd.server.ServerList;
import app.dispatch.PresetLoader;
import widget.WidgetHelpers;

// mode 0 handles the loaded presets, any other mode a load failure
public final class PresetsLoadCallback implements Function1 {

	public final int mode;
	public final Presets presets;

	public PresetsLoadCallback(final Presets presets, final int mode) {
		this.mode = mode;
		this.presets = presets;
	}

	@Override
	public final Object invoke(final Object in) {
		final Unit result = Unit.INSTANCE;
		switch (mode) {
			case 0: {
				final List<PresetData> loaded = (List<PresetData>) in;
				// The shared list is emptied before the loop, so presets from an earlier load
				// never survive a reload.
				final List list = presets.mMpdObjects;
				list.clear();

				final ArrayList<Long> failUids = new ArrayList<>();
				final List<MpdObject> newPresets = new ArrayList<>();

				for (final PresetData preset : loaded) {
					Preset loadedPreset;
					try {
						final long serverId = preset.getServerId();
						final String name = preset.getName();
						final ListItemType presetType;
						// Only the names "all_tracks" and "random_album" are accepted; any other
						// name throws, and the catch below queues that record's uid for deletion.
						if (name.equals("all_tracks")) {
							presetType = PresetAllTracks.META;
						} else {
							if (!name.equals("random_album")) {
								throw new UnknownPresetException(name);
							}
							presetType = PresetRandomAlbum.getMeta();
						}
						final Uri.Builder builder = MpdUris.nameUriBuilder(serverId, presetType, preset.getName()).appendEncodedPath("id");
						// The uid is appended in base 10 after an "id" segment, so uid 42 gives a
						// URI ending in ".../id/42".
						final Uri uri = builder.appendEncodedPath(Long.toString(preset.getUid(), 10)).build();
						final MpdObject p = MpdObjects.resolveObject(new MpdUri(uri));
						if (p instanceof Preset) {
							loadedPreset = (Preset) p;
						} else {
							loadedPreset = null;
						}

						if (loadedPreset != null) {
							loadedPreset.setDbId(preset.getUid());
							loadedPreset.setOptionsFromString(preset.getParam());
							loadedPreset.setLoadState(LoadState.Loaded);
						} else {
							Log.e("Presets", "failed to create preset from " + preset);
							failUids.add(preset.getUid());
							loadedPreset = null;
						}
					} catch (final Exception e) {
						Log.e("Presets", "failed to create preset from " + preset, e);
						failUids.add(preset.getUid());
						loadedPreset = null;
					}
					if (loadedPreset != null) {
						newPresets.add(loadedPreset);
					}
				}
				// Valid presets are added in one step after the loop, so the shared list is never
				// partly filled while records are still being resolved.
				list.addAll(newPresets);
				if (!failUids.isEmpty()) {
					Log.w("Presets", "deleting failed presets: " + failUids);
					final ServerList serverList = WidgetHelpers.getServerList();
					// The deletion is not awaited: success is ignored and a failure is only
					// logged, so this load still finishes as Loaded.
					serverList.loadPartitions(new PresetLoader(9, serverList, failUids), deleted -> Unit.INSTANCE, e -> {
						Log.e("Presets", "failed to delete presets " + failUids, (Throwable) e);
						return Unit.INSTANCE;
					});
				}
				loaded.size();

				presets.setLoadState(LoadState.Loaded);

				return result;
			}
			default: {
				final Throwable e = (Throwable) in;

				Log.e("Presets", "failed to load presets", e);
				final String err = e.getLocalizedMessage();
				// When the throwable has no message, its simple class name is stored instead, for
				// example "NullPointerException".
				presets.setLoadFailReason(err != null ? err : e.getClass().getSimpleName());
				presets.setLoadState(LoadState.Failed);

				return result;
			}
		}
	}
}
