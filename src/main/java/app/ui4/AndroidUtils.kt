/*
 * Collects Android helpers. One caps an alert dialog's content height to a share of the screen,
 * and one suspends on a ListenableFuture. One decodes a downsampled bitmap and turns it upright
 * from its EXIF orientation, and one unions provided sets. The others read a clock value from a
 * byte buffer and share plain text through a chooser. The helpers are independent and share no
 * state.
 */
package app.ui4

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Build
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.exifinterface.media.ExifInterface
import androidx.media3.common.ParserException
import androidx.media3.common.util.ParsableByteArray

import app.dialog.ListHeightObserver
import app.model.SetProvider

import com.google.common.util.concurrent.Uninterruptibles
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.HashSet
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import software.pelvivia.android.mpd.R

object AndroidUtils {

@JvmStatic
fun AlertDialog.fitDialogToScreen() {
  val context = this.context
  val display = ContextCompat.getDisplayOrDefault(context)
  val metrics = DisplayMetrics()
  val ws = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
  // From Android R the window's bounds are used; older releases fall back to the display's full
  // pixel size.
  val boundsAvailable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ws != null) {
    ws.currentWindowMetrics.bounds
  } else {
    display.getMetrics(metrics)
    Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
  }
  // For example, a 2000 px tall window with a fraction of 0.8 gives a limit of 1600 px.
  val maxHeight = boundsAvailable.height() * ResourcesCompat.getFloat(context.resources, R.dimen.content_max_height)
  val limit = maxHeight.roundToInt()
  // The message's grandparent is expected to be the dialog's scroll view. Heights come from
  // measuredHeight, so this needs a completed measure pass; before that the height becomes 0.
  val scrollView = findViewById<View>(android.R.id.message)?.parent?.parent as? NestedScrollView
  if (scrollView != null) {
    scrollView.layoutParams = scrollView.layoutParams?.apply { this.height = minOf(scrollView.measuredHeight, limit) }
    return
  }
  val list = listView
  if (list != null) {
    val params = list.layoutParams
    params.height = minOf(list.measuredHeight, limit)
    list.layoutParams = params
    // Keeps the height limit when the list content changes
    val padding = ListHeightObserver(this, list, limit)
    // The observer receives the same limit, so later data changes are measured against the same
    // cap.
    list.adapter.registerDataSetObserver(padding)
    return
  }
  // The Throwable is logged only for its stack trace, to show the caller.
  Log.e("AlertDialogUtils", "Alert dialog has no message and no list view: $this", Throwable("Called from here:"))
}

@JvmStatic
suspend fun <T> ListenableFuture<T>.awaitListenableFuture(): T {
  try {
    // A finished future is read at once without suspending; ExecutionException is unwrapped so
    // callers see the original cause.
    if (isDone) {
      return Uninterruptibles.getUninterruptibly(this)
    }
  } catch (e: ExecutionException) {
    throw e.cause!!
  }
  return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
    val listener = Runnable {
      if (isCancelled) {
        cont.cancel()
      } else {
        try {
          cont.resume(Uninterruptibles.getUninterruptibly(this))
        } catch (e: ExecutionException) {
          cont.resumeWithException(e.cause!!)
        }
      }
    }
    // The direct executor runs the listener on whichever thread completes the future.
    addListener(listener, MoreExecutors.directExecutor())
    // Cancelling the coroutine cancels the future without interrupting its running work.
    cont.invokeOnCancellation { cancel(false) }
  }
}

