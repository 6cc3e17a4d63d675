package app.debuginfo;

import app.favorites.ActionDispatcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import androidx.work.impl.WorkDatabase;

import app.util2.WorkState;
import app.util2.WorkInfo;

import work.ListItem;
import work.HandlerHost;

import app.dispatch.BaseFragment;

import collections.EmptyLists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import proto.ProtoContainer;
import proto.ResponseReader;

import kotlin.Metadata;

import app.descriptor.ClickListener;
import app.descriptor.DeclaredClassifier;
import app.descriptor.ClassifierDescriptor;

import deserialization.StationEntry;
import deserialization.TypeTable;
import deserialization.NameTable;

import protobuf.MetadataException;
import protobuf.ProtoExtension;

import software.pelvivia.android.mpd.db.FlagData;
import software.pelvivia.android.mpd.update.UpdatesCheckWorker;

import textinput.TextInputUtils;

import readers.Callback;

import viewcompat.SuppressLayoutCompat;

import app.types.ListHolderAccess;
import app.types.ClassHandle;

import types.BaseFragment2;

import core.Pair;

import names.InsertionInfo;
import names.StringTable;

import reader.ProtoReader;

import versions.MetadataVersion;

import decoding.MetadataContext;

import app.core.util.BaseDao;

import app.ui.DispatchHolder;

import app.holder.ArrayHolderA;
import app.holder.ArrayHolderB;

import jvmproto.JvmProtoBuf;

import app.dispatch.MathUtils;

import typechecks.TypeChecks;

import app.mapping.FilterNode;

import builtins.DrawerToggleHelper;

import app.util3.AppUtils;

import app.diagnostics.DiagnosticsLoader;

import typeutils.BaseListener;

import display.DisplayHelper;

import widget.WidgetHelpers;

public abstract class ReportUtils {

