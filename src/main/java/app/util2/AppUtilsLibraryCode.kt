// Code cut from AppUtils.kt as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// AppUtils.kt, first commit lines 224-233
        fun lazySoftProperty(
            value: l8.d_2?,
            initializer: v7.a_2?
        ): y1_2 {
            // A null initializer fails here with an IllegalArgumentException that names the
            // parameter, while a null value is passed on to y1_2 unchecked.
            if (initializer == null) {
                throw IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null")
            }
            return y1_2(value, initializer)
        }

// AppUtils.kt, first commit lines 277-303
        fun copyValueParameters(
            originalTypeParameters: ArrayList<ga.w_2>,
            oldValueParameters: List<*>,
            newOwner: l8.v_2
        ): List<o8.r0_2> {
            // zip pairs elements by position and stops at the shorter list, so the result has
            // originalTypeParameters.size entries and any extra old parameters are dropped; the
            // assert runs only when JVM assertions are enabled.
            assert(originalTypeParameters.size <= oldValueParameters.size)
            return originalTypeParameters.zip(oldValueParameters)
                .map { substitutedParameter ->
                    val typeParameter: ga.w_2 =
                        substitutedParameter.first
                    // Each old parameter must be an o8.r0_2, and any other element throws
                    // ClassCastException.
                    val valueParameter = substitutedParameter.second as o8.r0_2
                    val index: Int = valueParameter.u
                    // The copy takes newOwner and the paired typeParameter but keeps the old
                    // annotations, name, u, j1, w, x and g; its tenth argument stays null when the
                    // old y is null and is otherwise derived from newOwner and typeParameter.
                    o8.r0_2(
                        newOwner,
                        null, index,
                        valueParameter.getAnnotations(),
                        valueParameter.getName(),
                        typeParameter, valueParameter.j1(), valueParameter.w, valueParameter.x,
                        if (valueParameter.y == null) null else w9.d_2.j(
                            newOwner
                        ).f().f(typeParameter),
                        valueParameter.g(),
                    )
                }
        }

// AppUtils.kt, first commit lines 305-396
        fun emitSegment(
            map: p3.d_2,
            i: Int,
            emitter: v1.f_2
        ) {
            // Segment i runs from key c(i) to key c(i + 1) and carries the object h returns at its
            // start.
            val start = map.c(i)
            val `object` = map.h(start)
            if (`object`.isEmpty()) {
                return
            }
            // The last index has no following key to end its segment, so it throws instead of
            // emitting.
            if (i == map.k() - 1) {
                throw IllegalStateException()
            }
            val durationMs = (map.c(i + 1) - map.c(i))
            // Equal neighbouring keys give a zero duration and emit nothing; for example, c(2) =
            // 100 and c(3) = 250 emit a segment at 100 lasting 150.
            if (durationMs > 0) {
                emitter.accept(p3.a_2(start, durationMs, `object`))
            }
        }

        /**
         * Emits segments from push.a to the end of the map, then, when push.b is set, wraps round
         * from index 0 back up to push.a.
         */
        fun emitRangeItems(
            map: p3.d_2,
            push: p3.k,
            emitter: v1.f_2
        ) {
            val startPositionUs = push.a
            // -9223372036854775807L marks an unset time
            var startIndex =
                if (push.a == -9223372036854775807L) 0 else map.b(push.a)
            // A result of -1 from map.b is treated as past the last key, so the forward loop emits
            // nothing.
            if (startIndex == -1) {
                startIndex = map.k()
            }
            // When push.a falls exactly on the previous key, it steps back so that segment is
            // emitted whole; with keys 0, 100 and 200, push.a = 100 and b giving 2, startIndex
            // becomes 1.
            if (startIndex > 0 && map.c(startIndex - 1) == push.a) {
                startIndex--
            }
            var eventAdded = false
            if (push.a != -9223372036854775807L && startIndex < map.k()) {
                val current = map.h(push.a)
                val fullStart = map.c(startIndex)
                // When push.a lies inside a non-empty segment, only its tail is emitted first:
                // with keys 0, 100 and 200 and push.a = 150, startIndex 2 gives a segment at 150
                // lasting 50.
                if (!current.isEmpty() && push.a < fullStart) {
                    val durationUs = fullStart - push.a
                    emitter.accept(
                        p3.a_2(
                            startPositionUs,
                            durationUs,
                            current
                        )
                    )
                    eventAdded = true
                }
            }
            var q = startIndex
            while (q < map.k()) {
                emitSegment(map, q, emitter)
                q++
            }
            if (push.b) {
                q = 0
                // After a tail was emitted, the wrap stops one segment early, because segment
                // startIndex - 1 holds push.a and is closed below only up to push.a.
                val n = if (eventAdded) startIndex - 1 else startIndex
                while (q < n) {
                    emitSegment(map, q, emitter)
                    q++
                }

                if (eventAdded) {
                    val current = map.h(startPositionUs)
                    val fullStart = map.c(n)
                    // With n = 1, c(1) = 100 and push.a = 150, the closing head starts at 100 and
                    // lasts 50, so the head and the earlier tail together cover the whole segment.
                    val durationUs = startPositionUs - map.c(n)
                    emitter.accept(
                        p3.a_2(
                            fullStart,
                            durationUs,
                            current
                        )
                    )
                }
            }
        }

