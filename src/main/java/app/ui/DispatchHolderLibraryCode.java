// Code cut from DispatchHolder.java as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// DispatchHolder.java, first commit lines 26-32
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

// DispatchHolder.java, first commit lines 86-123
    // Drops every entry whose expiry time is not after the given time.
    public static void removeExpired(long nowMs, HashMap map) {
        // Keys are collected first because removing from the map while iterating its entry set
        // throws ConcurrentModificationException. An entry expiring exactly at nowMs is removed.
        // Values must be Long.
        ArrayList arrayList = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (((Long) entry.getValue()).longValue() <= nowMs) {
                arrayList.add(entry.getKey());
            }
        }
        for (int i = 0; i < arrayList.size(); i++) {
            map.remove(arrayList.get(i));
        }
    }

    public static void addHandler(DispatchHolder holder, d.t_2 handler) {
        // Adding a handler already in the set returns false and changes nothing.
        if (((LinkedHashSet) holder.tertiary).add(handler)) {
            d4.e_2 registry = (d4.e_2) holder.secondary;
            if (handler.c != null) {
                String message = "Handler '" + handler + "' is already registered with a dispatcher";
                throw new IllegalArgumentException(message.toString());
            }
            // New handlers go to the front of e, so the most recent one comes first.
            registry.e.addFirst(handler);
            handler.c = holder;
            registry.b();
        }
    }

    public Enum getValue(u8.n0_2 thisRef, c8.s_2 property) {
        o7.a_2 entries = (o7.a_2) this.tertiary;
        // The stored int is passed through secondary, and the result of a() indexes the enum
        // entries.
        int number = ((q9.p_2) ((m2_2) this.secondary).d(((Number) ((w7.k) this.primary).get(thisRef)).intValue())).a();
        return (Enum) ((o7.b_2) entries).get(number);
    }

// DispatchHolder.java, first commit lines 135-147
    /**
     * True when scope equals this one or any ancestor in the primary chain; a null parent ends the
     * chain.
     */
    public boolean containsScope(l8.s0_2 scope) {
        if (!((l8.s0_2) this.secondary).equals(scope)) {
            DispatchHolder parent = (DispatchHolder) this.primary;
            if (parent != null ? !parent.containsScope(scope) : true) {
                return false;
            }
        }
        return true;
    }

