package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ItemTemplate;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Comparator;
import java.util.Vector;

/**
 * One item the player holds or is shown: in a bag, on the body, in storage, in a shop, in mail or
 * in a trade. id is its row in GameData.itemTemplates; bagType and index say where it lies
 * (GameData(ui).getItemArray(bagType)[index]; bag 0 is the inventory, 2 and 3 the two equipment
 * sets). options holds its option lines, "id,amount[,max[,level]]" joined by ';' (see ItemData2).
 * expireTime is the lifetime left when the item was received, in milliseconds, -1 for a
 * permanent item.
 *
 * Template types: 0..9 are the main equipment slots (GameText.equipSlotNames; the odd ones are
 * GameText.weaponSlotNames, the even ones GameText.armorSlotNames), 10..19 the extra equipment
 * slots, 21 upgrade materials, 22 healing items, 23 chakra items, 24 thrown items, 28 bag extensions.
 */
public class Item {
    /** Highest template level first; callers take the first entry the player may use. */
    public static final Comparator COMPARATOR = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            // b minus a puts the higher level first: levels 5 (a) and 3 (b) give 3 - 5 = -2, so a
            // sorts ahead.
            return ((Item) b).getTemplate().level - ((Item) a).getTemplate().level;
        }
    };

    /** The same order as COMPARATOR (the name the player's auto-use code uses). */
    public static final Comparator levelComparator = COMPARATOR;

    // The option group whose amount is the item's stored charge.
    private static final int CHARGE_GROUP = 9;
    // An option of this id refers to the option before it, so it must stay last.
    private static final int TAIL_OPTION = 337;
    /**
     * The option group of gem lines; findMatch and hasGems count these.
     */
    private static final int GEM_GROUP = 8;

    /**
     * One shared fallback for every id missing from the table, so a change to it shows for all of
     * them.
     */
    private static ItemTemplate unknown;

    public int id;
    public int index;
    public int bagType;
    public int quantity = 1;
    public boolean locked;
    public long expireTime = -1L;
    public int upgradeLevel;
    // The item's element, 1..5 (GameText.elementNames); 0 for none.
    public int grade;
    public String options = "";
    // 0 in an update means the slot was emptied.
    public long serial;
    // Position in a grid panel.
    public int col;
    public int row;
    // Shop prices; the first positive one, in this order, is the currency the item costs.
    public int priceScrolls;
    public int priceRubies;
    public int priceSilver;
    public int priceGold;
    public int priceAllyCount;
    // Price before a discount, 0 when there is none.
    public int basePrice;
    // Purchases left (-1 no limit) and the most one buyer may make.
    public int stock = -1;
    public int stockLimit;
    public int category;
    public int bonusValue;
    public int displayType;
    // On a merge result: how many materials went into it.
    public int count;
    public boolean marked;
    public boolean pinned;
    public boolean changed;
    public boolean dirty;
    public boolean preview;
    /**
     * expireTime is counted from this moment; readFrom and copy reset or carry it.
     */
    private long receivedAt = Log.currentTime();

    public Item() {
    }

    public Item(int id) {
        this.id = id;
    }

    public Item(int id, int quantity) {
        this.id = id;
        this.quantity = quantity;
    }

    public Item(int id, boolean locked) {
        this.id = id;
        this.locked = locked;
    }

    /**
     * Reads an item as the server sends it: s16 index, s16 id, i32 quantity, bool locked,
     * i64 expireTime, i8 upgradeLevel, i8 grade, str options, i64 serial.
     */
    public final void readFrom(Packet p) {
        // The fields must be read in exactly the order the server writes them, or every later
        // field shifts.
        this.index = p.readShort();
        this.id = p.readShort();
        this.quantity = p.readInt();
        this.locked = p.readBoolean();
        this.expireTime = p.readLong();
        this.upgradeLevel = p.readByte();
        this.grade = p.readByte();
        this.options = p.readString();
        this.serial = p.readLong();
        // expireTime from the server is the lifetime left at the time of reading, so the clock
        // restarts here.
        this.receivedAt = Log.currentTime();
    }

    public final Item copy() {
        // count, marked, pinned, changed, dirty and preview are not copied and start at their
        // defaults.
        Item item = new Item(this.id);
        item.index = this.index;
        item.bagType = this.bagType;
        item.quantity = this.quantity;
        item.locked = this.locked;
        item.expireTime = this.expireTime;
        // Carrying receivedAt over keeps the copy's remaining time equal to the original's.
        item.receivedAt = this.receivedAt;
        item.upgradeLevel = this.upgradeLevel;
        item.grade = this.grade;
        item.options = this.options;
        item.serial = this.serial;
        item.col = this.col;
        item.row = this.row;
        item.priceScrolls = this.priceScrolls;
        item.priceRubies = this.priceRubies;
        item.priceSilver = this.priceSilver;
        item.priceGold = this.priceGold;
        item.priceAllyCount = this.priceAllyCount;
        item.basePrice = this.basePrice;
        item.stock = this.stock;
        item.stockLimit = this.stockLimit;
        item.category = this.category;
        item.bonusValue = this.bonusValue;
        item.displayType = this.displayType;
        return item;
    }

    /** The item's row of the item table; an empty template when the table has no such row. */
    public final ItemTemplate getTemplate() {
        ItemTemplate[] table = GameData.getInstance().itemTemplates;
        // Negative ids, ids past the table and empty rows all fall back to the shared template.
        if (table != null && this.id >= 0 && this.id < table.length && table[this.id] != null) {
            return table[this.id];
        }
        if (unknown == null) {
            unknown = new ItemTemplate(-1, "", -1);
        }
        return unknown;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    // ---- time ----

    /** Milliseconds of lifetime left now; -1 for a permanent item, 0 once it has run out. */
    public final long getRemainingTime() {
        if (this.expireTime < 0L) {
            return -1L;
        }
        // Example: expireTime 3,600,000 and received 1,000,000 ms ago gives 2,600,000 left; past
        // the end it stays at 0.
        long left = this.expireTime - (Log.currentTime() - this.receivedAt);
        return left > 0L ? left : 0L;
    }

    public final boolean isExpired() {
        // A permanent item (expireTime below 0) never counts as expired.
        return this.expireTime >= 0L && getRemainingTime() == 0L;
    }

    /** Not expired; a permanent item is always active. */
    public final boolean isActive() {
        return !isExpired();
    }

    /** The full lifetime the item came with, e.g. "7 ngày " (shop and reward lists). */
    public final String getExpiryText() {
        return durationText(this.expireTime);
    }

    /** The lifetime left now, e.g. "2 ngày 5 giờ ". */
    public final String getRemainingText() {
        return durationText(getRemainingTime());
    }

    private static String durationText(long millis) {
        if (millis < 0L) {
            return "";
        }
        // Example: 93,780,000 ms is 1563 minutes, which gives 1 day and 2 hours (1563 / 60 = 26,
        // and 26 % 24 = 2), with no minutes.
        long minutes = millis / 60000L;
        long days = minutes / 1440L;
        long hours = minutes / 60L % 24L;
        StringBuilder sb = new StringBuilder();
        if (days > 0L) {
            sb.append(days).append(' ').append(GameText.daysUnitSpaced);
        }
        if (hours > 0L) {
            sb.append(hours).append(' ').append(GameText.hoursUnitSpaced);
        }
        // Minutes appear only below one day, so less than a minute reads as "0" plus the minutes
        // unit.
        if (days == 0L) {
            sb.append(minutes % 60L).append(' ').append(GameText.minutesUnit);
        }
        return sb.toString();
    }

    // ---- options ----

    /** The option lines, or null when the item has none. */
    public final ItemData2[] getSubItems() {
        // Callers must check for null; an item without options never yields an empty array.
        if (this.options == null || this.options.length() == 0) {
            return null;
        }
        // Empty pieces, such as those from ";;" or a trailing ';', are skipped below.
        String[] parts = Log.split(this.options, ";");
        Vector lines = new Vector();
        for (int i = 0; i < parts.length; i++) {
            try {
                if (parts[i].length() > 0) {
                    lines.addElement(new ItemData2(parts[i]));
                }
            } catch (NumberFormatException e) {
                // a malformed line is left out
                Log.error(e);
            }
        }
        ItemData2[] result = new ItemData2[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Joins option lines into the text options holds. */
    public static String fromList(Vector lines) {
        // The reverse of getSubItems; an empty Vector gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(((ItemData2) lines.elementAt(i)).serialize());
        }
        return sb.toString();
    }

    /**
     * The option line of base id optionId, or null. Every gem line (option group 8) is also
     * added to found, so found.size() is the number of gem sockets in use.
     */
    public final ItemData2 findMatch(Vector found, int optionId) {
        // found is only appended to, so the caller passes a new Vector to get a count for this
        // item alone.
        ItemData2[] lines = getSubItems();
        ItemData2 match = null;
        if (lines == null) {
            return null;
        }
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].getTemplate().group == GEM_GROUP) {
                found.addElement(lines[i]);
            }
            // The first line with this id wins, but the loop goes on so that every gem line is
            // gathered.
            if (match == null && lines[i].values[0] == optionId) {
                match = lines[i];
            }
        }
        return match;
    }

    /** The last option line depends on the one before it and has to stay last. */
    public final boolean hasTail() {
        ItemData2[] lines = getSubItems();
        // hasTail is false for an item with no options.
        return lines != null && lines.length > 0 && lines[lines.length - 1].values[0] == TAIL_OPTION;
    }

    /** Gem sockets: one for each of the upgrade levels 4, 8, 12 and 16 the item has reached. */
    public final int getSlotCount() {
        // Example: upgradeLevel 11 gives 2 sockets, 16 and above gives 4, and a negative level
        // gives 0.
        return Math.min(4, Math.max(0, this.upgradeLevel) / 4);
    }

    /** Highest level a gem can be trained to: the last row of GameData.levelCosts. */
    public final int getMaxLevel() {
        // An empty levelCosts gives -1, and with that computeTrain makes no level-ups.
        return GameData.getInstance().levelCosts.length - 1;
    }

    /**
     * Feeding power points to the gem of base id optionId. Returns {item id of the gem, level
     * now, level after, points still missing for the level after that}, or null when the item has
     * no such gem. A gem's amount is the points gathered towards its next level, its fourth value
     * its level; levelCosts[n] is the cost of reaching level n.
     */
    public final int[] computeTrain(int power, int optionId) {
        ItemData2 gem = findMatch(new Vector(), optionId);
        if (gem == null) {
            return null;
        }
        int[] costs = GameData.getInstance().levelCosts;
        int level = gem.getRequiredLevel();
        int next = level;
        // This is a long so that a large power added to the amount cannot overflow; a negative
        // amount counts as 0.
        long points = (long) Math.max(0, gem.getAmount()) + power;
        // Example: costs {0,100,200,400}, level 1, amount 50, power 300 gives 350 points; 200 buys
        // level 2, 150 is left, and 400 is not reached.
        while (next < getMaxLevel() && next + 1 < costs.length && points >= costs[next + 1]) {
            points -= costs[next + 1];
            next++;
        }
        // For that example, missing is 400 - 150 = 250; at the top level there is no next cost, so
        // it is 0.
        int missing = next + 1 < costs.length ? (int) Math.max(0L, costs[next + 1] - points) : 0;
        return new int[]{gem.toRawId(), level, next, missing};
    }

    /** The charge the item holds: the amount of its charge option, 0 without one. */
    public final int getChargeValue() {
        ItemData2[] lines = getSubItems();
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].getTemplate().group == CHARGE_GROUP) {
                    // Only the first charge line counts.
                    return lines[i].getAmount();
                }
            }
        }
        return 0;
    }

    /**
     * How many of this item's element bonus lines are active: one for each other item of the same
     * element worn in the set subMode shows (0 the first equipment set, 1 the second).
     */
    public final int countActiveBonuses(int subMode, Item mainItem) {
        // A grade of 0 or below means no element, so there are no bonuses.
        if (this.grade <= 0) {
            return 0;
        }
        // The simple name GameData means the imported game.GameData, so the ui one has to be
        // written out in full.
        com.tordanor.narutoninjasaga.ui.GameData player = com.tordanor.narutoninjasaga.ui.GameData.getInstance();
        Item[] set = subMode == 0 ? player.equipment : player.extraEquipment;
        int count = 0;
        for (int i = 0; set != null && i < set.length; i++) {
            // Empty slots and this item itself are not counted.
            if (set[i] != null && set[i] != this && set[i].grade == this.grade) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasGems() {
        ItemData2[] lines = getSubItems();
        for (int i = 0; lines != null && i < lines.length; i++) {
            if (lines[i].getTemplate().group == GEM_GROUP) {
                return true;
            }
        }
        return false;
    }

    /** Carries one of the special options (ItemData2.isSpecial). */
    public final boolean isSpecial() {
        ItemData2[] lines = getSubItems();
        for (int i = 0; lines != null && i < lines.length; i++) {
            if (lines[i].isSpecial()) {
                return true;
            }
        }
        return false;
    }

    // ---- prices ----

    /** The shop price in the item's currency (see the price fields). */
    public final int getPrice() {
        // The first positive price wins, in this order; with none set, priceAllyCount is returned
        // even when it is 0.
        if (this.priceScrolls > 0) {
            return this.priceScrolls;
        }
        if (this.priceRubies > 0) {
            return this.priceRubies;
        }
        if (this.priceSilver > 0) {
            return this.priceSilver;
        }
        if (this.priceGold > 0) {
            return this.priceGold;
        }
        return this.priceAllyCount;
    }

    /** Sell price in gold, 0 when the item sells for silver. */
    public final int getGoldPrice() {
        return getTemplate().goldPrice;
    }

    public final int getSilverAmount() {
        return getTemplate().silverPrice;
    }

    public final String getGradeText() {
        // Grades run from 1, hence the -1 index; an out-of-range grade gives "".
        return this.grade >= 1 && this.grade <= GameText.elementNames.length ? GameText.elementNames[this.grade - 1] : "";
    }

    // ---- kinds ----

    public final boolean isEquipment() {
        int type = getTemplate().type;
        return type >= 0 && type < 20;
    }

    /** Weapon slots: weapon, rope, hook, pouch, hidden pouch. */
    public final boolean isWeapon() {
        int type = getTemplate().type;
        return type >= 0 && type < 10 && type % 2 == 1;
    }

    /** Armour slots: sash, robe, gloves, pants, sandals. */
    public final boolean isArmor() {
        int type = getTemplate().type;
        return type >= 0 && type < 10 && type % 2 == 0;
    }

    /** The extra equipment slots. */
    public final boolean isAccessory() {
        int type = getTemplate().type;
        return type >= 10 && type < 20;
    }

    public final boolean isPetGear() {
        return getTemplate().type == 10;
    }

    public final boolean isCostume() {
        int type = getTemplate().type;
        // && binds before ||, so the types are 12 and 14 to 16; 13 is not included.
        return type == 12 || type >= 14 && type <= 16;
    }

    public final boolean isMountGear() {
        int type = getTemplate().type;
        return type >= 17 && type < 20;
    }

    public final boolean isMaterial() {
        int type = getTemplate().type;
        return type == 21;
    }

    /**
     * Items with a use action: everything but a material. Equipment is used to wear it (the item
     * menu's use asks first, ContextMenu 104).
     */
    public final boolean isUsable() {
        // Negative template types are never usable.
        return !isMaterial() && getTemplate().type >= 0;
    }

    /** Usable by the local player now: a usable item, not worn, of the player's level or below. */
    public final boolean canUse() {
        // An expired item cannot be used, even one of a usable kind.
        return isUsable() && !isEquipment() && isActive()
                && getTemplate().level <= com.tordanor.narutoninjasaga.ui.GameData.getInstance().getLevel();
    }

    /** Equipment, which auto-play's junk cleaner ("Tự dọn rác") sells when it has few attributes. */
    public final boolean canAutoUse() {
        return isEquipment();
    }

    public final int getCooldown() {
        return getTemplate().cooldown;
    }

    /** Items that may sit on the quick-use bar. */
    public final boolean hasShortcut() {
        return isUsable() && getTemplate().type != 28;
    }

    /** A worn back piece that makes the head layer sit behind it. */
    public final boolean hasAltSprite() {
        // Both are required: an effect on the template and an upgrade level of at least 16.
        return getTemplate().effectId > 0 && this.upgradeLevel >= 16;
    }

    public final boolean hasPowerRequirement() {
        return getTemplate().requiredPower > 0;
    }

    public final boolean isRefinable() {
        return (isWeapon() || isArmor() || isAccessory()) && this.upgradeLevel > 0;
    }

    public final boolean isDoubleRefine() {
        // Only upgrade levels of 18 and above count.
        return isRefinable() && this.upgradeLevel > 17;
    }

    public final boolean canUpgradeFurther() {
        return this.upgradeLevel < getTemplate().maxUpgrade;
    }

    public final boolean isUpgradeCandidate() {
        return (isWeapon() || isArmor() || isAccessory()) && canUpgradeFurther();
    }

    /** Materials the upgrade window spends: those with a value in GameData.materialValues. */
    public final boolean isUpgradeMaterial() {
        int[] values = GameData.getInstance().materialValues;
        // Ids outside materialValues are never materials.
        return this.id >= 0 && this.id < values.length && values[this.id] > 0;
    }

    /** Equipment that takes gems (the main item of the training dialog). */
    public final boolean isTrainingMain() {
        return isWeapon() || isArmor() || isAccessory();
    }

    /** A gem item (its id maps to a gem option). */
    public final boolean isGem() {
        return ItemData2.toBaseId(this.id) >= 0;
    }

    // ---- which screen the item may be put into ----

    /** Upgrade stones: items with a value in GameData.stoneValues. */
    public final boolean fitsUpgradePanel() {
        long[] values = GameData.getInstance().stoneValues;
        return this.id >= 0 && this.id < values.length && values[this.id] > 0L;
    }

    public final boolean fitsUpgradeWindow() {
        return isUpgradeCandidate() || isUpgradeMaterial();
    }

    public final boolean fitsCraftScreen() {
        return isTrainingMain();
    }

    public final boolean fitsBoardSlots() {
        return hasGems();
    }

    public final boolean fitsFusionDialog() {
        return isUpgradeCandidate() || this.id == 157 || this.id == 158;
    }

    /** A mount (type 17) and the shard (926) that enhances it. */
    public final boolean fitsPreviewDialog() {
        return getTemplate().type == 17 || this.id == 926;
    }

    /** The fusion series, items 916 and up. */
    public final boolean fitsFusionPanel() {
        // Only ids 916 to 945 are included; 946 and higher are not.
        return this.id >= 916 && this.id < 946;
    }

    public final boolean fitsTeamFormation() {
        // && binds before ||: item 658, or gem-taking equipment that has option lines.
        return this.id == 658 || isTrainingMain() && getSubItems() != null;
    }

    /** A tag (type 13) and the crystals (651) that upgrade it. */
    public final boolean fitsShopPanel() {
        return getTemplate().type == 13 || this.id == 651;
    }

    public final boolean fitsTraining() {
        return isTrainingMain() || isGem();
    }

    public final boolean fitsCraftMenu() {
        return isEquipment();
    }

    public final boolean fitsAiPanel() {
        return isPetGear();
    }

    public final boolean fitsSkillBoard() {
        return getTemplate().type == 11;
    }

    public final boolean fitsMaterialPanel() {
        return isMaterial();
    }

    public final boolean fitsQuestBoard() {
        return getTemplate().type == 25;
    }

    public final boolean fitsFirstSpecialSlot() {
        return isWeapon();
    }

    public final boolean fitsSecondSpecialSlot() {
        return isArmor();
    }

    public final boolean fitsThirdSpecialSlot() {
        return isAccessory();
    }

    public final boolean fitsFourthSpecialSlot() {
        return isGem();
    }

    public final boolean fitsBagScreen() {
        return !isEquipment() && getTemplate().stackable;
    }

    public final boolean fitsCollection() {
        return isCostume();
    }

    public final boolean fitsMergeMenu() {
        return isCostume();
    }

    public final boolean fitsEquipSlotPanel() {
        return isCostume();
    }

    // ---- other names some screens use for the members above ----

    /** The packet reader under the name the bag readers use. */
    public final void read(Packet p) {
        readFrom(p);
    }

    public final void load(Packet p) {
        readFrom(p);
    }

    public final ItemTemplate getInfo() {
        return getTemplate();
    }

    public final ItemTemplate template() {
        return getTemplate();
    }

    public final ItemTemplate getDefinition() {
        return getTemplate();
    }

    public final String getName() {
        return getTemplate().name;
    }

    public final int getImageId() {
        return getTemplate().iconId;
    }

    public final ItemData2[] getAttributes() {
        return getSubItems();
    }

    public final ItemData2[] getEffects() {
        return getSubItems();
    }

    /** When the item runs out (ms); 0 for a permanent item, which never does. */
    public final long getExpireTime() {
        // An absolute time on the Log.currentTime clock, unlike getRemainingTime, which gives -1
        // for a permanent item.
        return this.expireTime < 0L ? 0L : this.receivedAt + this.expireTime;
    }

    public final int getGoldValue() {
        return getGoldPrice();
    }

    public final int getAmount() {
        return this.quantity;
    }

    public final int getCount() {
        return this.quantity;
    }

    public final int getValue() {
        return this.quantity;
    }

    public final boolean isOrnament() {
        return isAccessory();
    }

    public final boolean isReady() {
        return fitsPreviewDialog();
    }

    public final boolean isUnlockedFor() {
        return fitsTeamFormation();
    }

    public final boolean canSplit() {
        return fitsCraftScreen();
    }

    public final void setEnhanceLevel(int level) {
        this.upgradeLevel = level;
    }

    public final void setUpgradeLevel(int level) {
        this.upgradeLevel = level;
    }

    public final void setLevel(int level) {
        this.upgradeLevel = level;
    }

    public final void setCount(int count) {
        this.quantity = count;
    }

    // The bag filters of the screens (same checks as the item menu's fits* tests).

    /** Stones for the upgrade panel's merge (fitsUpgradePanel). */
    public final boolean isMergeable() {
        return fitsUpgradePanel();
    }

    public final boolean isCraftable() {
        return fitsCraftMenu();
    }

    public final boolean isValid() {
        return fitsFusionPanel();
    }

    public final boolean isEquippable() {
        return fitsEquipSlotPanel();
    }

    // The auto-pickup filter's names (GameManager's pickup filter uses the names on the right).

    public final boolean isEquip() {
        return isEquipment();
    }

    public final boolean isEventItem() {
        return isSpecial();
    }

    public final int getPriority() {
        return getGoldValue();
    }

    // ---- drawing ----

    /**
     * Draws the item's icon centred in a cell of the given size at (x, y), with its upgrade level
     * in the top left corner and, for stacks, its quantity in the bottom right one. Expired items
     * are drawn faded.
     */
    public final void drawIcon(Graphics g, int x, int y, int size) {
        if (isExpired()) {
            // The fade is turned on for the icon only; the level and quantity text below are drawn
            // at full opacity.
            g.setOpacity(50);
        }
        Renderer.drawImage(g, getTemplate().iconId, 0, x + size / 2, y + size / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (isExpired()) {
            // This sets opacity to 100 rather than back to an earlier value, so a caller's own
            // opacity is not kept.
            g.setOpacity(100);
        }
        if (this.upgradeLevel > 0) {
            TextRenderer.drawText(TextRenderer.slot0, g, "+" + this.upgradeLevel, x + 2, y + 1, 0, -2560, -16777216);
        }
        // A single item shows no number.
        if (this.quantity > 1) {
            TextRenderer.drawText(TextRenderer.slot0, g, Log.formatNumber(this.quantity), x + size - 2, y + size - 11, 1, -1, -16777216);
        }
    }

    /**
     * One item cell of size pixels at (x, y): a dark box whose frame lights up when selected, then
     * the item through drawIcon. An empty cell shows its label (what belongs there) in small grey
     * text, or, without a label, the picture emptyIcon when that is above 0.
     */
    public static void drawCell(Graphics g, int x, int y, int size, Item item, boolean selected, String label, int emptyIcon) {
        g.setColor(0x60000000);
        // The fill sits one pixel inside the frame that is drawn next.
        g.fillRect(x + 1, y + 1, size - 2, size - 2);
        g.setColor(selected ? 0xFFFFC860 : 0xFF6E4A28);
        g.drawRect(x, y, size - 1, size - 1);
        if (item != null) {
            item.drawIcon(g, x, y, size);
        } else if (label != null && label.length() > 0) {
            TextRenderer.drawText(TextRenderer.slot0, g, label, x + size / 2, y + size / 2 - 5, 2, -7566196, -16777216);
        } else if (emptyIcon > 0) {
            Renderer.drawImage(g, emptyIcon, 0, x + size / 2, y + size / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
