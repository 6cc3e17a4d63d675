// Code cut from ChangeObserver.java as it stood at the first commit: its default kind, a copy of
// WorkManager's tracking of an enqueued download work request (operation state, live query over
// workspec, work info mapping). The served WorkManager does this (UpdateManager observes
// getWorkInfoByIdLiveData). Kept out of the build (README).

// ChangeObserver.java, imports of the default kind
import android.util.Log;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import app.callbacks.DownloadWorkTracker;
import androidx.room.RoomDatabase;
import app.dispatch.MultiPurposeHolder;
import app.dispatch.SyncState;
import app.dispatch.TableTracker;
import app.favorites.ActionDispatcher;
import app.favorites.DbCallback;
import app.livedata.MappingObserver;
import app.mapping.WorkInfoMapper;
import app.startup.DownloadWorkObserver;
import app.ui.TaskExecutor;
import app.util.AppUtils;
import app.util2.EnqueueOperation;
import app.util2.OperationFailure;
import app.util2.OperationState;
import app.util2.OperationSuccess;
import app.work.WorkRunner;
import app.workdb.WorkSpecQueries;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

// ChangeObserver.java, onChanged, default kind
        DownloadWorkTracker tracker = (DownloadWorkTracker) target;
        /**
         * The tracker's own observer is fetched up front so that either terminal branch below can
         * detach it from the enqueue operation's state.
         */
        ChangeObserver observer = (ChangeObserver) tracker.operationObserver;
        OperationState value = (OperationState) result;

        /**
         * A null result throws here, before either branch runs.
         */
        Intrinsics.checkNotNullParameter(value, "value");

        /**
         * On success, a live query over the workspec row of the one enqueued id is built, mapped
         * through WorkInfoMapper and handed to the tracker's work info observer.
         */
        if (value instanceof OperationSuccess) {
          app.util2.AppUtils manager = (app.util2.AppUtils) tracker.workManager;
          UUID id = (UUID) tracker.workId;

          WorkRunner runner = (WorkRunner) manager;
          WorkSpecQueries workSpecs = runner.database.workSpecQueries();
          // The id list always holds exactly one id, as a string, so its size of 1 is the
          // placeholder count given to appendPlaceholders below.
          List idList = Collections.singletonList(id.toString());
          workSpecs.getClass();
          Intrinsics.checkNotNullParameter(idList, "ids");
          
          StringBuilder sb = new StringBuilder();
          sb.append("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN (");
          AppUtils.appendPlaceholders(sb, idList.size());
          
          // The closing parenthesis ends the IN list that the placeholders opened.
          String stringValue = sb.append(")").toString();
          Intrinsics.checkNotNullExpressionValue(stringValue, "toString(...)");
          
          TableTracker helper = workSpecs.database.getTableTracker();
          // These three table names go both to the registry check and to the live query, so the
          // two uses must stay the same list.
          String[] tableNames = {"WorkTag", "WorkProgress", "workspec"};

          DbCallback entryMapper = new DbCallback(stringValue, idList, workSpecs, 2);
          
          helper.registry.checkTables(tableNames);
          MultiPurposeHolder dispatcher = helper.container;
          dispatcher.getClass();
          SyncState entryList = new SyncState(
        		  (RoomDatabase) dispatcher.database,
        		  dispatcher,
        		  true,
        		  tableNames,
        		  entryMapper
          );
          WorkInfoMapper mapper = new WorkInfoMapper();
          TaskExecutor executor = runner.taskExecutor;
          // A fresh lock is made on each success and shared only with this one MappingObserver.
          Object lock = new Object();
          
          MediatorLiveData mediatorLiveData = new MediatorLiveData();
          // observeForever keeps the mediator active with no lifecycle owner; nothing here removes
          // that observer afterwards.
          mediatorLiveData.addSource(entryList, new MappingObserver(executor, lock, mapper, mediatorLiveData));
          mediatorLiveData.observeForever((DownloadWorkObserver) tracker.workInfoObserver);

          // After a terminal result this observer is removed from the operation's state, so no
          // later change calls onChanged again through it. The tracker then drops its operation
          // reference.
          EnqueueOperation operation = (EnqueueOperation) tracker.operation;
          if (operation != null) {
            ((MutableLiveData) operation.state).removeObserver(observer);
          }
          tracker.operation = null;
        }
        else if (value instanceof OperationFailure) {
          // On failure the error is logged and handed to the failure callback; no work info query
          // is built.
          Log.e("j", "Download worker request failed to enqueued");
          
          ((ActionDispatcher) tracker.failureCallback).dispatch(((OperationFailure) value).error);
          
          // This is the same detach as in the success branch, so a failed operation also stops
          // reporting to this observer.
          EnqueueOperation operation = (EnqueueOperation) tracker.operation;
          if (operation != null) {
            ((MutableLiveData) operation.state).removeObserver(observer);
          }
          tracker.operation = null;
        }
