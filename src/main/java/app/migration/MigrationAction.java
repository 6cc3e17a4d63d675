/*
 * Zero-argument callback bound to a migration activity and a fixed action code, used for the
 * navigation choices offered on the migration screen. Each invocation performs the one step
 * selected by the code, using the activity as the Context, and returns Unit to satisfy Function0.
 */
package app.migration;

import android.content.Context;
import android.content.Intent;

import app.ui4.UrlOpener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.db.migration.NewDatabaseMigrationActivity;

public final class MigrationAction implements Function0<Object> {

    public final int action;

    public final NewDatabaseMigrationActivity activity;

    public MigrationAction(final NewDatabaseMigrationActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // 0 opens the help link, 1 restarts into the browse screen, and any other value opens the
        // browse screen on top of the current task.
        switch (action) {
            case 0: {
                final Context context = activity;
                final String string = context.getString(R.string.migration_help_url);
                // Fails fast if the string lookup returned null, instead of passing null on to
                // UrlOpener.
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                UrlOpener.openUrl(context, string);
                return Unit.INSTANCE;
            }

            case 1: {
                final Context context = activity;
                final Intent intent = new Intent(context, MpdBrowseActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the existing task, so the browse
                // screen becomes its only activity and back navigation cannot reach the migration
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Only this path attaches the boolean extra; the default branch launches the same
                // screen without it.
                intent.putExtra("mafa:from_migration_activity", true);
                context.startActivity(intent);
                return Unit.INSTANCE;
            }

            default: {
                final Context context = activity;
                context.startActivity(new Intent(context, MpdBrowseActivity.class));
                return Unit.INSTANCE;
            }
        }
    }
}
