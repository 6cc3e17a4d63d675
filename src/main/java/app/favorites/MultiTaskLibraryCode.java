// Code cut from MultiTask.java (app/favorites): its kinds 2-8 and the default kind, which
// are copies of library internals (emoji2 font loading, fragment transition effects, media3 audio
// track release, WorkManager processor and work-by-tag cancel, media controller state) that no app
// code constructs a MultiTask for, with the imports only they used. Kept out of the build (README).

// MultiTask.java imports
import androidx.fragment.app.g2_2;
import androidx.fragment.app.s1_2;
import androidx.fragment.app.x1_2;
import androidx.work.impl.WorkDatabase;
import b7.w0_2;
import callbacks.CallbackRunnable;
import callbacks.ListenerRunnable;
import app.util2.q0_2;
import q.j3_2;
import queries.WorkTag;
import va.v0_2;
import work.DatabaseTask;
import work.WorkSpecLookup;
import work.WorkerCoroutine;

// MultiTask.java, private methods releaseAudioTrack, onWorkerFinished, startWork
    private final void releaseAudioTrack() {
        // releaseAudioTrack, run for case 5, takes from the parent, runnable and target fields the
        // track to release, the handler to post to and the listener to pass on.
        AudioTrack audioTrack = (AudioTrack) parent;
        Handler handler = (Handler) runnable;
        v1.m_2 listener = (v1.m_2) target;
        // Flushing and releasing happen inside try, so the listener post and the counter update in
        // finally still run if either call throws.
        try {
            audioTrack.flush();
            audioTrack.release();
        } finally {
            // The listener runnable is posted only while the handler's looper thread is alive;
            // otherwise it is skipped.
            if (handler.getLooper().getThread().isAlive()) {
                handler.post(new ListenerRunnable(8, listener));
            }
            // A count kept under this lock is decremented on each release. The release that brings
            // it to zero shuts the executor down and clears the field. For example, with a count
            // of 2 the first release leaves 1, and the second shuts the executor down.
            synchronized (b2.g0_2.s) {
                if (--b2.g0_2.u == 0) {
                    ExecutorService executor = b2.g0_2.t;
                    executor.getClass();
                    executor.shutdown();
                    b2.g0_2.t = null;
                }
            }
        }
    }

    /**
     * onWorkerFinished, run for case 6, reads the future's result as the reschedule flag. The flag
     * stays true when the wait is interrupted or the computation failed.
     */
    private final void onWorkerFinished() {
        e5.e_2 processor = (e5.e_2) parent;
        y.l_2 future = (y.l_2) runnable;
        e5.m0_2 workerWrapper = (e5.m0_2) target;
        processor.getClass();
        boolean needsReschedule = true;
        try {
            needsReschedule = (Boolean) future.q.get();
        } catch (InterruptedException | ExecutionException e) {}
        // Under the processor's lock, processor.b runs only when processor.d still returns this
        // same wrapper for the id. Afterwards every listener in the list gets the id and the flag,
        // whether or not that call ran.
        synchronized (processor.k) {
            l5.k id = ra.f_2.y(workerWrapper.a_3);
            String workSpecId = id.a;
            if (processor.d(workSpecId) == workerWrapper) {
                processor.b(workSpecId);
            }
            d5.y_2.c().getClass();
            for (e5.b_2 listener : (ArrayList<e5.b_2>) processor.j) {
                listener.d(id, needsReschedule);
            }
        }
    }

    /**
     * startWork, run for case 7, looks up the work spec for the token's id through the database
     * before taking the lock, and the lookup fills the fresh tags list.
     */
    private final void startWork() {
        android.support.v4.media.e_2 holder = (android.support.v4.media.e_2) parent;
        e5.j_2 token = (e5.j_2) runnable;
        e5.e_2 processor = (e5.e_2) holder.q;
        processor.getClass();
        l5.k id = token.a;
        String workSpecId = id.a;
        ArrayList tags = new ArrayList<>();
        i4.v_2 database = processor.e;
        WorkSpecLookup lookup = new WorkSpecLookup(processor, tags, workSpecId);
        l5.s_2 workSpec = (l5.s_2) database.q(new DatabaseTask(4, lookup));
        // When no spec is found, the miss is logged, a CallbackRunnable of kind 13 for the id is
        // queued on the executor, and nothing is started.
        if (workSpec == null) {
            d5.y_2.c().e(e5.e_2.l, "Didn't find WorkSpec for id " + id);
            ((n5.a_2) processor.d.t).execute(new CallbackRunnable(13, processor, id));
            return;
        }
        synchronized (processor.k) {
            // When processor.f holds for the id, no new wrapper is built. The token joins the set
            // stored for the id if its id's b field equals that of the set's first token;
            // otherwise the kind 13 callback is queued.
            if (processor.f(workSpecId)) {
                Set set = (Set) processor.h.get(workSpecId);
                if (((e5.j_2) set.iterator().next()).a.b == id.b) {
                    set.add(token);
                    d5.y_2 logger = d5.y_2.c();
                    id.toString();
                    logger.getClass();
                } else {
                    ((n5.a_2) processor.d.t).execute(new CallbackRunnable(13, processor, id));
                }
                return;
            }
            // A spec whose t field differs from the id's b field is turned away in the same way.
            if (workSpec.t != id.b) {
                ((n5.a_2) processor.d.t).execute(new CallbackRunnable(13, processor, id));
                return;
            }
            // Otherwise a wrapper is built from the processor's parts, the spec and the collected
            // tags. A WorkerCoroutine for it goes to y4.a_2.U together with the wrapper's
            // dispatcher and a new job.
            j3_2 builder = new j3_2(processor.b, processor.c, processor.d, processor, processor.e, workSpec, tags);
            e5.m0_2 workerWrapper = new e5.m0_2(builder);
            va.q_2 dispatcher = (va.q_2) workerWrapper.d.r;
            v0_2 job = va.v_2.b();
            dispatcher.getClass();
            y.l_2 future = y4.a_2.U(y4.a_2.Z(dispatcher, job), new WorkerCoroutine(workerWrapper, null, 1));
            // A MultiTask of kind 6 is registered on the returned future with the executor, so
            // onWorkerFinished runs for this wrapper.
            MultiTask listener = new MultiTask(processor, future, workerWrapper, 6);
            n5.a_2 executor = (n5.a_2) processor.d.t;
            future.q.a(listener, executor);
            // The wrapper, and a new set holding only this token, are stored under the spec id
            // while still inside the lock that covered the checks above.
            processor.g.put(workSpecId, workerWrapper);
            HashSet set = new HashSet<>();
            set.add(token);
            processor.h.put(workSpecId, set);
        }
        d5.y_2 logger = d5.y_2.c();
        id.toString();
        logger.getClass();
    }