// DispatchHolder.java, first commit lines 183-272
    @Override
    public boolean G(l8.h1_2 mode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.primary;
        o.e_2 wrappedMode = getMenuHelper(mode);
        w.j_2 menus = (w.j_2) this.quaternary;
        Menu wrappedMenu = (Menu) menus.get(menu);
        // Wrapped menus are cached per framework menu, so the create and prepare calls for one
        // menu share a wrapper.
        if (wrappedMenu == null) {
            wrappedMenu = new p.z_2((Context) this.secondary, (MenuBuilder) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onPrepareActionMode(wrappedMode, wrappedMenu);
    }

    /**
     * Picks one entry from those not excluded. Among the entries sorted first that share the first
     * entry's c, the pick is weighted by d. The pick is remembered per group, so the same group
     * always yields the same entry.
     */
    public d2.b_2 pickWeightedEntry(List list) {
        HashMap selections = (HashMap) this.tertiary;
        ArrayList candidates = filterFreshEntries(list);
        // With zero or one candidate there is nothing to weigh.
        if (candidates.size() < 2) {
            return (d2.b_2) b7.q_2.h(candidates, null);
        }
        int index = 0;
        Collections.sort(candidates, new c2.a_2(0));
        ArrayList selectionKey = new ArrayList<>();
        int priority = ((d2.b_2) candidates.get(0)).c;
        int i = 0;
        // Collects the leading run that shares the first entry's c. A run of one returns that
        // entry directly.
        while (i < candidates.size()) {
            d2.b_2 candidate = (d2.b_2) candidates.get(i);
            if (priority == candidate.c) {
                selectionKey.add(new Pair(candidate.b, Integer.valueOf(candidate.d)));
                i++;
                continue;
            }
            if (selectionKey.size() == 1) {
                return (d2.b_2) candidates.get(0);
            }
            break;
        }
        // The key lists (b, d) pairs in sorted order, so any change in the group's members or
        // weights leads to a new pick.
        d2.b_2 previous = (d2.b_2) selections.get(selectionKey);
        if (previous == null) {
            List group = candidates.subList(0, selectionKey.size());
            int totalWeight = 0;
            for (int j = 0; j < group.size(); j++) {
                totalWeight += ((d2.b_2) group.get(j)).d;
            }
            // nextInt needs a positive total, so weights summing to zero or less throw
            // IllegalArgumentException. Example: weights 1 and 3 give a total of 4; a draw of 0
            // picks the first, and 1 to 3 pick the second.
            int nextInt = ((Random) this.quaternary).nextInt(totalWeight);
            int cumulativeWeight = 0;
            d2.b_2 chosen;
            while (true) {
                if (index >= group.size()) {
                    chosen = (d2.b_2) b7.q_2.i(group);
                    break;
                }
                chosen = (d2.b_2) group.get(index);
                cumulativeWeight += chosen.d;
                if (nextInt < cumulativeWeight) {
                    break;
                }
                index++;
            }
            selections.put(selectionKey, chosen);
            return chosen;
        }
        return previous;
    }

    public void setValue(u8.n0_2 thisRef, c8.s_2 property, Enum value) {
        w7.k store = (w7.k) this.primary;
        v8.i_2 range = (v8.i_2) ((ArrayList) this.quaternary).get(value.ordinal());
        int current = ((Number) store.get(thisRef)).intValue();
        // Writes range.c into a bit field of width range.b at offset range.a and leaves the other
        // bits alone. Example: a=3, b=2, c=1 on 31 clears bits 3 and 4 to give 7, then adds 8 for
        // 15. The value must fit in b bits, or the addition carries into higher bits.
        int mask = (1 << range.b) - 1;
        int shift = range.a;
        store.j(thisRef, (current & ~(mask << shift)) + (range.c << shift));
    }

// DispatchHolder.java, first commit lines 281-318
                player.J1();
                // Everything queued is removed, so count equals size; the min with
                // Integer.MAX_VALUE leaves it unchanged.
                int size = holders.size();
                int count = Math.min(Integer.MAX_VALUE, size);
                if (size > 0 && count != 0) {
                    // Index, position and timeline are read before the list changes, because the
                    // new state is derived from the old ones.
                    z1.x0_2 oldInfo = player.q0;
                    int oldIndex = player.q1(oldInfo);
                    long oldPosition = player.h1(oldInfo);
                    s1.p0 oldTimeline = oldInfo.a;
                    int oldSize = holders.size();
                    player.V++;
                    // Removing back to front keeps the lower indexes valid while elements are
                    // removed.
                    for (int i = count - 1; i >= 0; i--) {
                        holders.remove(i);
                    }
                    l2.h1_2 oldOrder = player.a0;
                    int[] shuffled = oldOrder.b;
                    // Every index below count appears once in the old order, so exactly count
                    // entries drop out.
                    int[] remaining = new int[shuffled.length - count];
                    int removed = 0;
                    // Entries below count are dropped, and the rest shift down by count and keep
                    // their relative order. Negative values are kept unchanged. Example: count 2
                    // and order [3,0,2,1] gives [1,0].
                    for (int i = 0; i < shuffled.length; i++) {
                        int value = shuffled[i];
                        if (value >= 0 && value < count) {
                            removed++;
                        } else {
                            int target = i - removed;
                            if (value >= 0) {
                                value -= count;
                            }
                            remaining[target] = value;

// DispatchHolder.java, first commit lines 321-376
                    // The new order's Random is seeded from the old one, so its sequence depends
                    // only on the old generator's state.
                    player.a0 = new l2.h1_2(remaining, new Random(oldOrder.a.nextLong()));
                    z1.b1_2 newTimeline = new z1.b1_2(holders, player.a0);
                    boolean oldEmpty = oldTimeline.p();
                    Pair periodPosition;
                    if (!oldEmpty && !newTimeline.p()) {
                        periodPosition = oldTimeline.i((s1.o0_2) player.p, player.C, oldIndex, v1.e0_2.K(oldPosition));
                        Object periodUid = periodPosition.first;
                        if (newTimeline.b(periodUid) == -1) {
                            int newIndex = z1.f0_2.T((s1.o0_2) player.p, player.C, 0, false, periodUid, oldTimeline, newTimeline);
                            if (newIndex != -1) {
                                s1.o0_2 window = (s1.o0_2) player.p;
                                newTimeline.m(newIndex, window, 0L);
                                periodPosition = player.y1(newTimeline, newIndex, v1.e0_2.W(window.l));
                            } else {
                                periodPosition = player.y1(newTimeline, -1, -9223372036854775807L);
                            }
                        }
                    } else {
                        boolean becameEmpty = !oldTimeline.p() && newTimeline.p();
                        periodPosition = player.y1(newTimeline, becameEmpty ? -1 : oldIndex, becameEmpty ? -9223372036854775807L : oldPosition);
                    }
                    z1.x0_2 newInfo = player.x1(oldInfo, newTimeline, periodPosition);
                    int state = newInfo.e;
                    // When every item was removed and the old index lies beyond the new timeline,
                    // any state other than 1 or 4 is replaced with 4.
                    if (state != 1 && state != 4 && count > 0 && count == oldSize && oldIndex >= newInfo.a.o()) {
                        newInfo = z1.z_2.w1(newInfo, 4);
                    }
                    z1.f0_2 internalPlayer = player.z;
                    l2.h1_2 shuffleOrder = player.a0;
                    v1.b0_2 handler = internalPlayer.w;
                    v1.a0_2 message = v1.b0_2.b();
                    // The removed count travels as arg2 of message 20, together with the new
                    // shuffle order.
                    message.a = handler.a.obtainMessage(20, 0, count, shuffleOrder);
                    message.b();
                    player.H1(newInfo, 0, !newInfo.b.a.equals(player.q0.b.a), 4, player.o1(newInfo), -1);
                }
            }
        }
    }

    @Override
    public ca.d_2 K(p9.b_2 classId) {
        k9.k classProto = (k9.k) ((LinkedHashMap) this.quaternary).get(classId);
        // An unknown class id returns null.
        if (classProto == null) {
            return null;
        }
        m9.g_2 nameResolver = (m9.g_2) this.primary;
        l9.a_2 metadataVersion = (l9.a_2) this.secondary;
        ((ca.b0_2) this.tertiary).a(classId);
        l8.q0_2 source = l8.p0.b;
        return new ca.d_2(nameResolver, classProto, metadataVersion, source);

// DispatchHolder.java, first commit lines 397-720
    public j3_2 visitIndexedAnnotation(int index, p9.b_2 classId, q8.a_2 source) {
        i9.p_2 signature = (i9.p_2) this.primary;
        // The key is the signature with "@" and the index appended, so each index gets its own
        // list.
        i9.p_2 indexedSignature = new i9.p_2(signature.a + "@" + index);
        i4.a_2 loader = (i4.a_2) this.quaternary;
        HashMap annotations = (HashMap) loader.r;
        List list = (List) annotations.get(indexedSignature);
        // The list is stored before the visitor is returned, so entries added to it later remain
        // in the map.
        if (list == null) {
            list = new ArrayList<>();
            annotations.put(indexedSignature, list);
        }
        return ((a2.j_2) loader.q).t(classId, source, list);
    }

    @Override
    public boolean N0(l8.h1_2 mode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.primary;
        o.e_2 wrappedMode = getMenuHelper(mode);
        w.j_2 menus = (w.j_2) this.quaternary;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new p.z_2((Context) this.secondary, (MenuBuilder) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onCreateActionMode(wrappedMode, wrappedMenu);
    }

    @Override
    public void S0(Object value) {
        ((ArrayList) this.primary).add(a2.j_2.a((a2.j_2) this.secondary, (p9.e_2) this.tertiary, value));
    }

    @Override
    public void T0(p9.b_2 enumClassId, p9.e_2 enumEntryName) {
        ((ArrayList) this.primary).add(new u9.i_2(enumClassId, enumEntryName));
    }

    @Override
    public p3.d_2 a(byte[] data, int offset, int length) {
        return l8.c_2.l(this, data, length);
    }

    @Override
    public void a1(l8.h1_2 mode) {
        ((ActionMode.Callback) this.primary).onDestroyActionMode(getMenuHelper(mode));
    }

    @Override
    public ArrayList b() {
        return (ArrayList) this.primary;
    }

    @Override
    public ArrayList c() {
        return (ArrayList) this.secondary;
    }

    @Override
    public i9.l_2 d(p9.b_2 classId, q8.a_2 source) {
        return ((a2.j_2) ((i4.a_2) this.tertiary).q).t(classId, source, (ArrayList) this.secondary);
    }

    @Override
    public ArrayList e() {
        return (ArrayList) this.tertiary;
    }

    @Override
    public void f(byte[] data, int offset, int length, p3.k options, v1.f_2 output) {
        s3.a_2 cueBuilder = (s3.a_2) this.tertiary;
        v1.q_2 inflatedBuffer = (v1.q_2) this.secondary;
        v1.q_2 buffer = (v1.q_2) this.primary;
        // Limit is set to offset + length and position to offset, so only that slice of data is
        // parsed.
        buffer.K(offset + length, data);
        buffer.M(offset);
        // The Inflater is created on first use and reused by later calls.
        if ((Inflater) this.quaternary == null) {
            this.quaternary = new Inflater();
        }
        // When this returns true, parsing continues on the inflated bytes instead of the input.
        if (v1.e0_2.J(buffer, inflatedBuffer, (Inflater) this.quaternary)) {
            byte[] inflatedData = inflatedBuffer.a;
            buffer.K(inflatedBuffer.c, inflatedData);
        }
        // Builder state is cleared on every call, so no section carries over into the next packet.
        cueBuilder.d = 0;
        int[] palette = cueBuilder.b;
        v1.q_2 bitmapData = cueBuilder.a;
        cueBuilder.e = 0;
        cueBuilder.f = 0;
        cueBuilder.g = 0;
        cueBuilder.h = 0;
        cueBuilder.i = 0;
        bitmapData.J(0);
        cueBuilder.c = false;
        ArrayList cues = new ArrayList<>();
        // Each section needs three header bytes; a shorter tail is left unread.
        while (buffer.a() >= 3) {
            int limit = buffer.c;
            int sectionType = buffer.z();
            int sectionLength = buffer.G();
            int nextSectionPosition = buffer.b + sectionLength;
            u1.b_2 cue;
            // A section claiming more bytes than remain moves the position to the limit, which
            // ends the loop.
            if (nextSectionPosition > limit) {
                buffer.M(limit);
                cue = null;
            } else {
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20:
                            {
                                // Palette sections hold 2 leading bytes and then 5 bytes per
                                // entry, so the length must leave remainder 2. Example: 12 bytes
                                // hold 2 entries. A section of any other length is skipped.
                                if (sectionLength % 5 != 2) {
                                    break;
                                }
                                buffer.N(2);
                                // Entries this section does not list stay 0.
                                Arrays.fill(palette, 0);
                                int entryCount = sectionLength / 5;
                                for (int i = 0; i < entryCount; i++) {
                                    int paletteIndex = buffer.z();
                                    int luma = buffer.z();
                                    int chromaRed = buffer.z();
                                    int chromaBlue = buffer.z();
                                    int alpha = buffer.z();
                                    // Palette entries are stored as YCbCr and converted to ARGB here.
                                    double y = luma;
                                    // Example: Y=128 with Cb=Cr=128 makes cr and cb zero, so red,
                                    // green and blue all come out as 128.
                                    double cr = chromaRed - 128;
                                    double cb = chromaBlue - 128;
                                    int alphaRedGreen = alpha << 24 | v1.e0_2.i((int) (1.402 * cr + y), 0, 255) << 16
                                            | v1.e0_2.i((int) (y - 0.34414 * cb - cr * 0.71414), 0, 255) << 8;
                                    palette[paletteIndex] = v1.e0_2.i((int) (cb * 1.772 + y), 0, 255) | alphaRedGreen;
                                }
                                cueBuilder.c = true;
                                break;
                            }
                        case 21:
                            {
                                if (sectionLength < 4) {
                                    break;
                                }
                                buffer.N(3);
                                // Bit 0x80 of this byte marks the fragment that starts a bitmap.
                                // Only that fragment carries the seven extra bytes read below.
                                boolean isBaseSection = (0x80 & buffer.z()) != 0;
                                int remainingLength = sectionLength - 4;
                                if (isBaseSection) {
                                    if (remainingLength < 7) {
                                        break;
                                    }
                                    int totalLength = buffer.C();
                                    if (totalLength < 4) {
                                        break;
                                    }
                                    cueBuilder.h = buffer.G();
                                    cueBuilder.i = buffer.G();
                                    // The four bytes just read for h and i count toward the total,
                                    // so only the rest is reserved for pixel data.
                                    totalLength -= 4;
                                    bitmapData.J(totalLength);
                                    // 4 header bytes plus the 7 extra bytes are already used, so
                                    // 11 is subtracted.
                                    remainingLength = sectionLength - 11;
                                }
                                int position = bitmapData.b;
                                int dataLimit = bitmapData.c;
                                if (position < dataLimit && remainingLength > 0) {
                                    // Copying stops at the reserved size, so extra bytes are
                                    // dropped. Later fragments append at the current position.
                                    int bytesToRead = Math.min(remainingLength, dataLimit - position);
                                    buffer.k(bitmapData.a, position, bytesToRead);
                                    bitmapData.M(position + bytesToRead);
                                }
                                break;
                            }
                        case 22:
                            // Sections shorter than 19 bytes are skipped and leave the previous
                            // values in place.
                            if (sectionLength < 19) {
                                break;
                            }
                            cueBuilder.d = buffer.G();
                            cueBuilder.e = buffer.G();
                            buffer.N(11);
                            cueBuilder.f = buffer.G();
                            cueBuilder.g = buffer.G();
                            break;
                        default:
                            break;
                    }
                    cue = null;
                } else {
                    int dataLimit;
                    // A bitmap is built only when all four size fields are nonzero, the palette
                    // has been set, and the pixel data has been filled to its declared size.
                    // Otherwise the section yields no cue.
                    if (cueBuilder.d != 0 && cueBuilder.e != 0 && cueBuilder.h != 0 && cueBuilder.i != 0
                            && (dataLimit = bitmapData.c) != 0 && bitmapData.b == dataLimit && cueBuilder.c) {
                        bitmapData.M(0);
                        int pixelCount = cueBuilder.h * cueBuilder.i;
                        int[] pixels = new int[pixelCount];
                        int pixelIndex = 0;
                        // Run-length encoded pixel data.
                        while (pixelIndex < pixelCount) {
                            int colorIndex = bitmapData.z();
                            int nextIndex;
                            // A nonzero byte is a single pixel, and its value is the palette
                            // index.
                            if (colorIndex != 0) {
                                nextIndex = pixelIndex + 1;
                                pixels[pixelIndex] = palette[colorIndex];
                            } else {
                                int switchBits = bitmapData.z();
                                // A zero byte followed by another zero consumes both bytes and
                                // advances no pixel.
                                if (switchBits == 0) {
                                    continue;
                                }
                                // When the byte after a zero has bit 0x40 set, the run length is
                                // the low six bits as a high byte plus the next byte. Otherwise it
                                // is the low six bits alone. Example: 0x00 0x05 gives 5 pixels,
                                // and 0x00 0x41 0x00 gives 256.
                                int runLength = (switchBits & 0x40) == 0 ? switchBits & 0x3f : (switchBits & 0x3f) << 8 | bitmapData.z();
                                // Bit 0x80 means a palette index byte follows the length; without
                                // it the run uses palette[0]. Example: 0x00 0x85 0x07 fills 5
                                // pixels with palette[7].
                                int runColor = (switchBits & 0x80) == 0 ? palette[0] : palette[bitmapData.z()];
                                nextIndex = runLength + pixelIndex;
                                Arrays.fill(pixels, pixelIndex, nextIndex, runColor);
                            }
                            pixelIndex = nextIndex;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(pixels, cueBuilder.h, cueBuilder.i, Bitmap.Config.ARGB_8888);
                        float positionX = cueBuilder.f;
                        float planeWidth = cueBuilder.d;
                        float positionY = cueBuilder.g;
                        float planeHeight = cueBuilder.e;
                        // Size and position become fractions of the plane. Example: positionX 480
                        // over planeWidth 1920 gives 0.25.
                        float relativeWidth = cueBuilder.h / planeWidth;
                        float relativeHeight = cueBuilder.i / planeHeight;
                        cue = new u1.b_2(null, null, null, bitmap, positionY / planeHeight, 0, 0, positionX / planeWidth, 0, Integer.MIN_VALUE,
                                -3.4028235E38F, relativeWidth, relativeHeight, false, -16777216, Integer.MIN_VALUE, 0.0F, 0);
                    } else {
                        cue = null;
                    }
                    // State is cleared after every type-128 section, whether or not a cue was
                    // made, so the next cue starts empty.
                    cueBuilder.d = 0;
                    cueBuilder.e = 0;
                    cueBuilder.f = 0;
                    cueBuilder.g = 0;
                    cueBuilder.h = 0;
                    cueBuilder.i = 0;
                    bitmapData.J(0);
                    cueBuilder.c = false;
                }
                buffer.M(nextSectionPosition);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        output.accept(new p3.a_2(-9223372036854775807L, -9223372036854775807L, cues));
    }

    @Override
    public int g() {
        return 2;
    }

    @Override
    public void h0(u9.f_2 value) {
        ((ArrayList) this.primary).add(new u9.t_2(new u9.r_2(value)));
    }

    public void addInput(d4.d_2 input) {
        if (((LinkedHashSet) this.quaternary).add(input)) {
            ((d4.e_2) this.secondary).a(this, input, -1);
        }
    }

    public void addInputWithPriority(d4.h_2 input, int priority) {
        // Only 0 and 1 are accepted here; addInput passes -1.
        if (priority != 1 && priority != 0) {
            String message = l8.c_2.u(priority, "Unsupported priority value: ");
            throw new IllegalArgumentException(message.toString());
        }
        // A duplicate input is ignored, and the registry is not called.
        if (((LinkedHashSet) this.quaternary).add(input)) {
            ((d4.e_2) this.secondary).a(this, input, priority);
        }
    }

    public ArrayList filterFreshEntries(List list) {
        // elapsedRealtime is monotonic, so wall-clock changes do not shift expiry. Expired
        // exclusions are purged before filtering.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        HashMap excludedKeys = (HashMap) this.primary;
        removeExpired(elapsedRealtime, excludedKeys);
        HashMap excludedGroups = (HashMap) this.secondary;
        removeExpired(elapsedRealtime, excludedGroups);
        ArrayList arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            d2.b_2 entry = (d2.b_2) list.get(i);
            // An entry is dropped when its b is a key of the primary map or its c a key of the
            // secondary map.
            if (!excludedKeys.containsKey(entry.b) && !excludedGroups.containsKey(entry.c)) {
                arrayList.add(entry);
            }
        }
        return arrayList;
    }


// DispatchHolder.java, first commit lines 725-850
    @Override
    public void m() {
        switch (kind) {
            case 11:
                {
                    Collection annotations = (ArrayList) this.secondary;
                    // Empty lists are not stored, so a missing key means no annotations.
                    if (!annotations.isEmpty()) {
                        ((HashMap) ((i4.a_2) this.tertiary).r).put((i9.p_2) this.primary, annotations);
                    }
                    return;
                }
            case 12:
                {
                    ((j3_2) this.secondary).m();
                    ((ArrayList) ((DispatchHolder) this.tertiary).primary).add(new u9.a_2((m8.b_2) i7.n_2.R0((ArrayList) this.quaternary)));
                    return;
                }
            default:
                {
                    j3_2 visitor = (j3_2) this.quaternary;
                    p9.e_2 name = (p9.e_2) this.tertiary;
                    ArrayList elements = (ArrayList) this.primary;
                    if (name != null) {
                        o8.r0_2 parameter = i4.x_2.G(name, (l8.f_2) visitor.t);
                        if (parameter != null) {
                            HashMap arguments = (HashMap) visitor.r;
                            List values = pa.l_2.d(elements);
                            ga.w_2 type = ((o8.s0_2) parameter).b();
                            arguments.put(name, new u9.y_2(values, type));
                        } else if (((a2.j_2) visitor.s).q((p9.b_2) visitor.u) && w7.i_2.a(name.b(), "value")) {
                            ArrayList annotations = new ArrayList<>();
                            for (Object element : elements) {
                                if (element instanceof u9.a_2) {
                                    annotations.add(element);
                                }
                            }
                            Collection result = (List) visitor.v;
                            for (u9.a_2 annotation : (ArrayList<u9.a_2>) annotations) {
                                result.add((m8.b_2) annotation.a);
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public i9.m_2 n(p9.e_2 name) {
        return ((j3_2) this.primary).n(name);
    }

    @Override
    public boolean o(l8.h1_2 mode, MenuItem item) {
        return ((ActionMode.Callback) this.primary).onActionItemClicked(getMenuHelper(mode), new p.r_2((Context) this.secondary, (o0.a_2) item));
    }

    @Override
    public i9.l_2 p(p9.b_2 classId, p9.e_2 name) {
        return ((j3_2) this.primary).p(classId, name);
    }

    @Override
    public void q(p9.e_2 name, Object value) {
        ((j3_2) this.primary).q(name, value);
    }

    @Override
    public void r(p9.e_2 name, p9.b_2 enumClassId, p9.e_2 enumEntryName) {
        ((j3_2) this.primary).r(name, enumClassId, enumEntryName);
    }

    @Override
    public void reset() {
    }

    @Override
    public void s(p9.e_2 name, u9.f_2 value) {
        ((j3_2) this.primary).s(name, value);
    }

    /**
     * Depth-first post-order: a node is added only after all its dependencies. Example: if a
     * depends on b, the result is [b, a]. Nodes in visiting lie on the current path, so meeting
     * one again means a cycle. Nodes with no entry in secondary have no dependencies.
     */
    public void topologicalVisit(Object node, ArrayList sorted, HashSet visiting) {
        if (sorted.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList dependencies = (ArrayList) ((w.j_2) this.secondary).get(node);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                topologicalVisit(dependencies.get(i), sorted, visiting);
            }
        }
        visiting.remove(node);
        sorted.add(node);
    }

    public void startDispatch(d4.d_2 input, d4.b_2 event) {
        d4.e_2 registry = (d4.e_2) this.secondary;
        // Dispatch starts only while registry.g is 0. It then becomes -1, so further calls do
        // nothing until g returns to 0.
        if (registry.g == 0) {
            d.t_2 handler = registry.c(-1);
            registry.f = handler;
            registry.g = -1;
            registry.h = input;
            // With a null event, only the handler and the input are recorded.
            if (event != null) {
                if (handler != null) {
                    handler.d.d(new d.b_2(event));
                }
                ya.t_2 state = registry.a;
                d4.g_2 update = new d4.g_2(event);
                state.h(null, update);
            }
        }
    }

// DispatchHolder.java, first commit lines 875-882
    @Override
    public i9.l_2 v0(p9.b_2 classId) {
        ArrayList arrayList = new ArrayList<>();
        j3_2 visitor = ((a2.j_2) this.secondary).s(classId, l8.p0.b, arrayList);
        // The nested holder collects into a fresh list and adds its result to this holder's
        // primary list when finished.
        return new DispatchHolder(visitor, this, arrayList);
    }

// DispatchHolder.java, first commit lines 884-909
    public void runOnExecutor(Runnable runnable) {
        ((i4.g0_2) this.primary).execute(runnable);
    }

    public o.e_2 getMenuHelper(l8.h1_2 mode) {
        ArrayList arrayList = (ArrayList) this.tertiary;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            o.e_2 wrapper = (o.e_2) arrayList.get(i);
            // Wrappers are matched by identity of the mode. A new one is created and kept the
            // first time a mode is seen.
            if (wrapper != null && wrapper.b == mode) {
                return wrapper;
            }
        }
        o.e_2 wrapper = new o.e_2((Context) this.secondary, mode);
        arrayList.add(wrapper);
        return wrapper;
    }

    public l8.f_2 resolveClass(p9.b_2 classId, List typeParameterCounts) {
        return (l8.f_2) ((fa.e_2) this.quaternary).a(new l8.e0_2(classId, typeParameterCounts));
    }

    public z1.z_2 getPlayer() {
        z1.z_2 player = (z1.z_2) this.quaternary;

// DispatchHolder.java, first commit lines 936-943
    public DispatchHolder(w7.k store, m2_2 protoSet, o7.a_2 entries, ArrayList ranges) {
        this.kind = 26;
        this.primary = store;
        this.secondary = protoSet;
        this.tertiary = entries;
        this.quaternary = ranges;
    }


// DispatchHolder.java, first commit lines 951-1054
        this.quaternary = client.observe(client.keys.browseTypes, new MultiCallback(9, this));
    }

    public DispatchHolder(fa.l_2 storageManager, l8.b0_2 module) {
        this.kind = 17;
        this.primary = storageManager;
        this.secondary = module;
        this.tertiary = storageManager.b(new l8.d0_2(this, 0));
        this.quaternary = storageManager.b(new l8.d0_2(this, 1));
    }

    public DispatchHolder(k9.h0_2 file, m9.g_2 nameResolver, l9.a_2 metadataVersion, ca.b0_2 sourceProvider) {
        this.kind = 6;
        this.primary = nameResolver;
        this.secondary = metadataVersion;
        this.tertiary = sourceProvider;
        Iterable classList = file.v;
        int expectedSize = i7.b0_2.o0(i7.p_2.p0(classList));
        // Capacity is at least 16. The map keeps file order, and a later class with the same
        // resolved id replaces an earlier one.
        int capacity = expectedSize < 16 ? 16 : expectedSize;
        Map map = new LinkedHashMap<>(capacity);
        for (Object element : classList) {
            k9.k classProto = (k9.k) element;
            map.put(c8.c0_2.G((m9.g_2) this.primary, classProto.t), element);
        }
        this.quaternary = map;
    }

    public DispatchHolder(ExecutorService executorService) {
        this.kind = 18;
        this.tertiary = new Handler(Looper.getMainLooper());
        this.quaternary = new n5.a_2(0, this);
        i4.g0_2 wrapper = new i4.g0_2(executorService, 1);
        this.primary = wrapper;
        this.secondary = va.v_2.k(wrapper);
    }

    public DispatchHolder(a2.d_2 owner) {
        this.kind = 7;
        this.primary = owner;
        this.secondary = new d4.e_2();
        new LinkedHashSet<>();
        this.tertiary = new LinkedHashSet<>();
        this.quaternary = new LinkedHashSet<>();
    }

    public DispatchHolder(Typeface typeface, f1.b_2 metadataList) {
        this.kind = 1;
        this.quaternary = typeface;
        this.primary = metadataList;
        this.tertiary = new androidx.emoji2.text.v_2(1024);
        int listOffset = metadataList.b(6);
        int listLength;
        // A field offset of 0 means the field is absent, giving a count of 0. Otherwise the int at
        // the field is a relative offset to a vector whose first int is its element count.
        if (listOffset != 0) {
            int fieldPosition = listOffset + metadataList.p;
            int vectorPosition = ((ByteBuffer) metadataList.s).getInt(fieldPosition) + fieldPosition;
            listLength = ((ByteBuffer) metadataList.s).getInt(vectorPosition);
        } else {
            listLength = 0;
        }
        // Each entry gets two chars because Character.toChars writes a surrogate pair for code
        // points above U+FFFF. Entry i starts at i * 2.
        this.secondary = new char[listLength * 2];
        int countOffset = metadataList.b(6);
        int count;
        if (countOffset != 0) {
            int fieldPosition = countOffset + metadataList.p;
            int vectorPosition = ((ByteBuffer) metadataList.s).getInt(fieldPosition) + fieldPosition;
            count = ((ByteBuffer) metadataList.s).getInt(vectorPosition);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            androidx.emoji2.text.y_2 emoji = new androidx.emoji2.text.y_2(this, i);
            f1.c_2 idItem = emoji.b();
            int idOffset = idItem.b(4);
            Character.toChars(idOffset != 0 ? ((ByteBuffer) idItem.s).getInt(idOffset + idItem.p) : 0, (char[]) this.secondary, i * 2);
            f1.c_2 codepointsItem = emoji.b();
            int codepointsOffset = codepointsItem.b(16);
            int codepointsLength;
            if (codepointsOffset != 0) {
                int fieldPosition = codepointsOffset + codepointsItem.p;
                int vectorPosition = ((ByteBuffer) codepointsItem.s).getInt(fieldPosition) + fieldPosition;
                codepointsLength = ((ByteBuffer) codepointsItem.s).getInt(vectorPosition);
            } else {
                codepointsLength = 0;
            }
            i4.x_2.g("invalid metadata codepoint length", codepointsLength > 0);
            androidx.emoji2.text.v_2 root = (androidx.emoji2.text.v_2) this.tertiary;
            f1.c_2 lengthItem = emoji.b();
            int lengthOffset = lengthItem.b(16);
            int length;
            if (lengthOffset != 0) {
                int fieldPosition = lengthOffset + lengthItem.p;
                int vectorPosition = ((ByteBuffer) lengthItem.s).getInt(fieldPosition) + fieldPosition;
                length = ((ByteBuffer) lengthItem.s).getInt(vectorPosition);
            } else {
                length = 0;
            }
            root.a(emoji, 0, length - 1);
        }

// DispatchHolder.java, first commit lines 1072-1078
                // The application context is kept so the holder does not retain a shorter-lived
                // Context. A null context leaves primary null and sets quaternary instead.
                this.primary = context != null ? context.getApplicationContext() : null;
                this.tertiary = b2.s0_2.a;
                if (context == null) {
                    this.quaternary = b2.c_2.c;
                }

// DispatchHolder.java, first commit lines 1095-1103
    public DispatchHolder(i4.a_2 loader, i9.p_2 signature) {
        this.kind = 11;
        // The loader is kept in both tertiary and quaternary because m() reads tertiary and
        // visitIndexedAnnotation reads quaternary.
        this.quaternary = loader;
        this.kind = 11;
        this.tertiary = loader;
        this.primary = signature;
        this.secondary = new ArrayList<>();

// DispatchHolder.java, first commit lines 1105-1133

    public DispatchHolder(c9.a_2 context, c9.f_2 typeParameterResolver, h7.f_2 lazyValue) {
        this.kind = 5;
        this.primary = context;
        this.secondary = typeParameterResolver;
        this.tertiary = lazyValue;
        androidx.emoji2.text.s_2 typeResolver = new androidx.emoji2.text.s_2();
        typeResolver.p = this;
        typeResolver.q_3 = typeParameterResolver;
        e9.e_2 resolverState = new e9.e_2();
        typeResolver.r = new android.support.v4.media.e_2(resolverState);
        this.quaternary = typeResolver;
    }

    public DispatchHolder(Context context, ActionMode.Callback callback) {
        this.kind = 19;
        this.secondary = context;
        this.primary = callback;
        // tertiary holds the wrapped modes and quaternary the wrapped menus.
        this.tertiary = new ArrayList<>();
        this.quaternary = new w.j_2(0);
    }

    public DispatchHolder(a2.j_2 binder, p9.e_2 name, j3_2 visitor) {
        this.kind = 13;
        this.secondary = binder;
        this.tertiary = name;
        this.quaternary = visitor;
        this.primary = new ArrayList<>();

// DispatchHolder.java, first commit lines 1139-1178
            case 4:
                {
                    Random random = new Random();
                    this.tertiary = new HashMap<>();
                    this.quaternary = random;
                    this.primary = new HashMap<>();
                    this.secondary = new HashMap<>();
                    return;
                }
            case 9:
                this.primary = new t0.c_2(10);
                this.secondary = new w.j_2(0);
                this.tertiary = new ArrayList<>();
                this.quaternary = new HashSet<>();
                return;
            case 22:
                this.primary = new v1.q_2();
                this.secondary = new v1.q_2();
                this.tertiary = new s3.a_2();
                return;
            case 23:
                {
                    this.primary = new ArrayList<>();
                    this.secondary = new ArrayList<>();
                    this.tertiary = new ArrayList<>(0);
                    Iterable providers = w8.k.a();
                    ArrayList list = new ArrayList<>(i7.p_2.p0(providers));
                    // One y8.e_2 is added per provider, into a list sized in advance.
                    for (w8.l_2 provider : (Iterable<w8.l_2>) providers) {
                        list.add(new y8.e_2());
                    }
                    this.quaternary = list;
                    return;
                }
            case 28:
                this.primary = new w.e_2(0);
                this.secondary = new SparseArray<>();
                this.tertiary = new w.g_2(null);
                this.quaternary = new w.e_2(0);
                return;

// DispatchHolder.java, first commit lines 1187-1241
    public DispatchHolder(j3_2 visitor, DispatchHolder parent, ArrayList arguments) {
        this.kind = 12;
        this.secondary = visitor;
        this.tertiary = parent;
        this.quaternary = arguments;
        // The visitor sits in both primary and secondary because the delegating methods read
        // primary and m() reads secondary.
        this.primary = visitor;
    }

    public DispatchHolder(b7.w0_2 items, w1.j_2 first, w1.j_2 second, w1.j_2 third) {
        this.kind = 27;
        b7.g0_2 list;
        if (items != null) {
            list = b7.g0_2.p(items);
        } else {
            b7.e0_2 listHelper = b7.g0_2.q;
            list = b7.w0_2.t;
        }
        this.primary = list;
        this.secondary = first;
        this.tertiary = second;
        this.quaternary = third;
    }

    public DispatchHolder(ea.i_2 classDescriptor) {
        this.kind = 8;
        this.quaternary = classDescriptor;
        Iterable enumEntries = classDescriptor.t.I;
        int expectedSize = i7.b0_2.o0(i7.p_2.p0(enumEntries));
        int capacity = expectedSize < 16 ? 16 : expectedSize;
        Map map = new LinkedHashMap<>(capacity);
        for (Object element : enumEntries) {
            k9.w_2 enumEntry = (k9.w_2) element;
            map.put(c8.c0_2.R((m9.f_2) classDescriptor.A.b, enumEntry.s), element);
        }
        this.primary = map;
        ea.i_2 descriptor = (ea.i_2) this.quaternary;
        this.secondary = ((ca.i_2) descriptor.A.a).a.c(new d9.l_2(4, this, descriptor));
        fa.l_2 storageManager = ((ca.i_2) ((ea.i_2) this.quaternary).A.a).a;
        a9.k factory = new a9.k(4, this);
        this.tertiary = new fa.i_2(storageManager, factory);
    }

    public DispatchHolder(AudioTrack audioTrack, a2.u_2 listener) {
        this.kind = 2;
        this.primary = audioTrack;
        this.secondary = listener;
        Handler handler = v1.e0_2.n(null);
        this.tertiary = handler;
        b2.c0_2 routingListener = new b2.c0_2(this);
        this.quaternary = routingListener;
        audioTrack.addOnRoutingChangedListener(routingListener, handler);
    }


// DispatchHolder.java, first commit lines 1249-1256

    public DispatchHolder(l2.m1_2 shuffleState, boolean[] flags) {
        this.kind = 16;
        this.primary = shuffleState;
        this.secondary = flags;
        int size = shuffleState.a;
        this.tertiary = new boolean[size];
        this.quaternary = new boolean[size];
