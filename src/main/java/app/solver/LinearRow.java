/*
 * Represents one equation, variable = constant + Σ coefficient·term, whose terms live in an
 * ArrayLinkedVariables that registers this row on each term's variable. The builders fill terms
 * for specific constraint shapes. getPivotCandidate and updateFromSystem carry out a pivot, while
 * updateFromRow and removeVariable substitute or eliminate terms. When the terms run out, the row
 * and its EquationSystem are flagged.
 */
package app.solver;

import androidx.emoji2.text.s_2;

import java.util.ArrayList;

public class LinearRow {

    /**
     * Variable the row is solved for, or null until updateFromSystem sets one.
     */
    public TagFilters variable;

    public float constant;

    public final ArrayList variables;

    public boolean isSimplified;

    public final ArrayLinkedVariables variables2;

    public LinearRow(final s_2 cache) {
        this.variable = null;
        this.constant = 0.0F;
        this.variables = new ArrayList();
        this.isSimplified = false;
        this.variables2 = new ArrayLinkedVariables(this, cache);
    }

    /**
     * Puts +1 and -1 on two variables obtained from system with the same tag.
     */
    public final void createRowWithAngle(final EquationSystem system, final int tag) {
        final TagFilters variable4 = system.createVariable(tag);

        variables2.put(variable4, 1.0F);

        final TagFilters variable3 = system.createVariable(tag);

        variables2.put(variable3, -1.0F);
    }

    /**
     * A negative value is stored as its magnitude with every coefficient negated. Value -5 gives
     * constant 5 with slack +1, A -1, B -1; value 3 gives constant 3 with slack -1, A +1, B +1. A
     * value of 0 leaves constant untouched.
     */
    public final void createRowLowerThan(final TagFilters slack, final TagFilters variableA, final TagFilters variableB, int value) {
        int sign = 0;
        if (value != 0) {
            if (value < 0) {
                value = value * -1;
                sign = 1;
            }
            this.constant = value;
        }

        if (sign == 0) {
            variables2.put(slack, -1.0F);
            variables2.put(variableA, 1.0F);
            variables2.put(variableB, 1.0F);
        } else {
            variables2.put(slack, 1.0F);
            variables2.put(variableA, -1.0F);
            variables2.put(variableB, -1.0F);
        }
    }

    /**
     * Same sign handling as createRowLowerThan, except that variableB takes the opposite sign to
     * variableA; value 4 gives constant 4, slack -1, A +1, B -1.
     */
    public final void createRowGreaterThan(final TagFilters slack, final TagFilters variableA, final TagFilters variableB, int value) {
        int sign = 0;
        if (value != 0) {
            if (value < 0) {
                value = value * -1;
                sign = 1;
            }
            this.constant = value;
        }

        if (sign == 0) {
            variables2.put(slack, -1.0F);
            variables2.put(variableA, 1.0F);
            variables2.put(variableB, -1.0F);
        } else {
            variables2.put(slack, 1.0F);
            variables2.put(variableA, -1.0F);
            variables2.put(variableB, 1.0F);
        }
    }

    public TagFilters pickPivot(final boolean[] excludeSet) {
        return getPivotCandidate(excludeSet, null);
    }

    /**
     * True only with no solved variable, a zero constant and no terms.
     */
    public boolean isEmpty() {
        return variable == null && constant == 0.0F && variables2.getSize() == 0;
    }

    /**
     * Picks the most negative coefficient among terms whose variable has type 3 or 4, is not
     * flagged in excludeSet by id and is not exclude; returns null if none qualifies. Given -0.5
     * and -2 on qualifying variables and -3 on a non-qualifying one, the -2 term wins. On a tie
     * the earlier term is kept.
     */
    public final TagFilters getPivotCandidate(final boolean[] excludeSet, final TagFilters exclude) {
        TagFilters pivotCandidate = null;
        float min = 0;
        for (int i = 0; i < variables2.getSize(); i++) {
            float pivotValue = variables2.getVariableValueAt(i);
            if (pivotValue < 0) {
                final TagFilters v = variables2.getVariable(i);
                if (excludeSet == null || !excludeSet[v.id]) {
                    if (v != exclude) {
                        if ((v.type == 3 || v.type == 4) && pivotValue < min) {
                            min = pivotValue;
                            pivotCandidate = v;
                        }
                    }
                }
            }
        }
        return pivotCandidate;
    }

