/*
 * Runs the database migration as soon as the dialog is created and shows the outcome. The activity
 * registers itself as the runner's listener before starting the run and unregisters in onDestroy.
 * Once the runner's state is Done, a successful result runs the migration action and closes the
 * dialog, and a failed result shows the failure message. Otherwise the dialog shows the executor's
 * text and labels the cancel button Close. Every exit goes through finishAfterDelay, which either
 * acts at once or waits a second, depending on the started flag.
 */
package software.pelvivia.android.mpd.db.migration

import app.ui2.AlertDialogActivity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.Objects
import app.migration.MigrationAction
import app.migration.MigrationListener
import app.migration.MigrationRunner
import app.migration.MigrationState
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp

class NewDatabaseMigrationActivity : AlertDialogActivity(),
    MigrationListener {
    private val migrationManager = MigrationRunner.instance
    private val migrationResult = MigrationRunner.executor
    /**
     * Set in onStart and cleared by both button handlers just before they call finishAfterDelay.
     */
    private var started = false

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun getLayoutResId(): Int {
        return R.layout.alert_dialog_layout_migration_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.title_migration)
        // Registration comes before run so that the listener is in place before the run starts.
        migrationManager.register(this)

        migrationManager.run(this, MpdStandaloneApp.instance.database!!)

        Objects.toString(MigrationRunner.state)

        helpButton?.apply {
            visibility = View.VISIBLE
        }
        cancelButton?.apply {
            setText(R.string.title_continue)
        }

        // The cancel button was labelled Continue above; this branch keeps that label, and the
        // other branch relabels it Close.
        if (MigrationRunner.state == MigrationState.Done) {
            migrationResult.isMigrationSuccessful()
            if (migrationResult.isMigrationSuccessful()) {
                finishAfterDelay(MigrationAction(this, 1))
            } else {
                messageView?.apply {
                    setText(R.string.migration_failure_message)
                    contentView?.requestLayout()
                }
            }
        } else {
            cancelButton?.apply {
                setText(R.string.title_close)
            }
            val migrationString = migrationResult.toString()
            messageView?.apply {
                text = migrationString
                contentView?.requestLayout()
            }
        }
    }

    /**
     * The action runs before finish in both branches. Calls from onCreate happen before onStart
     * sets started, and the button handlers clear it first. So those paths act and finish at once,
     * and only a caller arriving while started is true waits 1000 ms on the main looper.
     */
    fun finishAfterDelay(runnable: () -> Any?) {
        if (started) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                runnable()
                finish()
            }, 1000L)
        } else {
            runnable()
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy ensures that the runner never holds this destroyed
        // activity as a listener.
        migrationManager.unregister(this)
        super.onDestroy()
    }

    // The cancel button, labelled Close or Continue.
    override fun onCancelClicked() {
        started = false
        finishAfterDelay(MigrationAction(this, 2))
    }

    // The help button opens the help link.
    override fun onHelpClicked() {
        started = false
        finishAfterDelay(MigrationAction(this, 0))
    }
}
