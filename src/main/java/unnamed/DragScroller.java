package unnamed;

/*
 * Scroll state of a list or grid: the pointer drags it, a flick keeps it moving and the keys
 * set a new position. position is where it is going, targetPosition the offset drawn now
 * (it eases toward position); both stay within 0..maxPosition, but a drag may pull the top
 * down below 0 until it is released (the player list's pull to refresh). A scroller built with
 * no arguments covers nothing and never moves.
 */
public final class DragScroller {
    private static final int DRAG_THRESHOLD = 4;

    private int x;
    private int y;
    private int width;
    public int height;
    public int position;
    public int targetPosition;
    public int maxPosition;
    public boolean dragging;
    private int step;
    private boolean smooth;
    private boolean horizontal;
    private boolean tracking;
    private int pressAt;
    private int lastPointer;
    private int velocity;

    public DragScroller() {
    }

    public DragScroller(int x, int y, int width, int height, int step, int count, int max, boolean smooth) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.step = step;
        this.maxPosition = max < 0 ? 0 : max;
        this.smooth = smooth;
        // a strip much wider than tall (a tab bar) scrolls sideways
        this.horizontal = height > 0 && height * 3 < width;
    }

    private int clamp(int p) {
        int max = this.maxPosition < 0 ? 0 : this.maxPosition;
        return p < 0 ? 0 : p > max ? max : p;
    }

    public final void setPosition(int p) {
        this.position = clamp(p);
        this.velocity = 0;
    }

    public final void stop() {
        this.velocity = 0;
        this.dragging = false;
        this.tracking = false;
        this.position = clamp(this.targetPosition);
    }

    // one tick: the flick slows down, then the drawn offset moves toward position
    public final void applyMomentum() {
        if (!this.tracking && this.velocity != 0) {
            this.position = clamp(this.position + this.velocity);
            this.velocity = this.velocity * 7 / 8;
            if (this.position == 0 || this.position == clamp(this.maxPosition)) {
                this.velocity = 0;
            }
            if (this.velocity == 0 && this.step > 0) {
                this.position = clamp((this.position + this.step / 2) / this.step * this.step);
            }
        }
        if (!this.tracking) {
            this.position = clamp(this.position);
        }
        int diff = this.position - this.targetPosition;
        if (!this.smooth || diff >= -1 && diff <= 1) {
            this.targetPosition = this.position;
        } else {
            this.targetPosition += diff / 2;
        }
    }

    // pointer dragging along the scroller's own direction (down the list, across a tab bar)
    public final void updateDragX() {
        drag(this.horizontal);
    }

    // pointer dragging up and down
    public final void updateDragY() {
        drag(false);
    }

    private void drag(boolean sideways) {
        int pointer = sideways ? Game.pointerX : Game.pointerY;
        if (!Game.held) {
            if (this.tracking && this.dragging) {
                // a drag is no tap on the row under the finger
                Game.clicked = false;
            }
            this.tracking = false;
            this.dragging = false;
            return;
        }
        if (!this.tracking) {
            if (Game.pointerX < this.x || Game.pointerX >= this.x + this.width
                    || Game.pointerY < this.y || Game.pointerY >= this.y + this.height) {
                return;
            }
            this.tracking = true;
            this.pressAt = pointer;
            this.lastPointer = pointer;
            this.velocity = 0;
            return;
        }
        if (!this.dragging && MathUtil.abs(pointer - this.pressAt) >= DRAG_THRESHOLD) {
            this.dragging = true;
        }
        if (this.dragging) {
            int delta = this.lastPointer - pointer;
            // pulled down past the top it follows the finger; released, it springs back
            this.position = this.position + delta < 0 ? this.position + delta : clamp(this.position + delta);
            this.targetPosition = this.position;
            this.velocity = this.smooth ? delta : 0;
        }
        this.lastPointer = pointer;
    }
}
