// Code cut from AppUtils.kt as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// AppUtils.kt, first commit lines 66-79
    abstract fun setChecked(checked: Boolean)
    abstract fun getFloatValue(target: Any?): Float
    abstract fun decode(buffer: b3.a_2, data: ByteBuffer): s1.c0_2?
    abstract fun getName(): String
    abstract fun setSelectedIndex(value: Int)
    open fun isVisible(): Boolean = false
    open fun setAppearanceLightBars(navEnable: Boolean) {}

    open fun loadFont(buffer: b3.a_2): s1.c0_2? {
        val data = buffer.t
        // The decoder reads the backing array directly
        d5.q0_2.e(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0)
        return decode(buffer, data)
    }

// AppUtils.kt, first commit lines 104-127
        @JvmStatic
        fun withTransactionContext(db: i4.v_2, block: v7.b_2, continuation: l7.c_2): Any? {
            if (db.m() && db.p() && db.n()) {
                return block.a(continuation)
            }
            if (continuation.context.u(i4.y_2.p) == null) {
                return block.a(continuation)
            }
            val transactionBlock = androidx.lifecycle.m0_2(block, null, 3)
            val dispatcher = (continuation.context.u(i4.f0_2.q) as i4.f0_2?)?.p
            if (dispatcher != null) {
                return va.v_2.x(dispatcher, transactionBlock, continuation)
            }
            val cancellable = va.g_2(1, c8.c0_2.X(continuation))
            cancellable.u()
            try {
                val executor = db.d
                    ?: throw UninitializedPropertyAccessException("lateinit property internalTransactionExecutor has not been initialized")
                executor.execute(i4.w_2(cancellable, db, transactionBlock))
            } catch (e: RejectedExecutionException) {
                cancellable.p(IllegalStateException("Unable to acquire a thread to perform the database transaction.", e))
            }
            return cancellable.t()
        }

// AppUtils.kt, first commit lines 147-154
        @JvmStatic
        fun scaledDrawable(context: Context, @DrawableRes drawableId: Int, sizeDp: Int): Drawable? {
            val drawable = e5.z_2.y(context, drawableId) ?: return null
            val size = (context.resources.displayMetrics.density * sizeDp).roundToInt()
            drawable.setBounds(Rect(0, 0, size, size))
            c8.c0_2.h0(context, drawable)
            return drawable
        }

// AppUtils.kt, first commit lines 164-169
        @JvmStatic
        fun getFirstIssueText(semanticsSpecification: ma.e_2, typeOfDescriptor: b9.f_2): String? {
            if (!semanticsSpecification.b(typeOfDescriptor))
                return semanticsSpecification.a()
            return null
        }

// AppUtils.kt, first commit lines 245-254
                val keyboardController = sb.h_2(activity.window.decorView)
                val controller: AppUtils = if (Build.VERSION.SDK_INT >= 35)
                    u0.y1_2(window, keyboardController)
                else if (Build.VERSION.SDK_INT >= 30)
                    u0.x1_2(window, keyboardController)
                else if (Build.VERSION.SDK_INT >= 26)
                    u0.w1_2(window, keyboardController)
                else
                    u0.v1_2(window, keyboardController)
                controller.setAppearanceLightBars(light)

// AppUtils.kt, first commit lines 271-281
        fun getJavaField(property: c8.s_2): Field? {
            val impl: f8.m0_2? = when (property) {
                is f8.m0_2 -> property
                is w7.n_2 -> property.f() as? f8.m0_2
                else -> null
            }
            if (impl != null) {
                return (impl.x as h7.f_2).value as Field?
            }
            return null
        }

