/*
 * A HUD message that either sits centred in the panel or scrolls across it. start chooses the
 * font, speed, lifetime and starting x. update is then called once per frame: it advances age and
 * x and sets expired when the text has lived too long or has moved past the panel. Kind 10 is
 * always centred, still, and lasts 70 frames. Other kinds are centred and still for 150 frames
 * when they fit the panel width. Otherwise they scroll from x = 0, faster when the server info
 * list is longer.
 */
package unnamed;

public final class FloatingText {
   public String text;
   public boolean expired = false;
   public short anchorIndex = -1;
   public Font font = Font.normal;
   public int age = 0;
   public int x;
   public int fadeTime;
   private int speed;  //---horizontal movement per frame
   private int lifetime; //--the maximum number of frames the text is shown
   private int textWidth;  //--text width, plus room for the icon when anchorIndex is set
   public byte fadeKind;  //--this is how the text is displayed

   public FloatingText(String text, byte fadeKind) {
      this.text = text;
      this.fadeKind = fadeKind;
   }

   /**
    * Null or empty text is marked expired at once, and font and geometry are left unchanged. Kind
    * 10 does not recompute textWidth or reset fadeTime, so both keep their earlier values.
    */
   public final void start(Font preferredFont) {
      if (this.text == null || this.text.length() == 0) {
         this.expired = true;
         return;
      }

      this.age = 0;
      this.expired = false;
      this.setFont(preferredFont);
      if (this.fadeKind == 10) {
         this.speed = 0;
         this.lifetime = 70;
         this.x = GameHud.panelWidth / 2;
      } else {
          this.textWidth = this.font.stringWidth(this.text);
          // An anchored text reserves 30 extra pixels for its icon.
          if (this.anchorIndex >= 0) {
              this.textWidth += 30;
          }

          this.x = 0;
          this.lifetime = 500;
          this.fadeTime = 25;

          // For example, with panelWidth 200 and textWidth 120, x becomes 100 + 60 = 160 and the
          // text stays still for 150 frames. Wider text scrolls at 2 pixels per frame, at 4 when
          // there are 6 to 10 server entries, and at 6 when there are 11 or more.
          if ( this.textWidth < GameHud.panelWidth) {
              this.speed = 0;
              this.lifetime = 150;
              this.x = GameHud.panelWidth / 2 + this.textWidth / 2;
          } else {
              this.speed = 2;
              if (GameHud.serverInfoList.size() > 10) {
                  this.speed = 6;
              } else if (GameHud.serverInfoList.size() > 5) {
                  this.speed = 4;
              }
          }
      }

   }

   /**
    * A non-null preferred font always wins. Otherwise kinds 0 and 10 use normal, kinds 1 and 5 use
    * emphasis, and kind 2 uses alert. Any other kind keeps the current font, which starts as
    * Font.normal.
    */
   public final void setFont(Font preferredFont) {
      if (preferredFont != null) {
         this.font = preferredFont;
      } else {
         switch(this.fadeKind) {
         case 0:
            this.font = Font.normal;
            return;
         case 1:
            this.font = Font.emphasis;
            return;
         case 2:
            this.font = Font.alert;
            return;
         default:
            return;
         case 5:
            this.font = Font.emphasis;
            return;
         case 10:
            this.font = Font.normal;
            return;
         }
      }

   }

   /**
    * Take speed 2, textWidth 400 and panelWidth 200. After n frames x is 2n, so the text expires
    * when 2n > 600, at frame 301, before the 500-frame lifetime runs out. fadeTime only drops
    * while the text is alive: 25 becomes 15, then 5, then is clamped to 0.
    */
   public final void update() {
      ++this.age;
      this.x += this.speed;
      if (this.age > this.lifetime || this.x > this.textWidth + GameHud.panelWidth) {
         this.expired = true;
      } else if (this.fadeTime > 0) {
         this.fadeTime -= 10;
         if (this.fadeTime < 0) {
            this.fadeTime = 0;
         }
      }

   }
}