// MultiTask.java, run() cases 2-4
            case 2:
                {
                    androidx.emoji2.text.n_2 loader = (androidx.emoji2.text.n_2) parent;
                    q0_2 callback = (q0_2) runnable;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) target;
                    try {
                        androidx.emoji2.text.g_2 config = c8.c0_2.w(loader.p);
                        // Case 2 turns a missing config into an exception, so the catch block
                        // reports it to the callback and shuts the executor down, the same path as
                        // any other failure.
                        if (config == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        androidx.emoji2.text.t_2 metadataLoader = (androidx.emoji2.text.t_2) config.b;
                        synchronized (metadataLoader.s) {
                            // The executor is set on the metadata loader under that loader's lock.
                            // The same executor is then handed on with the callback.
                            metadataLoader.u = executor;
                        }
                        ((androidx.emoji2.text.k) config.b).a(new androidx.emoji2.text.m_2(callback, executor));
                    } catch (Throwable e) {
                        callback.p0(e);
                        executor.shutdown();
                    }
                    return;
                }
            case 3:
                {
                    ViewGroup container = (ViewGroup) parent;
                    View exitingView = (View) runnable;
                    androidx.fragment.app.e_2 effect = (androidx.fragment.app.e_2) target;
                    Intrinsics.checkNotNullParameter(container, "$container");
                    Intrinsics.checkNotNullParameter(effect, "this$0");
                    // Case 3 ends the exiting view's transition in its container before passing
                    // the effect on.
                    container.endViewTransition(exitingView);
                    effect.c.a.c(effect);
                    return;
                }
            case 4:
                {
                    g2_2 inOperation = (g2_2) parent;
                    g2_2 outOperation = (g2_2) runnable;
                    androidx.fragment.app.p_2 operation = (androidx.fragment.app.p_2) target;
                    Fragment inFragment = inOperation.c;
                    Fragment outFragment = outOperation.c;
                    boolean isPop = operation.o;
                    x1_2 transitionImpl = s1_2.a;
                    Intrinsics.checkNotNullParameter(inFragment, "inFragment");
                    Intrinsics.checkNotNullParameter(outFragment, "outFragment");
                    // Case 4 asks the outgoing fragment on a pop, and the incoming fragment
                    // otherwise.
                    if (isPop) {
                        outFragment.getEnterTransitionCallback();
                    } else {
                        inFragment.getEnterTransitionCallback();
                    }
                    return;
                }