// AppUtils.kt, first commit lines 284-327
        fun queryIndexColumns(database: p4.a_2, indexName: String, unique: Boolean): n4.i_2? {
            val statement = database.I("PRAGMA index_xinfo(`$indexName`)")
            return statement.use {
                val seqnoColumn = t1.g_2.r(statement, "seqno")
                val cidColumn = t1.g_2.r(statement, "")
                val nameColumn = t1.g_2.r(statement, "name")
                val descColumn = t1.g_2.r(statement, "desc")
                if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                    return@use null
                }
                val columnsMap = LinkedHashMap<Int, String>()
                val ordersMap = LinkedHashMap<Int, String>()
                while (statement.E()) {
                    // Skip columns that are not part of the index key
                    if (statement.getLong(cidColumn).toInt() < 0) {
                        continue
                    }
                    val seq = statement.getLong(seqnoColumn).toInt()
                    val columnName = statement.j(nameColumn)
                    val order = if (statement.getLong(descColumn) > 0L) "DESC" else ""
                    columnsMap[seq] = columnName
                    ordersMap[seq] = order
                }
                val columns = i7.n_2.a1(i7.n_2.W0(columnsMap.entries, ac.b0_2(10)).map { (it as Map.Entry<*, *>).value as String })
                val orders = i7.n_2.a1(i7.n_2.W0(ordersMap.entries, ac.b0_2(11)).map { (it as Map.Entry<*, *>).value as String })
                n4.i_2(indexName, unique, columns, orders)
            }
        }

        @JvmStatic
        fun createAnnotationInstance(annotationClass: Class<*>, values: Map<String, Any?>, methods: List<Method>): Any {
            val hashCodeValue = h7.m_2(a9.k(18, values))
            val toStringValue = h7.m_2(a9.c_2(9, annotationClass, values))
            return Proxy.newProxyInstance(
                annotationClass.classLoader, arrayOf(annotationClass),
                g8.d_2(annotationClass, values, toStringValue, hashCodeValue, methods)
            )
        }

        @JvmStatic
        fun loadDrawable(context: Context, resId: Int): Drawable? = e5.z_2.y(context, resId)

        @JvmStatic
        fun setupInfoGridTitle(context: Context, databaseObject: v7.b_2, textView: TextView, valueView: TextView, @DrawableRes flag: Int, icon: Boolean?) {

// AppUtils.kt, first commit lines 341-381
        @JvmStatic
        fun findPropertyAnnotationOwner(
            container: ca.w_2, isProperty: Boolean, isField: Boolean, isConst: Boolean?,
            isMovedFromInterfaceCompanion: Boolean, classFinder: q8.b_2, metadataVersion: m9.e_2,
        ): q8.c_2? {
            val source = container.d as l8.p0
            val interfaceKind = k9.j_2.INTERFACE
            if (isProperty) {
                if (isConst == null) {
                    throw IllegalStateException("isConst should not be null for property (container=$container)")
                }
                if (container is ca.u_2 && container.h == interfaceKind) {
                    return d5.q0_2.P(classFinder, container.g.d(p9.e_2.e("DefaultImpls")), metadataVersion)
                }
                if (isConst && container is ca.v_2) {
                    val facade = source as? i9.g_2
                    val facadeClassName = facade?.q
                    if (facadeClassName != null) {
                        val internalName = facadeClassName.d()
                        val fqName = p9.c_2(internalName.replace('/', '.'))
                        return d5.q0_2.P(classFinder, p9.b_2(fqName.b(), fqName.a.g()), metadataVersion)
                    }
                }
            }
            if (isField && container is ca.u_2 && container.h == k9.j_2.COMPANION_OBJECT) {
                val outerClass = container.f
                if (outerClass != null) {
                    val kind = outerClass.h
                    if (kind == k9.j_2.CLASS || kind == k9.j_2.ENUM_CLASS ||
                        isMovedFromInterfaceCompanion && (kind == interfaceKind || kind == k9.j_2.ANNOTATION_CLASS)
                    ) {
                        val outerSource = outerClass.d as l8.p0
                        return (outerSource as? i9.o_2)?.p
                    }
                }
            }
            if (container is ca.v_2 && source is i9.g_2) {
                return source.r ?: d5.q0_2.P(classFinder, source.a(), metadataVersion)
            }
            return null
        }

// AppUtils.kt, first commit lines 383-399
        @JvmStatic
        fun readCursorRows(statement: p4.c_2): List<*> {
            val idColumn = t1.g_2.r(statement, "")
            val seqColumn = t1.g_2.r(statement, "seq")
            val fromColumn = t1.g_2.r(statement, "from")
            val toColumn = t1.g_2.r(statement, "")
            val rows = i4.x_2.w()
            while (statement.E()) {
                rows.add(
                    n4.f_2(
                        statement.getLong(idColumn).toInt(), statement.getLong(seqColumn).toInt(),
                        statement.j(fromColumn), statement.j(toColumn)
                    )
                )
            }
            return i7.n_2.V0(i4.x_2.e(rows))
        }

// AppUtils.kt, first commit lines 415-424
        @JvmStatic
        fun withAdditionalAnnotations(context: ad.c_2, additionalAnnotations: m8.h_2): ad.c_2 {
            if (additionalAnnotations.isEmpty()) {
                return context
            }
            return ad.c_2(
                context.q as c9.a_2, context.r as c9.f_2,
                lazyWithMode(h7.g_2.NONE, a9.c_2(2, context, additionalAnnotations))
            )
        }

// AppUtils.kt, first commit lines 426-435
        @JvmStatic
        fun copyWithDefaults(context: ad.c_2, containingDeclaration: l8.h_2, typeParameterOwner: r8.o_2? = null): ad.c_2 {
            val lazyAnnotations = lazyWithMode(h7.g_2.NONE, a9.c_2(1, context, containingDeclaration))
            val components = context.q as c9.a_2
            val resolver = if (typeParameterOwner != null)
                c9.e_2(context, containingDeclaration, typeParameterOwner, 0)
            else
                context.r as c9.f_2
            return ad.c_2(components, resolver, lazyAnnotations)
        }

// AppUtils.kt, first commit lines 437-452
        @JvmStatic
        fun lazyWithMode(mode: h7.g_2, initializer: v7.a_2): h7.f_2 {
            val uninitialized = h7.r_2.a
            return when (mode.ordinal) {
                0 -> h7.m_2(initializer)
                1 -> h7.l_2().apply {
                    p = initializer
                    q = uninitialized
                }
                2 -> h7.u_2().apply {
                    p = initializer
                    q = uninitialized
                }
                else -> throw androidx.fragment.app.i0_2(0)
            }
        }

// AppUtils.kt, first commit lines 454-461
        @JvmStatic
        fun fillWithNull(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            var index = fromIndex
            while (index < toIndex) {
                array[index] = null
                index++
            }
        }

// AppUtils.kt, first commit lines 470-487
        @JvmStatic
        fun arrayToString(array: Array<out Any?>, i: Int, i2: Int, `this`: i7.f_2): String {
            val sb = StringBuilder(i2 * 3 + 2)
            sb.append("[")
            var i3 = i
            while (i3 < i + i2) {
                if (i3 > i)
                    sb.append(", ")
                val any = array[i3]
                if (any === `this`)
                    sb.append("(this Collection)")
                else
                    sb.append(any)
                i3++
            }
            sb.append("]")
            return sb.toString()
        }

// AppUtils.kt, first commit lines 489-504
        @JvmStatic
        fun charsEqualIgnoreCase(charAt1: Char, charAt2: Char, z: Boolean): Boolean {
            if (charAt1 == charAt2)
                return true
            if (!z)
                return false
            var c1 = charAt1
            var c2 = charAt2
            if (Character.toUpperCase(c1) == Character.toUpperCase(c2))
                return true
            c1 = Character.toUpperCase(c1)
            c2 = Character.toUpperCase(c2)
            if (Character.toLowerCase(c1) == Character.toLowerCase(c2))
                return true
            return false
        }

// AppUtils.kt, first commit lines 656-662
        @JvmStatic
        fun plusContext(element: l7.f_2, context: l7.h_2): l7.h_2 {
            if (context === l7.i_2.p) {
                return element
            }
            return context.D(element, ab.v_2(11)) as l7.h_2
        }

// AppUtils.kt, first commit lines 724-749
        @JvmStatic
        fun toJavaClassId(javaClass: Class<*>): u9.f_2 {
            var klass = javaClass
            var dimensions = 0
            while (klass.isArray) {
                dimensions++
                klass = klass.componentType
            }
            if (klass.isPrimitive) {
                if (klass == Void.TYPE) {
                    val fqName = i8.o_2.d.i()
                    return u9.f_2(p9.b_2(fqName.b(), fqName.a.g()), dimensions)
                }
                val primitiveType = x9.c_2.b(klass.name).d()
                if (dimensions > 0) {
                    val arrayFqName = (primitiveType.s as h7.f_2).value as p9.c_2
                    return u9.f_2(p9.b_2(arrayFqName.b(), arrayFqName.a.g()), dimensions - 1)
                }
                val typeFqName = (primitiveType.r as h7.f_2).value as p9.c_2
                return u9.f_2(p9.b_2(typeFqName.b(), typeFqName.a.g()), dimensions)
            }
            val classId = r8.d_2.a(klass)
            val fqName = classId.a()
            val mappedClassId = k8.d_2.h[fqName.a] as p9.b_2?
            return u9.f_2(mappedClassId ?: classId, dimensions)
        }

// AppUtils.kt, first commit lines 751-758
        @JvmStatic
        fun processAnnotation(visitor: i9.n_2, annotation: Annotation) {
            val annotationType = c8.c0_2.K(c8.c0_2.F(annotation))
            val argumentVisitor = visitor.d(r8.d_2.a(annotationType), q8.a_2(annotation))
            if (argumentVisitor != null) {
                processAnnotationArguments(argumentVisitor, annotation, annotationType)
            }
        }

// AppUtils.kt, first commit lines 760-819
        @JvmStatic
        fun processAnnotationArguments(visitor: i9.l_2, annotation: Annotation, annotationType: Class<*>) {
            for (method in annotationType.declaredMethods) {
                val value = try {
                    method.invoke(annotation)!!
                } catch (e: IllegalAccessException) {
                    continue
                }
                val name = p9.e_2.e(method.name)
                var valueClass: Class<*> = value.javaClass
                if (valueClass == Class::class.java) {
                    visitor.s(name, toJavaClassId(value as Class<*>))
                } else if (q8.d_2.a.contains(valueClass)) {
                    visitor.q(name, value)
                } else if (Enum::class.java.isAssignableFrom(valueClass)) {
                    // Enum constants with bodies are subclasses of the enum class
                    if (!valueClass.isEnum) {
                        valueClass = valueClass.enclosingClass
                    }
                    visitor.r(name, r8.d_2.a(valueClass), p9.e_2.e((value as Enum<*>).name))
                } else if (Annotation::class.java.isAssignableFrom(valueClass)) {
                    val nestedType = i7.j_2.s0(valueClass.interfaces) as Class<*>
                    val nestedVisitor = visitor.p(r8.d_2.a(nestedType), name)
                    if (nestedVisitor != null) {
                        processAnnotationArguments(nestedVisitor, value as Annotation, nestedType)
                    }
                } else {
                    if (!valueClass.isArray) {
                        throw UnsupportedOperationException("Unsupported annotation argument value ($valueClass): $value")
                    }
                    val arrayVisitor = visitor.n(name)
                    if (arrayVisitor != null) {
                        val componentType = valueClass.componentType
                        if (componentType.isEnum) {
                            val enumClassId = r8.d_2.a(componentType)
                            for (element in value as Array<*>) {
                                arrayVisitor.T0(enumClassId, p9.e_2.e((element as Enum<*>).name))
                            }
                        } else if (componentType == Class::class.java) {
                            for (element in value as Array<*>) {
                                arrayVisitor.h0(toJavaClassId(element as Class<*>))
                            }
                        } else if (Annotation::class.java.isAssignableFrom(componentType)) {
                            for (element in value as Array<*>) {
                                val nestedVisitor = arrayVisitor.v0(r8.d_2.a(componentType))
                                if (nestedVisitor != null) {
                                    processAnnotationArguments(nestedVisitor, element as Annotation, componentType)
                                }
                            }
                        } else {
                            for (element in value as Array<*>) {
                                arrayVisitor.S0(element)
                            }
                        }
                        arrayVisitor.m()
                    }
                }
            }
            visitor.m()
        }

// AppUtils.kt, first commit lines 826-831
        @JvmStatic
        fun topLevelClassId(shortName: p9.e_2): p9.c_2 {
            val name = shortName.b()
            val root = p9.c_2.c.a
            return p9.c_2(p9.d_2(name, root, shortName))
        }

// AppUtils.kt, first commit lines 840-845
        @JvmStatic
        fun getJavaMethod(function: c8.g_2): Method? {
            val impl = f8.j2_2.a(function)
            val member = impl?.d()?.b()
            return member as? Method
        }

// AppUtils.kt, first commit lines 857-863
        @JvmStatic
        fun getElement(element: l7.f_2, key: l7.g_2): l7.f_2? {
            if (element.key == key) {
                return element
            }
            return null
        }
