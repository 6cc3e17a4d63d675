// Code cut from FavoriteCallbacks.java (app/favorites): kinds 9, 11 and 13, which
// nothing constructs (an identity function, a class-name function and a not-implemented config
// hook over StoredItem, ItemDescriptor and DispatchConfig, which stand nowhere), with the imports
// only they used. Kept as they stood, out of the build (README).
import app.data.StoredItem;
import app.dispatch.DispatchConfig;
import app.items.ItemDescriptor;

// FavoriteCallbacks.java, invoke(), the cases as they stood
            case 9:
                StoredItem it = (StoredItem) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                return it;
            case 11:
                ItemDescriptor it2 = (ItemDescriptor) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                return it2.getClass().getSimpleName();
            case 13:
                Intrinsics.checkNotNullParameter((DispatchConfig) obj, "config");
                // This kind never returns normally: it always throws after the null check.
                throw new kotlin.NotImplementedError();
