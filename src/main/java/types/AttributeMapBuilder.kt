/*
 * Builds an attribute array map from a list of InsertionInfo entries. Each entry is keyed by an id
 * that the companion's factory derives from the entry's class name. The storage changes form as it
 * grows: it starts as an empty map, becomes a one-element map, and switches to ArrayMapImpl once a
 * second distinct id appears. Every later entry goes through set.
 */
package types

import arraymap.ArrayMapImpl
import arraymap.AttributeArrayOwner
import arraymap.EmptyArrayMap
import arraymap.OneElementArrayMap
import lists.EmptyLists

class AttributeMapBuilder(initialAttributes: List<InsertionInfo>) : AttributeArrayOwner() {
    init {
        arrayMap = EmptyArrayMap
        
        for (attribute in initialAttributes) {
            // The id comes from the attribute's own class name.
            val id = factory.h0(attribute::class.qualifiedName!!)
            
            when (arrayMap.size) {
                0 -> {
                    // EmptyArrayMap
                    if (arrayMap !is EmptyArrayMap) {
                        error(AttributeArrayOwner.mismatchMessage(arrayMap, 0, "EmptyArrayMap"))
                    }
                    arrayMap = OneElementArrayMap(id, attribute)
                }
                
                1 -> {
                    // OneElementArrayMap
                    val one = try {
                        arrayMap as OneElementArrayMap
                    } catch (e: ClassCastException) {
                        throw IllegalStateException(
                            AttributeArrayOwner.mismatchMessage(arrayMap, 1, "OneElementArrayMap"),
                            e
                        )
                    }
                    
                    // A second entry of the same class replaces the first, so the map stays at one
                    // element.
                    if (one.index == id) {
                        arrayMap = OneElementArrayMap(id, attribute)
                    } else {
                        val storage = arrayOfNulls<Any>(20)
                        val newNode = ArrayMapImpl()
                        newNode.data = storage
                        newNode.count = 0
                        // The existing entry is copied into the new node first, then the new entry
                        // is added, so both survive the switch to ArrayMapImpl.
                        newNode.set(one.index, one.value)
                        
                        arrayMap = newNode
                        newNode.set(id, attribute)
                    }
                }
                
                else -> {
                    // Two or more entries
                    arrayMap.set(id, attribute)
                }
            }
        }
    }
    
    companion object {
        @JvmField
        val factory = android.support.v4.media.e_2(21)
        @JvmField
        val EMPTY = AttributeMapBuilder(EmptyLists)
    }
}
