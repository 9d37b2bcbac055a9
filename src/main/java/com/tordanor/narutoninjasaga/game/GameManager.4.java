package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.AnimatedEffect;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.CursorWidget;
import com.tordanor.narutoninjasaga.ui.Effect;
import com.tordanor.narutoninjasaga.ui.EffectGroup;
import com.tordanor.narutoninjasaga.ui.EffectSprite;
import com.tordanor.narutoninjasaga.ui.FloatingText;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.GameInputHandler;
import com.tordanor.narutoninjasaga.ui.Graphics;
import com.tordanor.narutoninjasaga.ui.HomingMissile;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemData2;
import com.tordanor.narutoninjasaga.ui.ItemSelectMenu;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.MessageDialog;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MonsterSprite;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.NameTag;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.PathRequester;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.ProgressScreen;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.RewardTimer;
import com.tordanor.narutoninjasaga.ui.SaveEntry;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.SoundManager;
import com.tordanor.narutoninjasaga.ui.SpawnPoint;
import com.tordanor.narutoninjasaga.ui.StatusIconLabel;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.game.TextDraw;
import com.tordanor.narutoninjasaga.ui.TextField;
import java.util.Collections;
import java.util.Vector;

public final class GameManager extends GameClient {
	public Vector actions = new Vector<>();
	public Vector buffs = new Vector<>();
	private Vector blockers = new Vector<>();
	public SpawnPoint[] tileLayers;
	public ShapeCollision collisionMap;
	public Vector effects3 = new Vector<>();
	public Vector waiting = new Vector<>();
	public Vector monsters = new Vector<>();
	public Vector cardList;
	public Vector contactList;
	public Vector gifts;
	public Skill[] cells;
	public long endTime;
	public long lastSyncTime;
	public int currentMp;
	public int curMp;
	public short mapId;
	public short mapWidth;
	public short mapHeight;
	public short equipSlotCount = 4;
	private Vector deadList = new Vector<>();
	public Vector players = new Vector<>();
	public Vector effects = new Vector<>();
	public Vector allies = new Vector<>();
	public Vector activeEffects = new Vector<>();
	public Vector attackList;
	public Vector effects2;
	public Vector animationQueue;
	public Vector blockList;
	public Vector activeEffects2;
	public Vector clickableList;
	public Vector chatLines;
	public Panel headerCell;
	public Panel footerCell;
	public Panel bottomBar;
	public Panel battleView;
	public Panel actionMenu;
	public ProgressBar activeDialog;
	public int activeIndex;
	public TextField chatBox;
	public ItemSelectMenu chatData;
	public QuestMenu dialogState;
	public HudPanel dialog;
	public boolean busy;
	public boolean ready;
	public boolean attacking;
	public boolean active;
	private int attackRange = 33;
	public int count;
	public MapEntity target;
	public RequestEntry[] enemySlots;
	public AnimatedEffect combatState = new AnimatedEffect(208, 0, 0, -1);
	private AnimatedEffect cursor2 = new AnimatedEffect(0, 0, 0, -1);
	public int frameCounter;
	public int mode;
	public int errorCount;
	public ShopItemRequest pendingAction;
	public CursorWidget cameraTarget;
	public CursorWidget overlayTarget;
	public CursorWidget cursor;
	public CursorWidget rightTarget;
	private boolean mapReady;
	private int cooldownA;
	private int cooldownB;
	public int autoTimer;
	private int cooldownD;
	public int eventBudget = 1000;
	private int lastSaveSeconds;
	private int cooldown;
	private long lastEventAlertTime;
	private long lastItemAlertTime;
	private long lastBossAlertTime;
	private int specialCount;
	public int eventCount;
	public int allyCount;
	public int defValue;
	private int questCount;
	public int spdValue;
	public int targetId = Integer.MIN_VALUE;
	private int idleCounter = 0;
	public boolean isLocked;
	public boolean bossSeen;
	public String chatText = "";
	public boolean hasUpdate;
	public boolean isBusy;
	private Effect slotsA[];
	private Effect floorTiles[];
	public int lastTargetId = -1;
	private Button bottomPanel;
	public boolean bossAlive;
	private int level2 = 1;
	private long lastAutoTime;
	public boolean cutsceneRequested;
	private static OffscreenBuffer instance;
	public MapEntity lastTarget;
	public int attempts;
	public long rewardTimer;
	private int stateCode;
	private Button musicWidget;
	private boolean introPlayed;
	private Vector fadingList;
	public Vector effectsQueue;
	private Button moreButton;

