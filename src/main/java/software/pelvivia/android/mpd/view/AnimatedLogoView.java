/*
 * Draws a rotating logo from RotateHandle geometry and steps a queue of transitions one frame at a
 * time. advanceAnimation does work only when an animator is set, animation is enabled and the
 * reader's allocationSize is 2. It chains queued ThumbTransitions so each one starts where the
 * previous one ended, interpolates the reader's writeNode, and reposts frameCallback while
 * anything changed. onDraw renders whatever logoState holds at that moment.
 */
package software.pelvivia.android.mpd.view;

import app.callbacks.TaskRunnable;

import app.ui.RotateHandle;
import app.ui.SampleReader;
import app.ui.ThumbSnapshot;
import app.ui.ThumbTransition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AnimatedLogoView extends View {
    public TaskRunnable frameCallback;
    public final RotateHandle logoState;
    public SampleReader animator;
    public static final int DEFAULT_STATE = 0;
    /**
     * Starts false, so no stepping happens until setAnimationEnabled(true).
     */
    public boolean animationEnabled = false;

    public AnimatedLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logoState = new RotateHandle(new PointF(0.0f, 0.0f));
        logoState.rotated = false;
    }

    public final void advanceAnimation() {
        SampleReader reader = animator;
        if (reader == null) return;
        if(!animationEnabled) return;

        boolean redraw = false;
        // Stepping happens only while allocationSize is 2; once the queue drains it becomes 4,
        // which stops further steps.
        if (reader.allocationSize == 2) {
            long time = SystemClock.elapsedRealtime();
            ThumbTransition pendingTransition = (ThumbTransition) reader.lastReadNode;
            // The running transition has ended once its endTime is at or before now.
            if (pendingTransition != null && pendingTransition.endTime <= time) {
                ArrayList queue = (ArrayList) reader.allocator;
                if (queue.isEmpty()) {
                    ThumbSnapshot lastTransitionEnd = (ThumbSnapshot) reader.readNode;
                    // With nothing queued, the last transition is applied once more at the current
                    // time, then cleared.
                    if (lastTransitionEnd != null) ((ThumbTransition) reader.lastReadNode).interpolate((RotateHandle) reader.writeNode, lastTransitionEnd, time);
                    reader.lastReadNode = null;
                    reader.allocationSize = 4;
                    redraw = true;
                } else {
                    // The next transition starts at the previous end, not at now, so a late frame
                    // does not stretch the sequence; for example, an end of 1000, a weight of 0.5
                    // and a readPosition of 400 give a new end of 1200.
                    long virtualStart = pendingTransition.endTime;
                    // A snapshot of the current writeNode becomes the starting point the next
                    // transition interpolates from.
                    ThumbSnapshot snap = ThumbSnapshot.snapshotOf((RotateHandle) reader.writeNode);
                    reader.readNode = snap;
                    pendingTransition = (ThumbTransition) queue.remove(0);
                    reader.lastReadNode = pendingTransition;
                    long duration = reader.readPosition;
                    pendingTransition.startTime = virtualStart;
                    pendingTransition.endTime = virtualStart + Math.round(pendingTransition.weight * duration);
                }
            }
            // It is read again because the block above may have replaced or cleared it.
            pendingTransition = (ThumbTransition) reader.lastReadNode;
            if (pendingTransition != null) {
                ThumbSnapshot snap = (ThumbSnapshot) reader.readNode;
                if (snap != null) {
                    pendingTransition.interpolate((RotateHandle) reader.writeNode, snap, time);
                    redraw = true;
                }
            }
        }

        // Redraws and schedules the next step only when something changed, so the loop stops by
        // itself when idle.
        if (redraw) {
            invalidate();
            postOnAnimation(frameCallback);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        RotateHandle logoState = this.logoState;
        Paint edgePaint = logoState.accentPaint;
        PointF pivot = logoState.origin;
        Paint blurPaint = logoState.fillPaint;
        // Handle positions are recomputed before any point is used.
        logoState.updateHandles();
        if (logoState.compact) {
            canvas.drawCircle(pivot.x, pivot.y, logoState.height, logoState.shadowPaint);
        }
        if (logoState.rotated) {
            canvas.drawCircle(pivot.x, pivot.y, logoState.width - logoState.strokeWidth, logoState.strokePaint);
        }
        // Everything drawn after this is rotated about the origin by the handle's angle; the
        // circles above stay unrotated.
        canvas.rotate(logoState.angle, pivot.x, pivot.y);
        Path path = new Path();
        // EVEN_ODD decides which overlapping regions of the path are filled.
        path.setFillType(Path.FillType.EVEN_ODD);
        // A closed triangle through anchorB, pivot and anchorA, then one line from each corner out
        // to its tip.
        path.moveTo(logoState.anchorB.x, logoState.anchorB.y);
        path.lineTo(logoState.pivot.x, logoState.pivot.y);
        path.lineTo(logoState.anchorA.x, logoState.anchorA.y);
        path.lineTo(logoState.anchorB.x, logoState.anchorB.y);
        path.close();
        canvas.drawPath(path, blurPaint);
        canvas.drawLine(logoState.anchorB.x, logoState.anchorB.y, logoState.anchorC.x, logoState.anchorC.y, blurPaint);
        canvas.drawLine(logoState.pivot.x, logoState.pivot.y, logoState.tipA.x, logoState.tipA.y, blurPaint);
        canvas.drawLine(logoState.anchorA.x, logoState.anchorA.y, logoState.tipB.x, logoState.tipB.y, blurPaint);
        // Dots at the three tips are drawn only when the handle is enabled.
        if (logoState.enabled) {
            canvas.drawCircle(logoState.anchorC.x, logoState.anchorC.y, logoState.strokeWidth, edgePaint);
            canvas.drawCircle(logoState.tipA.x, logoState.tipA.y, logoState.strokeWidth, edgePaint);
            canvas.drawCircle(logoState.tipB.x, logoState.tipB.y, logoState.strokeWidth, edgePaint);
        }
    }

    public void setAnimationEnabled(boolean enabled) {
        // Setting the same value again does nothing; enabling runs one step at once, while
        // disabling just makes later steps return early.
        if (enabled == animationEnabled) return;
        animationEnabled = enabled;
        if (enabled) advanceAnimation();
    }
}
