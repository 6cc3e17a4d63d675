/*
 * Stores one equation row's sparse coefficients as a singly linked list threaded through three
 * parallel arrays (variable id, next slot, coefficient), kept in ascending id order. add
 * accumulates into an existing coefficient and unlinks the entry when it cancels to near zero, put
 * overwrites, and remove unlinks. Each of them keeps the variable's rowCount and row membership in
 * step with the owning row. Freed slots are reused before the arrays double. Positional reads walk
 * from head, so an index loop over all entries costs quadratic time.
 */
package app.solver;

import androidx.emoji2.text.s_2;

import java.util.Arrays;

public final class ArrayLinkedVariables {

    /**
     * Number of live entries; every traversal also stops after this many steps.
     */
    public int size;

    /**
     * Current array capacity; starts at 8 and doubles whenever no free slot is found.
     */
    public int maxSize;

    /**
     * Variable id per slot; -1 marks a slot released by remove and available for reuse.
     */
    public int[] variableIds;

    /**
     * Slot of the next entry in list order, or -1 after the last one.
     */
    public int[] nextIndices;

    /**
     * Coefficient for the variable in the same slot.
     */
    public float[] values;

    /**
     * Slot of the first, smallest-id entry, or -1 when the list is empty.
     */
    public int head;

    /**
     * Last slot handed out while filling the arrays in order; once isFull it instead names a freed
     * slot to reuse, or the final slot.
     */
    public int tail;

    /**
     * Set when tail reaches the end of the arrays; insertion then looks for freed slots instead of
     * advancing tail.
     */
    public boolean isFull;

    /**
     * Row passed to each variable's addRow and removeRow as entries come and go.
     */
    public final LinearRow row;

    /**
     * Stored ids are mapped back to variables by casting this object's array to TagFilters[] and
     * indexing it by id.
     */
    public final s_2 cache;

    public ArrayLinkedVariables(final LinearRow row, final s_2 cache) {
        this.size = 0;
        this.maxSize = 8;
        this.variableIds = new int[8];
        this.nextIndices = new int[8];
        this.values = new float[8];
        this.head = -1;
        this.tail = -1;
        this.isFull = false;
        this.row = row;
        this.cache = cache;
    }

