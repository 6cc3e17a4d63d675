/*
 * Answers type-parameter lookups from a backing chosen by kind. With kind 0, a list of keys is
 * used, and a key found in it gets a projection built from its descriptor. Any other kind reads
 * the stored result from a map. Only kind 1 overrides isApproximating, which returns false, and
 * isEmpty, which asks the map.
 */
package types

import descriptors.TypeParameterDescriptor

class ParameterLookup(
    @JvmField val kind: Int,
    @JvmField val data: Any  // Either List or Map depending on kind
) : TrackPlayState() {
    
    override fun isApproximating(): Boolean {
        return if (kind == 1) {
            false
        } else {
            super.isApproximating()
        }
    }
    
    override fun isEmpty(): Boolean {
        return if (kind == 1) {
            val map = data as Map<*, *>
            map.isEmpty()
        } else {
            super.isEmpty()
        }
    }
    
    override fun get(element: TypeKey): BaseListFragment? {
        return if (kind == 0) {
            val list = data as ArrayList<*>
            if (list.contains(element)) {
                val device = element.getDescriptor()
                TrackItem.projectionFor(device as TypeParameterDescriptor)
            } else {
                null
            }
        } else {
            val map = data as Map<*, *>
            map[element] as BaseListFragment?
        }
    }
}
