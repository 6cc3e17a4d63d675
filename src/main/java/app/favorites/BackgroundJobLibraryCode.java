// Code cut from BackgroundJob.java (app/favorites): its kinds 3 (TaskRequest) and 5
// (ServersFragment), which nothing constructs a BackgroundJob for, with the imports only they used.
// Kept out of the build (README).

// BackgroundJob.java imports
import app.tasks2.TaskRequest;
import app.ui2.ServersFragment;

// BackgroundJob.create, cases 3 and 5
            case 3:
                /**
                 * Cases 3 and 5 wrap the stored target in a new BackgroundJob of the same kind
                 * with the new completion. invokeSuspend later casts the_coroutine back to that
                 * type.
                 */
                return new BackgroundJob((TaskRequest) this.the_coroutine, completion, 3);
            case 5:
                return new BackgroundJob((ServersFragment) this.the_coroutine, completion, 5);

// BackgroundJob.invokeSuspend, cases 3 and 5
                case 3: {
                    // A failed $result_1 is rethrown before any work is done.
                    AppUtils.rethrowIfFailure($result_1);
                    ReceiverHelper receiverHelper = ReceiverHelper.getInstance();
                    // getClass throws NullPointerException if getInstance returned null; its
                    // result is not used.
                    receiverHelper.getClass();
                    return kotlin.Unit.INSTANCE;
                }
                case 5: {
                    AppUtils.rethrowIfFailure($result_1);
                    ServersFragment the_coroutine_n_6 = (ServersFragment) the_coroutine;
                    ServerList servers = the_coroutine_n_6.servers;
                    // servers must be assigned before this runs. A null field throws
                    // UninitializedPropertyAccessException naming mServers.
                    if (servers == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mServers");
                        throw null;
                    }
                    the_coroutine_n_6.syncServerItems(servers);
                    ServerList servers_0 = the_coroutine_n_6.servers;
                    // The field is read and checked again before the fragment attaches to the list
                    // as an observer, after the items have been synced from it.
                    if (servers_0 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mServers");
                        throw null;
                    }
                    servers_0.attachObserver(the_coroutine_n_6);
                    ServerDiscovery serverDiscovery = the_coroutine_n_6.serverDiscovery;
                    // Discovery starts only when a ServerDiscovery exists.
                    if (serverDiscovery != null) serverDiscovery.startDiscovery();
                    // Item states are refreshed only while no action mode is active.
                    if (!the_coroutine_n_6.isActionModeActive())
                        the_coroutine_n_6.refreshItemStates();
                    return kotlin.Unit.INSTANCE;
                }