    /**
     * Adds value to the variable's coefficient, inserting the variable if it is absent. Values
     * within ±0.001 are ignored outright. A sum landing in that band is snapped to 0, and the
     * entry is unlinked and the variable's rowCount decremented. removeFromDefinition decides
     * whether the variable is also told to drop this row.
     */
    public final void add(final TagFilters variable, float value, final boolean removeFromDefinition) {

        float threshold = 0.001F;
        if (value > -threshold && value < threshold) {
            return;
        }

        // An empty list always restarts at slot 0, whatever tail says.
        if (this.head == -1) {
            // Linked list is empty
            this.head = 0;
            this.values[head] = value;
            this.variableIds[head] = variable.id;
            this.nextIndices[head] = -1;
            ++variable.rowCount;
            variable.addRow(this.row);
            ++this.size;
            // tail starts at -1, so the first insert on 8 slots moves it to 0.
            if (!this.isFull) {
                this.tail = this.tail + 1;
                if (this.tail >= this.variableIds.length) {
                    this.isFull = true;
                    this.tail = this.variableIds.length - 1;
                }
            }
            return;
        }

        int current = this.head;
        int previous = -1;
        int n = 0;
        // The scan visits at most size nodes. previous ends on the last node whose id is below the
        // new one, which is the insertion point in the sorted list.
        for (; current != -1 && n < this.size; current = this.nextIndices[current], ++n) {
            final int variableId = this.variableIds[current];
            if (variableId == variable.id) {
                // Variable found in linked list
                this.values[current] += value;
                if ((this.values[current] > -threshold) && (this.values[current] < threshold)) {
                    this.values[current] = 0.0F;
                }

                // A cancelled entry is unlinked through head or previous; on a full list, tail is
                // pointed at the vacated slot.
                if (values[current] == 0.0F) {
                    if (current == this.head) {
                        this.head = this.nextIndices[current];
                    } else {
                        this.nextIndices[previous] = this.nextIndices[current];
                    }
                    if (removeFromDefinition) {
                        variable.removeRow(this.row);
                    }
                    if (this.isFull) {
                        this.tail = current;
                    }
                    --variable.rowCount;
                    --this.size;
                }
                return;
            }
            // With ids 2→5→9 and a new id 7, previous settles on the node for 5, so 7 will be
            // linked between 5 and 9.
            if (variableId < variable.id) {
                previous = current;
            }
        }

        // Find a free slot, increasing capacity if all slots are taken
        int newTail = this.isFull ? (this.variableIds[this.tail] != -1 ? this.variableIds.length : this.tail) : this.tail + 1;
        // On a full list the tail slot is reused only if its id is -1; otherwise the candidate
        // falls past the end. A past-the-end candidate while size is below capacity triggers a
        // scan for any slot whose id is -1.
        if (this.size < this.variableIds.length && newTail >= this.variableIds.length) {
            for (int i = 0; i < this.variableIds.length; ++i) {
                if (this.variableIds[i] == -1) {
                    newTail = i;
                    break;
                }
            }
        }

        // Growth example: with 8 live slots, newTail becomes 8 and capacity doubles to 16. The
        // entry goes into slot 8, and tail moves from 7 to 8 in the increment below.
        if (newTail >= this.variableIds.length) {
            newTail = this.variableIds.length;
            maxSize *= 2;
            this.isFull = false;
            this.tail = newTail - 1;
            this.values = Arrays.copyOf(this.values, maxSize);
            this.variableIds = Arrays.copyOf(this.variableIds, maxSize);
            this.nextIndices = Arrays.copyOf(this.nextIndices, maxSize);
        }

        // Insert at the free slot, keeping the list ordered by variable id
        this.variableIds[newTail] = variable.id;
        this.values[newTail] = value;
        // Linking after previous keeps ascending id order; with no smaller id present, the entry
        // becomes the new head.
        if (previous != -1) {
            this.nextIndices[newTail] = this.nextIndices[previous];
            this.nextIndices[previous] = newTail;
        } else {
            this.nextIndices[newTail] = this.head;
            this.head = newTail;
        }
        ++variable.rowCount;
        variable.addRow(row);
        ++this.size;
        if (!this.isFull) {
            ++this.tail;
        }

        // Once tail would pass the last slot, it is clamped there and the list is flagged full.
        if (this.tail >= this.variableIds.length) {
            this.isFull = true;
            this.tail = this.variableIds.length - 1;
        }
    }

    /**
     * Detaches this row from every listed variable that the id lookup resolves, then resets the
     * list to empty. Capacity and slot contents are kept, so the next insert starts again at slot
     * 0.
     */
    public final void clear() {
        int current = this.head;
        int count = 0;
        while ((current != -1) && (count < this.size)) {
            final TagFilters variable = ((TagFilters[]) this.cache.r)[this.variableIds[current]];
            if (variable != null) {
                variable.removeRow(this.row);
            }
            current = this.nextIndices[current];
            ++count;
        }

        this.head = -1;
        this.tail = -1;
        this.isFull = false;
        this.size = 0;
    }

    /**
     * Linear search by id that returns 0 for an absent variable; add and put never store a zero
     * coefficient, so 0 reads as absent.
     */
    public final float getVariableValue(final TagFilters variable) {
        int current = this.head;
        int count = 0;
        while ((count < this.size) && (current != -1)) {
            if (this.variableIds[current] == variable.id) {
                return this.values[current];
            }
            current = this.nextIndices[current];
            ++count;
        }
        return 0.0F;
    }

    public final int getSize() {
        return this.size;
    }

    /**
     * Returns the variable at list position index by walking from head; a position past the end
     * gives null.
     */
    public final TagFilters getVariable(final int index) {
        int current = this.head;
        int count = 0;
        while ((current != -1) && (count < this.size)) {
            if (count == index) {
                return ((TagFilters[]) this.cache.r)[this.variableIds[current]];
            }
            current = this.nextIndices[current];
            ++count;
        }
        return null;
    }

    /**
     * Same positional walk as getVariable, returning 0 when index is out of range.
     */
    public final float getVariableValueAt(final int index) {
        int current = this.head;
        int count = 0;
        while ((current != -1) && (count < this.size)) {
            if (count == index) {
                return this.values[current];
            }
            current = this.nextIndices[current];
            ++count;
        }
        return 0.0F;
    }

