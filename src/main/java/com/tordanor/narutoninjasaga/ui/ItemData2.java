/*
 * Holds one option line parsed from a comma-separated list of integers: values[0] indexes
 * GameData's option templates, values[1] is the amount, an optional values[2] is the maximum, and
 * values[3], when present, is read as a level or bonus. The text methods fetch the template's
 * format, fill it from the amount and maximum, and prefix the option index in parentheses; they
 * differ only in how those two numbers fill the format. The mutators write straight into values,
 * and serialize turns the array back into the same comma form the constructor reads. toBaseId and
 * toRawId translate ten ids between two numbering sets, and create builds a fresh line from a raw
 * id.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.OptionTemplate;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;

public class ItemData2 {

   /**
    * Its length follows the parsed string. getMaxValue, getRequiredLevel and isUnlockedFor fall
    * back when the array is short, while the other accessors index it directly.
    */
   public int[] values;

   public ItemData2(String raw) {
      // For example, "12,5,20" gives {12, 5, 20}; a token that is not an integer makes parseInt
      // throw out of the constructor.
      String[] tokens = Log.split(raw, ",");
      this.values = new int[tokens.length];
      for (int i = 0; i < tokens.length; ++i) {
         this.values[i] = Integer.parseInt(tokens[i]);
      }
   }

   public final OptionTemplate getTemplate() {
      return GameData.getInstance().optionTemplates[this.values[0]];
   }

   public final String formatEffect(int clan) {
      // The template's type picks one of three layouts; type 54 passes the amount through
      // formatNumber.
      if (getTemplate().type == 54) {
         return (new StringBuilder()).append("(")
                 .append(this.values[0])
                 .append(")")
                 .append(Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, Log.formatNumber(this.values[1])))
                 .toString();
      }
      if (getTemplate().type == 52) {
         String effect = Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, (new StringBuilder()).append(this.values[1]).toString());

         // The first label whose key equals clan and whose category matches the template's
         // category replaces every "@" in the formatted effect.
         for (int i = 0; i < GameData.getInstance().optionLabels.length; ++i) {
            if (GameData.getInstance().optionLabels[i].key == clan && GameData.getInstance().optionLabels[i].category == getTemplate().category) {
               String s = GameData.getInstance().optionLabels[i].label;
               return (new StringBuilder()).append("(")
                       .append(this.values[0])
                       .append(")")
                       .append(effect.replaceAll("@", s))
                       .toString();
            }
         }
         // No matching label gives null rather than a string, so callers must handle null.
         return null;
      }
      // Option 98 is stored in hundredths
      return (new StringBuilder()).append("(")
              .append(this.values[0])
              .append(")")
              .append(getTemplate().id == 98 ? Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, (new StringBuilder()).append((float) this.values[1] / 100.0F).toString()) : Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, (new StringBuilder()).append(this.values[1]).toString()))
              .toString();
   }

   public final String describe() {
      // For option 340 with a positive amount, the amount is read as an item template index and
      // that item's name is shown.
      if (this.values[0] == 340 && this.values[1] > 0) {
         return (new StringBuilder("("))
                 .append(this.values[0])
                 .append(")")
                 .append(GameText.itemLabel)
                 .append(" ")
                 .append(GameData.getInstance().itemTemplates[this.values[1]].name)
                 .toString();
      }
      // When the amount and the maximum are both non-negative and differ, the format gets a range,
      // e.g. amount 5 and max 20 give "(5-20)", with each number run through formatNumber.
      if (this.values[1] >= 0 && this.getMaxValue() >= 0 && this.values[1] != this.getMaxValue()) {
         return (new StringBuilder("("))
                 .append(this.values[0])
                 .append(")")
                 .append(Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, (new StringBuilder("("))
                         .append(Log.formatNumber(this.values[1]))
                         .append("-")
                         .append(Log.formatNumber(this.getMaxValue()))
                         .append(")")
                         .toString()))
                 .toString();
      }
      // Reached when the amount equals the maximum or there is no maximum; only the amount is
      // shown.
      if (this.values[1] >= 0) {
         return (new StringBuilder("("))
                 .append(this.values[0])
                 .append(")")
                 .append(Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, Log.formatNumber(this.values[1])))
                 .toString();
      }
      // A negative amount shows the maximum when one exists, and otherwise only the "(index)"
      // prefix.
      return (new StringBuilder("("))
              .append(this.values[0])
              .append(")")
              .append(this.getMaxValue() >= 0 ? Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, Log.formatNumber(this.getMaxValue())) : "")
              .toString();
   }

   public final String describeRange() {
      // The amount fills the format and every "@" becomes the maximum, which is -1 when there is
      // none.
      return (new StringBuilder("("))
              .append(this.values[0])
              .append(")")
              .append(Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, (new StringBuilder()).append(this.values[1]).toString()).replaceAll("@", (new StringBuilder()).append(this.getMaxValue()).toString()))
              .toString();
   }

   /** describe under the name the item tooltip uses. */
   public final String getText() {
      return describe();
   }

   /** describeRange under the name the item tooltip uses. */
   public final String getShortText() {
      return describeRange();
   }

   public final String describeWithBonus(int playerLevel) {
      int bonus = this.values.length > 3 ? this.values[3] : 0;
      // Adds one point per 10 of level plus bonus, capped at max; e.g. amount 5, level 37, bonus 3
      // gives 9. With no max (getMaxValue -1) nothing caps it.
      int value = this.values[1] + (playerLevel + bonus) / 10;
      if (this.getMaxValue() >= 0 && value > this.getMaxValue()) {
         value = this.getMaxValue();
      }

      return (new StringBuilder("("))
              .append(this.values[0])
              .append(")")
              .append(Log.format(GameData.getInstance().optionTemplates[this.values[0]].format, (new StringBuilder()).append(value).toString()).replaceAll("@", (new StringBuilder()).append(this.getMaxValue()).toString()))
              .toString();
   }

   public final int getItemId() {
      return this.values[0];
   }

   public final int getAmount() {
      return this.values[1];
   }

   public final int setAmount(int value) {
      this.values[1] = value;
      return value;
   }

   public final int addAmount(int delta) {
      return this.values[1] += delta;
   }

   public final int setMaxValue(int value) {
      this.values[2] = value;
      return value;
   }

   /**
    * -1 stands for "no maximum" everywhere in this class, and a list shorter than three values
    * reads the same as an explicit -1.
    */
   public final int getMaxValue() {
      return this.values.length < 3 ? -1 : this.values[2];
   }

   /**
    * With {12, 5, 20} this yields "12,5,20", which the constructor parses back to the same array;
    * an empty array yields "".
    */
   public final String serialize() {
      String result = "";
      for (int i = 0; i < this.values.length; ++i) {
         result = result + this.values[i];
         if (i < this.values.length - 1) {
            result = result + ",";
         }
      }
      return result;
   }

   /**
    * A gem line is unlocked (fully trained) once its level, the fourth value, reaches the
    * item's highest gem level. A list without a fourth value counts as not unlocked.
    */
   public final boolean isUnlockedFor(Item item) {
      try {
         return this.values[3] >= item.getMaxLevel();
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Maps ten raw ids to their base ids and returns -1 for any other id; toRawId maps the same ten
    * pairs back the other way.
    */
   public static int toBaseId(int rawId) {
      switch (rawId) {
         case 406:
            return 199;
         case 407:
            return 200;
         case 408:
            return 201;
         case 409:
            return 202;
         case 410:
            return 203;
         case 411:
            return 204;
         case 412:
            return 205;
         case 413:
            return 206;
         case 826:
            return 344;
         case 827:
            return 345;
         default:
            return -1;
      }
   }

   public final int toRawId() {
      switch (this.values[0]) {
         case 199:
            return 406;
         case 200:
            return 407;
         case 201:
            return 408;
         case 202:
            return 409;
         case 203:
            return 410;
         case 204:
            return 411;
         case 205:
            return 412;
         case 206:
            return 413;
         case 344:
            return 826;
         case 345:
            return 827;
         default:
            return -1;
      }
   }

   /**
    * A list without a fourth value reads as level 0, because the index error is caught.
    */
   public final int getRequiredLevel() {
      try {
         return this.values[3];
      } catch (Exception e) {
         return 0;
      }
   }

   public static ItemData2 create(int rawId) {
      // The new line has amount 0, maximum -1 (no maximum) and a fourth value of 0.
      return new ItemData2((new StringBuilder())
              .append(toBaseId(rawId))
              .append(",0,-1,0")
              .toString());
   }

   public final boolean isSpecial() {
      return this.values[0] == 159
              || this.values[0] == 163
              || this.values[0] == 164
              || this.values[0] == 165;
   }

   public final boolean isQuestItem() {
      return this.values[0] == 361;
   }

   /**
    * values stays null until a caller assigns it.
    */
   public ItemData2() {
   }
}
