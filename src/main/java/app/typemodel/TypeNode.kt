/*
 * Holds one type's flags, classifier, arguments, links to its abbreviation and outer type,
 * flexible bounds and annotations. It compares by value across all of these fields. The
 * annotations list is filled at construction with one fresh HolderEntry per element of
 * ListHolder's list.
 */
package app.typemodel

import app.holder.HolderEntry

import app.types.ListHolder

import app.util2.AppUtils

class TypeNode(var flags: Int) {
  /**
   * Must be set before equals or hashCode is called; otherwise both throw
   * UninitializedPropertyAccessException.
   */
  lateinit var classifier: AppUtils
  val arguments: ArrayList<Any> = ArrayList(0)

  var abbreviation: TypeNode? = null
  var outerType: TypeNode? = null
  var flexibleBounds: FlexibleBounds? = null
  val annotations: ArrayList<HolderEntry>

  init {
    val list = ArrayList<HolderEntry>()
    // Only the number of elements matters; for a list of 3, annotations starts with 3 new entries.
    ListHolder.getList().forEach {
      list.add(HolderEntry())
    }
    this.annotations = list
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as TypeNode

    if (flags != other.flags) return false
    if (classifier != other.classifier) return false
    if (arguments != other.arguments) return false
    if (abbreviation != other.abbreviation) return false
    if (outerType != other.outerType) return false
    if (flexibleBounds != other.flexibleBounds) return false
    if (annotations != other.annotations) return false

    return true
  }

  /**
   * Hashes only flags, classifier and arguments, a subset of the fields equals checks, so equal
   * nodes still hash alike.
   */
  override fun hashCode(): Int {
    var result = flags
    result = 31 * result + classifier.hashCode()
    result = 31 * result + arguments.hashCode()
    return result
  }

}