// AppUtils.kt, first commit lines 736-742
        fun toVariance(variance: ga.a1_2): ja.p_2 {
            // Maps each of the three variance constants to its own ja.p_2 value.
            return when (variance) {
                ga.a1_2.INVARIANT -> ja.p_2.INV
                ga.a1_2.IN_VARIANCE -> ja.p_2.IN
                ga.a1_2.OUT_VARIANCE -> ja.p_2.OUT
            }
        }

// AppUtils.kt, first commit lines 755-763
        fun findClassData(
            bytecodeAnalyzer: q8.b_2,
            classId: p9.b_2,
            metadataVersion: m9.e_2
        ): q8.c_2? {
            val result = bytecodeAnalyzer.a(classId, metadataVersion)
            // A null analyzer result gives null, and a non-null q of any other type throws
            // ClassCastException.
            return result?.q as q8.c_2?
        }

// AppUtils.kt, first commit lines 810-831
        // Walks up to the nearest class or enum class supertype and returns its member
        // scope if it has the expected type, otherwise continues with that class.
        fun findSourceClass(descriptor: l8.f_2): d9.e0_2? {
            var superClass: l8.f_2? = null
            for (supertype in descriptor.p().Q().s()) {
                // Supertypes that i8.i_2.y accepts are never chosen, and only the first CLASS or
                // ENUM_CLASS classifier found is used.
                if (i8.i_2.y(supertype)) continue
                val classifier = supertype.Q().m()
                if (s9.e_2.l(classifier, l8.g_2.CLASS) || s9.e_2.l(classifier, l8.g_2.ENUM_CLASS)) {
                    superClass = classifier as l8.f_2
                    break
                }
            }
            if (superClass == null) {
                return null
            }
            val memberScope = superClass.I0()
            val sourceClass = if (memberScope is d9.e0_2) memberScope else null
            if (sourceClass == null) {
                // Each call climbs one class, so the search ends either at a d9.e0_2 scope or at a
                // class with no class supertype, which gives null.
                return findSourceClass(superClass)
            }
            return sourceClass
        }

// AppUtils.kt, first commit lines 854-863
        // Null and any unlisted value map to 1, the same as BIG.
        fun toSizeIndex(sideType: k9.c0_2?): Int {
            when (sideType) {
                // The results run from 1 to 4 in the order the constants are listed here.
                k9.c0_2.BIG -> return 1
                k9.c0_2.HUGE -> return 2
                k9.c0_2.READER -> return 3
                k9.c0_2.MINI -> return 4
            }
            return 1
        }

// AppUtils.kt, first commit lines 930-941
        // Null and any unlisted value map the same as PRIVATE.
        fun mapVisibility(type: k9.i1_2?): l8.p_2 {
            return when (type) {
                k9.i1_2.INTERNAL -> l8.q_2.d
                k9.i1_2.PRIVATE -> l8.q_2.a
                k9.i1_2.PRIVATE_TO_THIS -> l8.q_2.b
                k9.i1_2.PROTECTED -> l8.q_2.c
                k9.i1_2.PUBLIC -> l8.q_2.e
                k9.i1_2.LOCAL -> l8.q_2.f
                else -> l8.q_2.a
            }
        }


// AppUtils.kt, first commit lines 264-275: string helpers over a minified library call that nothing calls
        fun formatCollection(collection: MutableCollection<*>): String? {
            // An empty collection returns " }" without calling ta.l_2.y0; otherwise the items are
            // joined one per line with a newline on each side, so [a, b] passes "\na,\nb\n" to y0
            // before "}," is appended.
            if (collection.isEmpty()) return " }"
            return ta.l_2.y0(collection.joinToString(",\n", "\n", "\n")) + "},"
        }

        /**
         * Joins items with bare commas and passes the closing " }" through y0 as well.
         */
        fun formatObjectTail(`object`: MutableCollection<*>): String? {
            return ta.l_2.y0(`object`.joinToString(",")) + ta.l_2.y0(" }")
        }

        fun formatObjectBody(`object`: MutableCollection<*>): String? {
            // Unlike formatObjectTail, the suffix "}," is appended without going through y0.
            return ta.l_2.y0(`object`.joinToString(",")) + ta.l_2.y0("},")
        }

// AppUtils.kt: imports and members over minified or absent types that nothing calls
import app.callback.Callback
import f8.y1_2
    /**
     * Returns null unless a subclass overrides it.
     */
    open fun getOptionalHelper(holder: MultiPurposeHolder): l8.h1_2? = null
    abstract fun findByUuid(id: UUID): UuidRecord
    abstract fun setCallback(callback: Callback)
    abstract fun setContentView(view: View, params: j.a_2)
        @JvmField
        var cache: r8.a_2? = null
