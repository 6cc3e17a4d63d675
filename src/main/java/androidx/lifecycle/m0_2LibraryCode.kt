// Code cut from m0_2.kt as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// m0_2.kt, first commit lines 235-244
            18 -> {
                val block = m0_2(capturedVars1 as za.d_2, completion, 18)
                block.capturedVars0 = value
                return block
            }
            19 -> {
                val block = m0_2(capturedVars1 as za.e_2, completion, 19)
                block.capturedVars0 = value
                return block
            }

// m0_2.kt, first commit lines 362-369
                }
                d5.y_2.c()
                val channel = capturedVars1 as xa.r_2
                (channel as xa.q_2).e(h5.b_2(7))
                return h7.t_2.a
            }
            3 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED

// m0_2.kt, first commit lines 398-403
                    try {
                        a.a_2.Q(value)
                    } catch (e: Throwable) {
                        release.b()
                        throw e
                    }

// m0_2.kt, first commit lines 405-582
                    a.a_2.Q(value)
                    try {
                        val database = capturedVars0 as i4.s0_2
                        label = 1
                        value = i4.s0_2.b(database, this)
                        if (value === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        release.b()
                        throw e
                    }
                }
                try {
                    value as Set<*>
                } catch (e: Throwable) {
                    release.b()
                    throw e
                }
                // release.b() runs on every path out of this branch, exactly once each: a failure
                // during the first run, a failure delivered on resume, a result that is not a Set,
                // and normal completion.
                release.b()
                return h7.t_2.a
            }
            5 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val scope = capturedVars0 as xa.r_2
                    val controller = capturedVars1 as i5.b_2
                    val listener = i5.a_2(controller, scope)
                    val tracker = controller.a
                    synchronized(tracker.c) {
                        // add returns false for a listener already in the set. Such a listener
                        // neither starts the tracker nor receives the current value again.
                        if (tracker.d.add(listener)) {
                            // First listener starts the tracker
                            if (tracker.d.size == 1) {
                                tracker.e = tracker.a()
                                d5.y_2.c()
                                Objects.toString(tracker.e)
                                tracker.c()
                            }
                            // Each newly added listener gets tracker.e at once, so a later
                            // listener sees the value computed when the first one arrived.
                            listener.a(tracker.e)
                        }
                    }
                    val controller1 = capturedVars1 as i5.b_2
                    val onClose = e5.b0_2(2, controller1, listener)
                    label = 1
                    if (v6.n_2.b(scope, onClose, this) === suspended) {
                        return suspended
                    }
                }
                return h7.t_2.a
            }
            6 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val store = capturedVars0 as AlbumArtStore
                    val dispatcher = store.dispatcher
                    val target = capturedVars1 as a2.d_2
                    val block = q_2(store, target, null, 2)
                    label = 1
                    if (va.v_2.x(dispatcher, block, this) === suspended) {
                        return suspended
                    }
                }
                return h7.t_2.a
            }
            7 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val dispatcher = (capturedVars0 as AlbumArtStore).dispatcher
                    val target = capturedVars1 as h5.d_2
                    val block = DispatchedBlock(target, null, 1)
                    label = 1
                    if (va.v_2.x(dispatcher, block, this) === suspended) {
                        return suspended
                    }
                }
                return h7.t_2.a
            }
            8 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                    return result
                }
                a.a_2.Q(result)
                val block = capturedVars1 as v7.c_2
                val connection = capturedVars0 as k4.d0_2
                label = 1
                val value = block.o(connection, this)
                return if (value === suspended) suspended else value
            }
            9 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                    return result
                }
                a.a_2.Q(result)
                val block = capturedVars1 as v7.c_2
                val element = (capturedVars0 as w7.r_2).p
                label = 1
                val value = block.o(element, this)
                return if (value === suspended) suspended else value
            }
            10 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                    return result
                }
                a.a_2.Q(result)
                val block = capturedVars0 as n7.i_2
                val dao = capturedVars1 as k4.r_2
                label = 1
                val value = (block as v7.c_2).o(dao, this)
                return if (value === suspended) suspended else value
            }
            11 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                    return result
                }
                a.a_2.Q(result)
                val request = capturedVars0 as StationsRequest
                val endpoint = capturedVars1 as String
                label = 1
                val value = va.v_2.x(cb.d_2.r, StationsRequestTask(endpoint, request, null, 0), this)
                return if (value === suspended) suspended else value
            }
            12 -> {
                val context = capturedVars1 as Context
                val fragment = capturedVars0 as StationsFilterFragment
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                var value = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(value)
                } else {
                    a.a_2.Q(value)

// m0_2.kt, first commit lines 782-818
                return h7.t_2.a
            }
            19 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val collector = capturedVars0 as ya.h_2
                    val flow = capturedVars1 as za.e_2
                    label = 1
                    if (flow.s.b(collector, this) === suspended) {
                        return suspended
                    }
                }
                return h7.t_2.a
            }
            else -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val element = capturedVars0
                    val collector = capturedVars1 as ya.h_2
                    label = 1
                    if (collector.f(element, this) === suspended) {
                        return suspended
                    }
                }
                return h7.t_2.a

// m0_2.kt: one line of kind 15, as it stood. It runs the runnable
// com.google.android.material.datepicker.e_2 (kind 3, a minified app lambda run per removed
// server, given the server id and the list), which stands nowhere: no class in the tree, under
// any name, does a per-server step after a server is deleted, and this line is its only caller.
// removeEntries, in the loop over the removed servers
            widget.WidgetHelpers.executor().execute(com.google.android.material.datepicker.e_2(3, serverId, serverList3))