// MultiTask.java, run() cases 5-8
            case 5:
                /**
                 * Cases 5 to 7 hand off to the private methods above, each of which reads the same
                 * three fields.
                 */
                releaseAudioTrack();
                return;
            case 6:
                onWorkerFinished();
                return;
            case 7:
                startWork();
                return;
            case 8:
                {
                    WorkDatabase workDatabase = (WorkDatabase) parent;
                    String name = (String) runnable;
                    e5.x_2 workManager = (e5.x_2) target;
                    l5.y_2 workSpecDao = workDatabase.y();
                    workSpecDao.getClass();
                    Intrinsics.checkNotNullParameter(name, "name");
                    // Case 8 reads, in a blocking read-only database call, the ids that WorkTag
                    // kind 9 selects for the name, and passes each id with the work manager to
                    // m5.h_2.a.
                    for (String workSpecId : (List<String>) DBUtil.performBlocking(workSpecDao.a_3, true, false, new WorkTag(name, 9))) {
                        m5.h_2.a(workManager, workSpecId);
                    }
                    return;
                }

// MultiTask.java, run() default case
            default:
                {
                    z1.n0_2 holder = (z1.n0_2) parent;
                    b7.d0_2 items = (b7.d0_2) runnable;
                    l2.e0_2 selectedSong = (l2.e0_2) target;
                    a2.k controller = holder.c;
                    w0_2 groups = items.f();
                    a2.j_2 controllerState = controller.s;
                    s1.k0_2 mediaSession = controller.v;
                    mediaSession.getClass();
                    controllerState.getClass();
                    // The default case replaces the state's list with b7.g0_2.p of the groups. The
                    // first group and the selected song are set only when the groups are not
                    // empty; an empty list keeps the previous values.
                    controllerState.q_3 = b7.g0_2.p(groups);
                    if (!groups.isEmpty()) {
                        controllerState.t = (l2.e0_2) groups.get(0);
                        selectedSong.getClass();
                        controllerState.u = selectedSong;
                    }
                    // The value in s is built from the session and the state's fields only while
                    // it is still null, so an existing one is kept.
                    if ((l2.e0_2) controllerState.s == null) {
                        controllerState.s = a2.j_2.g(mediaSession, (b7.g0_2) controllerState.q_3, (l2.e0_2) controllerState.t, (s1.n0_2) controllerState.p);
                    }
                    controllerState.B(((z1.z_2) mediaSession).p1());
                    return;
                }

// MultiTask.java, kind 1 (cut): no code constructs a MultiTask of kind 1, and
// CurrentTrackView stands nowhere in the tree.
import software.pelvivia.android.mpd.view.CurrentTrackView;
            case 1:
                /**
                 * Case 1 passes the parent view and the two bitmaps held in runnable and target to
                 * CurrentTrackView.showArtwork.
                 */
                CurrentTrackView.showArtwork((CurrentTrackView) parent, (Bitmap) runnable, (Bitmap) target);
                return;
