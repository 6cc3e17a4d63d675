// Code cut from ReportUtils.java as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// ReportUtils.java, first commit lines 16-26
import app.util2.WorkState;
import app.util2.WorkInfo;

import work.ListItem;
import work.HandlerHost;

import app.dispatch.BaseFragment;

import collections.EmptyLists;

import java.util.ArrayList;

// ReportUtils.java, first commit lines 33-48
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


// ReportUtils.java, first commit lines 51-99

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

// ReportUtils.java, first commit lines 273-286
        // SDK_INT_FULL exists only from API 36, so both steps branch on it. Below 36 the value is
        // packed and unpacked by 100000, giving back SDK_INT with minor 0. For example, 34 becomes
        // 3400000 and then 34, printed as "34.0".
        if (Build.VERSION.SDK_INT < 36) {
            // Below 36, SDK_INT is scaled by 100000 so both branches leave apiVersion in the same
            // packed form as SDK_INT_FULL.
            apiVersion = Build.VERSION.SDK_INT * 100000;
        } else {
            apiVersion = Build.VERSION.SDK_INT_FULL;
        }
        if (Build.VERSION.SDK_INT < 36) {
            apiVersion /= 100000;
        } else {
            // From API 36 up, getMajorSdkVersion takes the major part back out of the packed
            // SDK_INT_FULL value.
            apiVersion = Build.getMajorSdkVersion(apiVersion);
        }
        /**
         * The minor part is worked out again from the same source: the literal 0 below 36,
         * otherwise getMinorSdkVersion of SDK_INT_FULL.
         */
        sb.append("Device API version: " + apiVersion + "." + (Build.VERSION.SDK_INT < 36 ? 0 : Build.getMinorSdkVersion(Build.VERSION.SDK_INT < 36 ? Build.VERSION.SDK_INT * 100000 : Build.VERSION.SDK_INT_FULL)));

// ReportUtils.java, first commit lines 303-335

    public static void readKotlinMetadata(Metadata metadata) throws MetadataException {
        // The result pairs a string table built with the metadata's d2 strings (first) and the
        // parsed container (second); both halves are cast below.
        Pair createNameResolver = InsertionInfo
                .createNameResolver(ProtoReader.readData(metadata), metadata.d2());
        StringTable stringTable = (StringTable) createNameResolver.first;
        ProtoContainer protoContainer = (ProtoContainer) createNameResolver.second;
        // True only for metadata versions under 1.4.0: for example, 1.3.x compares below, and
        // 1.4.0 itself does not.
        boolean isBeforeVersion14 = new MetadataVersion(metadata.mv())
                .compareTo(new MetadataVersion(1, 4, 0)) < 0;
        DispatchHolder dispatchHolder = new DispatchHolder(23);
        TypeTable typeTable = new TypeTable(protoContainer.typeTable);
        StationEntry stationEntry = StationEntry.EMPTY;
        // The container's version requirement table goes into the context alongside the string and
        // type tables.
        StationEntry requirementsFromTable = BaseDao.requirementsFromTable(protoContainer.versionRequirementTable);
        MetadataContext metadataContext = new MetadataContext(stringTable, typeTable, requirementsFromTable,
                isBeforeVersion14, EmptyLists.EMPTY, 16);
        // Functions, properties and type aliases are handed to collect along with dispatchHolder
        // before the loop reads its quaternary list.
        Callback.collect(dispatchHolder, protoContainer.functionList, protoContainer.propertyList,
                protoContainer.typeAliasList, metadataContext);
        for (ListHolderAccess listHolderAccess : (java.util.List<ListHolderAccess>) metadataContext.types) {
            ArrayHolderA arrayHolderA = (ArrayHolderA) listHolderAccess;
            ClassHandle type = ArrayHolderB.descriptor;
            // The ArrayHolderB entry for ArrayHolderB.descriptor is looked up in
            // dispatchHolder.quaternary on each pass of the outer loop.
            ArrayHolderB arrayHolderB = (ArrayHolderB) TextInputUtils
                    .findExtension((ArrayList) dispatchHolder.quaternary, type);
            // The class extension list is read from the container again for every entry of
            // metadataContext.types, and each item is turned into a type and appended to
            // arrayHolderB.items.
            Iterable<ResponseReader> iterable = (java.util.List) protoContainer.getExtension(JvmProtoBuf.classExtension);
            for (ResponseReader responseReader : iterable) {
                java.util.List list = arrayHolderB.items;
                list.add(Callback.createType(responseReader, metadataContext));

// ReportUtils.java, first commit lines 337-425
            ProtoExtension protoExtension = JvmProtoBuf.packageModuleName;
            // The extension value is null when the container lacks packageModuleName, and then no
            // name is looked up.
            Number number = (Integer) MathUtils.getExtensionValue(protoContainer, protoExtension);
            if (number != null) {
                int intValue = number.intValue();
                ((NameTable) metadataContext.names).getString(intValue);
            }
        }
    }

    public static final boolean isUnexposedDescriptor(BaseFragment2 baseFragment2) {
        DeclaredClassifier classifier = baseFragment2.getConstructor().getDeclarationDescriptor();
        // && binds tighter than ||, so the fallback runs when classifier is null, or when it is
        // not an inline value class outside ROOT and the type is not a value class type either.
        if (classifier == null || (!TypeChecks.isInlineClass(classifier) || !TypeChecks.isValueClass(classifier)
                || FilterNode.getClassId((ClassifierDescriptor) classifier).equals(DrawerToggleHelper.ROOT))
                && !TypeChecks.isValueClassType(baseFragment2)) {
            // Otherwise decided by the type behind a ClickListener classifier
            DeclaredClassifier declaredClassifier = baseFragment2.getConstructor().getDeclarationDescriptor();
            ClickListener clickListener;
            // A null classifier fails instanceof here, so it ends with false.
            if (declaredClassifier instanceof ClickListener) {
                clickListener = (ClickListener) declaredClassifier;
            } else {
                clickListener = null;
            }
            // The result recurses on the listener's owner class, ending when an owner has no
            // ClickListener classifier or passes the first test.
            if (clickListener == null || !isUnexposedDescriptor(BaseListener.getOwnerClass(clickListener))) {
                return false;
            }
        }
        return true;
    }

    // Without a mapper: null keys give null, one key gives the map's own value, and several keys
    // give a new mapper holding each value. An empty array leaves it null. For example, {"a", "b"}
    // adds map.get("a") and then map.get("b").
    public static ConnectionStateMapper addAllByKeys(ConnectionStateMapper connectionStateMapper, String[] keys,
            Map map) {
        if (connectionStateMapper == null) {
            if (keys == null) {
                return null;
            }
            if (keys.length == 1) {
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

    // Shared static flag: it starts true and is cleared once suppressLayout throws
    // NoSuchMethodError, so later calls below API 29 skip the attempt.
    public static boolean suppressLayoutSupported = true;

    public static void setSuppressLayout(ViewGroup layout, boolean suppress) {
        // From API 29 the call is made directly, with no catch and no flag check.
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
