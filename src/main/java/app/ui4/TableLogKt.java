/*
 * Holds debug logging helpers and window-insets wiring. logTable renders a list as a text table,
 * taking columns from the declared fields of the first non-null item's class, reading each row's
 * values by reflection and writing the whole table in one Log.println call. check throws and
 * reportIf logs a stack when their condition is true. applyInsetsDefaults blanks sides by mask and
 * calls applyInsets, which builds a WindowInsetsApplier from the four BehaviorSets.
 * setInsetsListener installs that applier together with the view's starting padding, margins and
 * size.
 */
package app.ui4;

import android.util.Log;
import android.view.View;

import app.descriptor.CommonHelpers;
import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import app.matches.StringMatchUtils;

import kotlin.collections.CollectionsKt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TableLogKt {
    /**
     * Flags value for logTable that keeps the given header and logs at INFO.
     */
    public static final int FLAG_NONE = 0;

    /**
     * Bit 2 of flags discards the given header so the columns come from reflection, and bit 16
     * logs at DEBUG instead of INFO. The message, when given, goes out as its own log line before
     * the table.
     */
    public static void logTable(ArrayList rows, String[] header,
                                String message, String tag,
                                int flags) {
        try {
            if ((flags & 2) != 0) {
                header = null;
            }

            int logLevel = ((flags & 16) != 0) ? Log.DEBUG : Log.INFO;
            if (message != null) {
                Log.println(logLevel, tag, message);
            }

            Iterator iterator = rows.iterator();
            Object obj;

            // Finds the first non-null row. Its class supplies the columns and is used to read
            // fields from every row, so a row of another class makes the field lookup or read
            // throw.
            while (true) {
                boolean hasNext = iterator.hasNext();
                obj = null;
                if (!hasNext) {
                    obj = null;
                    break;
                }

                obj = iterator.next();
                if (obj != null) {
                    break;
                }
            }

            Class cls = obj != null ? obj.getClass() : null;

            if (header == null) {
                String[] colHeaders = null;
                if (cls != null) {
                    // getDeclaredFields lists the class's own fields, private and static ones
                    // included but not inherited ones, in no guaranteed order.
                    Field[] declaredFields = cls.getDeclaredFields();
                    if (declaredFields != null) {
                        ArrayList list = new ArrayList(declaredFields.length);
                        for (Field field : declaredFields) {
                            list.add(field.getName());
                        }
                        colHeaders = (String[]) list.toArray(new String[0]);
                    }
                }

                header = colHeaders;
                if (header == null) {
                    header = new String[] {"value"}; // no non-null item to take field names from
                }
            }

            // Every column is colIndex (16) characters wide, left-aligned by the format built from
            // "%-", that width and "s".
            int colIndex = 16;
            String format = CommonHelpers.concatStringIntString("%-", "s", colIndex);

            Locale locale = Locale.getDefault();
            Object[] countVarargs = new Object[]{rows.size()};
            Object[] args = Arrays.copyOf(countVarargs, 1);
            // orderWidth is the digit count of the row count; for example, 250 rows give "250" and
            // a width of 3.
            String orderStr = String.format(locale, "%d", args);
            int orderWidth = orderStr.length();
            // Each line holds the order cell (orderWidth + 3 characters), then colIndex + 2
            // characters per column, then a 2-character end. With width 3 and two columns that is
            // 3 + 3 + (18 * 2 + 2) = 44.
            int tableWidth = orderWidth + 3 + ((colIndex + 2) * header.length + 2);

            String rowMarker = StringMatchUtils.repeat(tableWidth, "=");
            String colMarker = StringMatchUtils.repeat(tableWidth, "-");
            StringBuilder builder = new StringBuilder();

            builder.append(rowMarker);
            builder.append('\n');
            // The header's order cell is blank, padded to orderWidth.
            builder.append(String.format(CommonHelpers.concatStringIntString("| %", "s ", orderWidth), new Object[] {""}));

            for (String item : header) {
                builder.append("| ");
                // Names go through TextHelper.ellipsize with the column width, and a null name
                // prints as an empty cell.
                builder.append(
                        String.format(
                                format,
                                new Object[]
                                        {item != null
                                                ? TextHelper.ellipsize(colIndex, item)
                                                : ""})
                );
            }

            builder.append(" |\n");
            builder.append(rowMarker);
            builder.append('\n');

            String orderFormat = CommonHelpers.concatStringIntString("| %", "d ", orderWidth);
            int order = 0;

            for (Object objItem : rows) {
                int index = order;
                order += 1;
                // Guards the row counter against passing Integer.MAX_VALUE.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                // order is already incremented here, so row numbers start at 1.
                builder.append(
                        String.format(
                                orderFormat,
                                new Object[] {Integer.valueOf(order)}
                        )
                );
                // A null row prints one "null" cell instead of one per column, so its line is
                // shorter than the header.
                if (objItem != null && cls != null) {
                    for (String headerItem : header) {
                        Field d = cls.getDeclaredField(headerItem);
                        if (!d.isAccessible()) {
                            // Makes private fields readable for d.get.
                            d.setAccessible(true);
                        }
                        Object value = d.get(objItem);
                        String string = null;
                        if (value != null) {
                            string = value.toString();
                            if (string != null) {
                                string = TextHelper.ellipsize(colIndex, string);
                            }
                        }

                        builder.append("| ");
                        // A null field value reaches String.format as null and prints as "null".
                        builder.append(String.format(format, new Object[] {string}));
                    }

                    builder.append(" |\n");
                } else {
                    builder.append("| ");
                    Object[] elements = new Object[1];
                    elements[0] = "null";
                    builder.append(String.format(format, elements));
                    builder.append(" |\n");
                }

                builder.append(colMarker);
                builder.append('\n');
            }

            String result = builder.toString();
            Log.println(logLevel, tag, result);
        } catch (Throwable thrown) {
            // Any throwable, including checked reflection exceptions, leaves the method unchanged.
            // The message line may already have been logged, but no part of the table has been.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Throws AssertionError when value is true, so callers pass the failure condition rather than
     * the expected one.
     */
    public static final void check(String message, boolean value) {
        if (value) {
            throw new AssertionError(message);
        }
    }

    /**
     * Logs the message with the caller's stack when value is true; unlike check it does not throw.
     */
    public static final void reportIf(String message, boolean value) {
        if (value) {
            Log.e("TableLogKt", message, new Throwable());
        }
    }

    public static void applyInsets(View view,
                                   BehaviorSet left,
                                   BehaviorSet top,
                                   BehaviorSet right,
                                   BehaviorSet bottom) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(top, "top");
        Intrinsics.checkNotNullParameter(right, "right");
        Intrinsics.checkNotNullParameter(bottom, "bottom");

        // A fresh holder with a null element is made for each call and handed to the applier, so
        // no two views share it.
        Ref.ObjectRef last = new Ref.ObjectRef();

        setInsetsListener(view, new WindowInsetsApplier(left, top, right, bottom, last));
    }

    /**
     * The view's padding, margins and layout size as they are now are kept and handed to applier
     * with every insets dispatch, so each dispatch starts again from them. Insets are asked for at
     * once when the view is attached, else on its first attach.
     */
    public static void setInsetsListener(View view, WindowInsetsApplier applier) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout params without margins count as zero margins.
        Rect margin = params instanceof ViewGroup.MarginLayoutParams
                ? new Rect(((ViewGroup.MarginLayoutParams) params).leftMargin, ((ViewGroup.MarginLayoutParams) params).topMargin,
                        ((ViewGroup.MarginLayoutParams) params).rightMargin, ((ViewGroup.MarginLayoutParams) params).bottomMargin)
                : new Rect();
        InitialMeasurements initial = new InitialMeasurements(
                new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()),
                margin, params != null ? params.width : 0, params != null ? params.height : 0);
        // Whatever the applier returns is what the listener hands back to the view system.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> (WindowInsetsCompat) applier.invoke(v, insets, initial));
        if (view.isAttachedToWindow()) {
            ViewCompat.requestApplyInsets(view);
        } else {
            view.addOnAttachStateChangeListener(new InsetsRequestOnAttachListener());
        }
    }

    /**
     * Mask bits 2, 4, 8 and 16 replace left, top, right and bottom with InsetRuleSets.NONE. For
     * example, mask 6 (2 | 4) blanks left and top and keeps the given right and bottom.
     */
    public static void applyInsetsDefaults(View view,
                                           BehaviorSet left,
                                           BehaviorSet top,
                                           BehaviorSet right,
                                           BehaviorSet bottom,
                                           int mask) {
        if ((mask & 2) != 0) {
            left = InsetRuleSets.NONE;
        }

        if ((mask & 4) != 0) {
            top = InsetRuleSets.NONE;
        }

        if ((mask & 8) != 0) {
            right = InsetRuleSets.NONE;
        }

        if ((mask & 0x10) != 0) {
            bottom = InsetRuleSets.NONE;
        }

        applyInsets(view, left, top, right, bottom);
    }

    // Rethrows reflection exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so callers need no throws clause.
        // The erased cast checks nothing, and the original throwable is thrown as it is.
        throw (T) thrown;
    }
}
