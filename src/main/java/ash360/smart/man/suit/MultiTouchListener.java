package ash360.smart.man.suit;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on: one finger drags it, two fingers scale it and turn it. Finger
 * positions are taken on screen, so the view's own translation, scale and rotation do not skew them.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float previousX, previousY;
    private float previousSpan, previousAngle;
    /**
     * Set when the second finger lifts; the finger that stays starts a new drag from where it is.
     */
    private boolean dragRestarts;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                previousX = event.getRawX();
                previousY = event.getRawY();
                dragRestarts = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                previousSpan = span(view, event);
                previousAngle = angle(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dragRestarts = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(view, event);
                    float angle = angle(view, event);
                    if (previousSpan > 0) {
                        float scale = view.getScaleX() * span / previousSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(view.getRotation() + angle - previousAngle);
                    previousSpan = span;
                    previousAngle = angle;
                } else {
                    if (!dragRestarts) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - previousX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - previousY);
                    }
                    previousX = event.getRawX();
                    previousY = event.getRawY();
                    dragRestarts = false;
                }
                break;
            default:
        }
        return true;
    }

    /**
     * Distance between the first two fingers on screen: the event's points are in the view's own
     * scaled coordinates.
     */
    private float span(View view, MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }

    /**
     * Direction from the first finger to the second on screen, in degrees.
     */
    private float angle(View view, MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx)) + view.getRotation();
    }
}