	/**
	 * Runs once per frame: it updates AFK state, inventory counters and auto-use, timers, NPC and
	 * effect sprites, and travel toward a pending action. It then rebuilds activeEffects2 as the
	 * Y-sorted draw list and chatLines as the visible entities. Most of the body sits in a try
	 * whose exceptions are swallowed, so a failing step skips the rest of the frame. The two early
	 * returns also skip updateSkillButtons, which only runs when the try block finishes or throws.
	 */
	@Override
	public final void update2()
    {
        int i;
        // 0xea60 is 60000 ms, so the AFK threshold is 60000 * 15 = 900000 ms, or 15 minutes since
        // the last input. A dead hero never counts as AFK.
        if(System.currentTimeMillis() - GameInputHandler.lastActionTime > 0xea60L * 15L && !GameData.getInstance().isDead())
        {
            // stateCode is set to 2 only when the AFK flag changes, whether entering or leaving,
            // not on every frame.
            if(!Graphics.afk)
                manager().stateCode = 2;
            Graphics.afk = true;
        } else
        {
            if(Graphics.afk)
                manager().stateCode = 2;
            Graphics.afk = false;
        }
        if(isIdle())
            isBusy = false;
        else
            isBusy = true;
        if(manager().hasUpdate)
        {
            // When hasUpdate stays set for more than 50 consecutive frames, it is cleared and the
            // hero's path is reset.
            idleCounter++;
            if(idleCounter > 50)
            {
                manager().hasUpdate = false;
                GameData.getInstance().resetPath();
            }
        } else
        {
            idleCounter = 0;
        }
        if(bottomPanel != null)
        {
            // The bottom panel is visible when unlocked or while currentMp is above zero.
            if(GameCanvas.unlocked || currentMp > 0)
                bottomPanel.setVisible(true);
            else
                bottomPanel.setVisible(false);
        }
        try
        {
            // Sends a packet at most once every 300 s (5 minutes), measured in whole seconds of
            // Log.now().
            if(Log.now() / 1000L - (long)lastSaveSeconds > 300L)
            {
                lastSaveSeconds = (int)(Log.now() / 1000L);
                (new Packet((byte)-87)).sendIfConnected();
            }
            // eventBudget idles at 1000. Any lower value counts down one per frame, and it is set
            // back to 1000 once it falls below 0.
            if(eventBudget < 1000)
            {
                eventBudget--;
                if(eventBudget < 0)
                    eventBudget = 1000;
            }
            // These counters are rebuilt from the inventory every frame.
            questCount = 0;
            allyCount = 0;
            spdValue = 0;
            defValue = 0;
            eventCount = 0;
            specialCount = 0;
            bossSeen = false;
            boolean autoUseReady;
            try
            {
                autoUseReady = System.currentTimeMillis() - lastAutoTime > 1000L;
                Item item;
                for(i = 0; i < GameData.getInstance().inventory.length; i++)
                {
                    if((item = GameData.getInstance().inventory[i]) != null)
                    {
                        if(item.id == 601)
                            bossSeen = true;
                        // On map 45 only item 659 counts toward eventCount, and the item-type
                        // checks below are not applied there.
                        if(mapId == 45)
                        {
                            if(item.id == 659)
                                eventCount += item.getQuantity();
                        } else
                        if(item.getTemplate().type == 22)
                            eventCount += item.getQuantity();
                        else
                        if(item.getTemplate().type == 23)
                            defValue += item.getQuantity();
                        else
                        if(item.getTemplate().type == 24)
                            questCount += item.getQuantity();
                        else
                        if(item.id == 720)
                            specialCount += item.getQuantity();
                        if(item.id == targetId)
                        {
                            spdValue += item.getQuantity();
                        } else
                        if(item.id == 160)
                            allyCount += item.getQuantity();
                        // autoUseReady is read once before the loop and is not reset after a use.
                        // So once 1000 ms have passed, every qualifying item in the inventory is
                        // sent in the same pass, and the throttle applies only between passes.
                        if(autoUseReady && OptionsScreen.getInstance().autoSettings[9] == 0 && GameData.getInstance().combo > 0 && item.canAutoUse() && item.upgrade == 0 && item.getExpireTime() == 0)
                        {
                            int dataCount = 0;
                            ItemData2[] attributes;
                            if((attributes = item.getAttributes()) != null)
                                dataCount = attributes.length;
                            // A setting of 0 or less lifts the attribute limit. Otherwise, for
                            // example with a setting of 2, only items with at most two attributes
                            // are auto-used, and items with no attribute array count as zero.
                            if(OptionsScreen.getInstance().autoSettings[16] <= 0 || dataCount <= OptionsScreen.getInstance().autoSettings[16])
                            {
                                sendItemUse(item, true);
                                lastAutoTime = System.currentTimeMillis();
                            }
                        }
                    }
                }

                // Only from level 10, and at most one notice per frame, with priority event, then
                // item, then boss. The intervals are 800000 ms (about 13 minutes), 900000000 ms
                // (250 hours) and 1000000000 ms (about 278 hours).
                if(GameData.getInstance().getLevel() >= 10)
                {
                    if(eventCount == 0 && System.currentTimeMillis() - lastEventAlertTime >= 800000L)
                    {
                        SoundManager.getInstance().showNotice(GameText.eventAlertText, TextDraw.noticeColor, 0xfffff600);
                        lastEventAlertTime = System.currentTimeMillis();
                    } else
                    if(defValue == 0 && System.currentTimeMillis() - lastItemAlertTime >= 900000000L)
                    {
                        SoundManager.getInstance().showNotice(GameText.itemAlertText, TextDraw.noticeColor, 0xfffff600);
                        lastItemAlertTime = System.currentTimeMillis();
                    } else
                    if(questCount == 0 && System.currentTimeMillis() - lastBossAlertTime >= 1000000000L && !GameData.getInstance().hasBuffType(0))
                    {
                        SoundManager.getInstance().showNotice(GameText.bossAlertText, TextDraw.noticeColor, 0xfffff600);
                        lastBossAlertTime = System.currentTimeMillis();
                    }
                }
            }
            catch(Exception e) { }
            if(activeDialog != null)
            {
                refreshFrame();
                try
                {
                    activeDialog.update();
                    // The progress bar advances every second frame and stops advancing at 90.
                    if(GameCanvas.getInstance().frameCount % 2 == 0 && activeDialog.progress < 90)
                        activeDialog.advance();
                }
                catch(Exception e) { }
                // While a progress dialog is open and the map is not ready, the frame ends here.
                // No entity, effect or timer below advances, and updateSkillButtons is skipped.
                if(!mapReady)
                    return;
            }
            if(FlagManager.getInstance().isEnabled(18))
            {
                OptionsScreen options;
                if((options = OptionsScreen.getInstance()).active && Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop)
                {
                    // 0 means the timer has not started. It restarts from 0 whenever the flag, the
                    // options screen or the desktop check stops holding.
                    if(desktopTimerStart == 0L)
                        desktopTimerStart = System.currentTimeMillis();
                    if(FlagManager.getInstance().getValue(19) > 0)
                    {
                        byte limitSetting;
                        // setting 1 means half an hour, higher values one hour less than the setting
                        long j = 1000L * 60L * 60L * 1L;
                        if((limitSetting = FlagManager.getInstance().getValue(19)) != 1)
                            j *= limitSetting - 1;
                        else
                            j /= 2L;
                        if(System.currentTimeMillis() - desktopTimerStart > j)
                            Game.quit();
                    } else
                    {
                        desktopTimerStart = 0L;
                    }
                } else
                {
                    desktopTimerStart = 0L;
                }
            } else
            {
                desktopTimerStart = 0L;
            }
            if(cooldown > 0)
            {
                cooldown--;
                // refreshFrame runs once, on the frame the cooldown reaches zero.
                if(cooldown == 0)
                    refreshFrame();
            }
            if(GameCanvas.pendingState == 2)
            {
                // The pending state is consumed here so the cutscene request is raised only once.
                GameCanvas.pendingState = 0;
                if(OptionsScreen.savedSlotA >= 0)
                    cutsceneRequested = true;
            }
            // The reward is claimed only while the base screen is the only one on the stack.
            if(manager().rewardTimer > 0L && screenStack.size() == 1)
                RewardTimer.getInstance().claimReward();
            int l;
            // Draw, chat and clickable lists are rebuilt from scratch each frame.
            activeEffects2.removeAllElements();
            chatLines.removeAllElements();
            clickableList.removeAllElements();
            // The target is cleared when it is a summon that is no longer alive, a moving sprite
            // whose owner id is 224, or an object in none of the four entity lists.
            if(target != null && (target instanceof Summon && !((Summon)target).isAlive() || target instanceof MovingSprite && ((MovingSprite)target).owner.id == 224 || !activeEffects.contains(target) && !players.contains(target) && !allies.contains(target) && !effects.contains(target)))
                target = null;
            if(!isLocked)
            {
                for(l = 0; l < manager().blockList.size(); l++)
                {
                    NameTag nameTag;
                    // Name tags are kept when within 60 px of the view, and are skipped entirely
                    // while locked.
                    if((nameTag = (NameTag)manager().blockList.elementAt(l)) != null && Log.intersects(nameTag.getLeft() - 60, nameTag.getTop() - 60, nameTag.getRight() + 60, nameTag.getBottom() + 60, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                        activeEffects2.addElement(nameTag);
                }

            }
            for(l = 0; l < manager().blockers.size(); l++)
            {
                MonsterSprite monsterSprite;
                if((monsterSprite = (MonsterSprite)manager().blockers.elementAt(l)) != null)
                {
                    MonsterSprite sprite = monsterSprite;
                    try
                    {
                        if(sprite.getSprite().effectId == 152 || sprite.getSprite().effectId == 162 || sprite.getSprite().effectId == 163 || sprite.getSprite().effectId == 164 || sprite.getSprite().effectId == 165 || sprite.getSprite().effectId == 166 || sprite.getSprite().effectId == 167 || sprite.getSprite().effectId == 168 || sprite.getSprite().effectId == 169 || sprite.getSprite().effectId == 268)
                        {
                            if(sprite.npcData == null)
                            {
                                sprite.npcData = new Summon();
                                switch(sprite.getSprite().effectId)
                                {
                                default:
                                    break;

                                case 152: 
                                    sprite.npcData.templateId = 204;
                                    break;

                                case 162: 
                                    sprite.npcData.templateId = 206;
                                    break;

                                case 163: 
                                    sprite.npcData.templateId = 205;
                                    break;

                                case 164: 
                                    sprite.npcData.templateId = 209;
                                    break;

                                case 165: 
                                    sprite.npcData.templateId = 207;
                                    break;

                                case 166: 
                                    sprite.npcData.templateId = 212;
                                    break;

                                case 167: 
                                    sprite.npcData.templateId = 208;
                                    break;

                                case 168: 
                                    sprite.npcData.templateId = 210;
                                    break;

                                case 169: 
                                    sprite.npcData.templateId = 211;
                                    break;

                                case 268: 
                                    sprite.npcData.templateId = 272;
                                    break;

                                case 190: 
                                    sprite.npcData.templateId = 247;
                                    break;
                                }
                                sprite.npcData.animMode = 1;
                                sprite.npcData.placeAt(sprite.posX, sprite.posY);
                                sprite.setSize(sprite.npcData.getTemplate().width, sprite.npcData.getTemplate().height);
                                sprite.npcData.frameCount = sprite.npcData.getTemplate().frameCount;
                                sprite.npcData.direction = (byte)(Log.randomBool() ? 2 : 3);
                            }
                        } else
                        if(sprite.getSprite().effectId >= 0 && sprite.effect == null)
                        {
                            if(sprite.getSprite().effectId == 181)
                            {
                                // Effect 181 starts at random, on about 1 frame in 100 while idle.
                                // Its start point is jittered by up to ±100 px in X and ±10 px in
                                // Y, then clamped to [10, mapWidth − 10] and [720, mapHeight − 5].
                                if(Log.random(100) == 0)
                                {
                                    int startX = sprite.posX + Log.randomRange(-100, 100);
                                    int startY = sprite.posY + Log.randomRange(-10, 10);
                                    if(startX < 10)
                                        startX = 10;
                                    if(startX > manager().mapWidth - 10)
                                        startX = manager().mapWidth - 10;
                                    if(startY < 720)
                                        startY = 720;
                                    if(startY > manager().mapHeight - 5)
                                        startY = manager().mapHeight - 5;
                                    sprite.effect = new SkillEffect(sprite.getSprite().effectId, startX, startY, 1);
                                    sprite.effect.flipped = sprite.facing == 7;
                                }
                            } else
                            {
                                sprite.effect = new SkillEffect(sprite.getSprite().effectId, sprite.posX, sprite.posY, -1);
                                sprite.effect.flipped = sprite.facing == 7;
                            }
                        }
                        if(sprite.npcData != null)
                        {
                            sprite.npcData.update();
                            sprite.width = sprite.npcData.width;
                            sprite.height = sprite.npcData.height;
                            sprite.setPosition(sprite.npcData.posX, sprite.npcData.posY);
                        } else
                        if(sprite.effect != null)
                        {
                            sprite.effect.advance();
                            sprite.width = sprite.effect.width;
                            sprite.height = sprite.effect.height;
                            // An effect-181 sprite keeps its own position instead of following the
                            // effect, because the effect starts at a jittered point.
                            if(sprite.getSprite().effectId != 181)
                                sprite.setPosition(sprite.effect.posX, sprite.effect.posY);
                            if(sprite.effect.isFinished())
                                sprite.effect = null;
                        }
                    }
                    catch(Exception e)
                    {
                        Log.error(e);
                    }
                    if(Log.intersects(monsterSprite.getLeft(), monsterSprite.getTop(), monsterSprite.getRight(), monsterSprite.getBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                        activeEffects2.addElement(monsterSprite);
                }
            }

            GameData heroData = GameData.getInstance();
            Item equipped;
            // The button is disabled while skill slot 14 holds item 788, or any item whose options
            // contain ";333,0".
            if((equipped = heroData.skillSlots[14]) != null && (equipped.id == 788 || equipped.options != null && equipped.options.contains(";333,0")))
                moreButton.enabled = false;
            else
                moreButton.enabled = true;
            // The hero itself and pending actions advance only while idle. The hero is still drawn
            // every frame.
            if(isIdle())
            {
                if(pendingAction != null)
                {
                    if(mapId == pendingAction.rank)
                    {
                        if(pendingAction.startIndex >= 0)
                        {
                            // Only the first ally whose template matches startIndex is used.
                            // pendingAction follows that monster's position every frame, and is
                            // cleared only once the hero is in reach.
                            for(i = 0; i < manager().allies.size(); i++)
                            {
                                Monster monster;
                                if((monster = (Monster)manager().allies.elementAt(i)).templateId == pendingAction.startIndex)
                                {
                                    pendingAction.x = monster.posX;
                                    pendingAction.y = monster.posY;
                                    // In reach means within attackRange (33) and standing between
                                    // 5 px above the monster's Y and its Y.
                                    if(Log.distance(GameData.getInstance().posX, GameData.getInstance().posY, monster.posX, monster.posY) <= attackRange && GameData.getInstance().posY >= monster.posY - 5 && GameData.getInstance().posY <= monster.posY)
                                    {
                                        QuestEntry quest;
                                        if(monster.state == 6)
                                        {
                                            if((quest = manager().findCurrentNode()) != null && quest.type == 5 && quest.monsterId == monster.templateId && Log.distanceBetween(monster, GameData.getInstance()) < 100)
                                            {
                                                manager();
                                                sendPosition(monster.level, 0);
                                            }
                                        } else
                                        {
                                            target = monster;
                                            GameData.getInstance().resetPath();
                                            // Standing closer than 20 px horizontally puts the
                                            // hero exactly 20 px to the side away from the monster
                                            // before attacking.
                                            if(Log.absDiff(GameData.getInstance().posX, monster.posX) < 20)
                                            {
                                                if(monster.posX >= GameData.getInstance().posX)
                                                    GameData.getInstance().posX = (short)(monster.posX - 20);
                                                else
                                                    GameData.getInstance().posX = (short)(monster.posX + 20);
                                            }
                                            attackTarget();
                                            // For start indexes 101 and 45, the cost value picks
                                            // which index (0 to 4) is sent with the target's
                                            // level. Any cost not listed sends nothing.
                                            if(pendingAction.startIndex == 101)
                                            {
                                                if(pendingAction.cost == 13)
                                                    sendPosition(target.level, 0);
                                                else
                                                if(pendingAction.cost == 16)
                                                    sendPosition(target.level, 1);
                                                else
                                                if(pendingAction.cost == 24)
                                                    sendPosition(target.level, 2);
                                                else
                                                if(pendingAction.cost == 28)
                                                    sendPosition(target.level, 3);
                                                else
                                                if(pendingAction.cost == 34)
                                                    sendPosition(target.level, 4);
                                            } else
                                            if(pendingAction.startIndex == 45)
                                            {
                                                if(pendingAction.cost == 11)
                                                    sendPosition(target.level, 0);
                                                else
                                                if(pendingAction.cost == 35)
                                                    sendPosition(target.level, 1);
                                                else
                                                if(pendingAction.cost == 25)
                                                    sendPosition(target.level, 2);
                                                else
                                                if(pendingAction.cost == 21)
                                                    sendPosition(target.level, 3);
                                                else
                                                if(pendingAction.cost == 38)
                                                    sendPosition(target.level, 4);
                                            }
                                        }
                                        pendingAction = null;
                                    }
                                    break;
                                }
                            }

                        }
                        if(pendingAction != null)
                        {
                            // The destination counts as reached when it is 0,0, meaning no
                            // position was set, or when the hero stands exactly on it.
                            if(pendingAction.x == 0 && pendingAction.y == 0 || GameData.getInstance().posX == pendingAction.x && GameData.getInstance().posY == pendingAction.y)
                            {
                                QuestEntry quest = findCurrentNode();
                                boolean spoke = false;
                                if(pendingAction.npcId >= 0)
                                {
                                    for(int j = 0; j < effects.size(); j++)
                                    {
                                        Summon summon;
                                        if((summon = (Summon)effects.get(j)).level == pendingAction.npcId && summon.state == 0)
                                        {
                                            spoke = true;
                                            sendSpawn(summon);
                                            showProgress(new ProgressScreen(this, summon.getTemplate().actionId, summon.getTemplate().actionParam, 0));
                                            break;
                                        }
                                    }

                                } else
                                if(quest != null && (quest.type == 3 || quest.type == 12 || quest.type == 30 || quest.type == 10))
                                {
                                    GameData player = GameData.getInstance();
                                    Item questItem;
                                    if((questItem = player.findItemById(quest.itemId)) != null)
                                        sendUseItem(questItem);
                                } else
                                if(pendingAction.npcTemplateId >= 0)
                                {
                                    for(int j = 0; j < effects.size(); j++)
                                    {
                                        Summon summon;
                                        if((summon = (Summon)effects.get(j)).templateId == pendingAction.npcTemplateId)
                                        {
                                            target = null;
                                            lastTargetId = summon.templateId;
                                            // Template kinds 9 to 11 stop here, so auto mode is
                                            // not switched on for them. lastTargetId is still
                                            // recorded.
                                            if(summon.getTemplate().kind >= 9 && summon.getTemplate().kind <= 11)
                                                break;
                                            if(pendingAction.autoAttack >= 0)
                                                OptionsScreen.getInstance().setSetting17(true);
                                            OptionsScreen.getInstance().setActive(true);
                                            break;
                                        }
                                    }

                                }
                                pendingAction = null;
                                // For a quest of type 2 where nobody was spoken to, a fresh
                                // pending action is created toward the quest's NPC. The next idle
                                // frame walks there and talks, so the chain continues without
                                // input.
                                if(!spoke && quest != null && quest.type == 2)
                                {
                                    for(int j = 0; j < effects.size(); j++)
                                    {
                                        Summon summon;
                                        if((summon = (Summon)effects.get(j)).templateId == quest.npcTemplateId && summon.state == 0)
                                        {
                                            pendingAction = new ShopItemRequest(mapId, summon.posX, summon.posY);
                                            pendingAction.npcId = summon.level;
                                            target = summon;
                                            spoke = true;
                                            ready = true;
                                            break;
                                        }
                                    }

                                }
                            } else
                            if(!GameData.getInstance().isMovingOrQueued() && GameData.getInstance().moveTarget == null && GameData.getInstance().moveQueue.size() == 0 && PathRequester.getQueue().size() == 0)
                                GameData.getInstance().moveTo(pendingAction.x, pendingAction.y);
                        }
                    } else
                    if(isInBattle())
                    {
                        pendingAction = null;
                    } else
                    {
                        // The route is computed once per pending action. An empty route abandons
                        // the action.
                        if(pendingAction.route == null)
                        {
                            pendingAction.route = findPath(GameCanvas.getMapLinks(), mapId, pendingAction.rank, true);
                            if(pendingAction.route.size() == 0)
                            {
                                pendingAction.route = null;
                                pendingAction = null;
                            }
                        }
                        if(pendingAction != null && pendingAction.route != null)
                        {
                            // While the hero is still moving or a path request is in flight, the
                            // view is only edge-scrolled when the hero stands on a waypoint of the
                            // current map. Otherwise the hero is sent to the first waypoint listed
                            // for this map.
                            if(GameData.getInstance().isMovingOrQueued() || PathRequester.isRequesting())
                            {
                                for(int k = 0; k < pendingAction.route.size(); k++)
                                {
                                    NameTag waypoint;
                                    if((waypoint = (NameTag)pendingAction.route.elementAt(k)).mapId == mapId && GameData.getInstance().posX == waypoint.posX && GameData.getInstance().posY == waypoint.posY)
                                    {
                                        handleEdgeScroll(waypoint.posX);
                                        break;
                                    }
                                }

                            } else
                            {
                                for(int j = 0; j < pendingAction.route.size(); j++)
                                {
                                    NameTag waypoint;
                                    if((waypoint = (NameTag)pendingAction.route.elementAt(j)).mapId == mapId)
                                    {
                                        GameData.getInstance().moveTo(waypoint.posX, waypoint.posY);
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
                heroData.update();
            }
            activeEffects2.addElement(heroData);
            if(heroData.state != 6 && heroData.hideState == 0)
            {
                activeEffects2.addElement(new StatusIconLabel(heroData.getLabel(), heroData.labelX, heroData.labelY, heroData));
                if(heroData.pet != null)
                    activeEffects2.addElement(new StatusIconLabel(heroData.pet.getLabel(), heroData.pet.labelX, heroData.pet.labelY, heroData.pet));
                if(heroData.shadow != null)
                    activeEffects2.addElement(new StatusIconLabel(heroData.shadow.getLabel(), heroData.shadow.labelX, heroData.shadow.labelY, heroData.shadow));
            }
            for(int j = 0; j < heroData.effectList.size(); j++)
            {
                EffectSprite effectSprite;
                (effectSprite = (EffectSprite)heroData.effectList.elementAt(j)).update();
                activeEffects2.addElement(effectSprite);
            }

            int visibleCount = 0;
            // heroData is reused for each remote player here. From this point on it no longer
            // refers to the local hero.
            for(int j = 0; j < players.size(); j++)
            {
                (heroData = (GameData)players.elementAt(j)).update();
                if(Log.intersects(heroData.getLeft(), heroData.getTop(), heroData.getRight(), heroData.getBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                {
                    heroData.culled = false;
                    // beyond 30 visible players, others than the target and the hero are culled
                    if(++visibleCount > 30 && !heroData.equals(target) && !heroData.equals(GameData.getInstance()))
                        heroData.culled = true;
                    activeEffects2.addElement(heroData);
                    if(heroData.state != 6 && heroData.hideState == 0)
                    {
                        activeEffects2.addElement(new StatusIconLabel(heroData.getLabel(), heroData.labelX, heroData.labelY, heroData));
                        if(heroData.pet != null)
                            activeEffects2.addElement(new StatusIconLabel(heroData.pet.getLabel(), heroData.pet.labelX, heroData.pet.labelY, heroData.pet));
                    }
                    chatLines.add(heroData);
                }
                for(int k = 0; k < heroData.effectList.size(); k++)
                {
                    EffectSprite effectSprite;
                    (effectSprite = (EffectSprite)heroData.effectList.elementAt(k)).update();
                    activeEffects2.addElement(effectSprite);
                }

            }

            // Walks backwards so removeElementAt does not shift entries still to be visited. A
            // dead player leaves the players list only once its move target and move queue are
            // both empty. Entries already gone from players are simply dropped.
            for(int j = deadList.size() - 1; j >= 0; j--)
                if(!players.contains(heroData = (GameData)deadList.elementAt(j)))
                {
                    deadList.removeElementAt(j);
                } else
                {
                    if(!(heroData.moveTarget == null && heroData.moveQueue.size() == 0))
                        continue;
                    deadList.removeElementAt(j);
                    players.remove(heroData);
                }

            bossAlive = false;
            for(int j = 0; j < effects.size(); j++)
            {
                boolean following = false;
                Summon summon;
                (summon = (Summon)effects.elementAt(j)).update();
                // Summons of template 293 or 294 never pull the hero along.
                if(summon.templateId == 293 || summon.templateId == 294);
                else
                if((manager().frameCounter == 4 || manager().frameCounter == 14) && summon.ownerName.equals(GameData.getInstance().name) && !GameData.getInstance().isDead())
                {
                    following = true;
                    boolean moved = false;
                    if(summon.direction == 3)
                    {
                        if(Log.distanceBetween(GameData.getInstance(), summon) > 15)
                        {
                            GameData.getInstance().tryMove(summon.posX + 15, summon.posY, summon.direction);
                            moved = true;
                        }
                    } else
                    if(Log.distanceBetween(GameData.getInstance(), summon) > 15)
                    {
                        GameData.getInstance().tryMove(summon.posX - 15, summon.posY, summon.direction);
                        moved = true;
                    }
                    if(!moved && Log.distanceBetween(GameData.getInstance(), summon) > 15)
                        GameData.getInstance().tryMove(summon.posX, summon.posY, summon.direction);
                }
                // bossAlive ends true only when at least one summon pulled the hero along this
                // frame.
                if(following)
                    bossAlive = true;
                if(Log.intersects(summon.getLeft(), summon.getTop(), summon.getRight(), summon.getDrawBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                {
                    activeEffects2.addElement(summon);
                    if(summon.state != 4 && summon.state != 6)
                        activeEffects2.addElement(new StatusIconLabel(summon.getLabel(), summon.labelX, summon.labelY, summon));
                    // A visible summon in state 4, 5 or 6 leaves the loop here. Its effect sprites
                    // below are then neither updated nor drawn this frame.
                    if(summon.state == 4 || summon.state == 6 || summon.state == 5)
                        continue;
                    chatLines.add(summon);
                }
                for(int k = 0; k < summon.effectList.size(); k++)
                {
                    EffectSprite effectSprite;
                    (effectSprite = (EffectSprite)summon.effectList.elementAt(k)).update();
                    activeEffects2.addElement(effectSprite);
                }

            }

            // A fading summon is forced to state 2 and counts down fadeTimer. It leaves the list
            // when the timer drops below zero or when it moves out of view, whichever comes first.
            for(int j = fadingList.size() - 1; j >= 0; j--)
            {
                Summon summon = (Summon)fadingList.elementAt(j);
                summon.state = 2;
                summon.update();
                if(--summon.fadeTimer < 0)
                    fadingList.removeElement(summon);
                else
                if(Log.intersects(summon.getLeft(), summon.getTop(), summon.getRight(), summon.getDrawBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                    activeEffects2.addElement(summon);
                else
                    fadingList.removeElement(summon);
            }

            for(int j = 0; j < allies.size(); j++)
            {
                Monster monster;
                (monster = (Monster)allies.elementAt(j)).update();
                if(Log.intersects(monster.getLeft(), monster.getTop(), monster.getRight(), monster.posY + monster.height, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                {
                    activeEffects2.addElement(monster);
                    if(monster.state != 6)
                        activeEffects2.addElement(new StatusIconLabel(monster.getLabel(), monster.posX, monster.posY, monster));
                    if(monster.state == 4 || monster.state == 6 || monster.state == 5);
                    else
                        chatLines.add(monster);
                }
            }

            // Lists from which entries may be removed are walked from the end so removals do not
            // skip elements.
            for(int j = activeEffects.size() - 1; j >= 0; j--)
            {
                MovingSprite movingSprite;
                (movingSprite = (MovingSprite)activeEffects.elementAt(j)).update();
                if(Log.intersects(movingSprite.getLeft(), movingSprite.getTop(), movingSprite.getRight(), movingSprite.getBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                {
                    activeEffects2.addElement(movingSprite);
                    if(movingSprite.owner.id != 224)
                        chatLines.add(movingSprite);
                }
            }

            for(int j = attackList.size() - 1; j >= 0; j--)
            {
                HomingMissile homing;
                (homing = (HomingMissile)attackList.elementAt(j)).advance();
                // A missile that hits is removed before drawing and is not shown on its final
                // frame.
                if(homing.checkHit())
                    attackList.removeElement(homing);
                else
                if(Log.intersects(homing.getLeft(), homing.getTop(), homing.getRight(), homing.getBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                    activeEffects2.addElement(homing);
            }

            for(int j = animationQueue.size() - 1; j >= 0; j--)
            {
                SkillEffect skillEffect;
                if((skillEffect = (SkillEffect)animationQueue.elementAt(j)) != null)
                {
                    skillEffect.advance();
                    if(skillEffect.isFinished())
                        animationQueue.removeElement(skillEffect);
                    else
                    if(Log.intersects(skillEffect.getLeft() - 50, skillEffect.getTop() - 50, skillEffect.getRight() + 50, skillEffect.getBottom() + 50, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                        activeEffects2.addElement(skillEffect);
                }
            }

            for(int j = effects2.size() - 1; j >= 0; j--)
            {
                AnimatedEffect animEffect;
                (animEffect = (AnimatedEffect)effects2.elementAt(j)).advance();
                if(animEffect.isExpired())
                    effects2.removeElement(animEffect);
                else
                if(Log.intersects(animEffect.getLeft() - 50, animEffect.getTop() - 50, animEffect.getRight() + 50, animEffect.getBottom() + 50, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                    activeEffects2.addElement(animEffect);
            }

            // Visibility is checked before advancing, so cursor2 is drawn on the frame it expires.
            if(!cursor2.isExpired())
                activeEffects2.addElement(cursor2);
            combatState.advance();
            cursor2.advance();
            if(cooldownA > 0)
                cooldownA--;
            if(cooldownB > 0)
                cooldownB--;
            if(autoTimer > 0)
                autoTimer--;
            if(cooldownD > 0)
                cooldownD--;
            GameData.getInstance();
            GameData.updateInteraction();
            if(slotsA != null)
            {
                for(int j = 0; j < slotsA.length; j++)
                    if(slotsA[j] != null)
                    {
                        slotsA[j].move();
                        if(slotsA[j] != null && Log.intersects(slotsA[j].getLeft() - 50, slotsA[j].getTop() - 50, slotsA[j].getRight() + 50, slotsA[j].getBottom() + 50, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                            activeEffects2.add(slotsA[j]);
                    }

            }
            if(floorTiles != null)
            {
                for(int j = 0; j < floorTiles.length; j++)
                    if(floorTiles[j] != null)
                    {
                        floorTiles[j].move();
                        if(floorTiles[j] != null && Log.intersects(floorTiles[j].getLeft() - 50, floorTiles[j].getTop() - 50, floorTiles[j].getRight() + 50, floorTiles[j].getBottom() + 50, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                            activeEffects2.add(floorTiles[j]);
                    }

            }
            if(effectsQueue.size() > 0)
            {
                for(int j = effectsQueue.size() - 1; j >= 0; j--)
                    if(((EffectGroup)effectsQueue.get(j)).isExpired())
                    {
                        effectsQueue.removeElementAt(j);
                    } else
                    {
                        Effect[] effectArray = ((EffectGroup)effectsQueue.get(j)).effects;
                        for(int k = 0; k < effectArray.length; k++)
                            if(effectArray[k] != null)
                            {
                                effectArray[k].move();
                                // The horizontal cull window is centred on the group's id and
                                // reaches 1.5 view widths to each side. With viewWidth 800 and id
                                // 2000 it spans 800 to 3200, while the vertical range is the
                                // normal view.
                                if(effectArray[k] != null && Log.intersects(effectArray[k].getLeft() - 50, effectArray[k].getTop() - 50, effectArray[k].getRight() + 50, effectArray[k].getBottom() + 50, ((EffectGroup)effectsQueue.get(j)).getId() - 3 * GameCanvas.getInstance().viewWidth / 2, GameCanvas.getInstance().viewTop, ((EffectGroup)effectsQueue.get(j)).getId() + 3 * GameCanvas.getInstance().viewWidth / 2, GameCanvas.getInstance().viewBottom))
                                    activeEffects2.add(effectArray[k]);
                            }

                    }

            }
            try
            {
                // Sorting by Y sets the draw order, so lower entities are painted over higher
                // ones. A sort failure is logged and the unsorted list is used.
                Collections.sort(activeEffects2, Point.comparatorByY);
            }
            catch(Exception e)
            {
                Log.error(e);
            }
            if(battleView != null)
                battleView.update();
            if(actionMenu != null)
                actionMenu.update();
            if(bottomBar != null)
            {
                bottomBar.update();
                // switchEquipment runs once, the first frame dialogState exists while the bottom
                // bar is present.
                if(!introPlayed && dialogState != null)
                {
                    introPlayed = true;
                    switchEquipment(FlagManager.getInstance().getValue(13));
                }
                if(!bottomBar.isActive() && musicWidget != null)
                    musicWidget.setVisible(!bottomBar.isCollapsed());
            }
            if(headerCell != null)
                headerCell.update();
            if(footerCell != null)
                footerCell.update();
            FloatingText.update();
            // While attempts remains above zero, the target is pinned to lastTarget each frame and
            // no attack is made.
            if(attempts > 0)
            {
                attempts--;
                target = lastTarget;
            } else
            if(attacking && target != null)
                attackTarget();
            else
                clearStaleTarget();
            busy = false;
            // busy is true if any card entry is offline.
            for(int j = 0; j < cardList.size(); j++)
                if(!((SaveEntry)cardList.elementAt(j)).online)
                {
                    busy = true;
                    break;
                }

            // The chat text dialog is shown only over the base screen and only when the canvas
            // allows dialogs.
            if(chatText.length() > 0 && screenStack.size() == 1 && GameCanvas.getInstance().canShowDialog)
                showDialog(new MessageDialog(chatText, this));
            // Standing at or past either map edge while hasUpdate is set refreshes the camera,
            // sends a heartbeat and returns at once. That skips the activity sound, updateHint and
            // updateSkillButtons for this frame.
            if(hasUpdate && (GameData.getInstance().posX >= manager().mapWidth || GameData.getInstance().posX <= 0))
            {
                GameData.getInstance().refreshCamera();
                sendHeartbeat();
                return;
            }
            // isBusy was set at the top from isIdle(), so the activity sound is triggered on every
            // non-idle frame that reaches this point.
            if(isBusy)
            {
                isBusy = false;
                Sound.getInstance().onActivity();
            }
            updateHint();
        }
        catch(Exception e) { }
        updateSkillButtons();
    }

	/**
	 * Shared by all instances. It holds the start of the desktop session timer, and 0 means not
	 * running.
	 */
	private static long desktopTimerStart;
	

}