    /**
     * Builds the plain-text diagnostic report, one "Label: value" line each. It waits on the
     * update-check status lookup before writing anything. A null diagnosticsLoader is accepted:
     * versions then print as "Unknown" and the migration section is left out.
     */
    public static final String buildDiagnosticReport(Context context, DiagnosticsLoader diagnosticsLoader) {
        Display display;
        java.util.List list;
        FlagData flagData;
        Resources resources;
        int apiVersion;
        Context createDisplayContext = null;
        // Only on API 31 and up is a display context made for display 0, the default display.
        // Below that, windowMetrics stays null and the Window line is never written.
        if (Build.VERSION.SDK_INT >= 31) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(DisplayManager.class);
            if (displayManager != null && (display = displayManager.getDisplay(0)) != null) {
                createDisplayContext = DisplayHelper.createDisplayContext(context, display);
            }
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        DisplayMetrics windowMetrics;
        // A display context with no resources is treated the same as no display context.
        if (createDisplayContext != null && (resources = createDisplayContext.getResources()) != null) {
            windowMetrics = resources.getDisplayMetrics();
        } else {
            windowMetrics = null;
        }
        HandlerHost workManager = HandlerHost.getInstance(WidgetHelpers.getApp());
        UUID workId = UpdatesCheckWorker.WORK_ID;
        WorkDatabase workDatabase = workManager.workDatabase;
        DispatchHolder taskExecutor = workManager.taskExecutor;
        ActionDispatcher loadStatus = new ActionDispatcher(7, workId);
        BaseFragment serialExecutor = (BaseFragment) taskExecutor.primary;
        // get() blocks this thread until the lookup queued on the serial executor finishes. A null
        // result is handled below and printed as "null".
        WorkInfo workInfo = (WorkInfo) AppUtils
                .executeAsync(serialExecutor, "loadStatusFuture", new ListItem(4, loadStatus, workDatabase)).future.get();
        // A missing loader or missing flags list both become the shared empty list, which prints
        // as "Unknown".
        if (diagnosticsLoader == null || (list = diagnosticsLoader.flags) == null) {
            list = EmptyLists.EMPTY;
        }
        if (diagnosticsLoader == null || (flagData = diagnosticsLoader.flagData) == null) {
            flagData = null;
        }
        boolean hasCurrentMigration;
        // Migration details are shown only when the stored record's version code equals 832, the
        // same code printed as "Version code" below.
        if (flagData != null) {
            flagData.getValue();
            int vCode = flagData.getV_code();
            flagData.getR_code();
            new Date(flagData.getTime());
            hasCurrentMigration = vCode == 832;
        } else {
            hasCurrentMigration = false;
        }
        StringBuilder sb = new StringBuilder();
        Date date = new Date();
        sb.append("Date: " + date);
        sb.append('\n');
        sb.append("Package: " + context.getPackageName());
        sb.append("\nVersion name: " + "mafa-3.2.1" + "\nVersion code: " + 832 + "\n");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ActivityManager.class);
        // Prints 0 MB when ActivityManager is unavailable.
        sb.append("App mem: " + (activityManager != null ? activityManager.getMemoryClass() : 0) + " MB");
        sb.append('\n');
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        int displayDpi = displayMetrics.densityDpi;
        sb.append("Display: " + displayWidth + "x" + displayHeight + ", " + displayDpi + " DPI");
        sb.append('\n');
        // equals(null) is false, so the null check is what skips the Window line when no display
        // context was made. Otherwise the line appears only when the window metrics differ from
        // the app's metrics.
        if (!displayMetrics.equals(windowMetrics) && windowMetrics != null) {
            int windowWidth = windowMetrics.widthPixels;
            int windowHeight = windowMetrics.heightPixels;
            int windowDpi = windowMetrics.densityDpi;
            sb.append("Window: " + windowWidth + "x" + windowHeight + ", " + windowDpi + " DPI");
            sb.append('\n');
        }
        sb.append("Update check worker: " + (workInfo != null ? workInfo.state.name() : null));
        sb.append('\n');
        // Next run is shown only for enqueued work. Stop reason is added only after at least one
        // run attempt.
        if (workInfo != null && workInfo.state == WorkState.ENQUEUED) {
            sb.append("Next run: " + new Date(workInfo.nextScheduleTimeMillis));
            sb.append('\n');
            if (workInfo.runAttemptCount > 0) {
                int stopReason = workInfo.stopReason;
                // Readable name of the worker's stop reason code
                String name;
                // Codes not listed print as a plain decimal number; for example, 16 prints as
                // "16".
                switch (stopReason) {
                    case -512:
                        name = "UNKNOWN";
                        break;
                    case -256:
                        name = "NOT_STOPPED";
                        break;
                    case -128:
                        name = "FOREGROUND_SERVICE_TIMEOUT";
                        break;
                    case 1:
                        name = "CANCELLED_BY_APP";
                        break;
                    case 2:
                        name = "PREEMPT";
                        break;
                    case 3:
                        name = "TIMEOUT";
                        break;
                    case 4:
                        name = "DEVICE_STATE";
                        break;
                    case 5:
                        name = "CONSTRAINT_BATTERY_NOT_LOW";
                        break;
                    case 6:
                        name = "CONSTRAINT_CHARGING";
                        break;
                    case 7:
                        name = "CONSTRAINT_CONNECTIVITY";
                        break;
                    case 8:
                        name = "CONSTRAINT_DEVICE_IDLE";
                        break;
                    case 9:
                        name = "CONSTRAINT_STORAGE_NOT_LOW";
                        break;
                    case 10:
                        name = "QUOTA";
                        break;
                    case 11:
                        name = "BACKGROUND_RESTRICTION";
                        break;
                    case 12:
                        name = "APP_STANDBY";
                        break;
                    case 13:
                        name = "USER";
                        break;
                    case 14:
                        name = "SYSTEM_PROCESSING";
                        break;
                    case 15:
                        name = "ESTIMATED_APP_LAUNCH_TIME_CHANGED";
                        break;
                    default:
                        AppUtils.checkRadix(10);
                        name = Integer.toString(stopReason, 10);
                        break;
                }
                sb.append("Stop reason: ".concat(name));
                sb.append('\n');
            }
        }
        sb.append("MPD versions: " + (!list.isEmpty() ? list.toString() : "Unknown"));
        sb.append('\n');
        // hasCurrentMigration is true only when flagData is non-null, so the getValue() calls
        // cannot hit a null record. An empty value skips the section.
        if (hasCurrentMigration && flagData.getValue() != null && flagData.getValue().length() > 0) {
            sb.append("DB Migration: " + new Date(flagData.getTime()));
            sb.append('\n');
            sb.append(flagData.getValue());
            sb.append('\n');
        }
        // SDK_INT_FULL exists only from API 36, so both steps branch on it. Below 36 the value is
        // packed and unpacked by 100000, giving back SDK_INT with minor 0. For example, 34 becomes
        // 3400000 and then 34, printed as "34.0".
        if (Build.VERSION.SDK_INT < 36) {
            apiVersion = Build.VERSION.SDK_INT * 100000;
        } else {
            apiVersion = Build.VERSION.SDK_INT_FULL;
        }
        if (Build.VERSION.SDK_INT < 36) {
            apiVersion /= 100000;
        } else {
            apiVersion = Build.getMajorSdkVersion(apiVersion);
        }
        sb.append("Device API version: " + apiVersion + "." + (Build.VERSION.SDK_INT < 36 ? 0 : Build.getMinorSdkVersion(Build.VERSION.SDK_INT < 36 ? Build.VERSION.SDK_INT * 100000 : Build.VERSION.SDK_INT_FULL)));
        sb.append('\n');
        // RELEASE_OR_CODENAME needs API 30, so the Release line is missing on older devices.
        if (Build.VERSION.SDK_INT >= 30) {
            sb.append("Release: " + Build.VERSION.RELEASE_OR_CODENAME);
            sb.append('\n');
        }
        sb.append("Device language: " + Locale.getDefault().toLanguageTag());
        sb.append('\n');
        sb.append("Device manufacturer: " + Build.MANUFACTURER);
        sb.append('\n');
        sb.append("Device model: " + Build.MODEL);
        sb.append('\n');
        sb.append("Build ID: " + Build.DISPLAY);
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Parses the metadata's data and string table into a name resolver and proto, then builds a
     * MetadataContext from them. MetadataException is not caught here.
     */
    public static void readKotlinMetadata(Metadata metadata) throws MetadataException {
        Pair createNameResolver = InsertionInfo
                .createNameResolver(ProtoReader.readData(metadata), metadata.d2());
        StringTable stringTable = (StringTable) createNameResolver.first;
        ProtoContainer protoContainer = (ProtoContainer) createNameResolver.second;
        // Versions older than 1.4.0 set this flag. For example, 1.3.70 gives true, while 1.4.0
        // gives false.
        boolean isBeforeVersion14 = new MetadataVersion(metadata.mv())
                .compareTo(new MetadataVersion(1, 4, 0)) < 0;
        DispatchHolder dispatchHolder = new DispatchHolder(23);
        TypeTable typeTable = new TypeTable(protoContainer.typeTable);
        StationEntry stationEntry = StationEntry.EMPTY;
        StationEntry requirementsFromTable = BaseDao.requirementsFromTable(protoContainer.versionRequirementTable);
        MetadataContext metadataContext = new MetadataContext(stringTable, typeTable, requirementsFromTable,
                isBeforeVersion14, EmptyLists.EMPTY, 16);
        Callback.collect(dispatchHolder, protoContainer.functionList, protoContainer.propertyList,
                protoContainer.typeAliasList, metadataContext);
        // For each collected type, every class-extension entry of the proto is turned into a type
        // and appended to the items of the looked-up extension holder.
        for (ListHolderAccess listHolderAccess : (java.util.List<ListHolderAccess>) metadataContext.types) {
            ArrayHolderA arrayHolderA = (ArrayHolderA) listHolderAccess;
            ClassHandle type = ArrayHolderB.descriptor;
            ArrayHolderB arrayHolderB = (ArrayHolderB) TextInputUtils
                    .findExtension((ArrayList) dispatchHolder.quaternary, type);
            Iterable<ResponseReader> iterable = (java.util.List) protoContainer.getExtension(JvmProtoBuf.classExtension);
            for (ResponseReader responseReader : iterable) {
                java.util.List list = arrayHolderB.items;
                list.add(Callback.createType(responseReader, metadataContext));
            }
            ProtoExtension protoExtension = JvmProtoBuf.packageModuleName;
            Number number = (Integer) MathUtils.getExtensionValue(protoContainer, protoExtension);
            if (number != null) {
                int intValue = number.intValue();
                ((NameTable) metadataContext.names).getString(intValue);
            }
        }
    }

