// Code cut from BaseDao.kt as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// BaseDao.kt, first commit lines 28-44
import c8.c0_2
import f8.d2_2
import f8.j2_2
import f8.l1_2
import f8.t1_2
import f8.w0_2
import f8.x0_2
import f8.y0_2
import f8.y_2
import f8.z0_2
import g8.a0_2
import g8.t_2
import g8.v_2
import g8.w_2
import g8.x_2
import h4.c1_2
import h4.q0_2

// BaseDao.kt, first commit lines 198-289
        @JvmStatic
        fun createPropertyAccessor(accessor: y_2, isGetter: Boolean): g8.g_2 {
            // Accessors whose name matches l1_2.p get the shared a0_2.a caller.
            if (l1_2.p.matches(accessor.F().v)) {
                return a0_2.a
            }
            val signature = d2_2.b(accessor.F().C())
            val caller: g8.g_2
            if (signature is y0_2) {
                val nameResolver = signature.d
                val jvmSignature = signature.c
                var method: Method? = null
                val accessorSignature = if (isGetter) {
                    if (jvmSignature.i()) jvmSignature.t else null
                } else if ((jvmSignature.q and 8) == 8) {
                    jvmSignature.u
                } else {
                    null
                }
                if (accessorSignature != null) {
                    method = accessor.F().t.B(
                        nameResolver.getString(accessorSignature.r),
                        nameResolver.getString(accessorSignature.s)
                    )
                }
                // When no accessor method resolves, the inline-class path or the backing field is
                // used. Both throw t1_2 if nothing is found.
                if (method == null) {
                    if (s9.g_2.d(accessor.F().C()) && accessor.F().C().d() == l8.q_2.d) {
                        val inlineClass = c0_2.t0(accessor.F().C().v_4())
                            ?: throw t1_2("Underlying property of inline class " + accessor.F() + " should have a field")
                        val getter = c0_2.J(inlineClass, accessor.F().C())
                        caller = if (c0_2.Y(accessor))
                            x_2(getter, createReceiver(accessor))
                        else
                            g8.y_2(getter, i4.x_2.S(getter.declaringClass))
                    } else {
                        val field = (accessor.F().x as Lazy<*>).value as Field?
                            ?: throw t1_2("No accessors or field is found for property " + accessor.F())
                        caller = createFieldAccessor(accessor, isGetter, field)
                    }
                } else {
                    caller = if (!Modifier.isStatic(method.modifiers))
                        if (c0_2.Y(accessor))
                            g8.r_2(method, createReceiver(accessor))
                        else
                            v_2(method)
                    else if (accessor.F().C().annotations.a(j2_2.a_3))
                        if (c0_2.Y(accessor))
                            g8.s_2(method, false, 4)
                        else
                            v_2(method, true, 4, 1)
                    else
                        if (c0_2.Y(accessor))
                            t_2(method, false, createReceiver(accessor))
                        else
                            v_2(method, false, 6, 2)
                }
            } else if (signature is w0_2) {
                caller = createFieldAccessor(accessor, isGetter, signature.a)
            } else if (signature is x0_2) {
                val method = if (isGetter) {
                    signature.a
                } else {
                    signature.b
                        ?: throw t1_2("No source found for setter of Java method property: " + signature.a)
                }
                caller = if (c0_2.Y(accessor)) {
                    g8.r_2(method, createReceiver(accessor))
                } else {
                    v_2(method)
                }
            } else if (signature is z0_2) {
                val methodSignature = if (isGetter) {
                    signature.a
                } else {
                    signature.b ?: throw t1_2("No setter found for property " + accessor.F())
                }
                val containerLookup = accessor.F().t
                val descriptor = methodSignature.d
                val method = containerLookup.B(descriptor.r, descriptor.s)
                    ?: throw t1_2("No accessor found for property " + accessor.F())
                Modifier.isStatic(method.modifiers)
                // Mapped properties are returned without the final wrapping step
                return if (c0_2.Y(accessor)) {
                    g8.r_2(method, createReceiver(accessor))
                } else {
                    v_2(method)
                }
            } else {
                throw i0_2(0)
            }

// BaseDao.kt, first commit lines 295-336
        @JvmStatic
        fun createFieldAccessor(accessor: y_2, isGetter: Boolean, field: Field): w_2 {
            val descriptor = accessor.F().C()
            val container = descriptor.v_4()
            val usesInstanceField = s9.e_2.k(container) &&
                ((!s9.e_2.l(container.v_4(), l8.g_2.INTERFACE) && !s9.e_2.l(container.v_4(), l8.g_2.ANNOTATION_CLASS)) ||
                    (descriptor is ea.t_2 && o9.g_2.d(descriptor.P)))
            // The static-field callers are used only when the field is static and
            // usesInstanceField is false.
            if (!usesInstanceField && Modifier.isStatic(field.modifiers)) {
                if (accessor.F().C().annotations.a(j2_2.a_3)) {
                    if (isGetter) {
                        return if (c0_2.Y(accessor)) {
                            g8.k(field, false)
                        } else {
                            g8.l_2(field, true, 1)
                        }
                    }
                    return if (c0_2.Y(accessor)) {
                        g8.o_2(field, isNotNullable(accessor), false)
                    } else {
                        g8.p_2(field, isNotNullable(accessor), true, 1)
                    }
                }
                if (isGetter) {
                    return g8.l_2(field, false, 2)
                }
                return g8.p_2(field, isNotNullable(accessor), false, 2)
            }
            if (isGetter) {
                return if (c0_2.Y(accessor)) {
                    g8.j_2(field, createReceiver(accessor))
                } else {
                    g8.l_2(field, true, 0)
                }
            }
            return if (c0_2.Y(accessor)) {
                g8.n_2(field, isNotNullable(accessor), createReceiver(accessor))
            } else {
                g8.p_2(field, isNotNullable(accessor), true, 0)
            }
        }

// BaseDao.kt, first commit lines 338-347
        @JvmStatic
        fun isNotNullable(accessor: y_2): Boolean {
            return !ga.x0_2.e(accessor.F().C().b())
        }

        @JvmStatic
        fun createReceiver(accessor: y_2): Any? {
            val property = accessor.F()
            return c0_2.t(property.w, property.C())
        }

// BaseDao.kt, first commit lines 362-383
        @JvmStatic
        fun escapeIdentifier(name: p9.e_2): String {
            val identifier = name.b()
            // Names found in r9.n_2.a are always quoted.
            if (r9.n_2.a.contains(identifier)) {
                return "`$identifier`"
            }
            // Any character other than a letter, digit or underscore forces backticks. For
            // example, "a-b" becomes "`a-b`".
            for (ch in identifier) {
                if (Character.isLetterOrDigit(ch) || ch == '_') {
                    continue
                }
                return "`$identifier`"
            }
            // Empty names, and names whose first code point cannot start a Java identifier (such
            // as "1abc"), are quoted too.
            if (identifier.isNotEmpty() && Character.isJavaIdentifierStart(identifier.codePointAt(0))) {
                return identifier
            }
            return "`$identifier`"
        }

// BaseDao.kt, first commit lines 385-395
        @JvmStatic
        fun joinNames(names: List<p9.e_2>): String {
            val sb = StringBuilder()
            for (name in names) {
                if (sb.length > 0) {
                    sb.append(".")
                }
                sb.append(escapeIdentifier(name))
            }
            return sb.toString()
        }

// BaseDao.kt, first commit lines 403-411
        @JvmStatic
        fun renderFoldedMutableType(
            lowerRendered: String,
            upperRendered: String,
            prefixProvider: () -> String,
            arrayPrefixProvider: () -> String,
            escape: (String) -> String
        ): String? {
            val prefix = prefixProvider()

// BaseDao.kt, first commit lines 413-426
            // Example: lower "kotlin.collections.MutableList<String>" with upper
            // "kotlin.collections.List<String>" gives "kotlin.collections.(Mutable)List<String>".
            // For map entries the remainders here differ, so this returns null and the next pair
            // handles them.
            val mutableResult = renderIfPrefixesMatch(
                lowerRendered = lowerRendered,
                lowerPrefix = "${prefix}Mutable",
                upperRendered = upperRendered,
                upperPrefix = prefix,
                foldedPrefix = "${prefix}(Mutable)"
            )
            if (mutableResult != null) {
                return mutableResult
            }

// BaseDao.kt, first commit lines 428-486
            val entryResult = renderIfPrefixesMatch(
                lowerRendered = lowerRendered,
                lowerPrefix = "${prefix}MutableMap.MutableEntry",
                upperRendered = upperRendered,
                upperPrefix = "${prefix}Map.Entry",
                foldedPrefix = "${prefix}(Mutable)Map.(Mutable)Entry"
            )
            if (entryResult != null) {
                return entryResult
            }

            val arrayPrefix = arrayPrefixProvider()
            val arrayResult = renderIfPrefixesMatch(
                lowerRendered = lowerRendered,
                lowerPrefix = arrayPrefix + escape("Array<"),
                upperRendered = upperRendered,
                upperPrefix = arrayPrefix + escape("Array<out "),
                foldedPrefix = arrayPrefix + escape("Array<(out) ")
            )

            if (arrayResult != null) {
                return arrayResult
            }

            return null
        }

        @JvmStatic
        fun renderIfPrefixesMatch(
            lowerRendered: String,
            lowerPrefix: String,
            upperRendered: String,
            upperPrefix: String,
            foldedPrefix: String
        ): String? {
            if (lowerRendered.startsWith(lowerPrefix) && upperRendered.startsWith(upperPrefix)) {
                val renderedArgument1 = lowerRendered.substring(lowerPrefix.length)
                val renderedArgument2 = upperRendered.substring(upperPrefix.length)
                val result = foldedPrefix + renderedArgument1
                if (renderedArgument1 == renderedArgument2) {
                    return result
                }
                // A nullability-only difference is rendered with a trailing "!". For example,
                // lower "String" with upper "String?" gives "…String!".
                if (isNullableVariantOf(renderedArgument1, renderedArgument2)) {
                    return "$result!"
                }
            }
            return null
        }

        @JvmStatic
        fun isNullableVariantOf(lower: String, upper: String): Boolean {
            // Accepts the upper text with every '?' removed, the lower text plus one trailing '?',
            // or the parenthesized lower text plus '?'.
            return lower == upper.replace("?", "") ||
                    (upper.endsWith("?") && lower + "?" == upper) ||
                    "(" + lower + ")?" == upper
        }

// BaseDao.kt, first commit lines 602-618
        @JvmStatic
        fun mapPrimitiveType(possiblyPrimitiveType: Any, boxPrimitive: Boolean): Any {
            // With boxing off, the input is returned untouched.
            if (!boxPrimitive) {
                return possiblyPrimitiveType
            }
            // When boxing is requested, the value must be an i9.k, or this cast throws.
            val type = possiblyPrimitiveType as i9.k
            if (type is i9.j_2) {
                val primitiveType = type.i
                if (primitiveType != null) {
                    val internalName = x9.b_2.b(primitiveType.s).d()
                    return i9.f_2.d(internalName)
                }
            }
            return type
        }

// BaseDao.kt, first commit lines 646-687
        @JvmStatic
        fun getScrollPosition(
            itemCount: c1_2,
            orientationHelper: androidx.emoji2.text.g_2,
            startChild: View?,
            endChild: View?,
            layoutManager: q0_2,
            canUseExistingSpace: Boolean,
            reverseLayout: Boolean,
        ): Int {
            if (layoutManager.v() == 0 || itemCount.b() == 0 || startChild == null || endChild == null) {
                return 0
            }
            val minPosition = min(
                q0_2.K(startChild),
                q0_2.K(endChild)
            )
            val maxPosition = max(
                q0_2.K(startChild),
                q0_2.K(endChild)
            )
            // With reverseLayout, items are counted from the end of the adapter. Example: 100
            // items with children at positions 10..14 give 100 - 14 - 1 = 85. Otherwise the count
            // is 10.
            val itemsBefore = if (reverseLayout) max(
                0,
                itemCount.b() - maxPosition - 1
            ) else max(0, minPosition)
            // Without existing space, the result is in items rather than a scaled size.
            if (!canUseExistingSpace) {
                return itemsBefore
            }
            val laidOutArea: Int = abs(orientationHelper.d(endChild) - orientationHelper.g(startChild))
            val itemRange = abs(
                q0_2.K(startChild) - q0_2.K(endChild)
            ) + 1
            // laidOutArea is spread over the inclusive position count. Example: 500 over positions
            // 10..14 gives 100 per item, so 10 items before contribute 1000, plus the start-child
            // offset term.
            val avgSizePerRow = laidOutArea.toFloat() / itemRange
            return Math.round(itemsBefore * avgSizePerRow + (orientationHelper.m() - orientationHelper.g(startChild)))
        }

// BaseDao.kt, first commit lines 689-711
        @JvmStatic
        fun getItemSizeEstimate(
            itemCount: c1_2,
            orientationHelper: androidx.emoji2.text.g_2,
            startChild: View?,
            endChild: View?,
            layoutManager: q0_2,
            canUseExistingSpace: Boolean,
        ): Int {
            if (layoutManager.v() == 0 || itemCount.b() == 0 || startChild == null || endChild == null) {
                return 0
            }
            if (!canUseExistingSpace) {
                return itemCount.b()
            }
            // Unlike getScrollPosition, this value is not passed through abs.
            val laidOutArea: Int = orientationHelper.d(endChild) - orientationHelper.g(startChild)
            val itemRange =
                abs(q0_2.K(startChild) - q0_2.K(endChild)) + 1
            val avgSizePerRow = laidOutArea.toFloat() / itemRange
            // Example: 100 per item times 100 items gives 10000.
            return (avgSizePerRow * itemCount.b()).toInt()
        }

// BaseDao.kt, first commit lines 713-732
        @JvmStatic
        fun countItems(
            itemCount: c1_2,
            orientationHelper: androidx.emoji2.text.g_2,
            startChild: View?,
            endChild: View?,
            layoutManager: q0_2,
            smoothScrollbarEnabled: Boolean,
        ): Int {
            if (layoutManager.v() == 0 || itemCount.b() == 0 || startChild == null || endChild == null) {
                return 0
            }
            if (!smoothScrollbarEnabled) {
                // Inclusive position count. Children at 10 and 14 give 5.
                return abs(q0_2.K(startChild) - q0_2.K(endChild)) + 1
            }
            val extent = orientationHelper.d(endChild) - orientationHelper.g(startChild)
            // The measured extent is capped by orientationHelper.n().
            return min(orientationHelper.n(), extent)
        }

// BaseDao.kt, first commit lines 734-742
        @JvmStatic
        fun getCenterDistance(direction: Int, sceneArea: Rect, item: Rect): Int {
            return when (direction) {
                // A vertical move measures horizontal center offset, and a horizontal move
                // measures vertical offset. Integer division rounds each center down.
                FOCUS_UP, FOCUS_DOWN -> abs(
                    (sceneArea.left + sceneArea.width() / 2) -
                            (item.left + item.width() / 2)
                )

// BaseDao.kt, first commit lines 749-754
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
        }

// BaseDao.kt, first commit lines 756-773
        @JvmStatic
        fun isCallableAccessible(callable: KCallable<*>): Boolean {
            // Order matters. KMutableProperty must be tested before KProperty, and the
            // Getter/Setter accessors before KFunction, because each of those is a subtype of the
            // later case. A member that is null (no backing field, no getter) does not count as
            // inaccessible.
            when (callable) {
                is KMutableProperty<*> -> {
                    if (callable.javaField?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaGetter?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaSetter?.isAccessible == false) {
                        return false
                    }
                }

// BaseDao.kt, first commit lines 775-782
                is KProperty<*> -> {
                    if (callable.javaField?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaGetter?.isAccessible == false) {
                        return false
                    }
                }

// BaseDao.kt, first commit lines 784-924
                is KProperty.Getter<*> -> {
                    if (callable.property.javaField?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaMethod?.isAccessible == false) {
                        return false
                    }
                }

                is KMutableProperty.Setter<*> -> {
                    if (callable.property.javaField?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaMethod?.isAccessible == false) {
                        return false
                    }
                }

                is KFunction<*> -> {
                    if (callable.javaMethod?.isAccessible == false) {
                        return false
                    }
                    val defaultCallerMember = j2_2.a(callable)?.n()?.b() as? AccessibleObject
                    if (defaultCallerMember?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaConstructor?.isAccessible == false) {
                        return false
                    }
                }

                else -> throw UnsupportedOperationException("Unknown callable: " + callable + " (" + callable.javaClass + ")")
            }
            return true
        }

        @JvmStatic
        fun isInDirection(direction: Int, sceneArea: Rect, other: Rect): Boolean {
            when (direction) {
                // other must start beyond the source's leading edge, and either end before the
                // source's far edge or lie entirely past the leading edge.
                FOCUS_LEFT -> return (sceneArea.right > other.right || sceneArea.left >= other.right) &&
                        sceneArea.left > other.left
                FOCUS_RIGHT -> return (sceneArea.left < other.left || sceneArea.right <= other.left) &&
                        sceneArea.right < other.right
                FOCUS_UP -> return (sceneArea.bottom > other.bottom || sceneArea.top >= other.bottom) &&
                        sceneArea.top > other.top
                FOCUS_DOWN -> return (sceneArea.top < other.top || sceneArea.bottom <= other.top) &&
                        sceneArea.bottom < other.bottom
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
        }

        @JvmStatic
        fun hasDirectionOverlap(direction: Int, srcRect: Rect, r1: Rect, r2: Rect): Boolean {
            val overlapInSrc = isOverlappingInDirection(direction, srcRect, r1)
            // r1 wins only when it overlaps the source on the cross axis and r2 does not.
            if (isOverlappingInDirection(direction, srcRect, r2) || !overlapInSrc) {
                return false
            }
            // r2 does not lie fully in the given direction
            val r2NotInDirection = when (direction) {
                FOCUS_LEFT -> srcRect.left < r2.right
                FOCUS_RIGHT -> srcRect.right > r2.left
                FOCUS_UP -> srcRect.top < r2.bottom
                FOCUS_DOWN -> srcRect.bottom > r2.top
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
            if (r2NotInDirection) {
                return true
            }
            // For horizontal moves, cross-axis overlap alone decides. Only vertical moves go on to
            // compare distances.
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                return true
            }
            val distToR1: Int = getEdgeGap(direction, srcRect, r1)
            val farEdgeDistToR2 = when (direction) {
                FOCUS_LEFT -> srcRect.left - r2.left
                FOCUS_RIGHT -> r2.right - srcRect.right
                FOCUS_UP -> srcRect.top - r2.top
                FOCUS_DOWN -> r2.bottom - srcRect.bottom
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
            // r1 wins when its gap is smaller than r2's far-edge distance. The floor of 1 lets a
            // zero gap beat a far edge of zero or less.
            return distToR1 < max(1, farEdgeDistToR2)
        }

        @JvmStatic
        fun getEdgeGap(direction: Int, sceneArea: Rect, item: Rect): Int {
            val nearEdge: Int
            val farEdge: Int
            when (direction) {
                FOCUS_LEFT -> {
                    nearEdge = sceneArea.left
                    farEdge = item.right
                }
                FOCUS_RIGHT -> {
                    nearEdge = item.left
                    farEdge = sceneArea.right
                }
                FOCUS_UP -> {
                    nearEdge = sceneArea.top
                    farEdge = item.bottom
                }
                FOCUS_DOWN -> {
                    nearEdge = item.top
                    farEdge = sceneArea.bottom
                }
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
            // Overlapping or touching rects give 0, never a negative gap.
            return max(0, nearEdge - farEdge)
        }

        @JvmStatic
        fun isOverlappingInDirection(direction: Int, sceneArea: Rect, item: Rect): Boolean {
            return when (direction) {
                // Comparisons are inclusive, so rects that only share an edge count as
                // overlapping.
                FOCUS_LEFT, FOCUS_RIGHT -> item.bottom >= sceneArea.top && item.top <= sceneArea.bottom
                FOCUS_UP, FOCUS_DOWN -> item.right >= sceneArea.left && item.left <= sceneArea.right
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
        }

// BaseDao.kt, first commit lines 947-954
        @JvmStatic
        fun createDefaultExecutor(isTaskExecutor: Boolean): ExecutorService {
            val threadFactory = d5.d_2(isTaskExecutor)
            return Executors.newFixedThreadPool(
                max(2, min(Runtime.getRuntime().availableProcessors() - 1, 4)),
                threadFactory
            )
        }

// BaseDao.kt, first commit lines 1067-1074
        @JvmStatic
        fun requirementsFromTable(table: h1_2): m9.j_2 {
            // An empty q list maps to the shared m9.j_2.b instance.
            if (table.q.size == 0) {
                return m9.j_2.b
            }
            return m9.j_2(table.q)
        }

// BaseDao.kt, first commit lines 1076-1084
        @JvmStatic
        fun createTypeParameterSubstitution(from: l8.f_2, to: l8.f_2): ga.g0_2 {
            from.x().size
            to.x().size
            val typeConstructors = from.x().map { (it as t0_2).j() }
            val typeProjections = to.x().map { t1.g_2.l((it as t0_2).p()) }
            // zip stops at the shorter list, so extra type parameters on either side are dropped.
            return ga.g0_2(1, typeConstructors.zip(typeProjections).toMap())
        }

// BaseDao.kt, first commit lines 1086-1094
        @JvmStatic
        fun getNonEmpty(set: j7.i_2): j7.i_2 {
            val backing = set.p
            backing.c()
            return if (backing.x > 0)
                set
            else
                j7.i_2.q
        }

// BaseDao.kt: kotlin-reflect helpers that nothing calls (kotlin-reflect is not on the class path), as they stood
import java.util.Objects
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.superclasses
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.javaSetter
import software.pelvivia.android.mpd.server.MpdName
        @JvmStatic
        fun findMutableProperty(obj: Any, propertyName: String): Result<KMutableProperty1<out Any, *>> {
            // memberProperties includes inherited properties. The first name match wins, and
            // failure is returned rather than thrown.
            val property = obj::class.memberProperties.firstOrNull { it.name == propertyName }
                ?: return Result.failure(Exception("property not found: \"$propertyName\", in $obj"))
            return runCatching {
                @Suppress("UNCHECKED_CAST")
                property as? KMutableProperty1<out Any, *>
                    ?: throw Exception("property found but is not mutable:  \"$propertyName\", in $obj")
            }
        }

        @JvmStatic
        fun collectDescendants(kClass: KClass<*>): List<KProperty1<*, *>> {
            // Follows only the first entry of superclasses at each level, so properties from other
            // supertypes are skipped. Subclass properties come first. The walk ends at a class
            // with no supertypes.
            return generateSequence(kClass) { it.superclasses.firstOrNull() }
                .flatMap { it.declaredMemberProperties }
                .toList()
        }
        @JvmStatic
        @Throws(Exception::class)
        fun setPropertyValue(obj: Any, property: KMutableProperty1<*, *>, value: String) {
            // Opened up so private members can be called through reflection.
            property.javaField?.isAccessible = true
            property.javaGetter?.isAccessible = true
            property.javaSetter?.isAccessible = true
            Objects.toString(property.returnType.classifier)
            val classifier = property.returnType.classifier
            when (classifier) {
                // Malformed numbers throw NumberFormatException to the caller.
                Int::class -> property.setter.call(obj, value.toInt())
                Long::class -> property.setter.call(obj, value.toLong())
                String::class -> property.setter.call(obj, value)
                // Any text other than "true" (case-insensitive) sets false.
                Boolean::class -> property.setter.call(obj, value.toBoolean())
                Float::class -> property.setter.call(obj, value.toFloat())
                Double::class -> property.setter.call(obj, value.toDouble())
                MpdName::class -> {
                    // An existing MpdName gets the value appended instead of being replaced. A new
                    // one is created only when the current value is null.
                    val current = property.getter.call(obj) as? MpdName
                    if (current == null) {
                        property.setter.call(obj, MpdName(value))
                    } else {
                        current.add(value)
                    }
                }
                else -> {
                    if (classifier !is KClass<*> || !classifier.java.isEnum) {
                        throw Exception("setProperty: " + classifier + ": property type not implemented")
                    }
                    // Enum constants are matched by name, ignoring case. No match throws.
                    val enumValue = classifier.java.enumConstants
                        ?.firstOrNull { (it as? Enum<*>)?.name?.equals(value, ignoreCase = true) == true }
                        ?: throw Exception("setProperty: Invalid enum value: " + value + " for " + classifier.simpleName)
                    property.setter.call(obj, enumValue)
                }
            }
        }
