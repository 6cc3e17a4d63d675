/*
 * Iterator with three modes chosen by its constructor. CONSTRAINED yields a seed and then maps
 * each value to the next until null; ITER passes on only the ClassDescriptor elements of a source
 * iterator; TRANSFORM feeds each flattened element with its index to an IndexedTransform. state
 * holds the lookahead status, or in TRANSFORM the next index.
 */
package sequence

import collections.IndexChecks
import collections.MySequenceInit
import app.descriptor.ClassDescriptor
import descriptors.Descriptor
import functions.CursorMapper
import functions.SequenceSpecSeed
import spec.SequenceSpec
import transforms.IndexedTransform

class SequenceIterator private constructor(
	mode: Int,
	source: Any?,
	var state: Int
) : Iterator<Any?> {

	val mode = mode
	val source: Any? = source

	var nextValue: Any? = null

	/**
	 * In this mode, state doubles as the zero-based element index.
	 */
	constructor(s: SequenceSpec) : this(TRANSFORM, s, 0) {
		this.nextValue = FlatteningIterator(s.first as SequenceSpecFlattening)
	}

	constructor(m: MySequenceInit) : this(
		ITER,
		(m.sequence as SourceSequence).iterator(),
		STATE_NEED_NEXT
	)

	constructor(s: SequenceSpec, b: Byte) : this(CONSTRAINED, s, STATE_INITIAL)

	/**
	 * The first call reads the seed, and later calls map the previous value. For example, seed 1
	 * with a map giving x+1 for x<3 and null otherwise yields 1, 2, 3.
	 */
	fun computeNext() {
		val sequenceSpec = source as SequenceSpec

		nextValue = if (state == STATE_INITIAL) {
			(sequenceSpec.first as SequenceSpecSeed).provide()
		} else {
			(sequenceSpec.second as CursorMapper<Any, Any?>).map(nextValue!!)
		}
		state = if (nextValue == null) STATE_DONE else STATE_READY
	}

	fun advance() {
		val senv = source as Iterator<Any>

		while (senv.hasNext()) {
			val o = senv.next() as Descriptor

			if (o is ClassDescriptor) {
				nextValue = o
				state = STATE_READY
				return
			}
		}
		state = STATE_DONE
	}

	override fun hasNext(): Boolean {
		when (mode) {
			CONSTRAINED -> {
				// A negative state means either the seed or the next mapped value is still
				// pending.
				if (state < 0) {
					computeNext()
				}
				return state == STATE_READY
			}

			ITER -> {
				if (state == STATE_NEED_NEXT) {
					advance()
				}
				return state == STATE_READY
			}

			else -> {
				val f = nextValue as Iterator<Any?>
				return f.hasNext()
			}
		}
	}

	override fun next(): Any? {
		when (mode) {
			CONSTRAINED -> {
				if (state < 0) {
					computeNext()
				}

				if (state == STATE_DONE) {
					throw NoSuchElementException()
				}

				// nextValue is kept, because the following computeNext maps from it.
				val result = nextValue!!
				state = STATE_NEED_NEXT
				return result
			}

			ITER -> {
				if (state == STATE_NEED_NEXT) {
					advance()
				}

				if (state == STATE_DONE) {
					throw NoSuchElementException()
				}

				val result = nextValue
				nextValue = null
				state = STATE_NEED_NEXT
				return result
			}

			else -> {
				val s = (source as SequenceSpec).second as IndexedTransform<Any?>
				// Once state wraps past Int.MAX_VALUE, the index turns negative and an overflow is
				// reported.
				val index = state++
				if (index < 0) {
					IndexChecks.throwIndexOverflow()
				}

				return s.transform(index, (nextValue as Iterator<Any?>).next())
			}
		}
	}

	companion object {
		const val CONSTRAINED = 0
		const val ITER = 1
		const val TRANSFORM = 2

		// The seed has not been read yet
		const val STATE_INITIAL = -2
		// The next element still has to be looked up
		const val STATE_NEED_NEXT = -1
		const val STATE_DONE = 0
		const val STATE_READY = 1
	}
}