@JvmStatic
@Throws(IOException::class)
fun ByteArray.decodeBitmapSampled(length: Int, maxSize: Int): Bitmap {
  // With maxSize -1 no options are passed, so the image decodes at full size.
  val options: BitmapFactory.Options? = if (maxSize != -1) {
    BitmapFactory.Options().apply {
      inJustDecodeBounds = true
      // With inJustDecodeBounds set, this decode only fills outWidth and outHeight.
      BitmapFactory.decodeByteArray(this@decodeBitmapSampled, 0, length, this)
      var max = max(this.outWidth, this.outHeight)
      inJustDecodeBounds = false
      inSampleSize = 1
      // The sample size doubles until the longer side fits; for a 4000 px side and maxSize 1000,
      // the loop gives 2, then 4.
      while (max > maxSize) {
        inSampleSize *= 2
        max /= 2
      }
    }
  } else {
    null
  }
  var decodedBitmap = BitmapFactory.decodeByteArray(this, 0, length, options)
  options?.inSampleSize = 1
  if (decodedBitmap == null) {
    // A null result means the bytes could not be decoded; it is reported as a ParserException.
    throw ParserException.createForMalformedContainer("Could not decode image data", IllegalStateException())
  }
  val exifInterface = ByteArrayInputStream(this).use { ExifInterface(it) }
  val orientation = exifInterface.getAttributeInt("Orientation", 1)
  // EXIF values 3 and 4 map to 180 degrees, 6 and 7 to 90, 5 and 8 to 270, and everything else to
  // no rotation.
  val degrees = when (orientation) {
    3, 4 -> 180
    6, 7 -> 90
    5, 8 -> 270
    else -> 0
  }
  if (degrees != 0) {
    val matrix = Matrix()
    matrix.postRotate(degrees.toFloat())
    decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.width, decodedBitmap.height, matrix, false)
  }
  return decodedBitmap
}

@JvmStatic
fun unionOfSets(sets: Iterable<SetProvider>): HashSet<Any>? {
  val result = HashSet<Any>()
  for (n in sets) {
    // A single null set makes the whole result null; an empty iterable gives an empty set, and
    // duplicates collapse.
    val set = n.provideSet() ?: return null
    result.addAll(set)
  }
  return result
}

@JvmStatic
fun readPcrTimestamp(q: ParsableByteArray, packetStart: Int, pcrPid: Int): Long {
  // This value is returned on every path that reads no clock value.
  var newPcrValue = -9223372036854775807L
  q.setPosition(packetStart)
  if (q.bytesLeft() < 5) {
    return newPcrValue
  }
  var tsc = q.readInt()
  if (tsc and 0x800000 != 0) {
    return newPcrValue
  }
  // Bits 8 to 20 of the first four bytes must equal pcrPid.
  if (tsc and 0x1FFF00 shr 8 != pcrPid) {
    return newPcrValue
  }
  var pcrFlagSet = tsc and 0x20 != 0
  // The checks run in order and each read consumes a byte, so a failed check leaves the position
  // advanced. A length byte of at least 7, then at least 7 bytes left, and bit 0x10 in the next
  // byte are all required.
  if (pcrFlagSet && q.readUnsignedByte() >= 7 && q.bytesLeft() >= 7 && (q.readUnsignedByte() and 0x10) == 0x10) {
    val pcrBytes = ByteArray(6)
    q.readBytes(pcrBytes, 0, pcrBytes.size)
    // Builds a 33-bit value from the first four bytes and the top bit of the fifth; bytes 00 00 00
    // 01 80 give 2 + 1 = 3.
    newPcrValue = ((pcrBytes[0].toLong() and 0xFFL) shl 25) or ((pcrBytes[1].toLong() and 0xFFL) shl 17) or ((pcrBytes[2].toLong() and 0xFFL) shl 9) or ((pcrBytes[3].toLong() and 0xFFL) shl 1) or ((pcrBytes[4].toLong() and 0xFFL) shr 7)
  }
  return newPcrValue
}

@JvmStatic
fun shareText(context: Context, text: String?, chooserTitle: String?) {
  val intent = Intent().apply {
    action = Intent.ACTION_SEND
    putExtra(Intent.EXTRA_TEXT, text)
    type = "text/plain"
  }
  val shareIntent = Intent.createChooser(intent, chooserTitle).apply {
    // NEW_TASK lets the chooser start from a context that is not an activity.
    flags = Intent.FLAG_ACTIVITY_NEW_TASK
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // From Android N, this named alias is left out of the chooser's targets.
      putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, arrayOf<Parcelable>(ComponentName("software.pelvivia.android.mpd", "software.pelvivia.android.mpd.client.MpdBrowseActivityAlias")))
    }
  }
  context.startActivity(shareIntent)
}
}
