// Code cut from TaskRunnable.java as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// TaskRunnable.java, first commit lines 133-220
            case 6: {
                t_2 metadataLoader = (t_2) this.target;
                // If the callback has already been cleared, loading is skipped entirely.
                synchronized (metadataLoader.s) {
                    if (metadataLoader.w == null) {
                        return;
                    }
                }
                try {
                    r0.j_2 fontInfo = metadataLoader.d();
                    int resultCode = fontInfo.f;
                    if (resultCode == 2) {
                        synchronized (metadataLoader.s) {
                        }
                    }
                    // Any nonzero result, including 2, is thrown and reported through p0 in the
                    // catch below.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    ad.c_2 metadataRepo;
                    try {
                        // Every beginSection has its endSection in a finally, so the trace
                        // sections stay balanced even when font loading throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = metadataLoader.p;
                        Trace.beginSection(v4.a_2.l("TypefaceCompat.createFromFontInfo"));
                        Typeface typeface;
                        try {
                            typeface = m0.f_2.a.r(context, new r0.j_2[]{fontInfo}, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer map = k0.f_2.Q(metadataLoader.p, fontInfo.a);
                        // Both the typeface and the mapped buffer are required; either being null
                        // fails the load.
                        if (map == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new ad.c_2(typeface, x_2.T(map));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while loading, and it is only notified if still set.
                    synchronized (metadataLoader.s) {
                        q0_2 callback = metadataLoader.w;
                        if (callback != null) {
                            callback.r0(metadataRepo);
                        }
                    }
                    // b() runs after both success and failure.
                    metadataLoader.b();
                } catch (Throwable throwable) {
                    synchronized (metadataLoader.s) {
                        q0_2 callback = metadataLoader.w;
                        if (callback != null) {
                            callback.p0(throwable);
                        }
                    }
                    metadataLoader.b();
                }
                return;
            }
            case 7: {
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry registry = processLifecycleOwner.registry;
                // ON_PAUSE is sent only when no activity is resumed. ON_STOP additionally needs
                // the pause to have been sent, so stop never precedes pause.
                if (processLifecycleOwner.resumedCounter == 0) {
                    processLifecycleOwner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (processLifecycleOwner.startedCounter == 0 && processLifecycleOwner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    processLifecycleOwner.stopSent = true;
                }
                return;
            }
            case 8: {
                ((v1.m_2) this.target).e(-1, new TypedCallback(17));
                return;
            }

// TaskRunnable.java, first commit lines 231-252
            case 10: {
                d.i_2 pendingAction = (d.i_2) this.target;
                Runnable runnable = pendingAction.q;
                if (runnable != null) {
                    runnable.run();
                    // The action is cleared only after it returns, so if it throws it stays set.
                    pendingAction.q = null;
                }
                return;
            }
            case 11: {
                d.n_2.a((d.n_2) this.target);
                return;
            }
            case 12: {
                va.t0_2 job = (va.t0_2) this.target;
                // A null target is tolerated and does nothing.
                if (job != null) {
                    job.f(null);
                }
                return;
            }

// TaskRunnable.java, first commit lines 256-435
                return;
            }
            case 14: {
                // Steps every running animation by one frame and requests another frame while any remain.
                e1.c_2 animationHandler = (e1.c_2) ((e1.c_2) this.target).c.p;
                // Two clock reads: frameTime drives the physics step and currentTime gates delayed
                // starts.
                long frameTime = SystemClock.uptimeMillis();
                ArrayList animations = animationHandler.b;
                long currentTime = SystemClock.uptimeMillis();
                for (int index = 0; index < animations.size(); index++) {
                    e1.h_2 animation = (e1.h_2) animations.get(index);
                    if (animation != null) {
                        w.j_2 delayedStartTimes = animationHandler.a;
                        Long startTime = (Long) delayedStartTimes.get(animation);
                        // A recorded start time holds the animation back until that time is
                        // strictly in the past. Once it has passed, the entry is removed so it is
                        // not checked again.
                        if (startTime == null || startTime.longValue() < currentTime) {
                            if (startTime != null) {
                                delayedStartTimes.remove(animation);
                            }
                            long lastFrameTime = animation.i;
                            // A zero last-frame time marks the first frame. It only records the
                            // time and pushes the current value, with no physics step.
                            if (lastFrameTime == 0) {
                                animation.i = frameTime;
                                animation.c(animation.b);
                            } else {
                                long elapsed = frameTime - lastFrameTime;
                                animation.i = frameTime;
                                float durationScale = e1.h_2.b().g;
                                // A duration scale of 0 makes the step Integer.MAX_VALUE so the
                                // spring settles in one frame; otherwise elapsed time is divided
                                // by the scale, e.g. 16 ms at scale 0.5 gives a 32 ms step.
                                long deltaT = durationScale == 0.0f ? 2147483647L : (long) (elapsed / durationScale);
                                boolean finished = true;
                                // The o flag skips the physics step. It applies any pending
                                // target, then jumps straight to the target with zero speed.
                                if (animation.o) {
                                    float pendingPosition = animation.n;
                                    if (pendingPosition != Float.MAX_VALUE) {
                                        animation.m.i = pendingPosition;
                                        animation.n = Float.MAX_VALUE;
                                    }
                                    animation.b = (float) animation.m.i;
                                    animation.a = 0.0f;
                                    animation.o = false;
                                } else {
                                    // Float.MAX_VALUE in n means no pending target. A pending
                                    // target splits the step: half toward the old target, then
                                    // half toward the new one. For example, 33 ms gives two 16 ms
                                    // halves, and integer division drops 1 ms.
                                    if (animation.n != Float.MAX_VALUE) {
                                        e1.i_2 spring = animation.m;
                                        double position = animation.b;
                                        double speed = animation.a;
                                        long halfDeltaT = deltaT / 2;
                                        e1.f_2 halfState = spring.c(position, speed, halfDeltaT);
                                        e1.i_2 spring2 = animation.m;
                                        spring2.i = animation.n;
                                        animation.n = Float.MAX_VALUE;
                                        e1.f_2 state = spring2.c(halfState.a, halfState.b, halfDeltaT);
                                        animation.b = state.a;
                                        animation.a = state.b;
                                    } else {
                                        e1.f_2 state = animation.m.c(animation.b, animation.a, deltaT);
                                        animation.b = state.a;
                                        animation.a = state.b;
                                    }
                                    // The value is clamped between h and g. The clamp runs again
                                    // below so the skip path is covered too.
                                    float max = Math.max(animation.b, animation.h);
                                    animation.b = max;
                                    float value = Math.min(max, animation.g);
                                    animation.b = value;
                                    float velocity = animation.a;
                                    e1.i_2 spring3 = animation.m;
                                    // Finished only when speed is below e and distance to the
                                    // target is below d. Either test failing keeps it running;
                                    // when both pass, the value snaps exactly to the target.
                                    if (!(Math.abs(velocity) < spring3.e) || !(Math.abs(value - (float) spring3.i) < spring3.d)) {
                                        finished = false;
                                    } else {
                                        animation.b = (float) animation.m.i;
                                        animation.a = 0.0f;
                                    }
                                }
                                float min = Math.min(animation.b, animation.g);
                                animation.b = min;
                                float clamped = Math.max(min, animation.h);
                                animation.b = clamped;
                                animation.c(clamped);
                                // A finished animation is set to null in the handler list rather
                                // than removed, so indices in the loop above stay valid. The f
                                // flag asks for the nulls to be compacted after the loop.
                                if (finished) {
                                    ArrayList endListeners = animation.k;
                                    animation.f = false;
                                    e1.c_2 handler = e1.h_2.b();
                                    handler.a.remove(animation);
                                    ArrayList handlerAnimations = handler.b;
                                    int indexOf = handlerAnimations.indexOf(animation);
                                    if (indexOf >= 0) {
                                        handlerAnimations.set(indexOf, null);
                                        handler.f = true;
                                    }
                                    animation.i = 0L;
                                    animation.c = false;
                                    // Listeners are walked by index and null entries are skipped.
                                    // The nulls are dropped afterwards, back to front, so removal
                                    // does not shift indices still to be visited.
                                    for (int listenerIndex = 0; listenerIndex < endListeners.size(); listenerIndex++) {
                                        if (endListeners.get(listenerIndex) != null) {
                                            w4.p_2 endListener = (w4.p_2) endListeners.get(listenerIndex);
                                            float endValue = animation.b;
                                            w4.q_2 seekController = endListener.a;
                                            m3.j_2 notification = w4.s_2.i;
                                            w4.z_2 transition = seekController.g;
                                            // An end value below 1.0 seeks to -1 from the stored
                                            // position, then to the duration M, stores M and runs
                                            // the reset action. A value of 1.0 or more only calls
                                            // y with false.
                                            if (endValue < 1.0f) {
                                                long duration = transition.M;
                                                w4.t_2 child = transition.P(0);
                                                // child.H is detached before the seeks and receives
                                                // y with true only after J is cleared.
                                                w4.t_2 cloneParent = child.H;
                                                child.H = null;
                                                transition.F(-1L, seekController.a);
                                                transition.F(duration, -1L);
                                                seekController.a = duration;
                                                androidx.fragment.app.m_2 resetAction = seekController.f;
                                                if (resetAction != null) {
                                                    resetAction.run();
                                                }
                                                transition.J.clear();
                                                if (cloneParent != null) {
                                                    cloneParent.y(cloneParent, notification, true);
                                                }
                                            } else {
                                                transition.y(transition, notification, false);
                                            }
                                        }
                                    }
                                    for (int size = endListeners.size() - 1; size >= 0; size--) {
                                        if (endListeners.get(size) == null) {
                                            endListeners.remove(size);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Nulls are compacted back to front, and only when a finish set the flag in this
                // frame.
                if (animationHandler.f) {
                    for (int size2 = animations.size() - 1; size2 >= 0; size2--) {
                        if (animations.get(size2) == null) {
                            animations.remove(size2);
                        }
                    }
                    // The scale listener is unregistered only when no animations remain. The call
                    // needs API 33, so older releases keep it registered.
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        android.support.v4.media.e_2 scaleListenerHolder = animationHandler.h;
                        ValueAnimator.unregisterDurationScaleChangeListener((e1.a_2) scaleListenerHolder.q);
                        scaleListenerHolder.q = null;
                    }
                    animationHandler.f = false;
                }
                // The handler reposts its own frame task while anything remains, so stepping stops
                // by itself once the list is empty.
                if (animations.size() > 0) {
                    android.support.v4.media.e_2 choreographerHolder = animationHandler.e;
                    TaskRunnable frameTask = animationHandler.d;
                    ((Choreographer) choreographerHolder.q).postFrameCallback(new e1.b_2(frameTask));
                }

// TaskRunnable.java, first commit lines 528-546
            case 20: {
                countDown();
                return;
            }
            case 21: {
                i4.z_2 tracker = (i4.z_2) this.target;
                boolean hasObservers = tracker.c > 0;
                // compareAndSet sets the flag even when there are no observers. In that case
                // nothing is launched now, and later runs will not launch either.
                if (tracker.p.compareAndSet(false, true) && hasObservers) {
                    ab.c_2 coroutineScope = tracker.l.a;
                    if (coroutineScope == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("coroutineScope");
                        throw null;
                    }
                    va.v_2.q(coroutineScope, tracker.s, null, new b0_2(tracker, null, 0), 2);
                }
                return;
            }

// TaskRunnable.java, first commit lines 549-555
                return;
            }
            case 0: {
                ActivityController activityController = (ActivityController) this.target;
                // The task is scheduled before the helper is released.
                activityController.schedule(activityController.getTarget(), 1028, new IntTask(19));
                activityController.helper.release();

// TaskRunnable.java, first commit lines 782-789
            case 25: {
                s_2 navigationItem = (s_2) this.target;
                j6.c_2 navigationListener = (j6.c_2) navigationItem.p;
                if (navigationListener != null) {
                    navigationListener.b((NavigationView) navigationItem.q_3, (NavigationView) navigationItem.r, true);
                }
                return;
            }

// TaskRunnable.java, first commit lines 824-835
    /**
     * Counts down l under the lock; nothing happens once m is set. Starting from l = 2, the first
     * call leaves 1 and returns, the second reaches 0 and calls a(), and a third would reach -1
     * and report an IllegalStateException through c.
     */
    private void countDown() {
        i2.g_2 codecCallback = (i2.g_2) this.target;
        synchronized (codecCallback.a) {
            if (!codecCallback.m) {
                long pendingCount = codecCallback.l -= 1L;
                if (pendingCount > 0L) {
                    return;

// TaskRunnable.java, first commit lines 837-845
                if (pendingCount < 0L) {
                    codecCallback.c(new IllegalStateException());
                    return;
                }
                codecCallback.a();
            }
        }
    }
}

// TaskRunnable.java, moved: kinds nothing constructs (2 CurrentTrackView, 9 StatusPoller,
// 13 ShortcutHandlerActivity, 15 ServiceController) and kind 19, a copy of androidx.core's ActivityRecreator;
// with their imports.
// TaskRunnable.java lines 23-24 before the move
import app.service.ServiceHolder;
import app.service.StatusPoller;
// TaskRunnable.java lines 56-56 before the move
import software.pelvivia.android.mpd.launcher.ShortcutHandlerActivity;
// TaskRunnable.java lines 60-60 before the move
import software.pelvivia.android.mpd.view.CurrentTrackView;
// TaskRunnable.java lines 120-138 before the move
            case 9: {
                StatusPoller statusPoller = (StatusPoller) this.target;
                // Fires once the idle time reaches 300000; with millisecond counts that is five
                // minutes. Resetting to 0 makes the flag set once per crossing.
                if (statusPoller.idleTime >= 300000L) {
                    ((ServiceHolder) statusPoller.owner.service).idleTimedOut = true;
                    statusPoller.idleTime = 0L;
                }
                return;
            }
            case 13: {
                ShortcutHandlerActivity shortcutHandlerActivity = (ShortcutHandlerActivity) this.target;
                shortcutHandlerActivity.finish();
                return;
            }
            case 15: {
                ((ServiceController) this.target).refresh();
                return;
            }
// TaskRunnable.java lines 174-224 before the move
            case 19: {
                // Recreates the activity; on API 26/27 the relaunch goes through the activity thread.
                final Activity activity = (Activity) this.target;
                // A finishing activity is left alone, so a late post does not restart it.
                if (!activity.isFinishing()) {
                    Handler handler = i0.c_2.g;
                    Method relaunchMethod = i0.c_2.f;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 a plain recreate is used and reflection is never touched.
                    if (sdkInt >= 28) {
                        activity.recreate();
                        return;
                    }
                    // The reflective path needs at least one of e or d, and on API 26/27 it also
                    // needs the relaunch method. Otherwise it falls through to a plain recreate.
                    if (((sdkInt != 26 && sdkInt != 27) || relaunchMethod != null) && (i0.c_2.e != null || i0.c_2.d != null)) {
                        try {
                            Object token = i0.c_2.c.get(activity);
                            if (token != null) {
                                Object activityThread = i0.c_2.b.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    i0.b_2 activityCallbacks = new i0.b_2(activity);
                                    // The lifecycle callbacks are registered before the relaunch.
                                    // Their follow-up task is posted in finally, so it is queued
                                    // even if the invoke throws.
                                    application.registerActivityLifecycleCallbacks(activityCallbacks);
                                    handler.post(new ab.g_2(activityCallbacks, token, 4, false));
                                    boolean isOreo = sdkInt == 26 || sdkInt == 27;
                                    try {
                                        if (isOreo) {
                                            // On API 26/27 the relaunch goes through the activity
                                            // thread with this exact nine-argument signature;
                                            // other releases recreate directly.
                                            relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        handler.post(new ab.g_2(application, activityCallbacks, 5, false));
                                    }
                                    return;
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    activity.recreate();
                }
                return;
            }
// TaskRunnable.java lines 234-240 before the move
            case 2: {
                CurrentTrackView currentTrackView = (CurrentTrackView) this.target;
                // The highlight is dropped before invalidate so the next draw omits it.
                currentTrackView.highlightDrawable = null;
                currentTrackView.invalidate();
                return;
            }


// TaskRunnable's kinds 3, 4, 18, 24 and 27, cut, are back in TaskRunnable.run; the
// `app.radio.LogoLoader` import only the old kind 24 used stands nowhere and is left out.
