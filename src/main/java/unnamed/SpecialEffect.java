package unnamed;

/*
 * An effect that stays on a creature for a number of ticks: a pulsing mark over its head, with a
 * shadow mark on the ground drawn behind the body. Two marks of id 15 sit side by side.
 */
public final class SpecialEffect extends Effect {
    private static final int[] COLORS = {0xFFD040, 0x60D0FF, 0xFF6060, 0x90FF70, 0xE090FF, 0xFFFFFF};
    private int offsetX;

    public SpecialEffect(Creature owner, short effectId, short duration) {
        this.owner = owner;
        this.effectId = effectId;
        this.duration = duration;
        this.layer = 0;
        syncWithOwner();
    }

    private void syncWithOwner() {
        if (owner != null) {
            posX = owner.x + offsetX;
            posY = owner.y - owner.jumpHeight - owner.hitHeight - 10;
            originY = owner.y;
        }
    }

    public final int getDuration() {
        return duration - elapsed;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        syncWithOwner();
    }

    public final void update() {
        syncWithOwner();
        super.update();
    }

    public final void paint(Painter2 g) {
        if (finished) {
            return;
        }
        int size = 4 + Game.tick / 4 % 3;
        g.setColor(COLORS[(effectId & 0x7FFF) % COLORS.length]);
        g.fillRoundRect(posX - size / 2, posY - size / 2, size, size, size, size);
    }

    // the ground mark under the creature
    public final void drawOverlay(Painter2 g) {
        if (finished || owner == null) {
            return;
        }
        g.setColor(COLORS[(effectId & 0x7FFF) % COLORS.length]);
        g.drawRect(posX - 6, originY - 2, 12, 3);
    }
}
