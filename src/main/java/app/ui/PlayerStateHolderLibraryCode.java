// Code cut from PlayerStateHolder.java as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// PlayerStateHolder.java, first commit lines 247-265
    @Override
    public int b(long timeUs) {
        // payload holds the event times in ascending order without duplicates, built from a
        // TreeSet in the constructor.
        long[] eventTimes = (long[]) payload;
        int index = v1.e0_2.b(eventTimes, timeUs, false);
        // An index at or past the end is reported as -1.
        if (index < eventTimes.length) {
            return index;
        }
        return -1;
    }

    @Override
    public long c(int index) {
        // index must be within 0 to k() - 1, otherwise the array access throws.
        return ((long[]) payload)[index];
    }


// PlayerStateHolder.java, first commit lines 295-301
    public void startService() {
        // The service is kept in payload, and its onCreate is called directly here.
        MediaBrowserService service = new p1.h_2(this, (p1.p_2) extra);
        payload = service;
        service.onCreate();
    }


// PlayerStateHolder.java, first commit lines 321-426
    }

    @Override
    public List h(long timeUs) {
        v3.c_2 root = (v3.c_2) primary;
        Map styles = (Map) secondary;
        HashMap regions = (HashMap) tertiary;
        HashMap images = (HashMap) extra;
        ArrayList imageCues = new ArrayList<>();
        root.g(timeUs, root.h, imageCues);
        TreeMap textCues = new TreeMap<>();
        root.i(timeUs, false, root.h, textCues);
        root.h(timeUs, styles, regions, root.h, textCues);
        ArrayList cues = new ArrayList<>();
        // Image cues whose image id is missing from images are skipped. The region id must be
        // present in regions, or the field reads throw.
        for (Pair pair : (ArrayList<Pair>) imageCues) {
            String encodedImage = (String) images.get(pair.second);
            if (encodedImage == null) {
                continue;
            }
            // Flag 0 is Base64.DEFAULT.
            byte[] imageData = Base64.decode(encodedImage, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            v3.f_2 region = (v3.f_2) regions.get(pair.first);
            float position = region.b;
            float line = region.c;
            int lineAnchor = region.e;
            float width = region.f;
            float height = region.g;
            int verticalType = region.j;
            // -3.4028235E38F is -Float.MAX_VALUE and -16777216 is 0xFF000000.
            cues.add(new u1.b_2(null, null, null, bitmap, line, 0, lineAnchor, position, 0, Integer.MIN_VALUE,
                    -3.4028235E38F, width, height, false, -16777216, verticalType, 0.0F, 0));
        }
        for (Map.Entry entry : (Set<Map.Entry>) textCues.entrySet()) {
            // Every region id used by a text cue must be in regions, or the reads below throw.
            v3.f_2 region = (v3.f_2) regions.get(entry.getKey());
            u1.a_2 cue = (u1.a_2) entry.getValue();
            CharSequence text = cue.a;
            SpannableStringBuilder cueText = (SpannableStringBuilder) text;
            // These spans are removed together with the text they cover.
            for (v3.a_2 span : cueText.getSpans(0, cueText.length(), v3.a_2.class)) {
                cueText.replace(cueText.getSpanStart(span), cueText.getSpanEnd(span), "");
            }
            // Collapse runs of spaces into a single space.
            for (int i = 0; i < cueText.length(); i++) {
                if (cueText.charAt(i) == ' ') {
                    int runEnd = i + 1;
                    while (runEnd < cueText.length() && cueText.charAt(runEnd) == ' ') {
                        runEnd++;
                    }
                    int extraSpaces = runEnd - (i + 1);
                    if (extraSpaces > 0) {
                        // Deletes from i onward, so the last space of each run is kept. For
                        // example, "a   b" becomes "a b".
                        cueText.delete(i, extraSpaces + i);
                    }
                }
            }
            // Because runs are already collapsed, at most one space sits at each edge or next to
            // each newline, so single-character checks are enough. For example, " a \n b " ends up
            // as "a\nb".
            if (cueText.length() > 0 && cueText.charAt(0) == ' ') {
                cueText.delete(0, 1);
            }
            // The loop stops one short of the end so that charAt(next) stays in range.
            for (int i = 0; i < cueText.length() - 1; i++) {
                if (cueText.charAt(i) == '\n') {
                    int next = i + 1;
                    if (cueText.charAt(next) == ' ') {
                        cueText.delete(next, i + 2);
                    }
                }
            }
            if (cueText.length() > 0 && cueText.charAt(cueText.length() - 1) == ' ') {
                cueText.delete(cueText.length() - 1, cueText.length());
            }
            for (int i = 0; i < cueText.length() - 1; i++) {
                if (cueText.charAt(i) == ' ') {
                    int next = i + 1;
                    if (cueText.charAt(next) == '\n') {
                        cueText.delete(i, next);
                    }
                }
            }
            if (cueText.length() > 0 && cueText.charAt(cueText.length() - 1) == '\n') {
                cueText.delete(cueText.length() - 1, cueText.length());
            }
            // The cue takes its position, line, anchor, size and vertical type from its region,
            // replacing whatever the cue carried.
            float line = region.c;
            int lineType = region.d;
            cue.e = line;
            cue.f = lineType;
            cue.g = region.e;
            cue.h = region.b;
            cue.l = region.f;
            float textSize = region.i;
            int textSizeType = region.h;
            cue.k = textSize;
            cue.j = textSizeType;
            cue.p = region.j;
            cues.add(cue.a());
        }
        return cues;

// PlayerStateHolder.java, first commit lines 482-503
    @Override
    public int k() {
        return ((long[]) payload).length;
    }

    @Override
    public void m() {
        ((j3_2) payload).m();
        j3_2 target = (j3_2) secondary;
        p9.e_2 name = (p9.e_2) tertiary;
        // The delegate runs first. Then the collected elements are stored under name in target.r,
        // replacing any earlier value for that name.
        u9.a_2 value = new u9.a_2((m8.b_2) i7.n_2.R0((ArrayList) extra));
        ((HashMap) target.r).put(name, value);
    }

    @Override
    public i9.m_2 n(p9.e_2 name) {
        // In this role primary and payload hold the same delegate, so these calls forward to it.
        return ((j3_2) primary).n(name);
    }


// PlayerStateHolder.java, first commit lines 527-546
    }

    @Override
    public i9.l_2 p(p9.b_2 classId, p9.e_2 name) {
        return ((j3_2) primary).p(classId, name);
    }

    @Override
    public void q(p9.e_2 name, Object value) {
        ((j3_2) primary).q(name, value);
    }

    @Override
    public void r(p9.e_2 name, p9.b_2 classId, p9.e_2 entryName) {
        ((j3_2) primary).r(name, classId, entryName);
    }

    @Override
    public void s(p9.e_2 name, u9.f_2 value) {
        ((j3_2) primary).s(name, value);

// PlayerStateHolder.java, first commit lines 566-603
            case 5:
                {
                    String message = (String) payload;
                    // Produces "since <version> <level>", then " error N" and ": message" only
                    // when those are non-null.
                    StringBuilder builder = new StringBuilder("since ").append((m9.i_2) primary).append(' ')
                            .append((h7.a_2) tertiary);
                    Integer errorCode = (Integer) extra;
                    return builder.append(errorCode != null ? " error " + errorCode.intValue() : "")
                            .append(message != null ? ": " + message : "").toString();
                }
            case 10:
                {
                    StringBuilder builder = new StringBuilder("KmVersionRequirement(kind=");
                    u8.h1_2 kind = (u8.h1_2) primary;
                    // The kind, level and version must be set before printing, or this throws.
                    if (kind == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("kind");
                        throw null;
                    }
                    StringBuilder withKind = builder.append(kind).append(", level=");
                    u8.g1_2 level = (u8.g1_2) secondary;
                    if (level == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("level");
                        throw null;
                    }
                    StringBuilder withLevel = withKind.append(level).append(", version=");
                    u8.f1_2 version = (u8.f1_2) extra;
                    if (version == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("version");
                        throw null;
                    }
                    StringBuilder withVersion = withLevel.append(version).append(", errorCode=")
                            .append((Integer) tertiary).append(", message=");
                    withVersion.append((String) payload);
                    withVersion.append(')');
                    return withVersion.toString();
                }

// PlayerStateHolder.java, first commit lines 664-722
    public PlayerStateHolder(m9.i_2 version, k9.f1_2 kind, h7.a_2 level, Integer errorCode, String message) {
        type = 5;
        Intrinsics.checkNotNullParameter(kind, "kind");
        primary = version;
        // kind goes into secondary and level into tertiary, which is the order case 5 of toString
        // reads them in.
        secondary = kind;
        tertiary = level;
        extra = errorCode;
        payload = message;
    }

    public PlayerStateHolder(Context context, c_2 taskExecutor) {
        type = 4;
        // Every tracker gets the application context, while primary keeps the context that was
        // passed in.
        Context primaryContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(primaryContext, "getApplicationContext(...)");
        j5.a_2 primaryTracker = new j5.a_2(primaryContext, taskExecutor, 0);
        Context secondaryContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(secondaryContext, "getApplicationContext(...)");
        j5.a_2 secondaryTracker = new j5.a_2(secondaryContext, taskExecutor, 1);
        Context versionedContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(versionedContext, "getApplicationContext(...)");
        String tag = j5.i_2.a;
        // SDK 24 and later get j5.h_2; older versions get j5.j_2.
        j5.f_2 versionedTracker = Build.VERSION.SDK_INT >= 24 ? new j5.h_2(versionedContext, taskExecutor)
                : new j5.j_2(versionedContext, taskExecutor);
        Context extraContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(extraContext, "getApplicationContext(...)");
        j5.a_2 extraTracker = new j5.a_2(extraContext, taskExecutor, 2);
        primary = context;
        payload = primaryTracker;
        secondary = secondaryTracker;
        tertiary = versionedTracker;
        extra = extraTracker;
    }

    public PlayerStateHolder(v3.c_2 root, HashMap styles, HashMap regions, HashMap images) {
        type = 11;
        primary = root;
        tertiary = regions;
        extra = images;
        // styles is exposed read-only. regions and images are kept as given.
        secondary = Collections.unmodifiableMap(styles);
        TreeSet eventTimeSet = new TreeSet<>();
        int index = 0;
        // The TreeSet sorts and de-duplicates the event times before they are copied into the
        // array used by b, c and k.
        root.d(eventTimeSet, false);
        long[] eventTimes = new long[eventTimeSet.size()];
        Iterator iterator = eventTimeSet.iterator();
        while (iterator.hasNext()) {
            eventTimes[index] = (Long) iterator.next();
            index++;
        }
        payload = eventTimes;
    }


// PlayerStateHolder.java, first commit lines 736-745
    public PlayerStateHolder(j3_2 delegate, j3_2 target, p9.e_2 name, ArrayList elements) {
        type = 2;
        payload = delegate;
        secondary = target;
        tertiary = name;
        extra = elements;
        // primary and payload are the same delegate.
        primary = delegate;
    }


// PlayerStateHolder.java, first commit lines 756-764
    public PlayerStateHolder(p1.p_2 service) {
        type = 7;
        extra = service;
        type = 7;
        // extra and tertiary hold the same service.
        tertiary = service;
        primary = new ArrayList<>();
    }

