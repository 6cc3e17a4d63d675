// Code cut from DeferredAction.java (app/backup), as it stood at the first commit:
// run()'s kind 8, which nothing constructs (no DeferredAction(8, ...) anywhere) and which calls
// MpdBrowseActivity.runDeferredUpdate(), a member that stands nowhere. Kept out of the build
// (README).

// DeferredAction.java imports
import software.pelvivia.android.mpd.client.MpdBrowseActivity;

// DeferredAction.run, switch (action) cases, between case 7 and case 9
		case 8:
			((MpdBrowseActivity) target).runDeferredUpdate();
			break;
