/*
 * Value-class representation holding an ordered list of property name and type pairs together with
 * a by-name map derived from it.
 */
package app.descriptor;

import java.util.ArrayList;
import java.util.Map;

public final class MultiFieldValueClassRepresentation extends ValueClassRepresentation {

    public final ArrayList underlyingPropertyNamesToTypes;

    public final Map propertyTypesByName;

    public MultiFieldValueClassRepresentation(ArrayList underlyingPropertyNamesToTypes) {
        this.underlyingPropertyNamesToTypes = underlyingPropertyNamesToTypes;
        // Built once here, so containsPropertyName is a key lookup rather than a list scan.
        this.propertyTypesByName = collections.MapBuilders.toMap(underlyingPropertyNamesToTypes);
    }

    @Override
    public final boolean containsPropertyName(names.Channel name) {
        return this.propertyTypesByName.containsKey(name);
    }

    @Override
    public final String toString() {
        return "MultiFieldValueClassRepresentation(underlyingPropertyNamesToTypes=" + this.underlyingPropertyNamesToTypes + ")";
    }
}