    /**
     * Pivots the row onto entering, which must carry a non-zero coefficient here. Any old solved
     * variable moves into the terms with coefficient -1, and entering's coefficient is removed.
     * The negation of that coefficient, n2, then divides the constant and every remaining
     * coefficient. For x = 6 - 2y pivoting on y, n2 is 2 and the row becomes y = 3 - 0.5x. The
     * division is skipped when n2 is exactly 1.
     */
    public final void updateFromSystem(final TagFilters entering) {
        if (variable != null) {
            variables2.put(variable, -1.0F);
            variable.index = -1;
            variable = null;
        }
        // remove the entering variable from the row
        final float n2 = variables2.remove(entering, true) * -1.0F;
        variable = entering;
        if (n2 == 1.0F) {
            return;
        }
        constant = constant / n2;
        int current = variables2.head;
        int count = 0;
        while ((current != -1) && (count < variables2.size)) {
            variables2.values[current] /= n2;
            current = variables2.nextIndices[current];
            ++count;
        }
    }

    /**
     * Acts only on restricted variables: the weight times the term's coefficient is folded into
     * the constant and the term dropped. A row left with no terms marks itself simplified and the
     * system solved.
     */
    public final void removeVariable(final EquationSystem system, final TagFilters variable, final boolean removeFromDefinition) {
        if (variable.restricted) {
            final float value = variables2.getVariableValue(variable);
            constant = variable.weight * value + constant;
            variables2.remove(variable, removeFromDefinition);
            if (removeFromDefinition) {
                variable.removeRow(this);
            }
            if (variables2.getSize() == 0) {
                isSimplified = true;
                system.solved = true;
            }
        }
    }

    /**
     * Substitutes row's definition for row.variable. Taking c as that variable's coefficient here,
     * its term is removed and c times each of row's terms is merged in through add, so cancelling
     * terms disappear. c times row.constant is added to the constant. For z = 1 + 3x and row x = 2
     * + y, this gives z = 7 + 3y. If row.variable is absent, c is 0 and the terms and constant
     * stay as they were.
     */
    public void updateFromRow(final EquationSystem system, final LinearRow row, final boolean removeFromDefinition) {
        final ArrayLinkedVariables array2 = variables2;
        final float currentValue = array2.getVariableValue(row.variable);
        array2.remove(row.variable, removeFromDefinition);
        final ArrayLinkedVariables array3 = row.variables2;
        int currentValue2 = array3.getSize();
        int i = 0;
        while (i < currentValue2) {
            final TagFilters currentVar = array3.getVariable(i);
            final float currentValueVar = array3.getVariableValue(currentVar);
            array2.add(currentVar, currentValueVar * currentValue, removeFromDefinition);
            ++i;
        }
        constant += currentValue * row.constant;
        if (removeFromDefinition) {
            row.variable.removeRow(this);
        }
        // Only a row that still has a solved variable is flagged when its terms run out.
        if ((variable != null) && (variables2.getSize() == 0)) {
            isSimplified = true;
            system.solved = true;
        }
    }

    /**
     * Prints "variable = constant ± terms", using 0 for a missing solved variable and skipping
     * zero or unresolved terms. Unit coefficients are left off, and "0.0" is printed when the
     * right side is empty. If the variables print as x, y and z, then x with terms y:1 and z:-2
     * prints "x = y - 2.0 z".
     */
    @Override
    public String toString() {

        String result = (variable == null ? "0" : ("" + variable));
        result = result + " = ";
        boolean addsign = false;

        if (constant != 0.0F) {
            result = result + constant;
            addsign = true;
        }
        for (int i = 0, n = variables2.getSize(); i < n; ++i) {
            final TagFilters v = variables2.getVariable(i);

            if (v == null) {
                continue;
            }
            final float amount = variables2.getVariableValueAt(i);
            if (amount == 0.0F) {
                continue;
            }
            final String name = v.toString();

            if (!addsign) {
                if (amount < 0) {
                    result = result + "- ";
                    final float a = amount * -1.0F;
                    if (a == 1.0F) {
                        result = result + name;
                    } else {
                        result = result + a + " " + name;
                    }
                } else {
                    if (amount == 1.0F) {
                        result = result + name;
                    } else {
                        result = result + amount + " " + name;
                    }
                }
            } else {
                if (amount > 0) {
                    if (amount == 1) {
                        result = result + " + " + name;
                    } else {
                        result = result + " + " + amount + " " + name;
                    }
                } else {
                    final float a = amount * -1.0F;
                    if (a == 1) {
                        result = result + " - " + name;
                    } else {
                        result = result + " - " + a + " " + name;
                    }
                }
            }

            addsign = true;
        }

        if (!addsign) {
            result = result + "0.0";
        }

        return result;

    }
}
