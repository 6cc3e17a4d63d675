/*
 * Holds the four MPD player options random, repeat, single and consume as tri-state values where
 * null means unset, plus a shuffle flag. appendTo writes them through ServerUtils.appendBoolean,
 * while toBundle and describe leave unset options out.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.os.Bundle;

import software.pelvivia.android.mpd.R;

public final class PlayerOptions {

	/**
	 * Shared instance with every option unset and shuffle off.
	 */
	public final static PlayerOptions DEFAULT = new PlayerOptions();

	public Boolean random;
	public Boolean repeat;
	public Boolean single;
	public Boolean consume;

	public boolean shuffle;

	public PlayerOptions() {
		this(null, null, null, null, false);
	}

	/**
	 * Writes random, repeat, single and consume in that order, each handed to
	 * ServerUtils.appendBoolean with its MPD name.
	 */
	public final void appendTo(final StringBuilder sb, final ServerCapabilities mpdProtocol) {
		ServerUtils.appendBoolean(sb, random, "random");
		ServerUtils.appendBoolean(sb, repeat, "repeat");
		ServerUtils.appendBoolean(sb, single, "single");
		ServerUtils.appendBoolean(sb, consume, "consume");
	}

	public PlayerOptions(Boolean random, Boolean repeat, Boolean single, Boolean consume, boolean shuffle) {
		this.random = random;
		this.repeat = repeat;
		this.single = single;
		this.consume = consume;
		this.shuffle = shuffle;
	}

	/**
	 * Copies all five fields, so later assignments to one instance do not reach the other.
	 */
	public PlayerOptions(final PlayerOptions other) {
		this(other.random, other.repeat, other.single, other.consume, other.shuffle);
	}

	/**
	 * The options as the preset editors read them back (AppUtils.getBooleanOrNull): an unset
	 * option is left out of the bundle.
	 */
	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		if (random != null) bundle.putBoolean("random", random);
		if (repeat != null) bundle.putBoolean("repeat", repeat);
		if (single != null) bundle.putBoolean("single", single);
		if (consume != null) bundle.putBoolean("consume", consume);
		// shuffle is always written, unlike the nullable options.
		bundle.putBoolean("shuffle", shuffle);
		return bundle;
	}

	/**
	 * The options that are set, e.g. "Random: On, Repeat: Off, Shuffle"; an unset option is left
	 * out. textSize is the size of the text it goes into.
	 */
	public final CharSequence describe(Context context, Float textSize) {
		StringBuilder sb = new StringBuilder();
		describeOption(sb, context, R.string.label_player_options_random, random);
		describeOption(sb, context, R.string.label_player_options_repeat, repeat);
		describeOption(sb, context, R.string.label_single, single);
		describeOption(sb, context, R.string.label_consume, consume);
		if (shuffle) {
			// A separator goes in only when an option was written before, so no leading comma
			// appears.
			if (sb.length() > 0) sb.append(", ");
			sb.append(context.getString(R.string.menu_shuffle));
		}
		return sb.toString();
	}

	private static void describeOption(StringBuilder sb, Context context, int labelRes, Boolean value) {
		// Unset options add nothing, so an instance with all options unset and shuffle off
		// describes as an empty string.
		if (value == null) return;
		if (sb.length() > 0) sb.append(", ");
		sb.append(context.getString(labelRes)).append(": ").append(context.getString(value ? R.string.on : R.string.off));
	}
}
