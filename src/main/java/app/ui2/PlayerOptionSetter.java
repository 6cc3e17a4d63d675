/*
 * A Kotlin Function1 callback for a tri-state toggle. It writes the toggle's state into one field
 * of the owner's PlayerOptions: random (0), repeat (1), single (2) or consume (any other action
 * code). It then refreshes the owner's presetBinder and returns Unit.
 */
package app.ui2;

import app.ui.TriStateToggle;
import software.pelvivia.android.mpd.server.PlayerOptions;

public final class PlayerOptionSetter implements kotlin.jvm.functions.Function1
{
	public final PlayerOptionsFragment owner;

	public final int actionType;

	public PlayerOptionSetter(PlayerOptionsFragment owner, int id)
	{
		this.actionType = id;
		this.owner = owner;
	}

	// Stores the toggle's new state in the matching player option and refreshes the presets
	@Override
	public Object invoke(Object obj)
	{
		TriStateToggle it = (TriStateToggle) obj;
		switch (actionType)
		{
		case 0:
			PlayerOptionsFragment dialogFragment = this.owner;
			PlayerOptions playerOptions = dialogFragment.playerOptions; 
			// If playerOptions is still unset, UninitializedPropertyAccessException is thrown
			// before the refresh, so presetBinder is not refreshed in that case.
			if (playerOptions != null)
				playerOptions.random = it.state;
			else
			{ kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerOptions"); throw null; }
			dialogFragment.presetBinder.refresh();
			break;
		case 1:
			dialogFragment = this.owner;
			playerOptions = dialogFragment.playerOptions; 
			if (playerOptions != null)
				playerOptions.repeat = it.state;
			else
			{ kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerOptions"); throw null; }
			dialogFragment.presetBinder.refresh();
			break;
		case 2:
			dialogFragment = this.owner;
			playerOptions = dialogFragment.playerOptions; 
			if (playerOptions != null)
				playerOptions.single = it.state;
			else
			{ kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerOptions"); throw null; }
			dialogFragment.presetBinder.refresh();
			break;
		default:
			dialogFragment = this.owner;
			playerOptions = dialogFragment.playerOptions; 
			if (playerOptions != null)
				playerOptions.consume = it.state;
			else
			{ kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerOptions"); throw null; }
			dialogFragment.presetBinder.refresh();
			break;
		}
		// Unit is the value Kotlin callers expect from a Function1 that yields nothing.
		return kotlin.Unit.INSTANCE;
	}
}
