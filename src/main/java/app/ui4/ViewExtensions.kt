@file:JvmName("ViewExtensions")

package app.ui4

import android.view.View

// Kotlin entry points, under the names Kotlin callers import, for the view helpers that
// TableLogKt and ViewUtils hold as static methods.

/**
 * Applies window insets to this view with one rule set per edge; an edge not given gets none.
 */
fun View.applyInsets(
    left: BehaviorSet = InsetRuleSets.NONE,
    top: BehaviorSet = InsetRuleSets.NONE,
    right: BehaviorSet = InsetRuleSets.NONE,
    bottom: BehaviorSet = InsetRuleSets.NONE,
) = TableLogKt.applyInsets(this, left, top, right, bottom)

fun runAfterLayout(view: View, runnable: Runnable) = ViewUtils.runAfterLayout(view, runnable)

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

/**
 * Throws when value is true, as TableLogKt.check does.
 */
fun check(message: String, value: Boolean) = TableLogKt.check(message, value)