    /**
     * Sets the coefficient to exactly value, replacing any existing one. Zero removes the entry
     * and detaches the row. Unlike add, small non-zero values are stored as given rather than
     * ignored.
     */
    public final void put(final TagFilters variable, final float value) {
        if (value == 0.0F) {
            remove(variable, true);
            return;
        }

        if (this.head == -1) {
            // Linked list is empty
            this.head = 0;
            this.values[head] = value;
            this.variableIds[head] = variable.id;
            this.nextIndices[head] = -1;
            ++variable.rowCount;
            variable.addRow(this.row);
            ++this.size;
            if (!this.isFull) {
                this.tail = this.tail + 1;
                if (this.tail >= this.variableIds.length) {
                    this.isFull = true;
                    this.tail = this.variableIds.length - 1;
                }
            }
            return;
        }

        int current = this.head;
        int previous = -1;
        int n = 0;
        // Same ordered scan as add, but a match is simply overwritten.
        for (; current != -1 && n < this.size; current = this.nextIndices[current], ++n) {
            final int variableId = this.variableIds[current];
            if (variableId == variable.id) {
                // Variable found in linked list
                this.values[current] = value;
                return;
            }
            if (variableId < variable.id) {
                previous = current;
            }
        }

        // Find a free slot, increasing capacity if all slots are taken
        int newTail = this.isFull ? (this.variableIds[this.tail] != -1 ? this.variableIds.length : this.tail) : this.tail + 1;
        if (this.size < this.variableIds.length && newTail >= this.variableIds.length) {
            for (int i = 0; i < this.variableIds.length; ++i) {
                if (this.variableIds[i] == -1) {
                    newTail = i;
                    break;
                }
            }
        }

        if (newTail >= this.variableIds.length) {
            newTail = this.variableIds.length;
            maxSize *= 2;
            this.isFull = false;
            this.tail = newTail - 1;
            this.values = Arrays.copyOf(this.values, maxSize);
            this.variableIds = Arrays.copyOf(this.variableIds, maxSize);
            this.nextIndices = Arrays.copyOf(this.nextIndices, maxSize);
        }

        // Insert at the free slot, keeping the list ordered by variable id
        this.variableIds[newTail] = variable.id;
        this.values[newTail] = value;
        if (previous != -1) {
            this.nextIndices[newTail] = this.nextIndices[previous];
            this.nextIndices[previous] = newTail;
        } else {
            this.nextIndices[newTail] = this.head;
            this.head = newTail;
        }
        ++variable.rowCount;
        variable.addRow(row);
        ++this.size;
        if (!this.isFull) {
            ++this.tail;
        }

        // Beyond the tail clamp, a list whose live entries fill every slot is flagged full even if
        // tail has not reached the end.
        if (this.size >= this.variableIds.length) {
            this.isFull = true;
        }

        if (this.tail >= this.variableIds.length) {
            this.isFull = true;
            this.tail = this.variableIds.length - 1;
        }
    }

    /**
     * Unlinks the variable and returns its coefficient, or 0 if it was not listed.
     * removeFromDefinition decides whether the variable also drops this row.
     */
    public final float remove(final TagFilters variable, final boolean removeFromDefinition) {
        int current = this.head;
        int previous = -1;
        int n = 0;
        while ((current != -1) && (n < this.size)) {
            if (this.variableIds[current] == variable.id) {
                // Variable found in linked list
                final float value = this.values[current];
                if (current == this.head) {
                    this.head = this.nextIndices[current];
                } else {
                    this.nextIndices[previous] = this.nextIndices[current];
                }
                if (removeFromDefinition) {
                    variable.removeRow(this.row);
                }
                --variable.rowCount;
                --this.size;
                // Marking the slot -1 lets the free-slot search in add and put reuse it.
                this.variableIds[current] = -1;
                // On a full list, tail is aimed at the freed slot so the very next insert lands
                // there.
                if (this.isFull) {
                    this.tail = current;
                }
                return value;
            }
            // Here previous follows every node, so unlinking always patches the direct
            // predecessor.
            previous = current;
            current = this.nextIndices[current];
            ++n;
        }
        return 0.0F;
    }

    /**
     * Renders each entry in list order as " -> value : variable"; an empty list yields an empty
     * string.
     */
    @Override
    public final String toString() {
        String result = "";
        int current = this.head;
        int count = 0;
        while ((current != -1) && (count < this.size)) {
            final float value = this.values[current];
            result = result + " -> ";
            result = result + value + " : ";
            final TagFilters variable = ((TagFilters[]) this.cache.r)[this.variableIds[current]];
            result = result + variable;
            current = this.nextIndices[current];
            ++count;
        }
        return result;
    }
}