    /**
     * Returns true when the classifier is an inline value class whose id is not ROOT, or when the
     * type itself is a value class type. Otherwise the method recurses into the owner class of a
     * ClickListener classifier. A null or non-ClickListener classifier ends the recursion with
     * false.
     */
    public static final boolean isUnexposedDescriptor(BaseFragment2 baseFragment2) {
        DeclaredClassifier classifier = baseFragment2.getConstructor().getDeclarationDescriptor();
        if (classifier == null || (!TypeChecks.isInlineClass(classifier) || !TypeChecks.isValueClass(classifier)
                || FilterNode.getClassId((ClassifierDescriptor) classifier).equals(DrawerToggleHelper.ROOT))
                && !TypeChecks.isValueClassType(baseFragment2)) {
            // Otherwise decided by the type behind a ClickListener classifier
            DeclaredClassifier declaredClassifier = baseFragment2.getConstructor().getDeclarationDescriptor();
            ClickListener clickListener;
            if (declaredClassifier instanceof ClickListener) {
                clickListener = (ClickListener) declaredClassifier;
            } else {
                clickListener = null;
            }
            if (clickListener == null || !isUnexposedDescriptor(BaseListener.getOwnerClass(clickListener))) {
                return false;
            }
        }
        return true;
    }

    /**
     * With a null mapper: null or empty keys return null; one key returns the mapped object
     * itself, not a copy; several keys build a new mapper. With a non-null mapper, values are
     * added in key order and the same instance is returned. Keys missing from the map add null.
     */
    public static ConnectionStateMapper addAllByKeys(ConnectionStateMapper connectionStateMapper, String[] keys,
            Map map) {
        if (connectionStateMapper == null) {
            if (keys == null) {
                return null;
            }
            if (keys.length == 1) {
                // The stored object is returned as-is, so passing it back in a later call adds
                // into the map's own entry.
                return (ConnectionStateMapper) map.get(keys[0]);
            }
            if (keys.length > 1) {
                connectionStateMapper = new ConnectionStateMapper();
                for (String key : keys) {
                    connectionStateMapper.add((ConnectionStateMapper) map.get(key));
                }
            }
        } else if (keys != null && keys.length == 1) {
            connectionStateMapper.add((ConnectionStateMapper) map.get(keys[0]));
        } else if (keys != null && keys.length > 1) {
            for (String key : keys) {
                connectionStateMapper.add((ConnectionStateMapper) map.get(key));
            }
        }
        return connectionStateMapper;
    }

    /**
     * Cleared after the first NoSuchMethodError so that pre-29 devices stop retrying for the rest
     * of the process.
     */
    public static boolean suppressLayoutSupported = true;

    /**
     * On API 29 and up the call is made directly. Below that, it is tried until it throws
     * NoSuchMethodError once, after which suppress requests are silently ignored.
     */
    public static void setSuppressLayout(ViewGroup layout, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            SuppressLayoutCompat.suppressLayout(layout, suppress);
        } else if (ReportUtils.suppressLayoutSupported) {
            try {
                SuppressLayoutCompat.suppressLayout(layout, suppress);
            } catch (NoSuchMethodError e) {
                ReportUtils.suppressLayoutSupported = false;
            }
        }
    }
}
