package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Renderer;

/**
 * Item sprite that slides toward a target point, fading in while retreating.
 */
public final class MovingSprite extends MapEntity {
   public Item owner;
   private byte alpha = 70;
   public boolean retreating;
   public short targetX;
   public short targetY;
   private short stepX;
   private short stepY;
   /**
    * Frames cycled for items with id 224, advanced every third tick.
    */
   private int[] frames = new int[] {41, 42, 43};
   private int frameIndex = 0;
   public int ticksLeft = 0;
   public int reserved;
   // The same item as owner and the same player id as reserved (some callers use these names);
   // syncItem() keeps each pair one value, whichever name was assigned.
   public Item item;
   public int ownerId;
   // The sprite's id and where it stood at its last update (for the pick-up and fly-off packets).
   public int entityId;
   public short currentX;
   public short currentY;
   // Set for a sprite that a unit throws: its kind and where it started.
   public int kind;
   public short startX;
   public short startY;

   public MovingSprite() {
      this.setSize(25, 25);
      this.height = 17;
   }

   /**
    * Places the sprite at the origin and sets steps from the distance; e.g. a 30 px gap gives step
    * 5, a gap under 6 px gives step 1.
    */
   public final void setTarget(int x, int y, int originX, int originY) {
      this.targetX = (short)x;
      this.targetY = (short)y;
      this.set(originX, originY);
      int dx = Log.abs(x - originX);
      int dy = Log.abs(y - originY);
      // Covers the distance in about six steps
      this.stepX = (short)(dx / 6);
      this.stepY = (short)(dy / 6);
      // A zero step would leave the sprite stuck short of the target.
      if (this.stepX <= 0) {
         this.stepX = 1;
      }

      if (this.stepY <= 0) {
         this.stepY = 1;
      }

   }

   @Override
   public final int getLeft() {
      return this.x - this.width / 2;
   }

   @Override
   public final int getRight() {
      return this.x + this.width / 2;
   }

   @Override
   public final int getTop() {
      return this.y - this.height;
   }

   @Override
   public final int getBottom() {
      return this.y;
   }

   /**
    * The dropped item is assigned as owner by the map loaders and as item by the unit effects;
    * the other name is pointed at the same item, and ownerId at the reserved owner id.
    */
   public final void syncItem() {
      if (this.owner == null) {
         this.owner = this.item;
      }
      this.item = this.owner;
      this.ownerId = this.reserved;
      this.entityId = this.id;
      this.currentX = this.x;
      this.currentY = this.y;
   }

   public final void update() {
      this.syncItem();
      // The sprite leaves the manager's list when the countdown reaches 1, not 0.
      if (this.ticksLeft > 0) {
         --this.ticksLeft;
         if (this.ticksLeft == 1) {
            GameManager.getInstance().movingSprites.remove(this);
         }
      }

      if (this.x != this.targetX) {
         // Snaps to the target when closer than one step, so it never overshoots and oscillates.
         if (Log.abs(this.x - this.targetX) < this.stepX) {
            this.x = this.targetX;
         } else if (this.x > this.targetX) {
            this.x -= this.stepX;
         } else {
            this.x += this.stepX;
         }
      }

      if (this.y != this.targetY) {
         if (Log.abs(this.y - this.targetY) < this.stepY) {
            this.y = this.targetY;
         } else if (this.y > this.targetY) {
            this.y -= this.stepY;
         } else {
            this.y += this.stepY;
         }
      }

      // A retreating sprite is removed on arrival; until then alpha climbs by 5 per tick, capped
      // at 100.
      if (this.retreating) {
         if (this.x == this.targetX && this.y == this.targetY) {
            GameManager.getInstance().movingSprites.remove(this);
         } else {
            this.alpha = (byte)(this.alpha + 5);
            if (this.alpha > 100) {
               this.alpha = 100;
            }
         }
      }

      if (this.owner != null && this.owner.getInfo().id == 224 && GameData.getInstance().tick % 3 == 0) {
         ++this.frameIndex;
         if (this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
         }
      }

   }

   @Override
   public final void drawContent(Graphics g) {
      IconRenderer.drawIcon(g, this.owner.getInfo().iconId, 0, this.x, this.y, this.alpha, (byte)33);
      if (this.owner.getInfo().id == 224) {
         Renderer.drawFrame(g, this.frames[this.frameIndex], 0, this.x, this.y, 33);
      }

   }

   @Override
   public final String getTitle() {
      return this.owner.getInfo().name;
   }

   @Override
   public final String getSubtitle() {
      return null;
   }

   @Override
   public final String getDescription() {
      return null;
   }

   @Override
   public final void drawOverlay(Graphics graphics) {
      if (GameManager.getInstance().target != null && GameManager.getInstance().target.equals(this)) {
         TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, this.owner.getInfo().name, this.x, this.y - this.height - 8, 2, -16646423, -16777216);
         int top = this.y - this.height;
         GameManager.getInstance().selectionMarker.set(this.x, top - 20);
         GameManager.getInstance().selectionMarker.paint(graphics, 0, 0);
      }

   }

   @Override
   public final int getRank() {
      return 3;
   }
}
