/*
 * Collects the game's Vietnamese interface wording into static String, String[] and String[][]
 * fields that screens read directly. Loading the class runs the static block, which calls
 * initTexts. initTexts assigns the single texts first, then builds arrays, some from fields set
 * just before, and ends with shareScreenNames, which points a second set of names at the very same
 * String and array objects. One private text comes from RsaDecoder at load time and is read
 * through getText406. fixIosText uses two private, index-paired name arrays to swap one character
 * name in a string when libGDX reports iOS.
 */
package com.tordanor.narutoninjasaga.text;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.ui.EncodedStrings;
import com.tordanor.narutoninjasaga.ui.RsaDecoder;
import com.tordanor.narutoninjasaga.ui.TextStyle;

/**
 * Holds every interface string as a static field. Fields stay null until initTexts() runs, so
 * initTexts() must run before any screen reads them.
 * This final class holds all display strings as static fields. The static initialiser fills them
 * once, so they are meant to be read after GameText has been loaded.
 */
public final class GameText {
    /**
     * This array is private and parallel to characterNamesRomanized: entry i in one pairs with
     * entry i in the other. Only fixIosText reads them, as search and replacement pairs.
     * Same order as characterNamesRomanized: entry i in one matches entry i in the other, and both
     * arrays have 81 entries.
     */
    private static String[] characterNames;
    /**
     * fixIosText reads this array only as characterNamesRomanized[i], where i is the index of a
     * hit in characterNames. The two arrays must therefore stay the same length and in step:
     * adding, removing or moving an entry in one but not the other shifts every later replacement.
     * Entries 79 and 80 repeat their source names, so a hit there leaves the string as it was.
     */
    private static String[] characterNamesRomanized;
    /** The craft screen's button and its silver fee line; set in initTexts from existing texts. */
    public static String craftButton, moneyFormat;
    /**
     * Names some screens read for which no existing text is known to fit: they stay empty, so
     * nothing is invented. hiddenNote stays null, so no server entry is hidden.
     */
    public static String warningText = "", markText = "", titleSuffix = "", playerMenuTitleSuffix = "", blockedStepNotice = "",
            pendingStepNotice = "", craftHint = "", craftCostTitle = "", priceFormat = "", priceSuffix = "", itemWarningPrefix = "";
    /**
     * Concatenating a null still works: "x" + hiddenNote gives "xnull". Calling
     * hiddenNote.length() or hiddenNote.equals(...) throws NullPointerException, so readers need a
     * null check before calling methods on it.
     */
    public static String hiddenNote;
    /**
     * The array object is created once at class load and nothing in this class replaces it, so
     * indices 0 to 2 stay valid. Every reader holds this same array, so an element written by
     * another class is seen by all of them.
     */
    public static String[] menuLabels = {"", "", ""};
    /**
     * It has one entry, so index 0 is the only valid index. As with menuLabels, this class never
     * replaces the array itself.
     */
    public static String[] emptyListText = {""};
    /**
     * No assignment to this field appears in this class. It reads as null unless other code sets
     * it, and concatenating it gives the text "null".
     */
    public static String maxGoldError;
    /**
     * The text ends in a colon and a space, so a value can follow directly: notifyCompleteLabel +
     * "3/5" gives "Hoàn thành: 3/5". completeLabel is a separate field that holds the same word
     * with no colon.
     */
    public static String notifyCompleteLabel;
    /**
     * shareScreenNames copies this into connectionError. Strings are immutable, so assigning this
     * field a new text afterwards leaves connectionError holding the old one until
     * shareScreenNames runs again.
     */
    public static String connectionLostText;
    public static String serverLabel;
    public static String reminderTitle;
    /**
     * This is the source of both confirm and okLabel, which shareScreenNames sets in one chained
     * statement. All three refer to the same String object.
     */
    public static String confirmLabel;
    public static String listLabel;
    /**
     * Four screen names share this text: connectingText, leaveMessage, stageName and statusLabel.
     * Each alias keeps the String it was given, so only a new run of initTexts moves them all
     * together.
     */
    public static String pleaseWaitText;
    /**
     * The text holds two embedded "\n" breaks and so renders on three lines. connectionErrorLines
     * holds a three-entry version of similar wording, one line per array element, for code that
     * draws lines one at a time.
     */
    public static String cannotConnectServerText;
    public static String receivedByYouLabel;
    public static String messageLabel;
    public static String chooseChannelText;
    public static String defaultLabel;
    public static String autoScrollOnText;
    public static String autoScrollOffText;
    /**
     * shareScreenNames gives this text six aliases, from emptyText to upgradeTitle. All of them
     * show the bag word whatever their names suggest.
     */
    public static String bagLabel;
    public static String useLabel;
    public static String discardLabel;
    public static String splitLabel;
    public static String sortLabel;
    public static String cancelLabel;
    public static String classLabel;
    /**
     * The word means reward. It is also copied to rewardsLabel, slotCaption and usageHeader.
     */
    public static String bonusLabel;
    public static String replyLabel;
    public static String deleteLabel;
    public static String inboxLabel;
    public static String sendMailLabel;
    public static String relationLabel;
    public static String missionLabel;
    public static String clanLabel;
    /**
     * The text assigned to this field is the word for a close friend, the same text as
     * treasureLabel2. It is not a word for treasure, so go by the text when choosing where to show
     * it.
     */
    public static String treasureLabel;
    /**
     * The text is the Vietnamese phrase for taking one's leave. It is not a word for a report.
     */
    public static String reportLabel;
    public static String equipmentLabel;
    public static String previewLabel;
    /**
     * The text is a prompt to choose a type of clothing. Nothing about skills appears in it.
     */
    public static String chooseSkillText;
    /**
     * The "auto fight" text is also what bossTimeoutText shows, because shareScreenNames copies it
     * there.
     */
    public static String autoFightLabel;
    public static String autoPathLabel;
    public static String createCharacterLabel;
    /**
     * Three texts differ only in the star count they promise (1, 2 and 3): this one,
     * tripleTwoStarText and tripleThreeStarText. shareScreenNames exposes them as sharedHelpBody1,
     * sharedHelpBody2 and sharedHelpBody3 in that order.
     */
    public static String triplePromoText;
    /**
     * The text breaks lines with "\r\n" pairs, unlike most texts here, which use "\n". split("\n")
     * on it leaves a trailing '\r' on every piece. shareScreenNames exposes it as choiceInfoText.
     */
    public static String registrationTermsText;
    public static String enterGameLabel;
    public static String rankRewardLabel;
    public static String tripleTwoStarText;
    public static String tripleThreeStarText;
    public static String registerAccountLabel;
    /**
     * This field is private and nothing shown reads it, so it has no effect outside the
     * initialiser.
     * Private, and read only by initTexts(), which puts it first in mainMenuItems.
     */
    private static String eventTitle;
    public static String infoLabel;
    public static String termsLabel;
    public static String viewLabel;
    public static String createNewLabel;
    public static String backLabel;
    public static String characterNameLabel;
    /**
     * The text ends in a space so a level number can follow: levelPrefix + 40 gives "Cấp 40".
     * levelPrefix2 is the same word followed by ": ".
     */
    public static String levelPrefix;
    public static String confirmCodeLabel;
    public static String otherCodeLabel;
    public static String changePasswordLabel;
    public static String oldPasswordLabel;
    public static String newPasswordLabel;
    public static String chooseRelationLabel;
    public static String weaponItemLabel;
    public static String inventoryLabel;
    public static String priceLabel;
    public static String characterLabel;
    public static String sellLabel;
    public static String buyLabel;
    public static String quantityLabel;
    public static String totalLabel;
    /**
     * ownedLabel, ownedLabel2, ownedLabel3 and currentLabel are assigned the same literal.
     * Identical literals in one class are one interned String, so == between these fields is true
     * until one of them is reassigned.
     */
    public static String ownedLabel;
    /**
     * The text reads "or Tanto", not a bare slot name. It has no alias in shareScreenNames.
     */
    public static String tantoLabel;
    public static String sashLabel;
    public static String robeLabel;
    public static String gloveLabel;
    public static String pantsLabel;
    public static String sandalsLabel;
    /**
     * This field is private, like petLabel and secretTechLabel. Only code inside this class can
     * read them.
     * Private, used only to build weaponSlotNames and equipSlotNames inside initTexts().
     */
    private static String weaponLabel;
    /**
     * ropeLabel feeds three arrays built in initTexts (weaponSlotNames, equipSlotNames and
     * toolSlotNames) and is aliased as seventhCategoryTitle. Each array keeps the String this
     * field held when the array was built.
     */
    public static String ropeLabel;
    public static String hookLabel;
    public static String pouchLabel;
    public static String hiddenPouchLabel;
    /**
     * Read only when extraSlotNames is built, where it becomes entry 0. Code outside this class
     * sees its text only through that array.
     */
    private static String petLabel;
    public static String wardrobeRobeLabel;
    /**
     * Becomes entry 1 of extraSlotNames, which is the only place that reads it.
     */
    private static String secretTechLabel;
    public static String bombLabel;
    public static String accessoryTypeText;
    public static String notEnoughText;
    public static String cannotSellUpgradedText;
    public static String confirmSellText;
    public static String agreeLabel;
    public static String useEquipConfirmText;
    public static String putInLabel;
    public static String takeOutLabel;
    /**
     * The text is the word for element, not for system; shareScreenNames copies it to
     * elementLabel. The system word is in systemLabel2 and systemSettingLabel.
     */
    public static String systemLabel;
    public static String chestLabel;
    public static String useFieldLabel;
    public static String placeInGemText;
    public static String successRateLabel;
    /**
     * The text is a bullet line for a silver cost, ending in a colon. shareScreenNames exposes it
     * as silverCostLabel.
     */
    public static String bronzeLabel;
    /**
     * The text is the locked-silver cost line. It is exposed as goldCostLabel even though no gold
     * is named in it.
     */
    public static String lockedBronzeLabel;
    public static String budgetBronzeLabel;
    public static String putInBombCrystalText;
    public static String chooseFormLabel;
    public static String splitEquipText;
    public static String lockedBronzeObtainedLabel;
    public static String teleportLabel;
    public static String teleportEquipText;
    public static String beastMergeText;
    public static String eyeMergeText;
    public static String stoneMergeText;
    public static String mergeLabel;
    public static String upgradeLabel;
    public static String chooseLabel;
    public static String stoneSlotFullText;
    public static String mergeIntoStoneText;
    public static String enhanceBombLabel;
    public static String stoneMaxText;
    public static String needTwoStonesText;
    public static String mergeStoneLockConfirm;
    public static String useBronzeLabel;
    public static String useLockedBronzeLabel;
    public static String bombTagLabel;
    public static String crystalSlotFullText;
    public static String shopLabel;
    public static String marketLabel;
    public static String chooseItemToSellText;
    public static String remainingLabel;
    public static String noticeLabel;
    public static String tradeLabel;
    public static String transferBronzeLabel;
    public static String enterBronzeAmountText;
    public static String tradeSlotFullText;
    public static String lockLabel;
    /**
     * The text keeps a '#' marker where the number of seconds goes. This class never fills that
     * marker.
     */
    public static String secondsWaitLabel;
    public static String settingsLabel;
    public static String backupEquipWarnText;
    public static String teamLabel;
    public static String experienceLabel;
    public static String systemSettingLabel;
    public static String receiveLabel;
    public static String bgMusicLabel;
    public static String effectSoundLabel;
    /**
     * The text is a one-line chest description ending in "\n", not a full-chest notice, and is
     * exposed as helpTitle220. The other "\n"-terminated item names (stones, silver bars, flasks,
     * locked gold) follow the same pattern and are exposed as helpTitle289 to helpTitle300.
     */
    public static String chestFullText;
    public static String clearDataConfirmText;
    public static String goldTopUpLabel;
    public static String shortcutLabel;
    public static String groupNotFoundText;
    /**
     * Lines are separated by "\r\n". The amounts inside use dots as thousands separators, so a
     * figure such as "1.000.000" is not an integer Java can parse as written.
     */
    public static String topUpRateTableText;
    public static String errorReportLabel;
    public static String contentLabel;
    public static String practiceSecretLabel;
    public static String virtualKeyboardLabel;
    public static String systemKeyboardLabel;
    public static String hidePlayersLabel;
    public static String hideEffectLabel;
    public static String enterFriendNameText;
    public static String rankingBoardLabel;
    public static String rankLabel;
    public static String nameLabel;
    public static String accumulatedLabel;
    public static String equipGemSameTypeText;
    public static String stoneVillageLabel;
    public static String leafVillageLabel;
    public static String viewInfoLabel;
    public static String addFriendLabel;
    public static String privateChatLabel;
    public static String level10RequiredText;
    public static String enterLockedPriceText;
    public static String oneGoldEqualsLabel;
    public static String sellWithQuantityLabel;
    public static String feeLabel;
    /**
     * This field holds the same text as ownedLabel but is a separate field. Reassigning one does
     * not change the other.
     */
    public static String ownedLabel2;
    /**
     * The text starts with a space so it can follow a number: 500 + lockedBronzeSuffix gives "500
     * bạc khóa". lockedSilverSuffix holds the same text, and lockedSilverSentenceSuffix adds a
     * final period.
     */
    public static String lockedBronzeSuffix;
    public static String invoiceLabel;
    public static String consumedLabel;
    public static String returnedLabel;
    public static String goldSuffix;
    public static String receiveChestLabel;
    public static String winLabel;
    public static String startLabel;
    public static String nextLabel;
    public static String rewardBachBaoText;
    /**
     * The text ends in ": " so a reward name can follow directly. questRewardPrefix and
     * spinRewardPrefix hold a longer "reward" word with the same colon and space.
     */
    public static String rewardPrefix;
    /**
     * This is one of several joining pieces with spaces at both ends. Chained as "10" +
     * vitalityOrLabel + "5" + bronzeOrLabel + "2" + goldSuffix, they give "10 hoạt lực hoặc 5 bạc
     * hoặc 2 vàng".
     */
    public static String vitalityOrLabel;
    public static String emptyBottleSuffix;
    public static String bronzeOrLabel;
    public static String lockedGoldOrLabel;
    public static String orLabel;
    public static String stoneLevelLabel;
    public static String unluckyText;
    public static String exchangeLabel;
    public static String youWereDeductedText;
    public static String noBattleText;
    public static String maxFourCharsText;
    public static String waitMomentText;
    public static String addLabel;
    public static String cancelLabel2;
    public static String hideLabel;
    public static String craftLabel;
    public static String teamSupportRangeLabel;
    /**
     * The text starts with a space, so 30 + secondsSuffix gives "30 giây". secondsUnit is the same
     * word without the space.
     */
    public static String secondsSuffix;
    public static String autoSupportLabel;
    public static String levelPrefix2;
    public static String notLearnedSuffix;
    public static String maxLevelReachedText;
    public static String currentLevelLabel;
    public static String nextLevelLabel;
    public static String viewInfoLabel2;
    public static String pointSuffix;
    public static String guideLabel;
    public static String hpPrefix;
    public static String mpPrefix;
    public static String hiddenSkillInfoText;
    public static String craftLevelPrefix;
    public static String craftExpPrefix;
    public static String currentLabel;
    public static String vitalitySuffix;
    public static String crystalNoLockSuffix;
    public static String gemLabel;
    public static String levelWord;
    public static String placeToRemoveGemText;
    public static String pkLevelSuffix;
    public static String clanPrefix;
    public static String memberLabel;
    public static String leaderLabel;
    public static String deputyLabel;
    public static String elderLabel;
    public static String titlePrefix;
    public static String noClanText;
    public static String systemLabel2;
    public static String viewAllLabel;
    public static String noticeLabel2;
    public static String reminderLabel2;
    /**
     * The text ends in a space, and questionSuffix starts with one. A name placed between them
     * reads as one question: deleteAllMailPrefix + "An" + questionSuffix.
     */
    public static String deleteAllMailPrefix;
    public static String questionSuffix;
    public static String treasureLabel2;
    public static String teamLabel2;
    public static String inviteToGroupLabel;
    public static String sendMailLabel2;
    public static String continueRollLabel;
    public static String claimRewardLabel;
    /**
     * shareScreenNames copies this to wheelCountPrefix. spinCountPrefix holds the same literal as
     * a separate field.
     */
    public static String rollCountPrefix;
    public static String accumulatedPrefix;
    /**
     * shareScreenNames exposes it as wheelAmountPrefix. Its trailing space lets a value follow
     * directly.
     */
    public static String accumulatedLevelPrefix;
    public static String clanLabel2;
    public static String leaveClanConfirm;
    /**
     * Pairs with expelSuffix around a member name: expelPrefix + "An" + expelSuffix forms the
     * whole question about expelling An from the clan.
     */
    public static String expelPrefix;
    public static String expelSuffix;
    public static String removeTitleLabel;
    public static String appointDeputyLabel;
    public static String appointElderLabel;
    public static String expelLabel;
    public static String salaryLabel;
    public static String unmuteLabel;
    public static String muteLabel;
    public static String sendMailLabel3;
    public static String clanAnnounceLabel;
    public static String withdrawFundLabel;
    public static String contributeFundLabel;
    public static String leaveClanLabel;
    public static String weeklyContributionPrefix;
    public static String contributionPrefix;
    public static String clanNamePrefix;
    public static String clanLevelPrefix;
    public static String clanExpPrefix;
    public static String notReachedText;
    public static String reachedText;
    public static String memberCountPrefix;
    public static String budgetPrefix;
    public static String gateOpenCountPrefix;
    public static String foundedDatePrefix;
    public static String silverSuffix;
    public static String formLabel;
    public static String titleFieldLabel;
    public static String mountUpgradedText;
    public static String transferSameTypeHint;
    public static String mountMaxPowerHint;
    public static String successRatePrefix;
    public static String awakenPointSuffix;
    public static String eyeMaxPowerHint;
    public static String transferLevelHint;
    public static String mountPowerResetHint;
    public static String eyeStoneHint;
    public static String eyeAbilityHint;
    public static String enhancedEquipSlotText;
    public static String mountSlotText;
    public static String eyeSlotText;
    public static String transferredEquipSlotText;
    public static String upgradedMountSlotText;
    public static String awakenedEyeSlotText;
    public static String transferCharmSlotText;
    public static String mountShardSlotText;
    public static String awakenStoneSlotText;
    public static String transferDoneText;
    public static String needEquipAndCharmText;
    public static String needMountAndShardText;
    public static String needEyeAndStoneText;
    public static String cannotTransferDiffTypeText;
    public static String transferLevelRuleText;
    public static String needHighTransferCharmText;
    public static String needMidTransferCharmText;
    public static String transferLockConfirm;
    public static String reviveConfirm;
    /**
     * The text pairs with killedBySuffix around an attacker name. knockedOutText is the form with
     * no name. The suffix and the plain form are exposed as locationSuffix and noLocationText.
     */
    public static String killedByPrefix;
    public static String killedBySuffix;
    public static String knockedOutText;
    public static String chooseActionText;
    public static String retryLabel;
    public static String exitGameLabel;
    public static String secretPagesHint;
    /**
     * The text carries a '#' marker for the fee amount. shareScreenNames copies it to moneyFormat
     * as well.
     */
    public static String silverFeeHint;
    public static String downloadPrefix;
    public static String versionPrefix;
    public static String tryLuckLabel;
    public static String dodgeLabel;
    /**
     * The five currency prefixes from here to lockedGoldPrefix end in a space. They are exposed as
     * prefix6 to prefix10, and expLabel also shares the EXP one.
     */
    public static String expPrefix;
    public static String silverPrefix;
    public static String lockedSilverPrefix;
    public static String goldPrefix;
    public static String lockedGoldPrefix;
    public static String consignLabel;
    public static String purchaseLabel;
    public static String cancelTradeLabel;
    public static String lockedSilverTradeTitle;
    public static String indexColumnLabel;
    public static String sellerColumnLabel;
    public static String lockedSilverColumnLabel;
    public static String rateColumnLabel;
    public static String lockedSilverSuffix;
    public static String giftLabel;
    public static String enterGiftCodePrompt;
    public static String currentlyHavePrefix;
    public static String enterSilverPrompt;
    public static String invalidInputText;
    public static String timePrefix;
    public static String accumulatedPrefix2;
    /**
     * shareScreenNames exposes it as stateLabel. The trailing ": " lets a record count follow
     * directly.
     */
    public static String battleRecordPrefix;
    public static String waitPrefix;
    public static String remainingPrefix;
    public static String invalidValueText;
    public static String notEnoughSilverToTransferText;
    public static String advertiseLabel;
    public static String distributeLabel;
    public static String expiryPrefix;
    public static String classPrefix;
    public static String requiredLevelPrefix;
    public static String requirePrefix;
    public static String requiredWealthPrefix;
    public static String requiredGenderPrefix;
    public static String elementPrefix;
    /**
     * lockedText and unlockedText are a pair. Only unlockedText is aliased, as tradableText.
     */
    public static String lockedText;
    public static String unlockedText;
    public static String exchangeableCrystalText;
    public static String atKinkakuSuffix;
    public static String stackableText;
    public static String buyPricePrefix;
    public static String sellPricePrefix;
    public static String trainingBonusLabel;
    public static String enhanceBonusLabel;
    public static String hiddenBonusPrefix;
    public static String treasureLocationPrefix;
    public static String positionLabel;
    public static String appraiseLabel;
    public static String backupLabel;
    public static String discardConfirmPrefix;
    public static String secretSlotFullText;
    public static String buyConfirmPrefix;
    public static String itemSlotFullText;
    /**
     * These two button texts are upper case, unlike most labels. They are exposed as inputLabelOn
     * and inputLabelOff in that order.
     */
    public static String sendButtonLabel;
    public static String doneButtonLabel;
    public static String createClanLabel;
    public static String clanNameLabel;
    public static String onlineOnlyLabel;
    public static String populationPrefix;
    /**
     * The text starts with a space and is wrapped in parentheses so it can follow a name. It is
     * exposed as pendingSuffix.
     */
    public static String friendInviteSuffix;
    public static String acceptFriendLabel;
    public static String declineLabel;
    public static String removeFriendLabel;
    public static String removeEnemyLabel;
    public static String subjectLabel;
    public static String senderLabel;
    public static String attachmentLabel;
    public static String cannotDeleteAttachedMailText;
    public static String deleteMailConfirm;
    public static String emptySubjectText;
    public static String enterContentHint;
    public static String sendLabel;
    public static String recipientLabel;
    public static String itemLabel;
    public static String postageLabel;
    public static String chooseItemFromBagHint;
    public static String enterRecipientHint;
    public static String notEnoughSilverToSendText;
    public static String invalidSubjectText;
    public static String invalidRecipientText;
    public static String selectAllLabel;
    public static String deleteSelectedLabel;
    public static String deleteReadLabel;
    public static String writeMailLabel;
    public static String remainingLowerPrefix;
    /**
     * shareScreenNames exposes it as activeText. The text says the mail has an attachment.
     */
    public static String hasAttachmentText;
    public static String claimBeforeDeleteText;
    public static String noMailToDeleteText;
    public static String enterSubjectHint;
    public static String zonePrefix;
    public static String boundToShortcutSuffix;
    public static String duelLabel;
    public static String vendettaLabel;
    public static String requestJoinClanLabel;
    public static String inviteToClanLabel;
    public static String npcListLabel;
    public static String enterClanNamePrompt;
    public static String enterDuelTargetPrompt;
    public static String enterBetPrompt;
    public static String itemConsignedText;
    public static String mailSentText;
    /**
     * The text starts with a closing single quote and has no opening one. Text placed before it
     * needs its own opening quote for the quotes to balance.
     */
    public static String tradeInviteSuffix;
    public static String tradeSuccessText;
    public static String friendRequestSuffix;
    public static String autoSkillHint;
    public static String levelTooLowText;
    public static String clanListLabel;
    public static String maxGemTypesText;
    public static String expandGemTypeConfirm;
    public static String maxGemExpandText;
    public static String gemTypesExpandedText;
    public static String openedLabel;
    public static String stoneChestDescription;
    public static String mediumStoneText;
    public static String partyInviteSuffix;
    public static String duelRequestSuffix;
    /**
     * This is the only one of these four pieces without a leading "\n". Joining offlineTimePrefix
     * + t + lingzhiTimePrefix + t2 + offlineExpPrefix + x + lingzhiHint puts each part on its own
     * line.
     */
    public static String offlineTimePrefix;
    public static String lingzhiTimePrefix;
    public static String offlineExpPrefix;
    public static String lingzhiHint;
    public static String arenaDuelRequestSuffix;
    /**
     * levelInfix through clanInviteSuffix are joining pieces with their own spaces or comma.
     * shareScreenNames exposes them under the betRequest and challengeRequest names.
     */
    public static String levelInfix;
    public static String wealthInfix;
    public static String isInfix;
    public static String ofClanInfix;
    public static String clanInviteSuffix;
    public static String duelStartSuffix;
    public static String vendettaOnPrefix;
    public static String vendettaStartedSuffix;
    public static String vendettaCancelledText;
    public static String vendettaCancelledSuffix;
    public static String andInfix;
    public static String duelDrawSuffix;
    public static String duelWonInfix;
    public static String partyRequestSuffix;
    public static String potentialPointsHint;
    public static String skillPointsHint;
    public static String vitalityWord;
    public static String zoneLabelPrefix;
    public static String newestLabel;
    public static String priceColumnLabel;
    public static String itemTypeLabel;
    public static String sellTimeLabel;
    public static String sellerNameLabel;
    public static String searchByLabel;
    public static String sortByLabel;
    public static String sellPriceLabel;
    public static String timeLabel;
    public static String feeShortLabel;
    public static String sellerPriceLabel;
    public static String itemsOnSaleLabel;
    public static String timeColumnLabel;
    public static String buyButtonLabel;
    public static String invalidSellPriceText;
    public static String notEnoughSilverForFeeText;
    public static String advertiseFeeConfirm;
    public static String notEnoughSilverToBuyText;
    /**
     * Together with buyItemConfirmInfix and buyItemConfirmSuffix it forms one question: prefix +
     * "Kunai" + infix + "1.000" + suffix gives "Bạn có đồng ý mua 'Kunai' với giá 1.000 bạc
     * không?". The quotes around the item name come from the pieces themselves.
     */
    public static String buyItemConfirmPrefix;
    public static String buyItemConfirmInfix;
    public static String buyItemConfirmSuffix;
    public static String eliteLabel;
    public static String bossLabel;
    public static String smallStoneText;
    public static String leadBackSuffix;
    public static String escortSuffix;
    public static String levelLabel;
    public static String enterGoldPrompt;
    public static String goldToSpendLabel;
    /**
     * The third field holding the same "currently owned" literal. shareScreenNames exposes it as
     * nicknameFeeLabel.
     */
    public static String ownedLabel3;
    public static String highQualityLabel;
    public static String mediumQualityLabel;
    public static String lowQualityLabel;
    public static String veryLowQualityLabel;
    public static String dontShowAgainLabel;
    public static String qualityReloadConfirm;
    public static String graphicsQualityTitle;
    public static String ramRequirementText;
    public static String ramWarningText;
    public static String salaryRecipientPrefix;
    public static String enterSalaryPrompt;
    public static String invalidSalaryText;
    public static String pleaseWaitMomentText;
    public static String exitGameConfirm;
    public static String currentBudgetPrefix;
    public static String enterFundSilverPrompt;
    public static String invalidFundInputText;
    public static String completeLabel;
    public static String acceptQuestLabel;
    public static String cancelButtonLabel;
    public static String splitItemLabel;
    public static String enhanceRemovedText;
    public static String putEnhancedEquipText;
    public static String enhanceResetConfirm;
    public static String itemsToDeliverLabel;
    public static String mainQuestPrefix;
    public static String findPrefix;
    public static String allQuestsDoneText;
    public static String toReceiveQuestSuffix;
    public static String requiredLevelHintPrefix;
    public static String repeatQuestPrefix;
    public static String gemRemovalConfirm;
    public static String toReceiveRewardSuffix;
    public static String tamePrefix;
    public static String noQuestAvailableText;
    public static String cancelQuestLabel;
    public static String allQuestsCompletedText;
    public static String questPrefix;
    public static String questNotePrefix;
    public static String questLevelPrefix;
    public static String questDoneNotePrefix;
    public static String cancelQuestConfirm;
    public static String questRewardPrefix;
    public static String leavePartyLabel;
    public static String lockPartyLabel;
    public static String autoAcceptPartyLabel;
    public static String searchLabel;
    public static String createPartyLabel;
    public static String disbandLabel;
    public static String partyChatLabel;
    public static String partyLeaderLabel;
    public static String fullSuffix;
    public static String membersSuffix;
    public static String transferLeaderLabel;
    public static String kickFromPartyLabel;
    public static String requestJoinPartyLabel;
    public static String enterAnnouncementPrompt;
    public static String invalidAnnouncementText;
    public static String levelUpLabel;
    public static String drawLabel;
    public static String winShortLabel;
    public static String loseLabel;
    public static String levelColumnLabel;
    public static String nameColumnLabel;
    public static String battleRecordColumnLabel;
    public static String wealthColumnLabel;
    public static String diligenceColumnLabel;
    public static String trainingColumnLabel;
    public static String classColumnLabel;
    public static String clanColumnLabel;
    public static String lockedSilverSentenceSuffix;
    public static String needPrefix;
    /**
     * Result lines from here to enhanceDowngradedText begin with "- " as bullets. shareScreenNames
     * maps several of them onto upgrade and trial names that differ from their wording.
     */
    public static String enhanceMaxedText;
    public static String enhanceSuccessText;
    public static String equipLeveledUpText;
    public static String enhanceFailedText;
    public static String upgradeFailedText;
    public static String equipUnchangedText;
    public static String enhanceDowngradedText;
    public static String putEquipToEnhanceText;
    public static String minEnhanceRateText;
    public static String tooManyStonesConfirm;
    public static String useSilverInsteadConfirm;
    public static String upgradeSuccessText;
    public static String needBombAndCrystalText;
    public static String statMaxedText;
    public static String refineSecretLabel;
    public static String putSecretToRefineText;
    public static String newSecretCreatedText;
    public static String needTwoSecretsHint;
    public static String secretMaxTrainedHint;
    public static String secretTierHint;
    public static String refineSecretConfirm;
    public static String customChoiceLabel;
    /**
     * The time words come in forms with and without spaces. daysUnitSpaced and hoursUnitSpaced end
     * in a space, daysInfix has one at each end, and minutesUnit, hoursUnit and secondsUnit have
     * none. Choosing the wrong form doubles or drops a space.
     */
    public static String daysUnitSpaced;
    public static String hoursUnitSpaced;
    public static String minutesUnit;
    public static String hoursUnit;
    public static String daysInfix;
    public static String secondsUnit;
    public static String matchLabel;
    public static String winWord;
    public static String loseWord;
    public static String matchTimePrefix;
    public static String remainingInfix;
    public static String counterBoostLabel;
    public static String counterReduceLabel;
    public static String topUpPointsDescription;
    public static String gemInlaySuccessText;
    public static String bigStoneText;
    public static String needCountPrefix;
    public static String needHokageWeaponHint;
    public static String putHokageEquipPrefix;
    public static String sageLabel;
    public static String myobokuTokenText;
    public static String smallSilverBarText;
    public static String kazekageTokenText;
    public static String tsuchikageTokenText;
    public static String mizukageTokenText;
    public static String needEquipAndGemText;
    public static String chooseCrystalEquipText;
    public static String freePlayTimePrefix;
    public static String paidPlayTimePrefix;
    public static String playTimeNoteLine1;
    public static String playTimeNoteLine2;
    public static String playTimeNoteLine3;
    public static String chooseKazekageEquipText;
    public static String chooseSageEquipText;
    public static String chooseMizukageEquipText;
    public static String chooseTsuchikageEquipText;
    public static String refineSuccessPrefix;
    public static String addSlotLabel;
    public static String topUpPriceTitle;
    public static String noneYetText;
    public static String greetingSuffix;
    public static String expandBagConfirm;
    public static String accountPrefix;
    public static String characterPrefix;
    public static String versionPrefix2;
    public static String hokageCloakLabel;
    public static String duelTitle;
    public static String vendettaTitle;
    public static String fixedMoveLabel;
    public static String customMoveLabel;
    public static String helloText;
    /**
     * The text starts with a comma, so it attaches straight after a name with no space before the
     * comma.
     */
    public static String clanJoinRequestSuffix;
    public static String exchangeTokenLabel;
    public static String changeElementLabel;
    public static String chooseKazekageEquipText2;
    public static String chooseMizukageEquipText2;
    public static String chooseTsuchikageEquipText2;
    public static String chooseSageEquipText2;
    public static String needGoldText;
    public static String chooseElementText;
    public static String notEnoughMpText;
    public static String useSupportLabel;
    public static String secondaryPrefix;
    public static String cloakTitleLabel;
    public static String permanentLabel;
    public static String mediumSilverBarText;
    public static String welfareLabel;
    public static String claimLabel;
    public static String fullSetEnhancePrefix;
    public static String incompleteSetText;
    public static String ignoreResistSuffix;
    public static String increaseLabel;
    /**
     * Set only from RsaDecoder inside initTexts and read only by getText406. It stays null if
     * RsaDecoder never returns.
     */
    private static String rsaLabel;
    public static String recommendedLabel;
    public static String discardAutoPickConfirm;
    public static String optimizeSettingsLabel;
    public static String chooseServerTitle;
    public static String goldWord;
    public static String onlineTodayPrefix;
    public static String onlineStreakPrefix;
    public static String onlineStreakNote;
    public static String currentLevelPrefix;
    public static String accumulatedTopUpPrefix;
    public static String todayTopUpPrefix;
    public static String weekTopUpPrefix;
    public static String todaySpentPrefix;
    public static String weekSpentPrefix;
    public static String maxLevelText;
    public static String needWord;
    public static String inlayGemWord;
    public static String wastefulUseText;
    public static String serverRankTotalPrefix;
    public static String rankRewardNote;
    public static String expandLabel;
    public static String gemExpandLevelText;
    public static String dailyQuestLabel;
    public static String unlockSkillLabel;
    public static String notEnoughBudgetText;
    public static String unlockSkillConfirm;
    public static String clanLevelTooLowText;
    public static String autoFindActivityConfirm;
    public static String autoFindHint;
    public static String findNpcLabel;
    public static String needClassText;
    public static String switchAccountConfirm;
    public static String requestJoinLabel;
    public static String requestLabel;
    public static String useItemLabel;
    public static String useManyLabel;
    public static String invalidUseCountText;
    public static String maintenanceLabel;
    public static String goodLabel;
    public static String chooseEnhanceItemsText;
    public static String npcNotFoundText;
    public static String tsunadeNearbyText;
    public static String masterNotFoundText;
    public static String masterNearbyText;
    public static String useToReceiveText;
    public static String titleLabel;
    public static String chooseStonesToMergeText;
    public static String chooseEquipAndGemText;
    public static String chooseBombAndCrystalText;
    public static String chooseItemToSplitEnhanceText;
    public static String chooseItemToRemoveGemText;
    public static String topEventClosedText;
    public static String rankRequiredText;
    public static String topUpGiftLabel;
    public static String rankGiftLabel;
    public static String monthlyCardLabel;
    public static String investLabel;
    public static String buyNowLabel;
    public static String topUpStreakText;
    public static String deadlinePrefix;
    public static String eventEndedText;
    public static String singleTopUpRuleLine1;
    public static String singleTopUpRuleLine2;
    public static String exactTopUpRuleLine1;
    public static String exactTopUpRuleLine2;
    public static String detailsLabel;
    public static String highestRankPrefix;
    public static String spinCountPrefix;
    public static String spinRewardPrefix;
    public static String spinRateSuffix;
    public static String monthlyCardPriceText;
    public static String monthlyCardRewardTitle;
    public static String monthlyCardRewardLine1;
    public static String monthlyCardRewardLine2;
    public static String monthlyCardRewardLine3;
    public static String cardExpiryPrefix;
    public static String permanentCardPriceText;
    public static String permanentCardRewardTitle;
    public static String permanentCardRewardLine1;
    public static String permanentCardRewardLine2;
    public static String permanentCardRewardLine3;
    public static String dailyLockedGoldText;
    public static String serverCardPurchasePrefix;
    public static String cardPurchaseRewardNote;
    public static String investPriceText;
    public static String investRewardText;
    public static String serverInvestTotalPrefix;
    public static String investRewardNote;
    public static String purchasedLabel;
    public static String rankGiftDescription;
    public static String spinDescription;
    public static String upcomingStatusText;
    public static String endedStatusText;
    public static String ongoingStatusText;
    public static String startsPrefix;
    public static String endsPrefix;
    public static String rankPerkText;
    public static String noPromotionText;
    public static String highSecretRewardHint;
    public static String largeSilverBarText;
    public static String smallVitalityFlaskText;
    public static String mediumVitalityFlaskText;
    public static String largeVitalityFlaskText;
    public static String smallLockedGoldText;
    public static String mediumLockedGoldText;
    public static String largeLockedGoldText;
    public static String vitalityPrefix;
    public static String mapDoubleTapHint;
    public static String closeButtonLabel;
    public static String autoFollowLabel;
    public static String worldChatCostText;
    public static String needTwoCostumesText;
    public static String chooseCostumeToMergeText;
    public static String goldFeeHint;
    public static String costumeMergeConfirm;
    public static String mergeSuccessText;
    public static String costumeDefaultHintLine1;
    public static String costumeDefaultHintLine2;
    public static String putCostumeToSplitText;
    public static String costumeSplitConfirm;
    public static String chooseCostumeToSplitText;
    public static String costumeAlreadyAddedText;
    public static String splitSuccessText;
    public static String onlyMergedCostumeText;
    public static String extraDeductText;
    public static String silverAfterSaleText;
    public static String invalidShortcutKeyText;
    public static String itemLevelLabel;
    public static String pointsLabel;
    public static String autoMergeIntoLabel;
    public static String notEnoughSilverToAutoMergeText;
    public static String autoMergeHint;
    public static String autoCleanHint;
    public static String directKeyInputLabel;
    public static String quantityPrefix;
    public static String cloakLabel;
    public static String luckLabel;
    public static String mailLimitNote;
    public static String viewZonePrefix;
    public static String elixirTransferNote1;
    public static String elixirTransferNote2;
    public static String elixirTransferNote3;
    public static String elixirTransferNote4;
    public static String lockedSuffix;
    public static String countInfix;
    public static String accountLabel;
    public static String eventItemText;
    public static String idleSupportLabel;
    public static String npcListTitle;
    public static String needLockedSilverHint;
    public static String nothingSelectedText;
    public static String removeLabel;
    public static String registerAccountTitle;
    public static String meritLabel;
    public static String byakuganLabel;
    public static String sharinganLabel;
    public static String rinneganLabel;
    public static String needHokageSetHint1;
    public static String gemSlotFullText;
    public static String needHokageSetHint2;
    public static String needHokageSetHint3;
    public static String quickTeleportLabel;
    public static String transferClanLeaderLabel;
    public static String transferClanLeaderConfirm;
    public static String mergeSlotFullText;
    public static String milestoneOnceNote;
    public static String crossServerChatCostText;
    public static String newYearGreetingLabel;
    public static String luckyMoneyLabel;
    public static String enhanceCharmHint;
    public static String claimAllLabel;
    public static String bombMaxedHint;
    public static String highBombRewardHint;
    public static String spinPointsText;
    public static String findLostChildLabel;
    public static String leadBackText;
    public static String playAgainLabel;
    public static String notFoundInZoneText;
    public static String reconnectCountdownText;
    public static String securityCodeLabel;
    public static String lockChestHint;
    public static String forgotCodeLabel;
    public static String activateLabel;
    public static String unlockLabel;
    public static String unlockedLabel;
    public static String deleteCodeLabel;
    public static String rememberDeviceLabel;
    /**
     * The text ends in a space so a duration can follow it.
     */
    public static String codeAutoDeletePrefix;
    public static String lockCharacterHint;
    public static String lockClanHint;
    public static String forgotCodeConfirm;
    public static String createCodeConfirm;
    public static String deleteCodeConfirm;
    public static String securityLabel;
    public static String depositLabel;
    public static String withdrawLabel;
    public static String enterAmountPrompt;
    public static String cursedItemText;
    public static String clearInvitesLabel;
    public static String invitesClearedText;
    public static String splitAllLabel;
    public static String retryLaterText;
    public static String autoReconnectText;
    public static String damageDodgeLabel;
    public static String leavePlaceLabel;
    public static String arenaLabel;
    public static String spectateLabel;
    public static String betSilverLabel;
    public static String noHpPotionText;
    public static String noMpPotionText;
    public static String noFoodText;
    public static String refineLabel;
    public static String putRefineItemsText;
    public static String refineStoneText;
    public static String refineButtonLabel;
    public static String equipRefinedText;
    public static String refineOneLineHint;
    public static String refineRandomHint;
    public static String refineConfirm;
    public static String continueLabel;
    public static String claimAllMailConfirm;
    public static String needClassToUseText;
    /**
     * The text starts with " : " so it can follow a zone name. It carries a '#' marker for the
     * clan, and neutralZoneSuffix is the form used when no clan holds the zone.
     */
    public static String occupiedByClanSuffix;
    public static String neutralZoneSuffix;
    /**
     * The text has a leading space and a '#' inside parentheses for the level number.
     */
    public static String levelParenSuffix;
    public static String territoryCountSuffix;
    public static String statisticsLabel;
    public static String territoryDescription;
    public static String sealLabel;
    public static String findAndSealText;
    public static String needColorBoxText;
    public static String micNotReadyText;
    public static String holdMicHint;
    public static String micPermissionText;
    public static String recordingVoiceText;
    public static String cancelAutoReconnectLabel;
    public static String tailedBeastEventDescription;
    public static String noTailedBeastText;
    public static String eyeNotActivatedText;
    public static String upgradeSkillCostHint;
    public static String atLeastRemainingText;
    public static String speedHackWarningText;
    public static String removeSkillCostHint;
    public static String removeSkillLabel;
    public static String partyCountLabel;
    public static String partyPrefix;
    public static String viewButtonLabel;
    public static String recentRecipientsLabel;
    public static String collapseViewLabel;
    public static String refineMaxHint;
    /**
     * The text starts with a space, so it can follow a label directly. It keeps a '#' marker for
     * the remaining count.
     */
    public static String dailyRecruitRemainingSuffix;
    public static String unlockLimitLabel;
    public static String cloneLabel;
    public static String unlockCloneLimitConfirm;
    public static String exchangeBookLabel;
    public static String advancedBookText;
    public static String superBookText;
    public static String expandBagSlotsText;
    public static String logoutConfirm;
    public static String summonLabel;
    public static String mergedWithText;
    public static String susanoLabel;
    public static String oncePerDayConfirm;
    public static String expandBeastSkillConfirm;
    public static String expandEyeSkillConfirm;
    public static String upgradeEyeSkillConfirm;
    public static String deleteEyeSkillConfirm;
    public static String loadingHdImagesText;
    public static String sixPathsLabel;
    public static String putSageOrEyeEquipText;
    public static String chooseMatchingGemHint;
    public static String gemMatchingEquipText;
    public static String inlayLevel18FeeText;
    public static String goldSkillUpgradeText;
    public static String goldCost1500Text;
    public static String doubleWelfarePrefix;
    /**
     * Two rows of four: row 0 holds the headings and row 1 the matching bodies, so
     * guideTable[0][i] titles guideTable[1][i]. guideEntries points at this same two-dimensional
     * array, rows included.
     */
    public static String[][] guideTable;
    /**
     * The arrays are filled during static initialisation. Code that indexes them should
     * check the length, because this class fixes no entry count.
     */
    public static String[] mapTabLabels;
    /**
     * Two entries, a field label then an input hint. promptLines is the same array object.
     */
    public static String[] accountFieldLabels;
    /**
     * Three entries: the password label, its input hint and then the server label.
     */
    public static String[] passwordFieldLabels;
    /**
     * Five armour slots. skillTitle and leftSlotLabels share this array, while armorSlotNames2 is
     * a separate array with the same content.
     */
    public static String[] armorSlotNames;
    public static String[] weaponSlotNames;
    public static String[] extraSlotNames;
    public static String[] classFilterNames;
    public static String[] durationOptions;
    public static String[] rankingCategories;
    public static String[] chatChannelNames;
    public static String[] chatTabNames;
    public static String[] characterTabNames;
    public static String[] potentialStatLabels;
    public static String[] attackStatNames;
    public static String[] defenseStatNames;
    public static String[] bonusStatNames;
    public static String[] crystalGemWords;
    public static String[] classDescriptions;
    public static String[] medicineShopNames;
    public static String[] groceryShopNames;
    public static String[] restaurantShopNames;
    public static String[] accessoryCategoryNames;
    public static String[] elementNames;
    public static String[] silverTypeNames;
    /**
     * Ten entries that interleave the armour and weapon slot names. Its layout is given where
     * initTexts builds it.
     */
    public static String[] equipSlotNames;
    public static String[] genderNames;
    public static String[] currencyNames;
    /**
     * A separate array object from armorSlotNames. Writing to an element of one leaves the other
     * unchanged.
     */
    public static String[] armorSlotNames2;
    public static String[] toolSlotNames;
    public static String[] goldTypeNames;
    public static String[] timeUnitNames;
    public static String[] forgeTabNames;
    public static String[] saleLabels;
    public static String[] splitEnhanceNote;
    public static String[] goldShopTabs;
    public static String[] tradeModeNames;
    public static String[] expiryStateNames;
    public static String[] shellGameLabels;
    public static String[] blessingLabels;
    public static String[] zoneStatusLabels;
    public static String[] partyMenuLabels;
    public static String[] skillInfoLabels;
    public static String[] effectTimeLabels;
    public static String[] clanTabNames;
    public static String[] deathOptions;
    public static String[] autoPlayOptions;
    public static String[] potentialHints;
    public static String[] autoSettingTabs;
    public static String[] hokagePointNames;
    public static String[] chatSettingOptions;
    public static String[] rankingEventTabs;
    public static String[] weeklyRankingTabs;
    public static String[] appearanceTabs;
    public static String[] playerInfoColumns;
    public static String[] ramOptions;
    public static String[] settingsMenu;
    public static String[] shopCategories;
    /**
     * Built from eventTitle and two entries of settingsMenu. It is exposed as actionMenuItems.
     */
    public static String[] mainMenuItems;
    public static String[] stoneLevelFilters;
    public static String[] cardTopUpLabels;
    public static String[] autoPickOptions;
    public static String[] secretBookWords;
    public static String[] battlefieldLabels;
    public static String[] villageFilterNames;
    public static String[] goldAmountOptions;
    public static String[] crystalExchangeTabs;
    public static String[] statTabs;
    public static String[] secretExchangeTabs;
    public static String[] relationTabs;
    public static String[] silverTabs;
    public static String[] deliverItemTabs;
    public static String[] questTabs;
    public static String[] partyTabs;
    public static String[] qualifierTabs;
    public static String[] unlockCostTexts;
    public static String[] tokenNames;
    public static String[] myobokuGemWords;
    public static String[] npcStudentNames;
    public static String[] youAddressCapital;
    public static String[] youAddressLower;
    public static String[] seniorAddressCapital;
    public static String[] seniorAddressLower;
    public static String[] siblingAddressTerms;
    public static String[] teacherAddressTerms;
    public static String[] systemMenuItems;
    public static String[] specialTabs;
    public static String[] stoneLockOptions;
    public static String[] characterBackupTabs;
    public static String[] weekdayNames;
    public static String[] welfareTabs;
    public static String[] activityTabs;
    public static String[] rankPerks;
    public static String[] eventCategoryTabs;
    public static String[] topUpEventTabs;
    public static String[] cardTabs;
    public static String[] investTabs;
    public static String[] rankEventTabs;
    public static String[] chestTabs;
    public static String[] chatColorNames;
    public static String[] weeklyRankingNames;
    public static String[] masterLevelNames;
    public static String[] activityNames;
    public static String[] displaySettingTabs;
    public static String[] resolutionOptions;
    public static String[] wideViewTexts;
    public static String[] newsTags;
    public static String[] hpPotionOptions;
    public static String[] attackRangeOptions;
    public static String[] shortcutActionNames;
    public static String[] stoneMergeOptions;
    public static String[] eventRewardTabs;
    public static String[] stonePickOptions;
    public static String[] equipPickOptions;
    public static String[] battleRecordTabs;
    public static String[] elixirTabs;
    public static String[] blessingRewardNames;
    public static String[] byakuganGemWords;
    public static String[] sharinganGemWords;
    public static String[] rinneganGemWords;
    public static String[] lockedTabsSix;
    public static String[] bombExchangeTabs;
    public static String[] updateDataTexts;
    public static String[] connectionErrorLines;
    public static String[] idleRestartOptions;
    public static String[] foodShortcutTabs;
    public static String[] groceryShortcutTabs;
    public static String[] quickTravelTabs;
    public static String[] knowledgeTabs;
    public static String[] chestShortcutTabs;
    public static String[] exchangeShortcutTabs;
    public static String[] repeatQuestTabs;
    public static String[] eventShortcutTabs;
    public static String[] dungeonShortcutTabs;
    public static String[] beastShortcutTabs;
    public static String[] forgeTabNamesFull;
    public static String[] trainingShortcutTabs;
    public static String[] premiumUpgradeCosts;
    public static String[] standardUpgradeCosts;
    public static String[] screenModeOptions;
    public static String[] npcStudentNamesAlt;
    public static String[] classDescriptionsAlt;
    public static String[] equipSetNames;
    public static String[] costumeDisplayOptions;
    public static String[] collectionTabs;
    public static String[] lockedTabsThree;

    // The names the screens read these texts under. Each is set from the field it names at the
    // end of initTexts() (shareScreenNames), so both read the same text.
    public static String connectionError, confirm, okLabel, connectingText, leaveMessage, stageName,
            statusLabel, errorMessage, gainedText, itemMessagePrefix, mainTabTitle, channelsTitle,
            autoOnNotice, autoOffNotice, emptyText, inventoryTitle, panelTitle, panelTitleText,
            trainPanelTitle, upgradeTitle, closeLabel, actionLabel, rewardsLabel, slotCaption,
            usageHeader, inventoryTab, itemText, secondaryOption, resultLabel, bossTimeoutText,
            sharedHelpBody1, choiceInfoText, sharedHelpBody2, sharedHelpBody3, choiceTitleText,
            namePrompt, firstCategoryTitle, levelHeader, secondCategoryTitle, thirdCategoryTitle,
            fourthCategoryTitle, fifthCategoryTitle, sixthCategoryTitle, seventhCategoryTitle,
            eighthCategoryTitle, ninthCategoryTitle, tenthCategoryTitle, notEnoughLabel,
            elementLabel, bagCountLabel, silverCostLabel, goldCostLabel, levelSelectTitle,
            fusionTitleText, stonesLabel, mergeButton, previewTitleText, supportItemLabel,
            materialText, menuTitle, friendTradeText, tradeText, inviteFriendToPartyText,
            partyTitleText, settingsMenuTitle, music, sound, helpTitle220, confirmClearData,
            noGroupsMessage, firstModeOption, onLabel, offLabel, secondModeOption, hideEffects,
            rankingTitle, playerColumnLabel, trainHeader, viewInfoText, addFriendText,
            makeFriendText, chatLabel, chatText, friendChatText, percentHeader, rateLabel,
            powerSuffix, wheelPhaseZeroLabel, lostText, busyText, hpLabel, mpLabel, balanceLabel,
            gemRemoveTitle, titleRankDefault, challengeMode5, titleRank5, challengeMode4,
            titleRank4, challengeMode3, titleRank3, titleRankLabel, noTitleLabel, systemSender,
            systemTitle, addToPartyText, wheelPhaseOneLabel, wheelPhaseTwoLabel, wheelCountPrefix,
            wheelAmountPrefix, fusionTipOne, fusionTipTwo, fusionTipThree, emptySlot1Text,
            previewEmptySlot1Text, pickFirstLabel, emptySlot2Text, previewEmptySlot2Text,
            pickSecondLabel, emptySlot3Text, previewEmptySlot3Text, pickThirdLabel, locationSuffix,
            noLocationText, menuFooterText, bagTitle, gridActionLabel, plainText, expLabel, prefix6,
            prefix7, prefix8, prefix9, prefix10, dialogTitle, hintText, inputPromptLabel,
            currentBalanceLabel, chanceHeader, costLabel, bossTimerLabel, countLabel, stateLabel,
            remainingLabelSpecial, toggleLabel, classRequirementPrefix, levelRequirementPrefix,
            bonusPrefix, powerRequirementPrefix, genderRequirementPrefix, gradePrefix, tradableText,
            chargeFormat, chargeSuffix, goldPriceLabel, setBonusHeader, upgradeBonusHeader,
            elementHeader, locationPrefix, locationHint, bindLabel, inputLabelOn, inputLabelOff,
            playerCountLabel, pendingSuffix, acceptFriendText, declineFriendText, removeFriendText,
            removeEnemyText, guildLabel, confirmDeleteText, chatHint, messageInputHint,
            attachmentPickerTitle, titleEmptyError, recipientEmptyError, activeText,
            cannotDeleteActiveText, noMailSelectedText, titleHint, shortcutSetSuffix,
            challengeLabel, challengeText, fightLabel, inviteJoinLabel, thirdDialogText,
            firstDialogText, secondDialogText, itemsRefreshedText, requestReceivedText,
            blockedMoveText, noUsableItemMessage, capacityFormat, bonusFormat, helpBody220,
            helpTitle290, betRequestEnd, betRequestLevel, betRequestAmount, challengeRequestMode,
            challengeRequestMessage, challengeRequestEnd, pairedNotice, challengeSent,
            challengeReceived, requestWithdrawnSelf, requestWithdrawn, drawBetween, drawEnd,
            defeated, unitLabel, zoneLabel, optionOneLabel, optionTwoLabel, optionThreeLabel,
            optionFourLabel, optionFiveLabel, tabTitleSell, tabTitleFarm, tabTitleA, tabTitleB,
            tabTitleC, sellTitle, buyTitle, goldTitle, statusTitle, noItemsText, notEnoughGoldText,
            notEnoughGoldText2, helpTitle289, nicknameTitle, nicknameLabel, nicknameFeeLabel,
            optionB, optionA, optionC, optionD, soundLabel, windowTitle, headerLabel,
            subHeaderLabel, confirmExit, confirmExitText, leftLabel, taskProgressText, taskLabel,
            partyActionText, partyLockLabel, refreshGroupsText, noPartyText, soloPartyActionText,
            inPartyText, leaderTag, groupFullText, memberCountSuffix, promoteLeaderText,
            kickMemberText, joinGroupText, levelText, statusTextFirst, firstWinLabel,
            statusTextSecond, secondWinLabel, statusTextThird, amountLabel, itemColumn,
            rankColumnLabel, typeColumn, qualityColumn, levelColumn, costColumn, serverColumnLabel,
            extraColumn, feePrefix, powerPrefix, upgradeFailedTitle, upgradeFailedDetail,
            upgradeResultTitle, trialLockedText, upgradeResultDetail, upgradeResultAltDetail,
            trialActiveText, autoFillLabel, fillLabel, refreshLabel, tierLabel, countdownPrefix,
            countdownMiddle, eventSeparator, primaryStatName, secondaryStatName, infoText,
            helpTitle291, fourthBonusName, helpTitle292, firstBonusName, secondBonusName,
            thirdBonusName, noTrainingText, noZoneText, namePrefix, displayNamePrefix, infoPrefix,
            extraCategoryTitle, teamOneText, silencedText, keyLeftLabel, keyRightLabel,
            primaryOption, alternateOption, noTitleText, helpTitle293, noUpgradeLabel,
            upgradeBonusSuffix, upgradeBonusLabel, allTeamsName, optionsTitle, unlockSuffix,
            requiredLabel, timesLabel, shortageLabel, dailyTaskText, travelLockedMessage,
            goButtonText, cannotTravelMessage, confirmTitle, quantityTitle, useQuantityLabel,
            invalidQuantityText, offlineText, onlineText, eventNotStartedMessage,
            alreadyAtEventMessage, shopsClosedMessage, alreadyAtShopMessage, descriptionPrefix,
            colorKeyPrefix, inactiveMessage, timeNotStarted, timeExpired, timeActive,
            optionMenuTitle, emptyLabel, bagHint, helpTitle294, helpTitle295, helpTitle296,
            helpTitle297, helpTitle298, helpTitle299, helpTitle300, prefix12, accentKeyboardText,
            slot8Hint, mergeHint, mergeCostFormat, mergeBusyText, mergeNoteTop, mergeNoteBottom,
            composeTitle, composeWaitText, composeGuideText, levelHint, levelHint2, optionSixLabel,
            desktopModeOption, fullscreenLabel, listCountLabel, mailCountText, itemGridTitle,
            mailCountSuffix, storageInfoLine1, storageInfoLine2, storageInfoLine3, storageInfoLine4,
            extraChargeFormat, keyboardLabel, removeListingLabel, removeSelectedText,
            registrationTitle, slot7Hint, supportItemHint, levelTaskText, gridResetLabel,
            countdownNotice, infoLine4, infoLine1, acceptText, declineText, middleButtonText,
            altCaption, lastButtonText, closeText, infoLine2, infoLine3, messagePrefix,
            amountPromptFormat, inputHintFormat, removePendingText, allOptionLabel, defaultText14,
            exitModeLabel, resultTitle, joinLabel, resultHeader, eventAlertText, itemAlertText,
            bossAlertText, equipTabLabel, slotTitleLabel, tierSlotLabel, equipLabel, pendingLabel,
            hintLine1, hintLine2, unequipLabel, confirmPromptText, eventUnavailableMessage,
            ownerCountFormat, hintLine3, paidActionLabel, firstUseOption, secondUseOption,
            confirmBackToMenu, quickActionLabel, specialActionLabel, specialActionAltLabel;
    /**
     * These names hold the very array objects of the fields they are set from, not copies. A write
     * such as statNames[0] = "x" is seen through statLabels and attackStatNames too.
     */
    public static String[] promptLines, leftSlotLabels, skillTitle, rightSlotLabels, tabNamesOpen,
            bottomSlotLabels, pickerOptions, feeOptions, gridLabels, channelLabels, statLabels,
            statNames, extraStatLabels, cellLabels, classTitles, firstShopTitles, stoneTitle2,
            tabNamesAll, secondShopTitles, stoneTitle1, stoneTitle3, thirdShopTitles, craftTitle,
            tabNamesRare, gradeNames, rankNames, relationTitle, tabNamesSpecial, timeUnits,
            unitLabels, accessoryTitle, menuTitles, screenTitles, stoneTitle5, tabLabels,
            upgradeTitles, squadTitle, remainingTexts, buttonLabels, wheelLabels, infoLabels,
            memberLabels, menuOptionLabels, tabNames, bonusTypeNames, channelOptionLabels,
            tabNamesExtra, altTabNames, sideSlotLabels, slotLabelTexts, slotLabels, rankIcons,
            settingTitles, titles, actionMenuItems, materialLevelOptions, upgradeItemsText,
            checkLabels, filterAllLabel, filterTypeLabel, rankOptions, title, socialTitle,
            socialTabLabels, specialShopTitles, starWords, ampersandWords, caretWords, percentWords,
            tildeWords, underscoreWords, menuNames, settingLabels, settingsMenuOptions,
            equipTabLabels, scheduleTitle, optionMenuItems, rankingTabs, chestTitle, menuOptions,
            wheelTitle, sellLabels, travelChoices, eventNames, optionTabs, resolutionTexts,
            autoToggleTexts, teamNotes, levelOptions, chanceOptions, itemLabels, speedOptions,
            levelNames, extraOptions, storageTitle, prizeNames, keyboardOptionsDesktop,
            keyboardOptionsMobile, classTitlesAlt, rowSlotLabels;
    /**
     * guideEntries holds the guideTable object itself, so its rows and elements are shared with
     * guideTable.
     */
    public static String[][] guideEntries;

    static {
        // The static block comes after every field declaration, so all field initialisers have run
        // before initTexts and none runs afterwards to overwrite its work. An unchecked exception
        // thrown inside, for example from RsaDecoder or TextStyle, ends class initialisation with
        // ExceptionInInitializerError, and later uses of GameText then fail with
        // NoClassDefFoundError.
        initTexts();
    }

    /**
     * Assigns the Vietnamese interface texts. The arrays kept in local variables
     * and the throw-away one-element arrays are never read.
     */
    public static void initTexts() {
        // initTexts is public, so it can run again after load. A second run gives every field it
        // sets a new value and builds every array as a new object. shareScreenNames then points
        // the aliases at the new arrays, while any caller still holding an old array keeps the old
        // one.
        notifyCompleteLabel = "Hoàn thành: ";
        connectionLostText = "Mất kết nối với máy chủ.";
        serverLabel = "Máy chủ";
        reminderTitle = "Nhắc nhở";
        confirmLabel = "Xác nhận";
        listLabel = "Danh sách";
        pleaseWaitText = "Vui lòng chờ...";
        cannotConnectServerText = "Không thể kết nối đến máy chủ.\nĐường truyền Internet có vấn đề hoặc\nmáy chủ đang bảo trì.";
        receivedByYouLabel = "Bạn nhận được";
        messageLabel = "Tin nhắn";
        chooseChannelText = "Chọn loại tin sẽ hiển thị trong Kênh Chung:";
        defaultLabel = "Mặc định";
        autoScrollOnText = "Tự động cuộn.";
        autoScrollOffText = "Bỏ tự động cuộn.";
        bagLabel = "Túi";
        useLabel = "Sử dụng";
        discardLabel = "Vứt bỏ";
        splitLabel = "Tách";
        sortLabel = "Sắp xếp";
        cancelLabel = "Hủy";
        classLabel = "Lớp";
        bonusLabel = "Phần thưởng";
        replyLabel = "Trả lời";
        deleteLabel = "Xóa";
        inboxLabel = "Hộp thư";
        sendMailLabel = "Gởi thư";
        relationLabel = "Quan hệ";
        missionLabel = "Nhiệm vụ";
        clanLabel = "Gia tộc";
        treasureLabel = "Hảo hữu";
        reportLabel = "Cáo từ";
        equipmentLabel = "Trang bị";
        previewLabel = "Xem thử";
        chooseSkillText = "Chọn loại y phục";
        autoFightLabel = "Tự Động Đánh";
        autoPathLabel = "Tự Tìm Đường";
        createCharacterLabel = "Tạo nhân vật";
        triplePromoText = "Khi quay trúng cùng loại sẽ tăng thêm 1 sao phần thưởng";
        registrationTermsText = "- Khi đăng ký tài khoản, người sử dụng (NSD) nên\r\ncung cấp đầy đủ thông tin về số điện thoại di động,\r\nemail và những thông tin cá nhân khác … Đây không\r\nphải là những thông tin bắt buộc, nhưng khi có những\r\nrủi ro, mất mát sau này, chúng tôi chỉ tiếp nhận\r\nnhững trường hợp điền đúng và đầy đủ những thông\r\ntin trên.\r\n- NSD có trách nhiệm phải tự mình bảo quản mật\r\nkhẩu, nếu mật khẩu bị lộ ra ngoài dưới bất kỳ hình\r\nthức nào, chúng tôi sẽ không chịu trách nhiệm về mọi\r\ntổn thất phát sinh.\r\n- Tuyệt đối không sử dụng bất kỳ chương trình,\r\ncông cụ hay hình thức nào khác để can thiệp (hack,\r\ncheat...) vào các dịch vụ, trò chơi trong hệ thống. \r\n- Nghiêm cấm việc phát tán, truyền bá hay cổ vũ cho\r\nbất kỳ hoạt động nào nhằm can thiệp, phá hoại hay\r\nxâm nhập vào dữ liệu của các dịch vụ, trò chơi.\r\n- Không được có bất kỳ hành vi nào nhằm đăng nhập\r\ntrái phép hoặc tìm cách đăng nhập trái phép cũng như\r\ngây thiệt hại cho hệ thống máy chủ. \r\n- Tuyệt đối nghiêm cấm việc xúc phạm, nhạo báng\r\nngười khác dưới bất kỳ hình thức nào (nhạo báng,\r\nchê bai, kỳ thị tôn giáo, giới tính, sắc tộc….).\r\n- Tuyệt đối nghiêm cấm mọi hành vi mạo nhận hay cố\r\ný làm người khác tưởng lầm mình là một người chơi\r\nkhác trong hệ thống dịch vụ tài khoản. Mọi hành vi vi\r\nphạm sẽ bị xử lý hoặc xóa tài khoản.\r\n- Tuyệt đối nghiêm cấm mọi hành vi tuyên truyền,\r\nchống phá và xuyên tạc chính quyền, thể chế chính\r\ntrị, và các chính sách của nhà nước... \r\n- Không có những hành vi, thái độ làm tổn hại đến uy\r\ntín của các sản phẩm, dịch vụ, trò chơi dưới bất kỳ\r\nhình thức nào, phương thức nào. Mọi vi phạm sẽ bị\r\ntước bỏ mọi quyền lợi liên quan đối với tài khoản\r\nhoặc xử lý trước pháp luật nếu cần thiết.\r\n- Mọi thông tin cá nhân của NSD sẽ được chúng tôi\r\nbảo mật, không tiết lộ ra ngoài. Chúng tôi không bán\r\nhay trao đổi những thông tin này với bất kỳ một bên\r\nthứ ba nào khác.\r\n- Ban quản trị có toàn quyền xóa, sửa chữa hay thay\r\nđổi các dữ liệu, thông tin tài khoản của NSD trong các\r\ntrường hợp người đó vi phạm những qui định kể trên\r\nmà không cần sự đồng ý của người sử dụng.\r\n";
        enterGameLabel = "Vào Game";
        rankRewardLabel = "Gói Ưu Đãi Rank";
        tripleTwoStarText = "Khi quay trúng cùng loại sẽ tăng thêm 2 sao phần thưởng";
        tripleThreeStarText = "Khi quay trúng cùng loại sẽ tăng thêm 3 sao phần thưởng";
        registerAccountLabel = "Đăng ký tài khoản";
        // Must run before mainMenuItems is built further down, because that array copies this
        // reference. Placed later, it would leave mainMenuItems[0] null on the first run.
        eventTitle = "Sự kiện";
        infoLabel = "Thông tin";
        termsLabel = "Điều khoản";
        viewLabel = "xem";
        createNewLabel = "Tạo mới";
        backLabel = "Trở về";
        characterNameLabel = "Tên nhân vật";
        levelPrefix = "Cấp ";
        confirmCodeLabel = "Mã xác nhận:";
        otherCodeLabel = "Mã khác";
        changePasswordLabel = "Thay đổi mật khẩu";
        oldPasswordLabel = "Mật khẩu cũ:";
        newPasswordLabel = "Mật khẩu mới:";
        chooseRelationLabel = "Chọn hệ";
        weaponItemLabel = "Binh khí";
        inventoryLabel = "Ngoại trang";
        priceLabel = "Giá:";
        characterLabel = "Nhân vật";
        sellLabel = "Bán";
        buyLabel = "Mua";
        quantityLabel = "Số lượng:";
        totalLabel = "Tổng:";
        ownedLabel = "Hiện có:";
        tantoLabel = "Hoặc Tanto";
        sashLabel = "Đai trán";
        robeLabel = "Áo";
        gloveLabel = "Bao tay";
        pantsLabel = "Quần";
        sandalsLabel = "Giày";
        // Read later when weaponSlotNames and equipSlotNames are built. Each of those arrays
        // captures the reference this field holds at that point.
        weaponLabel = "Vũ khí";
        ropeLabel = "Dây thừng";
        hookLabel = "Móc sắt";
        pouchLabel = "Ống tiêu";
        hiddenPouchLabel = "Túi nhẫn giả";
        // petLabel and secretTechLabel are read only by extraSlotNames below. That line must stay
        // after both of these assignments.
        petLabel = "Thú nuôi";
        wardrobeRobeLabel = "Áo choàng";
        secretTechLabel = "Bí kíp";
        bombLabel = "Bùa nổ";
        accessoryTypeText = "Chọn loại phụ kiện";
        notEnoughText = "Không đủ";
        cannotSellUpgradedText = "Không thể bán trang bị đã cường hóa.";
        confirmSellText = "Sau khi bán sẽ không thể phục hồi, bạn có đồng ý bán vật phẩm này không?";
        agreeLabel = "Đồng ý";
        useEquipConfirmText = "Trang bị sau khi sử dụng sẽ bị khóa, bạn có đồng ý sử dụng không?";
        putInLabel = "Cất vào";
        takeOutLabel = "Lấy ra";
        systemLabel = "Hệ";
        chestLabel = "Rương đồ";
        useFieldLabel = "Ô sử dụng:";
        placeInGemText = "Đặt vào đá và trang bị";
        successRateLabel = "- Tỉ lệ thành công:";
        bronzeLabel = "- Tốn bạc:";
        lockedBronzeLabel = "- Tốn bạc khóa:";
        budgetBronzeLabel = "bạc ngân sách";
        putInBombCrystalText = "Đặt vào Bùa nổ và tinh thạch";
        chooseFormLabel = "Chọn hình thức:";
        splitEquipText = "Đặt vào trang bị cần tách cường hóa";
        lockedBronzeObtainedLabel = "- Bạc khóa thu được:";
        teleportLabel = "Dịch chuyển";
        teleportEquipText = "Đặt vào trang bị và bùa dịch chuyển";
        beastMergeText = "Đặt vào Thú Cưỡi và Mảnh cùng loại";
        eyeMergeText = "Đặt vào Mắt và Đá thức tỉnh phù hợp";
        stoneMergeText = "Đặt vào đá cần ghép";
        mergeLabel = "Ghép";
        upgradeLabel = "Nâng cấp";
        chooseLabel = "Chọn";
        stoneSlotFullText = "Ô đá đã đầy.";
        mergeIntoStoneText = "- Ghép thành đá cấp";
        enhanceBombLabel = "Bùa cường hóa";
        stoneMaxText = "Đá vượt mức tối đa.";
        needTwoStonesText = "Đặt vào ít nhất 2 đá thì mới có thể ghép được.";
        mergeStoneLockConfirm = "Đá sau khi ghép sẽ bị khóa, bạn có muốn tiếp tục không?";
        useBronzeLabel = "Sử dụng bạc";
        useLockedBronzeLabel = "Sử dụng bạc khoá";
        bombTagLabel = "Bùa";
        crystalSlotFullText = "Ô tinh thạch đã đầy.";
        shopLabel = "Cửa hàng";
        marketLabel = "Chợ";
        chooseItemToSellText = "Chọn vật phẩm cần bán";
        remainingLabel = "còn";
        noticeLabel = "Thông báo";
        tradeLabel = "Giao Dịch";
        transferBronzeLabel = "Chuyển bạc";
        enterBronzeAmountText = "Nhập số bạc cần chuyển:";
        tradeSlotFullText = "Ô giao dịch đã đầy.";
        lockLabel = "Khóa";
        secondsWaitLabel = "Chờ # giây";
        settingsLabel = "Cài đặt";
        backupEquipWarnText = "Trang bị sau khi làm đồ dự phòng sẽ bị khóa, bạn có đồng ý không?";
        teamLabel = "Tổ đội";
        experienceLabel = "kinh nghiệm";
        systemSettingLabel = "Hệ thống";
        receiveLabel = "Nhận";
        bgMusicLabel = "Âm thanh nhạc nền";
        effectSoundLabel = "Âm thanh hiệu ứng";
        chestFullText = "Rương vừa đẹp vừa cao quý\n";
        clearDataConfirmText = "Xóa dữ liệu để tải lại dữ liệu từ đầu. Bạn có muốn thực hiện không ?";
        goldTopUpLabel = "Nạp vàng";
        shortcutLabel = "Phím tắt";
        groupNotFoundText = "Không tìm thấy nhóm trong cùng khu vực.";
        topUpRateTableText = "Bảng giá trị quy đổi nạp:\r\n- 10.000 đồng nhận được 10 Vàng\r\n- 20.000 đồng nhận được 20 Vàng\r\n- 50.000 đồng nhận được 55 Vàng\r\n- 100.000 đồng nhận được 110 Vàng\r\n- 200.000 đồng nhận được 225 Vàng\r\n- 500.000 đồng nhận được 570 Vàng\r\n- 1.000.000 đồng nhận được 1.150 Vàng\r\n- 2.000.000 đồng nhận được 2.320 Vàng\r\n* Thẻ Megacard được tặng thêm 5% vàng\r\n* Thẻ FPT Gate được tặng thêm 3% vàng\r\n* Nạp lần đầu nhận được thêm 100% vàng khóa\r\nVí dụ: nạp 500.000 đồng sẽ nhận được 570 vàng và 570 vàng khóa";
        errorReportLabel = "Báo lỗi";
        contentLabel = "Nội dung:";
        practiceSecretLabel = "Luyện Bí Kíp";
        virtualKeyboardLabel = "Bàn phím ảo";
        systemKeyboardLabel = "Bàn phím hệ thống";
        hidePlayersLabel = "Ẩn người chơi khác";
        hideEffectLabel = "Ẩn hiệu ứng";
        enterFriendNameText = "Nhập tên bạn hữu muốn thêm:";
        rankingBoardLabel = "Bảng xếp hạng";
        rankLabel = "Hạng";
        nameLabel = "Tên";
        accumulatedLabel = "Tích lũy";
        equipGemSameTypeText = "Đặt vào trang bị và ngọc khảm cùng loại";
        stoneVillageLabel = "Làng Đá";
        leafVillageLabel = "Làng Lá";
        viewInfoLabel = "Xem thông tin";
        addFriendLabel = "Kết bạn";
        privateChatLabel = "Chat riêng";
        level10RequiredText = "Cấp độ 10 trở đi mới được sử dụng chức năng này.";
        // The range inside the text uses dots as thousands separators ("4.000-10.000"), like most
        // amounts here. premiumUpgradeCosts, standardUpgradeCosts and goldCost1500Text use commas
        // instead.
        enterLockedPriceText = "Nhập giá bán bạc khóa, từ 4.000-10.000/1 vàng";
        oneGoldEqualsLabel = "1 vàng =";
        sellWithQuantityLabel = "Bán với số lượng";
        feeLabel = "Thu phí:";
        ownedLabel2 = "Hiện có:";
        lockedBronzeSuffix = " bạc khóa";
        invoiceLabel = "Hóa đơn:";
        consumedLabel = "- Tiêu hao ";
        returnedLabel = "- Thu về ";
        goldSuffix = " vàng";
        receiveChestLabel = "Nhận rương";
        winLabel = "Chiến thắng";
        startLabel = "Bắt đầu";
        nextLabel = "Tiếp";
        rewardBachBaoText = "Phần thưởng: Bách Bảo Rương";
        rewardPrefix = "Thưởng: ";
        vitalityOrLabel = " hoạt lực hoặc ";
        emptyBottleSuffix = " vỏ sò";
        bronzeOrLabel = " bạc hoặc ";
        lockedGoldOrLabel = " vàng khóa hoặc ";
        orLabel = " hoặc ";
        stoneLevelLabel = " đá cấp ";
        unluckyText = "Bạn đã không may mắn";
        exchangeLabel = "Quy đổi: ";
        youWereDeductedText = "Bạn bị trừ";
        noBattleText = "Chưa có chiêu đánh.";
        maxFourCharsText = "Mỗi tài khoản chỉ được tạo tối đa 4 nhân vật.";
        waitMomentText = "Vui lòng chờ trong giây lát...";
        addLabel = "Cộng";
        cancelLabel2 = "Hủy";
        hideLabel = "Ẩn";
        craftLabel = "Chế tạo";
        teamSupportRangeLabel = "Phạm vi hỗ trợ đồng đội: ";
        secondsSuffix = " giây";
        autoSupportLabel = "Hỗ trợ tự động";
        levelPrefix2 = "Cấp: ";
        notLearnedSuffix = " (chưa học)";
        maxLevelReachedText = "Đã đạt cấp tối đa";
        currentLevelLabel = "Cấp hiện tại: ";
        nextLevelLabel = "Cấp kế: ";
        viewInfoLabel2 = "Xem thông tin";
        pointSuffix = " điểm";
        guideLabel = "Hướng dẫn";
        hpPrefix = "Hp: ";
        mpPrefix = "Mp: ";
        hiddenSkillInfoText = "Thông tin chiêu thức đã bị ẩn";
        craftLevelPrefix = "- Cấp chế tạo: ";
        craftExpPrefix = "- Kinh nghiệm chế tạo: ";
        currentLabel = "Hiện có:";
        vitalitySuffix = " hoạt lực";
        crystalNoLockSuffix = " tinh thạch không khóa";
        gemLabel = "Khảm";
        levelWord = "cấp";
        placeToRemoveGemText = "Đặt vào trang bị cần tách ngọc khảm";
        pkLevelSuffix = ", cấp PK: ";
        clanPrefix = "Gia tộc: ";
        memberLabel = "Thành viên";
        leaderLabel = "Tộc trưởng";
        deputyLabel = "Tộc phó";
        elderLabel = "Trưởng lão";
        titlePrefix = "Chức danh: ";
        noClanText = "Gia tộc: chưa có";
        systemLabel2 = "Hệ thống";
        viewAllLabel = "Xem tất cả";
        noticeLabel2 = "Thông báo";
        reminderLabel2 = "Nhắc nhở";
        deleteAllMailPrefix = "Bạn có muốn xóa tất cả tin nhắn liên quan tới ";
        questionSuffix = " không?";
        treasureLabel2 = "Hảo hữu";
        teamLabel2 = "Tổ đội";
        inviteToGroupLabel = "Mời vào nhóm";
        sendMailLabel2 = "Gởi thư";
        continueRollLabel = "Quay tiếp";
        claimRewardLabel = "Nhận thưởng";
        rollCountPrefix = "Số lần quay: ";
        accumulatedPrefix = "Tích lũy: ";
        accumulatedLevelPrefix = "Cấp tích lũy: ";
        clanLabel2 = "Gia tộc";
        leaveClanConfirm = "Bạn có muốn rời khỏi gia tộc không?";
        expelPrefix = "Bạn có muốn trục xuất ";
        expelSuffix = " ra khỏi gia tộc không?";
        removeTitleLabel = "Bãi chức";
        appointDeputyLabel = "Bổ nhiệm tộc phó";
        appointElderLabel = "Bổ nhiệm trưởng lão";
        expelLabel = "Trục xuất";
        salaryLabel = "Phát lương";
        unmuteLabel = "Bỏ cấm chat";
        muteLabel = "Cấm chat";
        sendMailLabel3 = "Gởi thư";
        clanAnnounceLabel = "Thông báo";
        withdrawFundLabel = "Rút quỹ";
        contributeFundLabel = "Góp quỹ";
        leaveClanLabel = "Rời gia tộc";
        weeklyContributionPrefix = "Cống hiến tuần: ";
        contributionPrefix = "Cống hiến: ";
        clanNamePrefix = "Tên gia tộc: ";
        clanLevelPrefix = "Cấp: ";
        clanExpPrefix = "Kinh nghiệm: ";
        notReachedText = "chưa đạt";
        reachedText = "đạt yêu cầu";
        memberCountPrefix = "Thành viên: ";
        budgetPrefix = "Ngân sách: ";
        gateOpenCountPrefix = "Số lần mở cửa ải: ";
        foundedDatePrefix = "Ngày thành lập: ";
        silverSuffix = " bạc";
        formLabel = "Hình thức:";
        titleFieldLabel = "Tiêu đề:";
        // Assignment order within this method matters only where a later array reads an earlier
        // field.
        mountUpgradedText = "- Thú Cưỡi đã được tăng cấp.";
        transferSameTypeHint = "- 2 trang bị dịch chuyển phải cùng loại.";
        mountMaxPowerHint = "- Thú Cưỡi cần đạt tối đa sức mạnh mới có thể nâng cấp.";
        successRatePrefix = "- Tỷ lệ thành công: ";
        awakenPointSuffix = " điểm thức tỉnh.";
        eyeMaxPowerHint = "- Mắt cần đạt tối đa sức mạnh mới có thể nâng sao hoặc thức tỉnh.";
        transferLevelHint = "- Dịch chuyển trang bị cùng cấp, hoặc cao hơn.";
        mountPowerResetHint = "- Sau khi nâng cấp sức mạnh Thú Cưỡi sẽ trở về không.";
        eyeStoneHint = "- Đá cùng cấp để tăng sao, Đá lớn hơn 1 cấp để thức tỉnh";
        eyeAbilityHint = "- Mỗi loại mắt sở hữu một năng lực đặc biệt.";
        enhancedEquipSlotText = "Trang bị đã cường hóa.";
        mountSlotText = "Thú Cưỡi.";
        eyeSlotText = "Mắt.";
        transferredEquipSlotText = "Trang bị sau dịch chuyển.";
        upgradedMountSlotText = "Thú Cưỡi sau nâng sao.";
        awakenedEyeSlotText = "Mắt sau thức tỉnh .";
        transferCharmSlotText = "Bùa dịch chuyển.";
        mountShardSlotText = "Mảnh Thú Cưỡi.";
        awakenStoneSlotText = "Đá Thức Tỉnh.";
        transferDoneText = "Trang bị đã được dịch chuyển cường hóa.";
        needEquipAndCharmText = "Cần đặt vào đầy đủ trang bị và bùa dịch chuyển.";
        needMountAndShardText = "Cần đặt vào Thú Cưỡi và mảnh ghép.";
        needEyeAndStoneText = "Cần đặt vào Mắt và Đá Thức tỉnh.";
        cannotTransferDiffTypeText = "Không thể dịch chuyển 2 trang bị khác loại.";
        transferLevelRuleText = "Chỉ được dịch chuyển trang bị cùng cấp, hoặc cao hơn.";
        needHighTransferCharmText = "Trang bị từ +15 trở lên phải dùng Bùa Dịch Chuyển (cao cấp).";
        needMidTransferCharmText = "Trang bị từ +11 trở lên phải dùng Bùa Dịch Chuyển (trung cấp).";
        transferLockConfirm = "Trang bị sau khi dịch chuyển sẽ bị khóa, bạn có muốn tiếp tục không?";
        reviveConfirm = "Hồi sinh sẽ hao tốn 1 vàng khóa (nếu không đủ vàng khóa sẽ sử dụng vàng). Bạn có đồng ý hồi sinh tại chỗ không?";
        killedByPrefix = "Bạn đã bị ";
        killedBySuffix = " đánh trọng thương";
        knockedOutText = "Bạn đã bị trọng thương";
        chooseActionText = "Chọn thao tác để tiếp tục";
        retryLabel = "Thử lại";
        exitGameLabel = "Thoát Game";
        secretPagesHint = "- Đặt vào 1.000 mảnh bí kíp";
        silverFeeHint = "- Lệ phí: # bạc";
        downloadPrefix = "Tải về: ";
        versionPrefix = "Phiên bản: ";
        tryLuckLabel = "Thử vận may";
        dodgeLabel = "Né đòn";
        expPrefix = "EXP ";
        silverPrefix = "Bạc ";
        lockedSilverPrefix = "Bạc khóa ";
        goldPrefix = "Vàng ";
        lockedGoldPrefix = "Vàng khóa ";
        consignLabel = "Gởi bán";
        purchaseLabel = "Thu mua";
        cancelTradeLabel = "Hủy giao dịch";
        lockedSilverTradeTitle = "Giao Dịch Bạc Khóa";
        indexColumnLabel = "STT";
        sellerColumnLabel = "Người bán";
        lockedSilverColumnLabel = "Số bạc khóa";
        rateColumnLabel = "Tỉ lệ/1 vàng";
        lockedSilverSuffix = " bạc khóa";
        giftLabel = "Quà tặng";
        enterGiftCodePrompt = "Nhập mã quà tặng:";
        currentlyHavePrefix = "Hiện đang có: ";
        enterSilverPrompt = "Nhập số bạc: ";
        invalidInputText = "Nhập thông tin chưa đúng";
        timePrefix = "Thời gian ";
        accumulatedPrefix2 = "Tích lũy: ";
        battleRecordPrefix = "Chiến tích: ";
        waitPrefix = "Chờ ";
        remainingPrefix = "Còn ";
        invalidValueText = "Giá trị nhập chưa đúng.";
        notEnoughSilverToTransferText = "Túi không đủ bạc để chuyển.";
        advertiseLabel = "Rao bán";
        distributeLabel = "Phân phát";
        expiryPrefix = "Hạn sử dụng: ";
        classPrefix = "Lớp: ";
        requiredLevelPrefix = "Yêu cầu cấp: ";
        requirePrefix = "Yêu cầu ";
        requiredWealthPrefix = "Yêu cầu tài phú: ";
        requiredGenderPrefix = "Yêu cầu giới tính: ";
        elementPrefix = "Hệ: ";
        lockedText = "Đã khóa";
        unlockedText = "Không khóa";
        // The text keeps a '#' marker for the crystal count and is exposed as chargeFormat.
        // atKinkakuSuffix, exposed as chargeSuffix, starts with a space so it can follow it.
        exchangeableCrystalText = "Có thể đổi # Tinh thạch";
        atKinkakuSuffix = " ở Kinkaku";
        stackableText = "Có thể xếp chồng";
        buyPricePrefix = "Giá mua: ";
        sellPricePrefix = "Giá bán: ";
        trainingBonusLabel = "Kích độ tu luyện";
        enhanceBonusLabel = "Kích cường hóa";
        hiddenBonusPrefix = "Kích ẩn: ";
        treasureLocationPrefix = "Địa điểm kho báu: ";
        positionLabel = "Vị trí:";
        appraiseLabel = "Giám định";
        backupLabel = "Dự phòng";
        discardConfirmPrefix = "Bạn có đồng ý vứt bỏ ";
        secretSlotFullText = "Ô bí kíp đã đầy.";
        buyConfirmPrefix = "Bạn có đồng ý mua vật phẩm với giá ";
        itemSlotFullText = "Ô chứa vật phẩm đã đầy.";
        sendButtonLabel = "GỞI";
        doneButtonLabel = "XONG";
        createClanLabel = "Thành lập gia tộc";
        clanNameLabel = "Tên gia tộc:";
        onlineOnlyLabel = "Chỉ hiện online";
        populationPrefix = "Dân số: ";
        friendInviteSuffix = " (mời kết bạn)";
        acceptFriendLabel = "Nhận lời kết bạn";
        declineLabel = "Không đồng ý";
        removeFriendLabel = "Xóa kết bạn";
        removeEnemyLabel = "Xóa thù địch";
        subjectLabel = "Chủ đề:";
        senderLabel = "Người gởi:";
        attachmentLabel = "Đính kèm:";
        cannotDeleteAttachedMailText = "Không thể xóa thư có vật phẩm đính kèm.";
        deleteMailConfirm = "Thư sau khi xóa sẽ không thể phục hồi, bạn có muốn tiếp tục không?";
        emptySubjectText = "Chủ đề rỗng";
        enterContentHint = "Nhập nội dung";
        sendLabel = "Gởi";
        recipientLabel = "Người nhận:";
        itemLabel = "Vật phẩm:";
        postageLabel = "Lệ phí:";
        chooseItemFromBagHint = "Vào giao diện túi để chọn vật phẩm.";
        enterRecipientHint = "Nhập tên người nhận";
        notEnoughSilverToSendText = "Túi không đủ bạc để gởi, chỉ có thể chuyển tối đa # bạc";
        invalidSubjectText = "Chủ đề chưa đúng.";
        invalidRecipientText = "Tên người nhận chưa đúng.";
        selectAllLabel = "Chọn hết";
        deleteSelectedLabel = "Xóa đã chọn";
        deleteReadLabel = "Xóa đã đọc";
        writeMailLabel = "Viết thư";
        remainingLowerPrefix = "còn ";
        hasAttachmentText = "có đính kèm";
        claimBeforeDeleteText = "Vui lòng nhận vật phẩm trong thư trước khi xóa.";
        noMailToDeleteText = "Không có thư để xóa.";
        enterSubjectHint = "Nhập chủ đề";
        zonePrefix = "Khu vực ";
        boundToShortcutSuffix = " đã được gắn vào phím tắt.";
        duelLabel = "Tỷ võ";
        vendettaLabel = "Cừu sát";
        requestJoinClanLabel = "Xin vào gia tộc";
        inviteToClanLabel = "Mời vào gia tộc";
        npcListLabel = "Danh sách NPC";
        enterClanNamePrompt = "Nhập tên gia tộc:";
        enterDuelTargetPrompt = "Nhập tên nhân vật muốn thách đấu:";
        enterBetPrompt = "Nhập số tiền cược:";
        itemConsignedText = "Vật phẩm đã được gởi bán.";
        mailSentText = "Đã gởi thư thành công.";
        tradeInviteSuffix = "' muốn mời bạn giao dịch, bạn có đồng ý không?";
        tradeSuccessText = "Giao dịch thành công.";
        friendRequestSuffix = " đã gởi lời mời kết bạn.";
        autoSkillHint = "Chiêu sẽ tự động sử dụng khi Hp giảm dưới 20%.";
        levelTooLowText = "Cấp hiện tại chưa đạt yêu cầu để sử dụng.";
        clanListLabel = "Danh sách gia tộc";
        // maxGemTypesText and gemTypesExpandedText both keep a '#' marker. They are exposed as
        // capacityFormat and bonusFormat.
        maxGemTypesText = "Được khảm tối đa # loại ngọc";
        expandGemTypeConfirm = "Mở rộng thêm 1 loại ngọc khảm vào tất cả trang bị, cần tiêu hao # vàng. Bạn có đồng ý không?";
        maxGemExpandText = "Mỗi nhân vật chỉ được mở tối đa thêm 3 loại ngọc khảm vào tất cả trang bị.";
        gemTypesExpandedText = "Đã mở thêm # loại ngọc khảm";
        openedLabel = "Đã mở";
        // The text holds one "\n", so it shows as two lines. shareScreenNames exposes it as
        // helpBody220.
        stoneChestDescription = "Mở ra sẽ nhận được ngẫu nhiên đá cấp 8 hoặc cấp 9 hoặc cấp 10.\nMỗi tuần mở tối đa được 8 rương";
        mediumStoneText = "Đá vừa\n";
        partyInviteSuffix = " mời bạn vào nhóm, bạn có đồng ý vào nhóm không?";
        duelRequestSuffix = " muốn tỷ võ với bạn, bạn có đồng ý tỷ võ không?";
        offlineTimePrefix = "- Thời gian đã rời mạng ";
        lingzhiTimePrefix = "\n- Thời gian sử dụng Xích Linh Chi ";
        offlineExpPrefix = "\n- Kinh nghiệm nhận được ";
        lingzhiHint = "\n- Có thể sử dụng Xích Linh Chi để nhận được kinh nghiệm ủy thác trong lần đăng nhập này.";
        arenaDuelRequestSuffix = " muốn tỷ võ lôi đài với bạn, bạn có đồng ý tỷ võ ở lôi đài không?";
        levelInfix = " cấp ";
        wealthInfix = " tài phú ";
        isInfix = " là ";
        ofClanInfix = " của gia tộc ";
        clanInviteSuffix = ", muốn mời bạn gia nhập gia tộc, bạn có đồng ý không?";
        duelStartSuffix = " và bạn bắt đầu tỷ võ.";
        vendettaOnPrefix = "Bạn đã bật trạng thái cừu sát ";
        vendettaStartedSuffix = " đã bắt đầu cừu sát bạn.";
        vendettaCancelledText = "Cừu sát đã bị hủy.";
        vendettaCancelledSuffix = " đã hủy cừu sát.";
        andInfix = " và ";
        duelDrawSuffix = " đã tỷ võ hòa nhau.";
        duelWonInfix = " đã tỷ võ thắng ";
        partyRequestSuffix = " muốn xin vào nhóm, bạn có đồng ý không?";
        potentialPointsHint = "Mở giao diện Thông tin/Tiềm năng để tăng điểm.";
        skillPointsHint = "Mở giao diện Thông tin/Chiêu thức để tăng điểm.";
        vitalityWord = "hoạt lực.";
        zoneLabelPrefix = "Khu vực: ";
        newestLabel = "Mới nhất";
        priceColumnLabel = "Giá";
        itemTypeLabel = "Loại vật phẩm";
        sellTimeLabel = "Thời gian bán";
        sellerNameLabel = "Tên người bán";
        searchByLabel = "Tìm theo:";
        sortByLabel = "Sắp xếp theo:";
        sellPriceLabel = "Giá bán:";
        timeLabel = "Thời gian:";
        feeShortLabel = "Phí:";
        sellerPriceLabel = "Người bán/Giá";
        itemsOnSaleLabel = "Vật phẩm đang bán";
        timeColumnLabel = "Thời gian";
        buyButtonLabel = "Mua";
        invalidSellPriceText = "Giá bán chưa hợp lệ.";
        notEnoughSilverForFeeText = "Không đủ bạc để trả phí.";
        advertiseFeeConfirm = "Mỗi ngày chỉ được rao 1 lần miễn phí, nếu rao tiếp sẽ tốn 1 vàng. Bạn có đồng ý không?";
        notEnoughSilverToBuyText = "Không đủ bạc để mua.";
        buyItemConfirmPrefix = "Bạn có đồng ý mua '";
        buyItemConfirmInfix = "' với giá ";
        buyItemConfirmSuffix = " bạc không?";
        eliteLabel = "Tinh Anh";
        bossLabel = "Thủ Lĩnh";
        smallStoneText = "Đá nhỏ\n";
        leadBackSuffix = " dẫn về";
        escortSuffix = " hộ tống";
        levelLabel = "Level";
        enterGoldPrompt = "Nhập số vàng, chỉ được nhập số chẵn";
        goldToSpendLabel = "Số vàng dùng để mua:";
        ownedLabel3 = "Hiện có:";
        highQualityLabel = "Hình ảnh chất lượng cao";
        mediumQualityLabel = "Hình ảnh chất lượng vừa";
        lowQualityLabel = "Hình ảnh chất lượng thấp";
        veryLowQualityLabel = "Hình ảnh chất lượng rất thấp";
        dontShowAgainLabel = "Không tự hiện giao diện này lần sau";
        qualityReloadConfirm = "Thay đổi chất lượng hình ảnh cần phải tải lại dữ liệu, bạn có muốn tiếp tục không?";
        graphicsQualityTitle = "Chất lượng hình ảnh";
        ramRequirementText = "Yêu cầu RAM trống tối thiểu để chơi game";
        ramWarningText = "(nếu không đủ RAM sẽ bị đóng ứng dụng)";
        salaryRecipientPrefix = "Người nhận lương: ";
        enterSalaryPrompt = "Nhập tiền lương: ";
        invalidSalaryText = "Nhập thông tin chưa đúng";
        pleaseWaitMomentText = "Vui lòng chờ trong giây lát...";
        exitGameConfirm = "Bạn có đồng ý thoát khỏi trò chơi không?";
        currentBudgetPrefix = "Ngân sách đang có: ";
        enterFundSilverPrompt = "Nhập số bạc: ";
        invalidFundInputText = "Nhập thông tin chưa đúng";
        completeLabel = "Hoàn Thành";
        acceptQuestLabel = "Nhận";
        cancelButtonLabel = "Hủy";
        splitItemLabel = "Tách vật phẩm";
        enhanceRemovedText = "Trang bị đã được tách cường hóa.";
        putEnhancedEquipText = "Đặt vào trang bị đã cường hóa.";
        enhanceResetConfirm = "Cấp cường hóa sẽ trở về +0 sau khi tách, bạn có muốn tiếp tục không?";
        itemsToDeliverLabel = "Vật phẩm cần giao:";
        mainQuestPrefix = "Chính: ";
        findPrefix = "- Tìm ";
        allQuestsDoneText = "Đã làm hết nhiệm vụ";
        toReceiveQuestSuffix = " để nhận nhiệm vụ";
        requiredLevelHintPrefix = "- Level yêu cầu: ";
        repeatQuestPrefix = "Tuần hoàn ";
        gemRemovalConfirm = "Tách lấy ngọc khảm sẽ tiêu hao # vàng. Bạn có muốn tiếp tục không?";
        toReceiveRewardSuffix = " để nhận phần thưởng";
        tamePrefix = "Thu phục ";
        noQuestAvailableText = "Không có nhiệm vụ để nhận";
        cancelQuestLabel = "Hủy nhiệm vụ";
        allQuestsCompletedText = "Bạn đã hoàn thành tất cả nhiệm vụ, nhiệm vụ mới sẽ được cập nhật ở phiên bản tiếp theo.";
        questPrefix = "Nhiệm vụ: ";
        questNotePrefix = "Ghi chú: đi tìm ";
        questLevelPrefix = "  - Level yêu cầu: ";
        questDoneNotePrefix = "Ghi chú: nhiệm vụ đã hoàn thành hãy đi tìm ";
        cancelQuestConfirm = "Bạn có đồng ý hủy bỏ nhiệm vụ này không?";
        questRewardPrefix = "Phần thưởng: ";
        leavePartyLabel = "Rời nhóm";
        lockPartyLabel = "Khóa nhóm";
        autoAcceptPartyLabel = "Tự cho vào nhóm";
        searchLabel = "Tìm";
        createPartyLabel = "Tạo nhóm";
        disbandLabel = "Giải tán";
        partyChatLabel = "Chat nhóm";
        partyLeaderLabel = "Nhóm trưởng";
        fullSuffix = "(đã đầy)";
        membersSuffix = " thành viên)";
        transferLeaderLabel = "Nhường trưởng nhóm";
        kickFromPartyLabel = "Đuổi khỏi nhóm";
        requestJoinPartyLabel = "Xin vào nhóm";
        enterAnnouncementPrompt = "Nhập vào câu thông báo:";
        invalidAnnouncementText = "Nhập thông tin chưa đúng";
        levelUpLabel = "Lên Cấp";
        drawLabel = "Hòa";
        winShortLabel = "Thắng";
        loseLabel = "Thua";
        levelColumnLabel = "Cấp";
        nameColumnLabel = "Tên";
        battleRecordColumnLabel = "Chiến tích";
        wealthColumnLabel = "Tài phú";
        diligenceColumnLabel = "Chuyên cần";
        trainingColumnLabel = "Luyện tập";
        classColumnLabel = "Lớp";
        clanColumnLabel = "Gia tộc";
        lockedSilverSentenceSuffix = " bạc khóa.";
        needPrefix = "Cần ";
        enhanceMaxedText = "- Trang bị đã cường hóa tối đa.";
        enhanceSuccessText = "- Cường hóa thành công.";
        equipLeveledUpText = "- Trang bị được lên cấp.";
        enhanceFailedText = "- Cường hóa thất bại.";
        upgradeFailedText = "- Nâng cấp thất bại.";
        equipUnchangedText = "- Trang bị không đổi.";
        enhanceDowngradedText = "- Trang bị giảm cấp cường hóa.";
        putEquipToEnhanceText = "Đặt vào trang bị cần cường hóa.";
        minEnhanceRateText = "Tỉ lệ thành công ít nhất từ 10% trở lên mới được cường hóa.";
        tooManyStonesConfirm = "Sử dụng quá nhiều đá sẽ lãng phí, bạn có muốn tiếp tục không?";
        useSilverInsteadConfirm = "Không đủ bạc khóa sẽ dùng sang bạc bạn có đồng ý không?";
        upgradeSuccessText = "- Nâng cấp thành công.";
        needBombAndCrystalText = "Cần đặt vào Bùa nổ và tinh thạch.";
        statMaxedText = "Đã nâng cấp tối đa chỉ số.";
        refineSecretLabel = "Luyện";
        putSecretToRefineText = "Đặt vào bí kíp cần luyện";
        newSecretCreatedText = "Đã luyện thành bí kíp mới.";
        needTwoSecretsHint = "- Cần bỏ vào 2 cuốn bí kíp khác loại";
        secretMaxTrainedHint = "- Bí kíp phải được tu luyện tối đa";
        secretTierHint = "- Dùng loại sơ để luyện trung, loại trung để luyện cao";
        refineSecretConfirm = "Bạn có thật sự muốn luyện bí kíp không?";
        customChoiceLabel = "Tự chọn";
        daysUnitSpaced = "ngày ";
        hoursUnitSpaced = "giờ ";
        minutesUnit = "phút";
        hoursUnit = "giờ";
        daysInfix = " ngày ";
        secondsUnit = "giây";
        matchLabel = "Trận đấu";
        winWord = "thắng";
        loseWord = "thua";
        matchTimePrefix = "Thời gian thi đấu ";
        remainingInfix = " còn ";
        counterBoostLabel = "Tăng tương khắc";
        counterReduceLabel = "Giảm tương khắc";
        topUpPointsDescription = "Bạn đã tích lũy # điểm nạp, qua ngày đầu tiên của tháng điểm tích lũy sẽ trở về 0. Sau khi nhận thưởng điểm tích lũy cũng sẽ bị giảm đi\n- 200.000: 20 vàng khóa\n- 500.000: 60 vàng khóa\n- 1.000.000: 150 vàng khóa\n- 2.000.000: 350 vàng khóa\n- 5.000.000: 1.000 vàng khóa\n- 10.000.000: 2.200 vàng khóa";
        gemInlaySuccessText = "- Khảm ngọc thành công.";
        bigStoneText = "Đá lớn\n";
        needCountPrefix = "- Cần # ";
        needHokageWeaponHint = "- Cần 1 vũ khí Hokage cấp 40 trở lên";
        putHokageEquipPrefix = "Đặt vào trang bị Hokage và ";
        sageLabel = "Hiền Nhân";
        myobokuTokenText = "lệnh bài Myoboku";
        smallSilverBarText = "Thỏi bạc nhỏ\n";
        kazekageTokenText = "lệnh bài Kazekage";
        tsuchikageTokenText = "lệnh bài Tsuchikage";
        mizukageTokenText = "lệnh bài Mizukage";
        needEquipAndGemText = "Cần đặt vào trang bị và ngọc khảm";
        chooseCrystalEquipText = "Chọn trang bị có thể đổi tinh thạch";
        freePlayTimePrefix = "- Giờ chơi miễn phí: ";
        paidPlayTimePrefix = "- Giờ chơi nạp: ";
        playTimeNoteLine1 = "Cấp 40 trở lên mỗi ngày được tặng 18h";
        playTimeNoteLine2 = "chơi miễn phí, nếu hết giờ chơi đánh quái";
        playTimeNoteLine3 = "sẽ không rơi kinh nghiệm và bạc khóa...";
        chooseKazekageEquipText = "Chọn trang bị Kazekage cần đổi";
        chooseSageEquipText = "Chọn trang bị Hiền Nhân cần đổi";
        chooseMizukageEquipText = "Chọn trang bị Mizukage cần đổi";
        chooseTsuchikageEquipText = "Chọn trang bị Tsuchikage cần đổi";
        refineSuccessPrefix = "Đã luyện thành công ";
        addSlotLabel = "Thêm ô";
        topUpPriceTitle = "Bảng Giá Nạp";
        noneYetText = "Chưa có";
        greetingSuffix = ", xin chào";
        expandBagConfirm = "Mở rộng thêm 9 ô chứa vật phẩm cần hao tốn 90 vàng, bạn có đồng ý không?";
        accountPrefix = "Tài khoản: ";
        characterPrefix = "Nhân vật: ";
        versionPrefix2 = "Phiên bản: ";
        hokageCloakLabel = "Áo Choàng Hokage";
        duelTitle = "Tỷ Võ";
        vendettaTitle = "Cừu Sát";
        fixedMoveLabel = "Di chuyển cố định";
        customMoveLabel = "Di chuyển tùy biến";
        helloText = "Xin chào";
        clanJoinRequestSuffix = ", muốn xin gia nhập gia tộc, bạn có đồng ý không?";
        exchangeTokenLabel = "Đổi lệnh bài";
        changeElementLabel = "Đổi hệ";
        chooseKazekageEquipText2 = "Chọn trang bị Kazekage cần đổi";
        chooseMizukageEquipText2 = "Chọn trang bị Mizukage cần đổi";
        chooseTsuchikageEquipText2 = "Chọn trang bị Tsuchikage cần đổi";
        chooseSageEquipText2 = "Chọn trang bị Hiền Nhân cần đổi";
        needGoldText = "Cần # vàng";
        chooseElementText = "Chọn hệ muốn thay đổi";
        notEnoughMpText = "Không đủ Mp sử dụng chiêu";
        useSupportLabel = "Sự dụng hỗ trợ";
        secondaryPrefix = "Phụ: ";
        cloakTitleLabel = "Danh hiệu theo áo choàng";
        permanentLabel = "Vĩnh viễn";
        mediumSilverBarText = "Thỏi bạc vừa\n";
        welfareLabel = "Phúc lợi";
        claimLabel = "Nhận";
        fullSetEnhancePrefix = "Đủ bộ cường hóa cấp";
        incompleteSetText = "Chưa đủ bộ cường hóa cấp 4";
        ignoreResistSuffix = "% bỏ qua kháng tính";
        increaseLabel = "Tăng thêm";
        // Calls RsaDecoder.getInstance().decrypt once per initTexts run and stores the result as
        // it is. An exception here stops every assignment after this line and, during class load,
        // the class itself.
        rsaLabel = RsaDecoder.getInstance().decrypt(EncodedStrings.cipherText3);
        recommendedLabel = "Đề cử";
        discardAutoPickConfirm = "Vứt bỏ vật phẩm sẽ tắt chế độ tự động nhặt vật phẩm. Bạn có đồng ý vứt bỏ vật phẩm không?";
        optimizeSettingsLabel = "Tùy chỉnh tối ưu:";
        chooseServerTitle = "CHỌN MÁY CHỦ";
        goldWord = "vàng";
        onlineTodayPrefix = "Thời gian online hôm nay: ";
        onlineStreakPrefix = "Đã online liên tục: ";
        onlineStreakNote = "Nếu ngưng online số lần online sẽ trở về 1";
        currentLevelPrefix = "Cấp hiện tại: ";
        accumulatedTopUpPrefix = "Đã tích lũy nạp: ";
        todayTopUpPrefix = "Hôm nay bạn đã nạp: ";
        weekTopUpPrefix = "Tuần này bạn đã nạp: ";
        todaySpentPrefix = "Hôm nay bạn đã tiêu xài: ";
        weekSpentPrefix = "Tuần này bạn đã tiêu xài: ";
        maxLevelText = "đã đạt cấp tối đa";
        needWord = "Cần";
        inlayGemWord = "ngọc khảm";
        wastefulUseText = "Sử dụng nhiều hơn sẽ lãng phí";
        serverRankTotalPrefix = "Tổng số Rank trong máy chủ: ";
        rankRewardNote = "Khi đủ số lượng Rank tất cả nhân vật sẽ có quà";
        expandLabel = "Mở rộng";
        gemExpandLevelText = "Cấp 40 trở lên thì mới được mở rộng thêm loại ngọc khảm vào tất cả các trang bị (tối đa mở được 3 lần)";
        dailyQuestLabel = "Nhiệm vụ mỗi ngày";
        unlockSkillLabel = "Khai mở";
        notEnoughBudgetText = "Không đủ bạc ngân sách để khai mở chiêu thức này.";
        unlockSkillConfirm = "Khai mở sẽ tiêu hao # bạc ngân sách. Bạn có đồng ý khai mở chiêu thức này không.";
        clanLevelTooLowText = "Cấp bang hội chưa đạt yêu cầu để khai mở chiêu thức này.";
        // The backslashes are Java escapes only. The stored text contains plain double quotes
        // around the '#' marker.
        autoFindActivityConfirm = "Bạn có muốn tự tìm đến vị trí của hoạt động \"#\" không?";
        autoFindHint = "Sau khi gia nhập lớp học thì bấm vào đây sẽ có chức năng tự tìm đường đến nơi diễn ra hoạt động.";
        findNpcLabel = "Tìm NPC";
        needClassText = "Sau khi gia nhập lớp học thì mới được sử dụng chức năng này.";
        switchAccountConfirm = "Bạn có đồng ý đổi tài khoản không?";
        requestJoinLabel = "Xin vào";
        requestLabel = "Xin";
        useItemLabel = "Sử dụng vật phẩm";
        useManyLabel = "SD nhiều";
        invalidUseCountText = "Số lượng sử dụng vật phẩm chưa đúng.";
        maintenanceLabel = "Bảo trì";
        goodLabel = "Tốt";
        chooseEnhanceItemsText = "Chọn trang bị và đá để cường hóa";
        npcNotFoundText = "Không thể tìm thấy NPC, hiện tại chưa đến thời gian diễn ra hoạt động này.";
        tsunadeNearbyText = "Senju Tsunade đang ở gần đây, hãy đi tìm xung quanh";
        masterNotFoundText = "Không thể tìm thấy cao thủ nhẫn giả, hiện tại chưa đến thời gian diễn ra hoạt động này.";
        masterNearbyText = "Cao thủ nhẫn giả đang ở gần đây, hãy đi tìm xung quanh. Nếu không tìm thấy hãy thử đổi kênh khu vực.";
        useToReceiveText = "Sử dụng sẽ nhận được";
        titleLabel = "Danh hiệu";
        chooseStonesToMergeText = "Chọn đá để ghép";
        chooseEquipAndGemText = "Chọn vật trang bị và ngọc khảm";
        chooseBombAndCrystalText = "Chọn bùa nổ và tinh thạch để nâng cấp";
        chooseItemToSplitEnhanceText = "Chọn vật phẩm cần tách cường hóa";
        chooseItemToRemoveGemText = "Chọn vật phẩm cần tách ngọc khảm";
        topEventClosedText = "Sự kiện đua top này chưa mở";
        rankRequiredText = "Rank # trở lên mới được sử dụng tính năng này";
        topUpGiftLabel = "Quà nạp";
        rankGiftLabel = "Quà Rank";
        monthlyCardLabel = "Thẻ tháng";
        investLabel = "Đầu tư";
        buyNowLabel = "Mua ngay";
        topUpStreakText = "Bạn đã nạp liên tục: # ngày";
        deadlinePrefix = "Hạn chót tham gia: ";
        eventEndedText = "Hiện tại sự kiện này đã kết thúc";
        singleTopUpRuleLine1 = "- Nạp 1 lần đúng theo các giá trị yêu cầu hoặc lớn";
        singleTopUpRuleLine2 = "hơn các giá trị yêu cầu thì mới được nhận quà";
        exactTopUpRuleLine1 = "- Nạp 1 lần đúng theo giá trị yêu cầu hoặc lớn";
        exactTopUpRuleLine2 = "giá trị yêu cầu thì mới được nhận quà";
        detailsLabel = "Chi tiết";
        highestRankPrefix = "Rank hiện tại cao nhất trong máy chủ: Rank";
        spinCountPrefix = "Số lần quay: ";
        spinRewardPrefix = "Phần thưởng: ";
        spinRateSuffix = " * tỉ lệ quay được";
        monthlyCardPriceText = "Giá: 400 vàng";
        monthlyCardRewardTitle = "Phần thưởng sau khi mua:";
        monthlyCardRewardLine1 = " + Nhận ngay 1000 vàng khóa";
        monthlyCardRewardLine2 = " + Mỗi ngày nhận thêm 2 rương ngọc khảm";
        monthlyCardRewardLine3 = "     (nhận liên tục trong 30 ngày)";
        cardExpiryPrefix = "Hạn sử dụng: ";
        permanentCardPriceText = "Giá: 600 vàng";
        permanentCardRewardTitle = "Phần thưởng sau khi mua:";
        permanentCardRewardLine1 = " + Nhận ngay 3000 vàng khóa";
        permanentCardRewardLine2 = " + Mỗi ngày nhận thêm 2 rương ngọc khảm";
        permanentCardRewardLine3 = "     (nhận vĩnh viễn)";
        dailyLockedGoldText = "Mỗi ngày sẽ được nhận thêm 20 vàng khóa";
        serverCardPurchasePrefix = "Tổng số lần mua thẻ tháng trong máy chủ: ";
        cardPurchaseRewardNote = "Khi đủ số lần mua thẻ tất cả nhân vật sẽ có quà";
        investPriceText = "Giá: 400 vàng";
        investRewardText = "Đầu tư để được nhận thưởng";
        serverInvestTotalPrefix = "Tổng số đầu tư trong máy chủ: ";
        investRewardNote = "Khi đủ số tầu tư tất cả nhân vật sẽ có quà";
        purchasedLabel = "Đã mua";
        rankGiftDescription = "\n- Chỉ cần trong máy chủ có nhân vật đạt cấp độ Rank theo yêu cầu thì tất cả các Rank trong máy chủ đều được nhận quà.\n- Cấp Rank càng cao thì nhận phần thưởng càng nhiều.";
        spinDescription = "- Tích lũy điểm vòng quay để nhận số lần quay:\n   + 80 điểm: 1 lần quay\n   + 480 điểm: 2 lần quay\n   + 880 điểm: 3 lần quay\n   + 1.880 điểm: 4 lần quay\n   + 3.280 điểm: 5 lần quay\n- Phần thưởng khi tham gia vòng quay nạp:\n   + Quay lần 1: 80 vàng khóa * tỉ lệ quay\n   + Quay lần 2: 480 vàng khóa * tỉ lệ quay\n   + Quay lần 3: 880 vàng khóa * tỉ lệ quay\n   + Quay lần 4: 1.880 vàng khóa * tỉ lệ quay\n   + Quay lần 5: 3.280 vàng khóa * tỉ lệ quay\nLưu ý: khi nạp vàng trong thời gian diễn ra sự kiện\nvòng quay nạp thì điểm vòng quay mới được tính, sau\nkhi sự kiện kết thúc thì điểm vòng quay sẽ trở về 0.";
        // These three status texts begin with "c#" followed by a word, before the visible wording.
        // The prefix is stored as part of the text and passed on unchanged through timeNotStarted,
        // timeExpired and timeActive.
        upcomingStatusText = "c#cyanSắp diễn ra";
        endedStatusText = "c#orangeĐã kết thúc";
        ongoingStatusText = "c#yellowĐang diễn ra";
        startsPrefix = "Bắt đầu ";
        endsPrefix = "Kết thúc ";
        rankPerkText = "Ưu đãi Rank mở nhanh chức năng";
        noPromotionText = "Hiện tại chưa có sự kiện khuyến mãi giảm giá vật phẩm";
        highSecretRewardHint = "- Phần thưởng: bí kíp cao cấp";
        largeSilverBarText = "Thỏi bạc lớn\n";
        smallVitalityFlaskText = "Bình hoạt lực nhỏ\n";
        mediumVitalityFlaskText = "Bình hoạt lực vừa\n";
        largeVitalityFlaskText = "Bình hoạt lực lớn\n";
        smallLockedGoldText = "Vàng khóa nhỏ\n";
        mediumLockedGoldText = "Vàng khóa vừa\n";
        largeLockedGoldText = "Vàng khóa lớn\n";
        vitalityPrefix = "Hoạt lực ";
        mapDoubleTapHint = "Nhấn 2 lần vào 1 vị trí map trên bản đồ sẽ tự tìm đường đến map đó";
        // This is upper-case English, unlike the Vietnamese texts around it. It has no alias in
        // shareScreenNames.
        closeButtonLabel = "CLOSE";
        autoFollowLabel = "Tự Theo Sau";
        worldChatCostText = "Sử dụng loa khi chat tin thế giới sẽ bị trừ 2 vàng.";
        needTwoCostumesText = "Đặt vào ít nhất 2 vật phẩm cải trang khác loại";
        chooseCostumeToMergeText = "Chọn vật phẩm cải trang để ghép";
        goldFeeHint = "- Lệ phí: # vàng";
        costumeMergeConfirm = "Cải trang sẽ bị khóa sau khi ghép, bạn có muốn tiếp tục không?";
        mergeSuccessText = "- Đã ghép thành công";
        costumeDefaultHintLine1 = "- Chọn vào cải trang rồi chọn nút";
        costumeDefaultHintLine2 = " \"Mặc định\" để có được cải trang vừa ý";
        putCostumeToSplitText = "Đặt vào cải trang cần tách";
        costumeSplitConfirm = "Cải trang sau khi tách sẽ trở về trạng thái ban đầu, bạn có muốn tiếp tục không?";
        chooseCostumeToSplitText = "Chọn vật phẩm cải trang để tách";
        costumeAlreadyAddedText = "đã có trong ô ghép. Mỗi loại cải trang chỉ được chọn một lần.";
        splitSuccessText = "- Đã tách thành công";
        onlyMergedCostumeText = "Chỉ được chọn cải trang đã được ghép";
        extraDeductText = "Trừ thêm 1%";
        silverAfterSaleText = "bạc sau khi bán được";
        invalidShortcutKeyText = "Phím gắn không hợp lệ! Chỉ sử dụng các ký tự A-Z.";
        itemLevelLabel = "Cấp vật phẩm";
        pointsLabel = "Điểm";
        autoMergeIntoLabel = "Tự ghép thành";
        notEnoughSilverToAutoMergeText = "Không đủ bạc khóa để tự ghép đá";
        autoMergeHint = "Sẽ tự động ghép khi số lượng đá trong túi có thỉ lệ ghép thành công từ 50% trở lên (chỉ dùng bạc khóa để ghép)";
        autoCleanHint = "Tất cả các trang bị không đủ điều kiện đổi tinh thạch sẽ được dọn sạch để ô túi được trống";
        directKeyInputLabel = "Gõ phím trực tiếp";
        quantityPrefix = "Số lượng: ";
        cloakLabel = "Áo Choàng";
        luckLabel = "Vận may";
        mailLimitNote = "(Tối đa 120 thư, nếu nhiều hơn hệ thống sẽ tự xóa và không đền bù)";
        viewZonePrefix = "Vào xem khu vực ";
        elixirTransferNote1 = "- Đan dược sau khi chuyển đi sẽ bị mất";
        // elixirTransferNote2 to elixirTransferNote4 form one sentence split over three lines, so
        // they read correctly only in order. shareScreenNames exposes the four notes as
        // storageInfoLine1 to storageInfoLine4.
        elixirTransferNote2 = "- Đan dược ở máy chủ Ngũ Kage chỉ";
        elixirTransferNote3 = "được sử dụng trong tuần, đừng chuyển";
        elixirTransferNote4 = "quá nhiều sẽ bị lãng phí.";
        lockedSuffix = "(khóa)";
        // The text is a comma, a space, a '#' marker and a space, for joining a count onto earlier
        // text. It is exposed as extraChargeFormat.
        countInfix = ", # ";
        accountLabel = "Tài khoản";
        eventItemText = "vật phẩm sự kiện";
        idleSupportLabel = "Hổ trợ treo máy";
        npcListTitle = "Danh sách NPC";
        needLockedSilverHint = "- Cần # bạc khóa";
        nothingSelectedText = "Không có mục nào được chọn";
        removeLabel = "Xoá";
        registerAccountTitle = "Đăng ký tài khoản";
        meritLabel = "Chiến Công";
        byakuganLabel = "Byakugan";
        sharinganLabel = "Sharingan";
        rinneganLabel = "Rinnegan";
        needHokageSetHint1 = "- Cần trang bị Hokage (áo, giày, ống tiêu) trên cấp 40";
        gemSlotFullText = "Ô chứa ngọc đã đầy.";
        needHokageSetHint2 = "- Cần trang bị Hokage (quần, móc sắt, túi) trên cấp 40";
        needHokageSetHint3 = "- Cần trang bị Hokage (đai, bao tay, dây) trên cấp 40";
        quickTeleportLabel = "Dịch chuyển nhanh";
        transferClanLeaderLabel = "Nhường chức tộc trưởng";
        transferClanLeaderConfirm = "Cấp gia tộc càng cao, khi nhường chức tộc trưởng sẽ bị trừ ngân sách càng lớn. Bạn có muốn nhường chức tộc trưởng cho # không?";
        mergeSlotFullText = "Ô ghép đã tối đa.";
        milestoneOnceNote = "- Các mốc chỉ nhận 1 lần duy nhất trong 1 đợt sự kiện";
        crossServerChatCostText = "Chat tin liên server sẽ bị trừ 7 vàng.";
        newYearGreetingLabel = "Chúc tết";
        luckyMoneyLabel = "Mừng tuổi";
        enhanceCharmHint = "Khi sử dụng bùa cường hóa sẽ tăng thêm 3% tỉ lệ cường hóa, có thể đạt tối đa 100% tỉ lệ cường hóa";
        claimAllLabel = "Nhận tất cả";
        bombMaxedHint = "- Bùa nổ đã nâng cấp tối đa";
        highBombRewardHint = "- Phần thưởng: bùa nổ cao cấp";
        spinPointsText = "Tích lũy: # điểm vòng quay";
        findLostChildLabel = "Tìm trẻ lạc";
        leadBackText = "Dẫn # về";
        playAgainLabel = "Chơi lại";
        notFoundInZoneText = "Không tìm thấy # trong khu vực này";
        reconnectCountdownText = "Tự kết nối sau # giây";
        securityCodeLabel = "Mã bảo mật:";
        lockChestHint = "- Khóa rương";
        forgotCodeLabel = "Quên mã";
        activateLabel = "Kích hoạt";
        unlockLabel = "Mở khóa";
        unlockedLabel = "Đã mở";
        deleteCodeLabel = "Xóa mã";
        rememberDeviceLabel = "Lưu và tự mở khóa trên thiết bị này";
        codeAutoDeletePrefix = "Nếu không mở khóa, mã sẽ tự xóa sau ";
        lockCharacterHint = "- Khóa nhân vật, dự phòng";
        lockClanHint = "- Khóa gia tộc";
        forgotCodeConfirm = "Mã bảo mật sẽ tự hủy sau 3 ngày, bạn có thật sự đã quên mã bảo mật hay không?";
        createCodeConfirm = "Bạn có đồng ý tạo mã bảo bảo vệ \"#\" để nhân vật được đảm bảo an toàn hay không?";
        deleteCodeConfirm = "Bạn có đồng ý xóa bỏ mã bảo vệ nhân vật hay không?";
        securityLabel = "Bảo mật";
        depositLabel = "Cất";
        withdrawLabel = "Rút";
        enterAmountPrompt = "Nhập số #: ";
        cursedItemText = "# đã yểm bùa uế thổ, nhập mã đã giải trừ bùa chú";
        clearInvitesLabel = "Xoá lời mời";
        invitesClearedText = "Đã xoá # lời mời kết bạn";
        splitAllLabel = "Tách tất cả";
        retryLaterText = "thử lại sau";
        autoReconnectText = "Tự động kết nối, vui lòng chờ";
        damageDodgeLabel = "Né Sát Thương";
        leavePlaceLabel = "Thoát khỏi nơi này";
        arenaLabel = "Võ Đài";
        spectateLabel = "Vào xem";
        betSilverLabel = "Bạc cược";
        noHpPotionText = "Túi không còn bình Hp, hãy mua bình Hp tại các NPC Shizune ở các làng";
        noMpPotionText = "Túi không còn bình Mp, hãy mua bình Mp tại các NPC Shizune ở các làng";
        noFoodText = "Túi không còn thức ăn, hãy mua thức ăn tại các NPC Anko ở các làng";
        refineLabel = "Tinh luyện";
        putRefineItemsText = "Đặt vào trang bị và đá tinh luyện";
        refineStoneText = "Đá tinh\nluyện";
        refineButtonLabel = "Tinh luyện";
        equipRefinedText = "Trang bị đã được tinh luyện";
        refineOneLineHint = "- Mỗi lần chỉ được chọn một dòng chỉ số cần tinh luyện";
        refineRandomHint = "- Dùng 1 đá tinh luyện sẽ ra chỉ số ngẫu nhiên";
        refineConfirm = "Bạn có đồng ý tinh luyện trang bị không?";
        continueLabel = "Tiếp tục";
        claimAllMailConfirm = "Bạn có đồng ý nhận tất cả thư không?";
        needClassToUseText = "Chỉ sử dụng được sau khi đã gia nhập lớp.";
        occupiedByClanSuffix = " : gia tộc # chiếm đóng";
        neutralZoneSuffix = " : khu vực trung lập";
        levelParenSuffix = " (cấp #)";
        territoryCountSuffix = ": # lãnh thổ";
        statisticsLabel = "Thống kê";
        territoryDescription = "Gia tộc tập luyện tại lãnh thổ đã chiếm sẽ tăng thêm 10% exp và 5% bạc khóa, các nhân vật khác ngoài gia tộc thì bị trừ 10% exp. Các map trung lập thì vẫn nhận đủ 100% exp khi đánh quái, xem thêm chi tiết tại menu Hoạt Động/Cẩm nang";
        sealLabel = "Phong ấn";
        findAndSealText = "Tìm và phong ấn #";
        needColorBoxText = "Cần phải sử dụng hộp sắc màu thì mới kích hoạt được tính năng này";
        micNotReadyText = "Thiết bị Mirco chưa sẵn sàng.";
        holdMicHint = "Cần giữ nút Mirco ít nhất vài giây thì mới có thể ghi âm tin nhắn thoại";
        micPermissionText = "Thiết bị Mirco chưa sẵn sàng, gắn hoặc cấp quyền cho Micro sau đó khởi động lại trò chơi thì mới có thể thu âm được.";
        recordingVoiceText = "Đang nhấn giữ nút Micro để ghi âm tin nhắn thoại...";
        cancelAutoReconnectLabel = "Bỏ tự kết nối";
        tailedBeastEventDescription = "Hoạt động dành cho gia tộc tranh đoạt\n lãnh thổ vĩ thú, xem chi tiết ở Cẩm Nang";
        noTailedBeastText = "Chưa có vĩ thú";
        eyeNotActivatedText = "Chưa kích hoạt mắt";
        upgradeSkillCostHint = "Nâng cấp kỹ năng bằng bạc khoá hoặc vàng";
        atLeastRemainingText = "dư ít nhất";
        speedHackWarningText = "TRÒ CHƠI CHẠY QUÁ TỐC ĐỘ CHO PHÉP";
        removeSkillCostHint = "Xóa bỏ kỹ năng bằng bạc khoá hoặc vàng";
        removeSkillLabel = "Xóa bỏ";
        partyCountLabel = "Tổ đội (#)";
        partyPrefix = "Tổ đội: ";
        viewButtonLabel = "Xem";
        recentRecipientsLabel = "Danh sách gửi gần đây";
        collapseViewLabel = "Xem thu gọn";
        refineMaxHint = "- Dùng 50 đá tinh luyện sẽ ra chỉ số tối đa";
        dailyRecruitRemainingSuffix = " (lượt thu nạp trong ngày còn #)";
        unlockLimitLabel = "Mở giới hạn";
        cloneLabel = "Phân thân";
        unlockCloneLimitConfirm = "Mở giới hạn của phân thân sẽ tiêu hao # vàng, bạn có đồng ý không?";
        exchangeBookLabel = "Đổi sách";
        advancedBookText = "Sách chiến đấu cao cấp (5.000 vàng)";
        superBookText = "Sách chiến đấu siêu cấp (10.000 vàng)";
        expandBagSlotsText = "Dùng để mở rộng thêm ô túi:";
        logoutConfirm = "Bạn có đồng ý đăng xuất để chọn lại nhân vật khác không?";
        summonLabel = "Triệu hồi";
        mergedWithText = "Đã ghép với";
        susanoLabel = "Susano";
        oncePerDayConfirm = "Mỗi ngày chỉ được sử dụng 1 lần, bạn có đồng ý sử dụng không?";
        expandBeastSkillConfirm = "Mở rộng cấp của tất cả kỹ năng vĩ thú sẽ tiêu hao 2.000 vàng, bạn có đồng ý không?";
        expandEyeSkillConfirm = "Mở rộng cấp của tất cả nhãn thuật sẽ tiêu hao 10.000 vàng và 10.000 điểm thức tỉnh, bạn có đồng ý không?";
        upgradeEyeSkillConfirm = "Nâng cấp nhãn thuật sẽ tiêu hao 5.000 vàng và 5.000 điểm thức tỉnh, bạn có đồng ý không?";
        deleteEyeSkillConfirm = "Nhãn thuật bị xóa sẽ không thể khôi phục, bạn có đồng ý không?";
        loadingHdImagesText = "Đang tải hình đẹp, vui lòng chờ trong ít phút";
        sixPathsLabel = "Lục Đạo";
        putSageOrEyeEquipText = "Đặt vào trang bị Hiền Nhân hoặc Sharingan hoặc Byakugan hoặc Rinnegan";
        chooseMatchingGemHint = "- Chọn đúng loại ngọc nâng cấp theo trang bị đặt vào";
        gemMatchingEquipText = "ngọc cùng loại với trang bị";
        inlayLevel18FeeText = "Khảm cấp 18: thu phí 60 vàng";
        goldSkillUpgradeText = "Sử dụng vàng để nâng cấp kỹ năng đặc biệt";
        // The amount uses a comma as the thousands separator, unlike the dotted amounts in most
        // texts here.
        goldCost1500Text = "1,500 vàng";
        doubleWelfarePrefix = "Nhân 2 phúc lợi ngày đến ";
        // TextStyle.headingColor() and bodyColor() are called here once per initTexts run, and
        // their results are joined into the stored strings. If they returned different values
        // later, the guide keeps the load-time ones until initTexts runs again. Only row 1,
        // entries 0 and 2, use them.
        guideTable = new String[][]{{"Trang bị", "Áo choàng, Tanto, Thú nuôi, Cải trang",
                "Chỉ số", "Bạc không khóa, Vàng khóa"},
                {TextStyle.headingColor() + "- NÂNG CẤP:\n" + TextStyle.bodyColor()
                + "+ Chọn hệ của trang bị theo \"Kích Ẩn\" và nên phân chia từng bộ tùy theo mục đích sử dụng.\n+ Ưu tiên các trang bị có thể đổi thành tinh thạch và trang bị Hokage ( NPC Jiraiya ở trường Konoha).\n+ Ưu tiên cường hóa vũ khí trước các trang bị khác và cường hóa theo các mốc \"Kích cường hóa\" của từng trang bị.\n* Tham gia đầy đủ các tính năng, hoạt động của game để có thể kiếm nguyên liệu liên quan 1 cách tối ưu nhất.\n"
                + TextStyle.headingColor() + "- NGỌC KHẢM:\n" + TextStyle.bodyColor()
                + "+ Kim Cương: Kháng tất cả\n+ Hổ Phách: Tăng điểm tấn công\n+ Ngọc Bích: Tăng Né Tránh\n+ Hồng Ngọc: Tăng HP\n+ Hải Lam: Tăng chính xác\n+ Thạch Anh: Hồi HP\n+ Lục Bảo: Chí Mạng\n+ Lam Ngọc: Giảm sát thương(cả người và quái)\n *Nguồn ngọc khảm: Cấm thuật, Đại chiến nhẫn giả lần 4 liên server, Vòng Quay Bạc, Các phần quà trong \"Phúc Lợi\".",
                "- ÁO CHOÀNG: Nên mua áo choàng theo số điểm tài phú cao nhất mà nhân vật đang có.\n- TANTO: Ưu tiên tanto có chỉ số hút máu và cùng hệ với vũ khí.\n- THÚ NUÔI: Nên tích tinh thạch  1 lần để mua \"chim đại bàng\" luôn, sau đó có thể tham gia các sự kiện trong game để kiếm thú nuôi mạnh hơn.\n- CẢI TRANG: Ưu tiên các cải trang có chỉ số charka nhiều trước, sau đó mới tới các chỉ số khác.\n* Có thể mua bằng tinh thạch ở NPC Tobirama ở trường Konoha\n*Nguồn Tinh Thạch: Đổi điểm chuyên cần, Top 16 đại hội nhẫn giả liên server, Mở túi may mắn,  Đổi đồ tinh thạch, Mua trên chợ, Shop vàng và vàng khóa, Các phần quà trong \"Phúc Lợi\", Hoạt động gia tộc",
                TextStyle.headingColor() + "1.CÁC CHỈ SỐ CHÍNH\n" + TextStyle.bodyColor()
                + "- Bỏ qua kháng tính: \n+  Bỏ qua tất cả kháng tính của đối phương\n+ Ví dụ: Bỏ qua kháng tính 3% có nghĩa là có 3% tỷ lệ sẽ bỏ qua tất cả kháng tính của đối phương(tất cả kháng của đối phương = 0)\n- Giảm tấn công  khi bị chí mạng:\n+ Giảm sức tấn công khi bị chí mạng lên nhân vật\n+ Ví dụ: Giảm tấn công bị chí mạng -5% có nghĩa là đối phương có điểm tấn công khi bị chí mạng là 170% thì sẽ giảm của xuống còn 165%\n- Giảm trừ sát thương\n+  Giảm trừ sát thương lên nhân vật(cả quái và người)\n+ Ví dụ: Giảm trừ sát thương: +500  có nghĩa là  khi bị người khác đánh lên mình với dame 1000 thì nhân vật sẽ được giảm còn 500\n- Phản đòn: \n+ Phản lại sát lượng sát thương đối phương đã gây trong đòn đánh đó\n+ Ví dụ: Phản đòn +1% có nghĩa là đòn đánh của đối phương có 100 sát thương thì phản lại 1 sát thương\n- Sát thương chuyển thành hồi HP\n+ Sát thương của bản thân sẽ chuyển thành HP\n+ Ví dụ: Sát thương chuyển thành Hồi HP +3% có nghĩa là đòn đánh gây lên đối phương được 100 dame thì sẽ được cộng thêm +3 HP\n- Chí mạng: Tăng điểm chí mạng cho nhân vật\n- Chính xác: Giúp nhân vật tăng thêm chính xác\n- Né tránh: Tăng né tránh cho nhân vật\n- Bỏ qua né tránh: Bỏ qua điểm né tránh của đối phương\n- Tăng tốc độ di chuyển: Giúp nhân vật di chuyển nhanh hơn\n- Tăng tấn công: Tăng điểm sức tấn công thêm cho nhân vật\n- Sát thương quái : Tăng sát thương khi đánh quái.\n"
                + TextStyle.headingColor() + "2. HIỆU ỨNG:\n" + TextStyle.bodyColor()
                + " - Gây bỏng: Đối phương sẽ nhận sát thương gấp 2 lần\n - Gây trúng độc: Mỗi giây sẽ trừ HP của đối phương\n - Gây Choáng: Đối phương sẽ bị bất động\n - Đóng Băng: Làm đóng băng và làm chậm tốc độ di chuyển của đối phương\n - Gây suy yếu: Giảm kháng và lực tấn công lên nhân vật",
                "- Bạc không khóa: Đổi bạc, Trao đổi buôn bán, Khu rừng chết, Ải gia tộc, Cao thủ nhẫn giả...\n- Vàng khóa: Các phần quà trong \"Phúc Lợi\", Túi may mắn, Hoạt động gia tộc..."}};
        // fixIosText tests these entries from index 0 up and stops at the first one found in the
        // string, so where one name contains another, the earlier index wins. "Hateke Kakashi"
        // (index 11) is tested before "Kakashi" (index 47) and becomes "Fugaki". A string with
        // "Anbu Gấu" already matches "Anbu" at 50 and becomes "Abu Gấu", the same text entry 70
        // would give.
        characterNames = new String[]{"Anko Mitarashi", "Chiyo", "Ebisu", "Ginkaku", "karui", "Kinkaku", "Mei Terumi", "Onoki",
                "Rasa", "Sarutobi Hiruzen", "Shizume", "Hateke Kakashi", "Ibiki Morino", "Jiraiya", "Kamizuki",
                "Kotetsu", "Maito Gai", "Sarutobi Asuma", "Senju Tobirama", "Umino Iruka", "Yuhi Kurenai",
                "Konoha Utatane", "Konohamaru", "Udon", "Inari", "Haku", "Zabuza", "Jirochou", "Idate Morino",
                "Rokusho Aoi", "Gaara", "Akimichi Choji", "Rock Lee", "Shino", "Temari", "Pain", "Hoshigaki Kisame",
                "Deidara", "Uchiha Obito", "Uchiha Itachi", "Kakuzu", "Kankuro", "Konan", "Sasori", "Zetsu", "Hidan",
                "Hokage", "Kakashi", "Minato", "Hashirama", "Anbu", "Anbu Cội Rễ", "Sai", "Iruka", "Kurenai",
                "Asuma", "Gai", "Karin", "Suigetsu", "Juugo", "Yamato", "Kabuto", "Tsunade", "Orochimaru", "Hiruzen",
                "Tobirama", "Madara", "Seimei", "Obito Lục Đạo", "Bạch Zetsu", "Anbu Gấu",
                "Anbu Cộp", "Anbu Chim", "Anbu Gà", "Anbu Dê", "Killer B", "Cương Thi Itachi",
                "Madara Lục Đạo", "Tử Môn Gai", "Frankenstein", "Dracula"};
        // Entry i stands in for characterNames[i]; for example, entry 0, "Sanko", replaces "Anko
        // Mitarashi".
        characterNamesRomanized = new String[]{"Sanko", "Chirio", "Sensu", "Kankaku", "Larui", "Sinsasu", "Temuri", "Sunoki", "Sansa",
                "Nutoba", "Mazume", "Fugaki", "Murono", "Siriyo", "Namzuki", "Rofetsu", "Gya", "Doria", "Norabima",
                "Ultimo", "Nohara", "Unsane", "Tohamu", "Vdan", "Nasaki", "Hancho", "Kanuza", "Sochan", "Monoki",
                "Aoken", "Nasra", "Chofuo", "Rocken", "Chiory", "Tensan", "Pychain", "Kansan", "Denia", "Ochio",
                "NeoAchi", "Boruzu", "Nukaro", "Kaara", "Sosare", "Destsu", "Hichan", "Hogkake", "Nanashi", "Nasanto",
                "Hasama", "Abu", "Abu Cội Rễ", "Sasi", "Marina", "Nogetsu", "Nichan", "Ochima", "Misan",
                "Tingechu", "Kuugo", "Bamato", "Kututo", "Suden", "Michiru", "Suzen", "Tobarima", "Nasaka", "Seomei",
                "Abita Lục Đạo", "Bạch Detsu", "Abu Gấu", "Abu Cộp", "Abu Chim",
                "Abu Gà", "Abu Dê", "RoBee", "Cương Thi", "Nasaka Lục Đạo",
                "Tử Môn Gya", "Frankenstein", "Dracula"};
        // Four map tabs. This array has no alias in shareScreenNames.
        mapTabLabels = new String[]{"Hiện tại", "Thế giới", "Lãnh thổ", "Tìm Nhanh"};
        accountFieldLabels = new String[]{"Tài khoản:", "Nhập Email/Số điện thoại"};
        passwordFieldLabels = new String[]{"Mật khẩu:", "Nhập mật khẩu", "Máy chủ:"};
        // Array elements keep the String each field held at this line. Giving sashLabel a new text
        // afterwards leaves this array unchanged until initTexts builds a new one.
        armorSlotNames = new String[]{sashLabel, robeLabel, gloveLabel, pantsLabel, sandalsLabel};
        // This is the only public array that starts with the private weaponLabel text.
        // toolSlotNames, built below, is the same list without it.
        weaponSlotNames = new String[]{weaponLabel, ropeLabel, hookLabel, pouchLabel, hiddenPouchLabel};
        // The order is pet, secret technique, robe, bomb, which differs from the field declaration
        // order. Entries 0 and 1 come from the two private fields.
        extraSlotNames = new String[]{petLabel, secretTechLabel, wardrobeRobeLabel, bombLabel};
        // Index 0 means all. Indices 1 to 5 name the classes in the same order as
        // classDescriptions and elementNames, so class k (0-based) is classFilterNames[k + 1] and
        // classDescriptions[k], with element elementNames[k]. For example, the sword class is
        // filter index 1, is described at index 0, and has element "Lôi", which is
        // elementNames[0].
        classFilterNames = new String[]{"Tất cả", "Lớp kiếm", "Lớp ám khí", "Lớp gậy",
                "Lớp đao", "Lớp dao"};
        durationOptions = new String[]{"8 giờ", "16 giờ", "24 giờ", "48 giờ", "72 giờ"};
        rankingCategories = new String[]{"Cao thủ", "Của cải", "Tài phú", "Chuyên cần",
                "Gia tộc"};
        // Nine entries. The world-chat text appears at both index 1 and index 8, so a search by
        // text, such as Arrays.asList(...).indexOf, finds 1.
        chatChannelNames = new String[]{"Tin lân cận", "Tin thế giới", "Tin làng", "Tin lớp",
                "Tin gia tộc", "Tin nhóm", "Tin riêng", "Tin Liên Server", "Tin thế giới"};
        // Five chat tabs, exposed as channelLabels. They follow a different order from
        // chatChannelNames.
        chatTabNames = new String[]{"Chung", "Riêng", "Gia tộc", "Nhóm", "Lớp"};
        characterTabNames = new String[]{"Nhân vật", "Dự phòng", "Tiềm năng", "Chiêu thức",
                "Tổng hợp", "Chưa mở"};
        // Five entries. Index 0 is the remaining-points label and 1 to 4 are the four stats that
        // take points.
        potentialStatLabels = new String[]{"Điểm còn:", "Sức mạnh:", "Chakra:", "Mp cơ bản:",
                "Hp cơ bản:"};
        // Entries 6 to 10 raise attack against the five elements in elementNames order (Lôi, Thổ,
        // Thủy, Hỏa, Phong). statLabels and statNames are this same array.
        attackStatNames = new String[]{"Tấn công", "Tấn công quái", "Chính xác",
                "Bỏ qua né tránh", "Chí mạng",
                "Tấn công khi đánh chí mạng",
                "Tăng tấn công lên hệ Lôi",
                "Tăng tấn công lên hệ Thổ",
                "Tăng tấn công lên hệ Thủy",
                "Tăng tấn công lên hệ Hỏa",
                "Tăng tấn công lên hệ Phong", "Gây suy yếu",
                "Gây trúng độc", "Gây làm chậm", "Gây bỏng",
                "Gây choáng", "Bỏ qua kháng tính"};
        // Entries 0 to 4 are resistances in elementNames order. Entries 10 and 11 end with "hệ "
        // and a space so an element name can follow: defenseStatNames[10] + elementNames[3] gives
        // "Tương khắc lên hệ Hỏa".
        defenseStatNames = new String[]{"Kháng Lôi", "Kháng Thổ", "Kháng Thủy", "Kháng Hỏa",
                "Kháng Phong", "Giảm sát thương", "Tốc độ di chuyển",
                "Né tránh", "Phản đòn", "Phòng chí mạng",
                "Tương khắc lên hệ ", "Giảm tương khắc của hệ ",
                "Giảm gây suy yếu", "Giảm gây trúng độc",
                "Giảm gây làm chậm", "Giảm gây bỏng",
                "Giảm gây choáng", "Giảm trừ chí mạng"};
        // The Hokage point entries, at indices 11 to 20, list the armour slots first and then the
        // weapon slots. hokagePointNames instead alternates them the way equipSlotNames does.
        bonusStatNames = new String[]{"Tăng kinh nghiệm đánh quái", "Điểm tài phú",
                "Điểm chuyên cần", "Điểm chuyên cần tuần",
                "Điểm của cải", "Điểm của cải tuần",
                "Điểm cường hóa", "Điểm cường hóa tuần",
                "Điểm lôi đài tháng", "Điểm luyện tập",
                "Điểm nạp nhiều", "Điểm Hokage Đai Trán",
                "Điểm Hokage Áo", "Điểm Hokage Bao Tay", "Điểm Hokage Quần",
                "Điểm Hokage Giày", "Điểm Hokage Vũ Khí",
                "Điểm Hokage Dây Thừng", "Điểm Hokage Móc Sắt",
                "Điểm Hokage Ống Tiêu", "Điểm Hokage Túi Nhẫn Giả",
                "Sách tiềm năng (Sơ)", "Sách tiềm năng (Trung)",
                "Sách tiềm năng (Cao)", "Sách kỹ năng (Sơ)",
                "Sách kỹ năng (Trung)", "Sách kỹ năng (Cao)",
                "Bánh ít bảo"};
        // Two two-word names split into single words: "Tinh" and "thạch", then "Ngọc" and "Khảm".
        // cellLabels is this same array.
        crystalGemWords = new String[]{"Tinh", "thạch", "Ngọc", "Khảm"};
        // Each entry has five lines separated by "\n", and the third line names the element.
        // classDescriptionsAlt has the same lines, differing only in the teacher's name.
        classDescriptions = new String[]{"Lớp: Kiếm\nĐịnh vị: Cận chiến\nHệ: Lôi\nMức thao tác: Khó\nThầy: Hatake Kakashi",
                "Lớp: Ám khí\nĐịnh vị: Viễn chiến\nHệ: Thổ\nMức thao tác: Dễ\nThầy: Sarutobi Asuma",
                "Lớp: Gậy\nĐịnh vị: Viễn chiến\nHệ: Thủy\nMức thao tác: Khó\nCô: Yuhi Kurenai",
                "Lớp: Đao\nĐịnh vị: Viễn chiến\nHệ: Hỏa\nMức thao tác: Vừa\nThầy: Maito Gai",
                "Lớp: Dao\nĐịnh vị: Cận chiến\nHệ: Phong\nMức thao tác: Vừa\nThầy: Umino Iruka"};
        String[] serverAddressLabels = {"Ip:", "Port:"};
        String[] testServerNames = {"Them ban 1", "Them ban 2", "Them ban 3", "Them ban 4", "Them ban 5", "Them ban 6",
                "Them ban 7", "Them ban 8", "Them ban 9", "Them ban 10"};
        // Index 0 is the plain shop and index 1 its locked-silver variant. The grocery and
        // restaurant pairs below keep that order, and this array is shared by three alias names.
        medicineShopNames = new String[]{"Dược phẩm", "Dược phẩm (Bạc khóa)"};
        groceryShopNames = new String[]{"Tạp hóa", "Tạp hóa (Bạc khóa)"};
        restaurantShopNames = new String[]{"Quán ăn", "Quán ăn (Bạc khóa)"};
        accessoryCategoryNames = new String[]{"Áo choàng", "Tanto", "Bí kíp", "Thú nuôi", "Cải trang"};
        elementNames = new String[]{"Lôi", "Thổ", "Thủy", "Hỏa", "Phong"};
        // Index 0 is silver and 1 locked silver. goldTypeNames keeps the same plain-then-locked
        // order.
        silverTypeNames = new String[]{"Bạc", "Bạc khóa"};
        // This array interleaves the two five-slot lists: equipSlotNames[2k] is armorSlotNames[k]
        // and equipSlotNames[2k + 1] is weaponSlotNames[k]. For example, index 3 is ropeLabel,
        // which is weaponSlotNames[1].
        equipSlotNames = new String[]{sashLabel, weaponLabel, robeLabel, ropeLabel, gloveLabel, hookLabel, pantsLabel, pouchLabel, sandalsLabel, hiddenPouchLabel};
        // Index 0 is female and 1 is male. The address-term arrays below, youAddressCapital to
        // teacherAddressTerms, keep that order, so one gender index picks the matching word in
        // each.
        genderNames = new String[]{"Nữ", "Nam"};
        // Five currency words. shareScreenNames also exposes this array as timeUnits and
        // unitLabels, while the time words live in timeUnitNames.
        currencyNames = new String[]{"vàng", "vàng khóa", "bạc", "bạc khóa", "tinh thạch"};
        armorSlotNames2 = new String[]{sashLabel, robeLabel, gloveLabel, pantsLabel, sandalsLabel};
        // Four entries: weaponSlotNames without the weapon. It is exposed as accessoryTitle.
        toolSlotNames = new String[]{ropeLabel, hookLabel, pouchLabel, hiddenPouchLabel};
        goldTypeNames = new String[]{"Vàng", "Vàng khóa"};
        // Six units ordered from month down to second.
        timeUnitNames = new String[]{"tháng", "tuần", "ngày", "giờ", "phút", "giây"};
        // Nine forge tabs. forgeTabNamesFull holds the same nine at indices 0 to 8 plus a tenth,
        // but it is a separate array, so edits to one do not reach the other.
        forgeTabNames = new String[]{"Ghép đá", "Cường hóa", "Nâng cấp bùa nổ",
                "Tách cường hóa", "Dịch chuyển trang bị", "Khảm ngọc",
                "Tách ngọc khảm", "Ghép cải trang", "Tách cải trang"};
        // Entry 2 keeps a '#' marker for the remaining purchase count.
        saleLabels = new String[]{"Giá cũ: ", "Giá mới: ", "Còn: # lượt mua",
                "Hết hàng"};
        splitEnhanceNote = new String[]{"- Sau khi tách cường hóa trang bị",
                "sẽ trở về trạng thái ban đầu"};
        goldShopTabs = new String[]{"Khu vàng", "Vàng khóa", "Khu Rank", "Khuyến mãi"};
        tradeModeNames = new String[]{"Mua vào", "Bán ra"};
        expiryStateNames = new String[]{"gần", "hết giờ"};
        // Ten entries, the last three empty, so indices 7 to 9 exist but show nothing.
        // buttonLabels shares this array.
        shellGameLabels = new String[]{"Số vỏ sò hiện có:", "Mức cược: ",
                "Bắt đầu", "vỏ sò", "Thưởng", "Vỏ sò", "Tiếp", "", "",
                ""};
        blessingLabels = new String[]{"Chúc phúc", "Bắt đầu"};
        zoneStatusLabels = new String[]{"Khu vực", "(đông người)", "(đã đầy)"};
        // Fourteen entries. Index 13 is a whole sentence for a player in no party. infoLabels and
        // memberLabels are this same array.
        partyMenuLabels = new String[]{"Nhóm", "Tìm nhóm", "Tạo nhóm", "Tên:", "Lớp:",
                "Cấp:", "Rời nhóm", "Khóa nhóm", "Trục xuất", "Nhường",
                "Kết bạn", "Xem thông tin", "Nói chuyện",
                "Hiện tại bạn chưa gia nhập nhóm."};
        // Eleven entries. Most end in ": " or a space so a value can follow directly.
        skillInfoLabels = new String[]{"Điểm còn:", "điểm", "Chiêu: ", "Level yêu cầu: ",
                "Cấp tối đa: ", "Cấp hiện tại: ", "Cấp kế tiếp: ",
                "Mp sử dụng: ", "Thời gian thi triển: ", "Cự ly đánh: ",
                "Mục tiêu tối đa: "};
        effectTimeLabels = new String[]{"Duy trì: ", "Còn lại: "};
        clanTabNames = new String[]{"Thông tin", "Thành viên", "Vật phẩm", "Kỹ năng",
                "Xem log"};
        // Four death choices, exposed as menuOptionLabels.
        deathOptions = new String[]{"Ngồi yên", "Về làng", "Quay về", "Hồi sinh"};
        // Eleven toggles. The first three end in a colon because a value follows each.
        autoPlayOptions = new String[]{"Bơm HP:", "Bơm MP:", "Phạm vi đánh:",
                "Sử dụng chiêu hỗ trợ", "Dùng thức ăn",
                "Dùng vàng hồi sinh", "Tự uống rượu",
                "Tự ghép đá (trên 50%)", "Tự quay về điểm chết",
                "Tự dọn rác", "Né Linh Thú"};
        // Two variants. Index 0 advises putting points into strength for attack. Index 1 says
        // strength does not add attack and shifts the advice to base MP. Both end with the same
        // note on the critical-point cap.
        potentialHints = new String[]{"Sức mạnh: tăng tấn công (gợi ý tăng 35%)\nChakra: tăng tấn công, chí mạng, HP, MP, né tránh (gợi ý tăng 20%)\nMp cơ bản: tăng Mp (gợi ý tăng 10%)\nHp cơ bản: tăng Hp (gợi ý tăng 35%)\nDưới cấp 15 được tẩy điểm miễn phí tại giáo viên dạy võ.\nLưu ý: điểm chí mạng chỉ tối đa là 3.000, nếu vượt quá 3.000 thì cứ 1 điểm chí mạng sẽ được tăng thêm 2 điểm lực tấn công",
                "Không sử dụng sức mạnh để làm tấn công\nChakra: tăng tấn công, chí mạng, HP, MP, né tránh (gợi ý tăng 20%)\nMp cơ bản: tăng Mp và tấn công (gợi ý tăng 40%)\nHp cơ bản: tăng Hp (gợi ý tăng 40%)\nDưới cấp 15 được tẩy điểm miễn phí tại giáo viên dạy võ.\nLưu ý: điểm chí mạng chỉ tối đa là 3.000, nếu vượt quá 3.000 thì cứ 1 điểm chí mạng sẽ được tăng thêm 2 điểm lực tấn công"};
        autoSettingTabs = new String[]{"Tự động", "Nhặt đồ", "Cấu hình",
                "Phím tắt"};
        // Ten entries in the same slot order as equipSlotNames, alternating armour and weapon
        // slots. bonusTypeNames is this same array.
        hokagePointNames = new String[]{"Điểm Hokage Đai Trán", "Điểm Hokage Vũ khí",
                "Điểm Hokage Áo", "Điểm Hokage Dây Thừng",
                "Điểm Hokage Bao Tay", "Điểm Hokage Móc Sắt",
                "Điểm Hokage Quần", "Điểm Hokage Ống Tiêu",
                "Điểm Hokage Giày", "Điểm Hokage Túi Nhẫn giả"};
        // Fourteen entries. Indices 0 to 7 are channel toggles and 8 to 13 are sound and chat-lag
        // options. The music and effect entries match the texts of bgMusicLabel and
        // effectSoundLabel.
        chatSettingOptions = new String[]{"Tin lân cận", "Tin thế giới", "Tin Làng", "Tin hệ thống",
                "Tin gia tộc", "Tin nhóm", "Tin riêng", "Tin lớp",
                "Ẩn âm thanh chính mình", "Giảm lag tin chat",
                "Ẩn âm thanh thế giới", "Âm thanh nhạc nền",
                "Ẩn âm thanh gia tộc", "Âm thanh hiệu ứng"};
        rankingEventTabs = new String[]{"Nhi đồng", "Luyện tập", "Cường hóa",
                "Nạp nhiều"};
        weeklyRankingTabs = new String[]{"Của cải", "Chuyên cần", "Cường hóa",
                "Cống hiến", "Lôi đài"};
        appearanceTabs = new String[]{"Cải trang", "Tanto", "Thời trang", "Thú Cưỡi"};
        playerInfoColumns = new String[]{"Tên", "Cấp", "Lớp", "Cấp PK", "Điểm tài phú",
                "Áo choàng", "Chuyên cần"};
        // Eight free-RAM thresholds in ascending order. The array is exposed as rankIcons.
        ramOptions = new String[]{"RAM còn trống từ 350M trở lên",
                "RAM còn trống từ 450M trở lên",
                "RAM còn trống từ 550M trở lên",
                "RAM còn trống từ 750M trở lên",
                "RAM còn trống từ 850M trở lên",
                "RAM còn trống từ 1GB trở lên",
                "RAM còn trống từ 1,1GB trở lên",
                "RAM còn trống từ 1,2GB trở lên"};
        // mainMenuItems, built below, copies entries 3 and 1 from this array. Reordering it
        // changes which words land there, and this line must stay above that one.
        settingsMenu = new String[]{"Xóa dữ liệu", "Bàn phím", "Fanpage", "Cài đặt",
                "Âm Nhạc"};
        shopCategories = new String[]{"Dược phẩm", "Tạp hóa", "Quán ăn",
                "Tuyệt thế lầu", "Binh khí", "Y phục", "Phụ kiện",
                "Rương đồ", "Binh khí (Chưa có lớp)",
                "Dã luyện đại sư", "Bách bảo rương", "Giao dịch",
                "Đổi tinh thạch", "Chúc phúc", "Bảng xếp hạng",
                "Mã quà tặng"};
        // Six entries: eventTitle, settingsMenu[3], a gift item, switch account, settingsMenu[1]
        // and exit. The references are taken at this line, so a later write to settingsMenu[3]
        // does not change mainMenuItems[1]. If settingsMenu were null here, this line would throw
        // NullPointerException.
        mainMenuItems = new String[]{eventTitle, settingsMenu[3], "Nhận quà", "Đổi tài khoản", settingsMenu[1], "Thoát"};
        // Eleven entries. Index i reads "below level i + 2", so index 0 is level 2 and index 10 is
        // level 12. The array is exposed as materialLevelOptions and upgradeItemsText.
        stoneLevelFilters = new String[]{"Đá dưới cấp 2", "Đá dưới cấp 3",
                "Đá dưới cấp 4", "Đá dưới cấp 5",
                "Đá dưới cấp 6", "Đá dưới cấp 7",
                "Đá dưới cấp 8", "Đá dưới cấp 9",
                "Đá dưới cấp 10", "Đá dưới cấp 11",
                "Đá dưới cấp 12"};
        (new String[1])[0] = "";
        // Five card top-up labels. This array has no alias in shareScreenNames.
        cardTopUpLabels = new String[]{"Vui lòng nhập thông tin thẻ cào", "Mã thẻ:",
                "Số serial:", "Bảng giá nạp", "Nhà mạng:"};
        // Index 0 is the heading, ending in a colon, and indices 1 to 5 are the pickup choices.
        autoPickOptions = new String[]{"Tự động nhặt vật phẩm:", "Nhặt Đá",
                "Nhặt tất cả trang bị", "Nhặt vật phẩm sự kiện",
                "Nhặt vật phẩm khác", "Nhặt vật phẩm có giá trị"};
        secretBookWords = new String[]{"Bí", "kíp"};
        battlefieldLabels = new String[]{"Chiến trường"};
        villageFilterNames = new String[]{"Tất cả", "Làng Đá", "Làng Lá"};
        // Five gold amounts in steps of 100, exposed as rankOptions.
        goldAmountOptions = new String[]{"100 vàng", "200 vàng", "300 vàng", "400 vàng", "500 vàng"};
        crystalExchangeTabs = new String[]{"Đổi tinh thạch", "Trang bị"};
        statTabs = new String[]{"Điểm", "Công", "Phòng"};
        secretExchangeTabs = new String[]{"Đổi Bí Kíp"};
        relationTabs = new String[]{"Đồng đội", "Bạn bè", "Kẻ thù"};
        silverTabs = new String[]{"Bạc"};
        deliverItemTabs = new String[]{"Giao Vật Phẩm"};
        questTabs = new String[]{"Chính tuyến", "Phụ tuyến", "Thành tựu"};
        partyTabs = new String[]{"Nhóm riêng", "Tìm nhóm", "Gần đây"};
        qualifierTabs = new String[]{"Vòng loại"};
        String[] googlePaymentMethods = {"Google", "Thẻ cào"};
        String[] usdPriceTexts = {"0.99 USD nhận được 20 Vàng",
                "4.99 USD nhận được 110 Vàng",
                "9.99 USD nhận được 225 Vàng",
                "19.99 USD nhận được 455 Vàng",
                "29.99 USD nhận được 685 Vàng",
                "49.99 USD nhận được 1155 Vàng",
                "99.99 USD nhận được 2325 Vàng"};
        // Ten cost lines. The last entry is an empty string.
        unlockCostTexts = new String[]{"Cần 5 hoạt lực, 1 tinh thạch không khóa",
                "Cần 50 hoạt lực, 10 tinh thạch không khóa",
                "Cần 500 hoạt lực, 100 tinh thạch không khóa",
                "Cần 30 hoạt lực, 5 tinh thạch không khóa",
                "Cần 70 hoạt lực, 10 tinh thạch không khóa",
                "Cần 35 hoạt lực, 5 đá Byakugan",
                "Cần 35 hoạt lực, 5 đá Sharingan",
                "Cần 35 hoạt lực, 5 đá Rinnegan",
                "Cần 50 hoạt lực, 3 đá Myoboku", ""};
        // Kazekage, Mizukage, Tsuchikage and then Hiền Nhân. This is the same order as the
        // chooseKazekageEquipText2 to chooseSageEquipText2 assignments above. specialShopTitles is
        // this array.
        tokenNames = new String[]{"Kazekage", "Mizukage", "Tsuchikage", "Hiền Nhân"};
        myobokuGemWords = new String[]{"Ngọc", "Myoboku"};
        // Nine student names. npcStudentNamesAlt, further down, also has nine.
        npcStudentNames = new String[]{"Uchiha Sasuke", "Nara Shikamaru", "Inuzuka Kiba", "Hyuga Neji", "Uzumaki Naruto",
                "Haruno Sakura", "Yamanaka Ino", "Hyuga Hinata", "Tenten"};
        String[] applePaymentMethods = {"Apple", "Thẻ cào"};
        // Capitalised and lower-case forms are kept as separate arrays in the same order.
        // shareScreenNames exposes these six arrays as starWords, ampersandWords, caretWords,
        // percentWords, tildeWords and underscoreWords.
        youAddressCapital = new String[]{"Cô", "Cậu"};
        youAddressLower = new String[]{"cô", "cậu"};
        seniorAddressCapital = new String[]{"Đại tỷ", "Đại ca"};
        seniorAddressLower = new String[]{"đại tỷ", "đại ca"};
        siblingAddressTerms = new String[]{"chị", "anh"};
        teacherAddressTerms = new String[]{"cô", "thầy"};
        // Sixteen entries. "Cài đặt" appears at both index 2 and index 12. Three alias names share
        // this array.
        systemMenuItems = new String[]{"Chất lượng hình ảnh", "Xóa dữ liệu",
                "Cài đặt", "Trang chủ", "Fanpage", "Đăng xuất", "Thoát game",
                "Nhiệm vụ", "Tổ đội", "Quan hệ", "Gia tộc", "Quà tặng",
                "Cài đặt", "Đổi nhân vật", "Bảo vệ tài khoản",
                "Xoá tài khoản"};
        specialTabs = new String[]{"Danh hiệu", "Vĩ thú", "Thức Tỉnh"};
        // The class-qualified name sets the same static field an unqualified name would.
        GameText.stoneLockOptions = new String[]{"Tinh thạch khóa", "Tinh thạch không khóa"};
        characterBackupTabs = new String[]{"Nhân vật", "Dự phòng"};
        // Index 0 is Monday ("Thứ 2") and index 6 is Sunday. java.util.Calendar numbers Sunday 1
        // and Monday 2, so a DAY_OF_WEEK value needs shifting: (day + 5) % 7 maps Monday (2) to 0,
        // Saturday (7) to 5 and Sunday (1) to 6.
        weekdayNames = new String[]{"Thứ 2", "Thứ 3", "Thứ 4", "Thứ 5", "Thứ 6", "Thứ 7",
                "Chủ nhật"};
        welfareTabs = new String[]{"Online ngày", "Online 7 ngày", "Thăng cấp", "Tiêu ngày",
                "Tiêu tuần"};
        activityTabs = new String[]{"Hoạt động", "Thông báo", "Cẩm nang", "Mạnh lên"};
        // Six perks, each naming its required rank inside the text. The array is exposed as
        // optionMenuItems.
        rankPerks = new String[]{"Tạp hóa (Rank 1)", "Xem thi đấu võ đài (Rank 1)",
                "Dược phẩm (Rank 2)", "Quán ăn (Rank 3)",
                "Rương đồ (Rank 4)", "Thợ rèn (Rank 5)"};
        eventCategoryTabs = new String[]{"Đua Top", "Sự kiện", "Tuần&Tháng", "Thưởng"};
        topUpEventTabs = new String[]{"Nạp ngày", "Nạp tuần", "Nạp liên tục",
                "Nạp 3 mốc", "Nạp đơn"};
        cardTabs = new String[]{"Thẻ tháng", "Thẻ vĩnh viễn", "Quà tất cả"};
        investTabs = new String[]{"Gói hào hoa", "Gói chí tôn", "Quà tất cả"};
        // The last entry holds a "\n", so it draws on two lines.
        rankEventTabs = new String[]{"Nạp Rank", "Rank chung", "Quà tất cả", "Vòng\nquay nạp"};
        chestTabs = new String[]{"Bách bảo rương", "Chế tạo"};
        chatColorNames = new String[]{"C.Trắng", "C.Xanh", "C.Đỏ"};
        // These follow the weeklyRankingTabs order, each with a week or month qualifier, and are
        // exposed as sellLabels.
        weeklyRankingNames = new String[]{"Của cải (tuần)", "Chuyên cần (tuần)",
                "Cường hóa (tuần)", "Cống hiến (tuần)",
                "Lôi đài (tháng)"};
        masterLevelNames = new String[]{"Cao thủ 10x", "Cao thủ 20x", "Cao thủ 30x", "Cao thủ 40x",
                "Cao thủ 50x"};
        // Nine activity names, exposed as eventNames.
        activityNames = new String[]{"Kiến Thức Nhẫn Giả", "Cao Thủ Nhẫn Giả",
                "Khu Rừng Chết", "Đại Hội Nhẫn Giả",
                "Đại Chiến Nhẫn Giả III", "Tranh đoạt lãnh thổ",
                "Câu cá cuối tuần", "Sơn Cáp Myoboku",
                "Đại Chiến Nhẫn Giả IV"};
        displaySettingTabs = new String[]{"Cấu hình", "Màn hình"};
        // Four fixed resolutions and then a prompt entry at index 4. Only indices 0 to 3 name a
        // size.
        resolutionOptions = new String[]{"Độ phân giải 800x480", "Độ phân giải 960x640",
                "Độ phân giải 1024x600", "Độ phân giải 1200x720",
                "Chọn để thay đổi kích thước màn hình"};
        // Index 0 is the label, index 1 the confirmation for turning wide view off, and index 2
        // the one for turning it on. autoToggleTexts is this array.
        wideViewTexts = new String[]{"Góc nhìn rộng",
                "Tắt góc nhìn rộng cần tải lại dữ liệu. Bạn có đồng ý tải lại dữ liệu không?",
                "Góc nhìn rộng cần tải lại dữ liệu, khi chơi với góc nhìn rộng hình ảnh sẽ bị thu nhỏ lại (chỉ phù hợp với màn hình độ phân giải lớn). Bạn có đồng ý tải lại dữ liệu không?"};
        newsTags = new String[]{"LẦN TRƯỚC", "NEW", "HOT"};
        // Seven potion limits from level 60 down to 10. The array is exposed as levelOptions.
        hpPotionOptions = new String[]{"Sử dụng bình HP cấp 60 trở xuống",
                "Sử dụng bình HP cấp 55 trở xuống",
                "Sử dụng bình HP cấp 50 trở xuống",
                "Sử dụng bình HP cấp 40 trở xuống",
                "Sử dụng bình HP cấp 30 trở xuống",
                "Sử dụng bình HP cấp 20 trở xuống",
                "Sử dụng bình HP cấp 10"};
        // The first eight entries parse with Integer.parseInt. The last one is words, so parsing
        // it throws NumberFormatException.
        attackRangeOptions = new String[]{"100", "150", "200", "250", "300", "400", "500", "600", "Không giới hạn"};
        // Ten actions: five skill slots, four directions, then change target. itemLabels is this
        // array.
        shortcutActionNames = new String[]{"Ô đánh số 1", "Ô đánh số 2",
                "Ô đánh số 3", "Ô đánh số 4", "Ô đánh số 5",
                "Di chuyển lên", "Di chuyển xuống", "Di chuyển qua trái",
                "Di chuyển qua phải", "Thay đổi mục tiêu"};
        // Nine entries. Index i reads "level i + 2 and below", so index 8 is level 10. The array
        // is exposed as speedOptions.
        stoneMergeOptions = new String[]{"Đá cấp 2 trở xuống", "Đá cấp 3 trở xuống",
                "Đá cấp 4 trở xuống", "Đá cấp 5 trở xuống",
                "Đá cấp 6 trở xuống", "Đá cấp 7 trở xuống",
                "Đá cấp 8 trở xuống", "Đá cấp 9 trở xuống",
                "Đá cấp 10 trở xuống"};
        eventRewardTabs = new String[]{"Sự kiện", "Thưởng"};
        // Twelve entries. Index 0 picks up every stone, index i from 1 to 10 means level i + 1 and
        // up, and index 11 picks up level 12 only.
        stonePickOptions = new String[]{"Nhặt tất cả đá",
                "Nhặt đá cấp 2 trở lên",
                "Nhặt đá cấp 3 trở lên",
                "Nhặt đá cấp 4 trở lên",
                "Nhặt đá cấp 5 trở lên",
                "Nhặt đá cấp 6 trở lên",
                "Nhặt đá cấp 7 trở lên",
                "Nhặt đá cấp 8 trở lên",
                "Nhặt đá cấp 9 trở lên",
                "Nhặt đá cấp 10 trở lên",
                "Nhặt đá cấp 11 trở lên", "Chỉ nhặt đá cấp 12"};
        // Fifteen entries. Index 0 means all, and index i means fewer than i + 1 lines, so index
        // 14 reads "below 15 lines".
        equipPickOptions = new String[]{"Tất cả", "Dưới 2 dòng", "Dưới 3 dòng",
                "Dưới 4 dòng", "Dưới 5 dòng", "Dưới 6 dòng",
                "Dưới 7 dòng", "Dưới 8 dòng", "Dưới 9 dòng",
                "Dưới 10 dòng", "Dưới 11 dòng", "Dưới 12 dòng",
                "Dưới 13 dòng", "Dưới 14 dòng", "Dưới 15 dòng"};
        battleRecordTabs = new String[]{"Chiến tích"};
        elixirTabs = new String[]{"Đan Dược"};
        // Nine entries, each starting with its level "(Cấp i+1)" at index i. prizeNames is this
        // array.
        blessingRewardNames = new String[]{"(Cấp 1) Vỏ sò", "(Cấp 2) 10 vỏ sò",
                "(Cấp 3) Rương vỏ sò",
                "(Cấp 4) Hộp đạn dược cấp 1",
                "(Cấp 5) Hộp đạn dược cấp 2", "(Cấp 6) Ngọc Byakugan",
                "(Cấp 7) Ngọc Sharingan", "(Cấp 8) Ngọc Rinnegan", "(Cấp 9) Ngọc Myoboku"};
        // Each of these three arrays is the gem word "Ngọc" followed by the eye name, the same
        // two-word split as myobokuGemWords.
        byakuganGemWords = new String[]{"Ngọc", "Byakugan"};
        sharinganGemWords = new String[]{"Ngọc", "Sharingan"};
        rinneganGemWords = new String[]{"Ngọc", "Rinnegan"};
        // Six identical locked-tab texts. The array length, not the text, tells how many tabs
        // there are.
        lockedTabsSix = new String[]{"Chưa mở", "Chưa mở", "Chưa mở", "Chưa mở",
                "Chưa mở", "Chưa mở"};
        bombExchangeTabs = new String[]{"Đổi bùa nổ", "Trang bị"};
        // Two lines. The first keeps a '#' marker.
        updateDataTexts = new String[]{"Cập nhật dữ liệu #. Vui lòng kết nối",
                "Internet trước khi bắt đầu tải."};
        // Three entries with the same split as the line breaks inside cannotConnectServerText, one
        // line per entry.
        connectionErrorLines = new String[]{"Không thể kết nối đến máy chủ.",
                "Đường truyền Internet có vấn đề hoặc",
                "máy chủ đang bảo trì. 10"};
        // Seven entries. Index 0 means keep idling, and indices 1 to 6 restart after growing
        // intervals. keyboardOptionsDesktop is this same array.
        idleRestartOptions = new String[]{"- Treo liên tục",
                "- Khởi động lại sau 30 phút khi đang treo",
                "- Khởi động lại sau 1 tiếng khi đang treo",
                "- Khởi động lại sau 2 tiếng khi đang treo",
                "- Khởi động lại sau 3 tiếng khi đang treo",
                "- Khởi động lại sau 4 tiếng khi đang treo",
                "- Khởi động lại sau 5 tiếng khi đang treo"};
        foodShortcutTabs = new String[]{"Thức ăn", "Khu rừng chết"};
        groceryShortcutTabs = new String[]{"Tạp hoá", "Nhiệm vụ mỗi ngày"};
        quickTravelTabs = new String[]{"Di chuyển nhanh giữa các làng"};
        knowledgeTabs = new String[]{"Kiến thức nhẫn giả", "Nhận thưởng mỗi tuần",
                "Thử vận may"};
        chestShortcutTabs = new String[]{"Rương đồ", "Ở lại nơi này"};
        exchangeShortcutTabs = new String[]{"Đổi tinh thạch", "Đổi vàng"};
        repeatQuestTabs = new String[]{"Nhiệm vụ tuần hoàn"};
        eventShortcutTabs = new String[]{"Đại chiến nhẫn giả lần III",
                "Đại hội nhẫn giả", "Gia tộc", "Cấm thuật Izanami",
                "Trang bị Sharingan", "Liên Server"};
        dungeonShortcutTabs = new String[]{"Địa cung", "Trang bị Rinnegan"};
        beastShortcutTabs = new String[]{"Thu phục linh thú", "Tranh giành vĩ thú", "Võ đài"};
        // A separate array from forgeTabNames. Index 9 is the refine tab, which forgeTabNames
        // lacks.
        forgeTabNamesFull = new String[]{"Ghép đá", "Cường hóa", "Nâng cấp bùa nổ",
                "Tách cường hóa", "Dịch chuyển trang bị", "Khảm ngọc",
                "Tách ngọc khảm", "Ghép cải trang", "Tách cải trang",
                "Tinh luyện"};
        trainingShortcutTabs = new String[]{"Bán dược phẩm", "Khu luyện tập",
                "Đại Chiến Nhẫn Giả Lần IV"};
        // Index 0 is the locked-silver cost and index 1 the gold cost, with commas as thousands
        // separators. standardUpgradeCosts keeps the same order.
        premiumUpgradeCosts = new String[]{"50,000,000 bạc khoá", "1,000 vàng"};
        standardUpgradeCosts = new String[]{"30,000,000 bạc khoá", "500 vàng"};
        // Three screen modes, exposed as keyboardOptionsMobile.
        screenModeOptions = new String[]{"- Màn hình chuẩn", "- Màn hình nhẹ",
                "- Màn hình đen"};
        (new String[1])[0] = "xin hãy nhận em làm đệ tử";
        npcStudentNamesAlt = new String[]{"Sora", "Inuzuka", "Yamato", "Karu", "Kikunojou", "Kuranai", "Haruna", "Tamanaka", "Yakomo"};
        // The same five classes in the same order as classDescriptions. Only the teacher's name on
        // the last line differs.
        classDescriptionsAlt = new String[]{"Lớp: Kiếm\nĐịnh vị: Cận chiến\nHệ: Lôi\nMức thao tác: Khó\nThầy: Fugaki",
                "Lớp: Ám khí\nĐịnh vị: Viễn chiến\nHệ: Thổ\nMức thao tác: Dễ\nThầy: Doria",
                "Lớp: Gậy\nĐịnh vị: Viễn chiến\nHệ: Thủy\nMức thao tác: Khó\nCô: Nohara",
                "Lớp: Đao\nĐịnh vị: Viễn chiến\nHệ: Hỏa\nMức thao tác: Vừa\nThầy: Nawasaki",
                "Lớp: Dao\nĐịnh vị: Cận chiến\nHệ: Phong\nMức thao tác: Vừa\nThầy: Ultimo"};
        // Three numbered sets and then "All" at index 3.
        equipSetNames = new String[]{"Set 1", "Set 2", "Set 3", "All"};
        costumeDisplayOptions = new String[]{"Mặc định", "Ẩn cải trang", "Ẩn thời trang",
                "Ẩn cải trang và thời trang"};
        // Six tabs, the last two locked. rowSlotLabels is this array.
        collectionTabs = new String[]{"Thời Trang", "Thú Cưỡi", "Sách", "Mắt", "Chưa mở",
                "Chưa mở"};
        lockedTabsThree = new String[]{"Chưa mở", "Chưa mở", "Chưa mở"};
        // Must stay last, because every alias takes the reference its source holds at this moment.
        // Called earlier, aliases would get null on the first run or stale objects on a rerun.
        shareScreenNames();
    }

    /**
     * Points the names the screens read at the texts set above. Must run after them.
     */
    private static void shareScreenNames() {
        // Each line copies a reference. Strings cannot change, so each String alias stays fixed
        // after this method, while array aliases share elements with their source.
        connectionError = connectionLostText;
        // Java chained assignment runs right to left: okLabel gets confirmLabel's value first,
        // then confirm gets that same value.
        confirm = okLabel = confirmLabel;
        connectingText = leaveMessage = stageName = statusLabel = pleaseWaitText;
        errorMessage = cannotConnectServerText;
        gainedText = itemMessagePrefix = receivedByYouLabel;
        mainTabTitle = messageLabel;
        channelsTitle = chooseChannelText;
        autoOnNotice = autoScrollOnText;
        autoOffNotice = autoScrollOffText;
        // Six names across two lines, all holding the bag word.
        emptyText = inventoryTitle = panelTitle = panelTitleText = trainPanelTitle = upgradeTitle =
                bagLabel;
        closeLabel = splitLabel;
        actionLabel = sortLabel;
        rewardsLabel = slotCaption = usageHeader = bonusLabel;
        inventoryTab = itemText = secondaryOption = equipmentLabel;
        resultLabel = previewLabel;
        bossTimeoutText = autoFightLabel;
        sharedHelpBody1 = triplePromoText;
        // choiceInfoText gets the full registration terms, "\r\n" breaks included.
        choiceInfoText = registrationTermsText;
        sharedHelpBody2 = tripleTwoStarText;
        sharedHelpBody3 = tripleThreeStarText;
        choiceTitleText = termsLabel;
        namePrompt = characterNameLabel;
        firstCategoryTitle = weaponItemLabel;
        // levelHeader holds the "currently owned" text, not a level word.
        levelHeader = ownedLabel;
        // The category titles run weapon item, sash, robe, glove, pants, sandals, rope, hook,
        // pouch, hidden pouch. This differs from the equipSlotNames order.
        secondCategoryTitle = sashLabel;
        thirdCategoryTitle = robeLabel;
        fourthCategoryTitle = gloveLabel;
        fifthCategoryTitle = pantsLabel;
        sixthCategoryTitle = sandalsLabel;
        seventhCategoryTitle = ropeLabel;
        eighthCategoryTitle = hookLabel;
        ninthCategoryTitle = pouchLabel;
        tenthCategoryTitle = hiddenPouchLabel;
        notEnoughLabel = notEnoughText;
        elementLabel = systemLabel;
        bagCountLabel = useFieldLabel;
        // silverCostLabel carries the silver-cost line. goldCostLabel, on the next line, carries
        // the locked-silver cost line.
        silverCostLabel = bronzeLabel;
        goldCostLabel = lockedBronzeLabel;
        levelSelectTitle = chooseFormLabel;
        fusionTitleText = teleportLabel;
        stonesLabel = stoneMergeText;
        mergeButton = mergeLabel;
        previewTitleText = upgradeLabel;
        supportItemLabel = enhanceBombLabel;
        materialText = bombTagLabel;
        menuTitle = noticeLabel;
        friendTradeText = tradeText = tradeLabel;
        inviteFriendToPartyText = partyTitleText = teamLabel;
        settingsMenuTitle = systemSettingLabel;
        music = bgMusicLabel;
        sound = effectSoundLabel;
        // helpTitle220 gets the chest description, trailing newline included.
        helpTitle220 = chestFullText;
        confirmClearData = clearDataConfirmText;
        noGroupsMessage = groupNotFoundText;
        // onLabel and firstModeOption hold the virtual-keyboard text. offLabel and
        // secondModeOption, on the next line, hold the system-keyboard text.
        firstModeOption = onLabel = virtualKeyboardLabel;
        offLabel = secondModeOption = systemKeyboardLabel;
        hideEffects = hideEffectLabel;
        rankingTitle = rankingBoardLabel;
        playerColumnLabel = nameLabel;
        trainHeader = equipGemSameTypeText;
        // viewInfoText and chatLabel both get the private-chat text. chatText and friendChatText,
        // two lines down, get the view-info text instead.
        viewInfoText = privateChatLabel;
        addFriendText = makeFriendText = addFriendLabel;
        chatLabel = privateChatLabel;
        chatText = friendChatText = viewInfoLabel;
        // percentHeader and rateLabel both hold the fee label, which ends in a colon.
        percentHeader = rateLabel = feeLabel;
        powerSuffix = goldSuffix;
        wheelPhaseZeroLabel = startLabel;
        lostText = youWereDeductedText;
        busyText = waitMomentText;
        hpLabel = hpPrefix;
        mpLabel = mpPrefix;
        balanceLabel = currentLabel;
        gemRemoveTitle = placeToRemoveGemText;
        titleRankDefault = memberLabel;
        // Each of the leader, deputy and elder texts reaches two names. titleRankDefault, just
        // above, holds the member word.
        challengeMode5 = titleRank5 = leaderLabel;
        challengeMode4 = titleRank4 = deputyLabel;
        challengeMode3 = titleRank3 = elderLabel;
        titleRankLabel = titlePrefix;
        noTitleLabel = noClanText;
        // systemSender and systemTitle both get the system word from systemLabel2.
        systemSender = systemTitle = systemLabel2;
        addToPartyText = inviteToGroupLabel;
        wheelPhaseOneLabel = continueRollLabel;
        wheelPhaseTwoLabel = claimRewardLabel;
        wheelCountPrefix = rollCountPrefix;
        wheelAmountPrefix = accumulatedLevelPrefix;
        // fusionTipOne to fusionTipThree get the three eye hints. The slot names that follow map
        // onto the enhance, mount and eye slot texts in groups of three.
        fusionTipOne = eyeMaxPowerHint;
        fusionTipTwo = eyeStoneHint;
        fusionTipThree = eyeAbilityHint;
        emptySlot1Text = enhancedEquipSlotText;
        previewEmptySlot1Text = mountSlotText;
        pickFirstLabel = eyeSlotText;
        emptySlot2Text = transferredEquipSlotText;
        previewEmptySlot2Text = upgradedMountSlotText;
        pickSecondLabel = awakenedEyeSlotText;
        emptySlot3Text = transferCharmSlotText;
        previewEmptySlot3Text = mountShardSlotText;
        pickThirdLabel = awakenStoneSlotText;
        locationSuffix = killedBySuffix;
        noLocationText = knockedOutText;
        menuFooterText = chooseActionText;
        bagTitle = secretPagesHint;
        gridActionLabel = tryLuckLabel;
        plainText = dodgeLabel;
        // expLabel and prefix6 share the "EXP " text, trailing space included.
        expLabel = prefix6 = expPrefix;
        prefix7 = silverPrefix;
        prefix8 = lockedSilverPrefix;
        prefix9 = goldPrefix;
        prefix10 = lockedGoldPrefix;
        dialogTitle = giftLabel;
        hintText = inputPromptLabel = enterGiftCodePrompt;
        currentBalanceLabel = currentlyHavePrefix;
        chanceHeader = costLabel = enterSilverPrompt;
        bossTimerLabel = timePrefix;
        countLabel = accumulatedPrefix2;
        stateLabel = battleRecordPrefix;
        remainingLabelSpecial = remainingPrefix;
        toggleLabel = advertiseLabel;
        classRequirementPrefix = classPrefix;
        levelRequirementPrefix = requiredLevelPrefix;
        bonusPrefix = requirePrefix;
        powerRequirementPrefix = requiredWealthPrefix;
        genderRequirementPrefix = requiredGenderPrefix;
        gradePrefix = elementPrefix;
        // tradableText holds the not-locked text.
        tradableText = unlockedText;
        chargeFormat = exchangeableCrystalText;
        chargeSuffix = atKinkakuSuffix;
        goldPriceLabel = buyPricePrefix;
        setBonusHeader = trainingBonusLabel;
        upgradeBonusHeader = enhanceBonusLabel;
        elementHeader = hiddenBonusPrefix;
        locationPrefix = treasureLocationPrefix;
        locationHint = positionLabel;
        bindLabel = backupLabel;
        inputLabelOn = sendButtonLabel;
        inputLabelOff = doneButtonLabel;
        playerCountLabel = populationPrefix;
        pendingSuffix = friendInviteSuffix;
        acceptFriendText = acceptFriendLabel;
        declineFriendText = declineLabel;
        removeFriendText = removeFriendLabel;
        removeEnemyText = removeEnemyLabel;
        guildLabel = subjectLabel;
        confirmDeleteText = deleteMailConfirm;
        chatHint = messageInputHint = enterContentHint;
        attachmentPickerTitle = chooseItemFromBagHint;
        titleEmptyError = invalidSubjectText;
        recipientEmptyError = invalidRecipientText;
        activeText = hasAttachmentText;
        cannotDeleteActiveText = claimBeforeDeleteText;
        noMailSelectedText = noMailToDeleteText;
        titleHint = enterSubjectHint;
        shortcutSetSuffix = boundToShortcutSuffix;
        // challengeLabel and challengeText hold the duel word. fightLabel, on the next line, holds
        // the vendetta word.
        challengeLabel = challengeText = duelLabel;
        fightLabel = vendettaLabel;
        inviteJoinLabel = inviteToClanLabel;
        thirdDialogText = enterClanNamePrompt;
        firstDialogText = enterDuelTargetPrompt;
        secondDialogText = enterBetPrompt;
        itemsRefreshedText = tradeSuccessText;
        requestReceivedText = friendRequestSuffix;
        blockedMoveText = autoSkillHint;
        noUsableItemMessage = levelTooLowText;
        capacityFormat = maxGemTypesText;
        bonusFormat = gemTypesExpandedText;
        helpBody220 = stoneChestDescription;
        helpTitle290 = mediumStoneText;
        // The lines from here to defeated map the duel and vendetta message pieces, leading and
        // trailing spaces included, onto request and challenge names.
        betRequestEnd = duelRequestSuffix;
        betRequestLevel = levelInfix;
        betRequestAmount = wealthInfix;
        challengeRequestMode = isInfix;
        challengeRequestMessage = ofClanInfix;
        challengeRequestEnd = clanInviteSuffix;
        pairedNotice = duelStartSuffix;
        challengeSent = vendettaOnPrefix;
        challengeReceived = vendettaStartedSuffix;
        requestWithdrawnSelf = vendettaCancelledText;
        requestWithdrawn = vendettaCancelledSuffix;
        drawBetween = andInfix;
        drawEnd = duelDrawSuffix;
        defeated = duelWonInfix;
        unitLabel = vitalityWord;
        zoneLabel = zoneLabelPrefix;
        optionOneLabel = newestLabel;
        optionTwoLabel = priceColumnLabel;
        optionThreeLabel = itemTypeLabel;
        optionFourLabel = sellTimeLabel;
        optionFiveLabel = sellerNameLabel;
        tabTitleSell = searchByLabel;
        tabTitleFarm = sortByLabel;
        tabTitleA = sellPriceLabel;
        tabTitleB = timeLabel;
        tabTitleC = feeShortLabel;
        sellTitle = sellerPriceLabel;
        buyTitle = itemsOnSaleLabel;
        goldTitle = timeColumnLabel;
        statusTitle = buyButtonLabel;
        // noItemsText holds the invalid-sell-price text. notEnoughGoldText and notEnoughGoldText2
        // both hold messages about silver.
        noItemsText = invalidSellPriceText;
        notEnoughGoldText = notEnoughSilverForFeeText;
        notEnoughGoldText2 = notEnoughSilverToBuyText;
        helpTitle289 = smallStoneText;
        nicknameTitle = enterGoldPrompt;
        nicknameLabel = goldToSpendLabel;
        nicknameFeeLabel = ownedLabel3;
        // optionB is high quality, optionA medium, optionC low and optionD very low. The letters
        // do not follow the quality order.
        optionB = highQualityLabel;
        optionA = mediumQualityLabel;
        optionC = lowQualityLabel;
        optionD = veryLowQualityLabel;
        soundLabel = dontShowAgainLabel;
        windowTitle = graphicsQualityTitle;
        headerLabel = ramRequirementText;
        subHeaderLabel = ramWarningText;
        // confirmExit and confirmExitText share the exit question.
        confirmExit = confirmExitText = exitGameConfirm;
        leftLabel = acceptQuestLabel;
        taskProgressText = repeatQuestPrefix;
        taskLabel = questPrefix;
        partyActionText = leavePartyLabel;
        partyLockLabel = lockPartyLabel;
        refreshGroupsText = searchLabel;
        noPartyText = createPartyLabel;
        soloPartyActionText = disbandLabel;
        inPartyText = partyChatLabel;
        leaderTag = partyLeaderLabel;
        groupFullText = fullSuffix;
        memberCountSuffix = membersSuffix;
        promoteLeaderText = transferLeaderLabel;
        kickMemberText = kickFromPartyLabel;
        joinGroupText = requestJoinPartyLabel;
        levelText = levelUpLabel;
        statusTextFirst = drawLabel;
        // firstWinLabel and statusTextSecond hold the win word. The next line gives secondWinLabel
        // and statusTextThird the lose word.
        firstWinLabel = statusTextSecond = winShortLabel;
        secondWinLabel = statusTextThird = loseLabel;
        amountLabel = levelColumnLabel;
        // itemColumn and rankColumnLabel both hold the name-column text.
        itemColumn = rankColumnLabel = nameColumnLabel;
        typeColumn = wealthColumnLabel;
        qualityColumn = diligenceColumnLabel;
        levelColumn = trainingColumnLabel;
        // costColumn and serverColumnLabel both hold the class-column text.
        costColumn = serverColumnLabel = classColumnLabel;
        extraColumn = clanColumnLabel;
        // feePrefix and powerPrefix both hold "Cần ", with its trailing space.
        feePrefix = powerPrefix = needPrefix;
        // Go by the texts here: upgradeFailedTitle gets the enhance-success line,
        // upgradeResultTitle the enhance-failed line, trialLockedText the upgrade-failed line and
        // trialActiveText the upgrade-success line.
        upgradeFailedTitle = enhanceSuccessText;
        upgradeFailedDetail = equipLeveledUpText;
        upgradeResultTitle = enhanceFailedText;
        trialLockedText = upgradeFailedText;
        upgradeResultDetail = equipUnchangedText;
        upgradeResultAltDetail = enhanceDowngradedText;
        trialActiveText = upgradeSuccessText;
        // Four names share the custom-choice text in one chain.
        autoFillLabel = fillLabel = refreshLabel = tierLabel = customChoiceLabel;
        countdownPrefix = matchTimePrefix;
        // countdownMiddle and eventSeparator share " còn ", which has spaces at both ends.
        countdownMiddle = eventSeparator = remainingInfix;
        primaryStatName = counterBoostLabel;
        secondaryStatName = counterReduceLabel;
        infoText = topUpPointsDescription;
        helpTitle291 = bigStoneText;
        fourthBonusName = myobokuTokenText;
        helpTitle292 = smallSilverBarText;
        firstBonusName = kazekageTokenText;
        secondBonusName = tsuchikageTokenText;
        thirdBonusName = mizukageTokenText;
        noTrainingText = needEquipAndGemText;
        noZoneText = noneYetText;
        namePrefix = accountPrefix;
        displayNamePrefix = characterPrefix;
        infoPrefix = versionPrefix2;
        extraCategoryTitle = hokageCloakLabel;
        teamOneText = duelTitle;
        silencedText = vendettaTitle;
        keyLeftLabel = fixedMoveLabel;
        keyRightLabel = customMoveLabel;
        primaryOption = exchangeTokenLabel;
        alternateOption = changeElementLabel;
        noTitleText = cloakTitleLabel;
        helpTitle293 = mediumSilverBarText;
        noUpgradeLabel = incompleteSetText;
        upgradeBonusSuffix = ignoreResistSuffix;
        upgradeBonusLabel = increaseLabel;
        allTeamsName = recommendedLabel;
        optionsTitle = optimizeSettingsLabel;
        unlockSuffix = maxLevelText;
        requiredLabel = needWord;
        timesLabel = inlayGemWord;
        shortageLabel = wastefulUseText;
        dailyTaskText = dailyQuestLabel;
        travelLockedMessage = autoFindHint;
        goButtonText = findNpcLabel;
        cannotTravelMessage = needClassText;
        confirmTitle = switchAccountConfirm;
        quantityTitle = useItemLabel;
        useQuantityLabel = useManyLabel;
        invalidQuantityText = invalidUseCountText;
        offlineText = maintenanceLabel;
        onlineText = goodLabel;
        eventNotStartedMessage = npcNotFoundText;
        alreadyAtEventMessage = tsunadeNearbyText;
        shopsClosedMessage = masterNotFoundText;
        alreadyAtShopMessage = masterNearbyText;
        descriptionPrefix = useToReceiveText;
        colorKeyPrefix = titleLabel;
        inactiveMessage = topEventClosedText;
        // The three status aliases keep the "c#" prefix of their sources.
        timeNotStarted = upcomingStatusText;
        timeExpired = endedStatusText;
        timeActive = ongoingStatusText;
        optionMenuTitle = rankPerkText;
        emptyLabel = noPromotionText;
        bagHint = highSecretRewardHint;
        helpTitle294 = largeSilverBarText;
        helpTitle295 = smallVitalityFlaskText;
        helpTitle296 = mediumVitalityFlaskText;
        helpTitle297 = largeVitalityFlaskText;
        helpTitle298 = smallLockedGoldText;
        helpTitle299 = mediumLockedGoldText;
        helpTitle300 = largeLockedGoldText;
        prefix12 = vitalityPrefix;
        accentKeyboardText = autoFollowLabel;
        slot8Hint = worldChatCostText;
        mergeHint = needTwoCostumesText;
        mergeCostFormat = goldFeeHint;
        mergeBusyText = mergeSuccessText;
        mergeNoteTop = costumeDefaultHintLine1;
        mergeNoteBottom = costumeDefaultHintLine2;
        composeTitle = putCostumeToSplitText;
        composeWaitText = splitSuccessText;
        composeGuideText = onlyMergedCostumeText;
        levelHint = extraDeductText;
        levelHint2 = silverAfterSaleText;
        optionSixLabel = itemLevelLabel;
        // desktopModeOption and fullscreenLabel both hold the direct-key-input text.
        desktopModeOption = fullscreenLabel = directKeyInputLabel;
        // listCountLabel and mailCountText share the quantity prefix, trailing space included.
        listCountLabel = mailCountText = quantityPrefix;
        itemGridTitle = luckLabel;
        mailCountSuffix = mailLimitNote;
        storageInfoLine1 = elixirTransferNote1;
        storageInfoLine2 = elixirTransferNote2;
        storageInfoLine3 = elixirTransferNote3;
        storageInfoLine4 = elixirTransferNote4;
        extraChargeFormat = countInfix;
        keyboardLabel = idleSupportLabel;
        // removeListingLabel and removeSelectedText hold the short delete word.
        removeListingLabel = removeSelectedText = removeLabel;
        registrationTitle = registerAccountTitle;
        slot7Hint = crossServerChatCostText;
        supportItemHint = enhanceCharmHint;
        levelTaskText = findLostChildLabel;
        gridResetLabel = playAgainLabel;
        countdownNotice = reconnectCountdownText;
        infoLine4 = securityCodeLabel;
        infoLine1 = lockChestHint;
        acceptText = forgotCodeLabel;
        declineText = activateLabel;
        middleButtonText = unlockLabel;
        altCaption = unlockedLabel;
        lastButtonText = deleteCodeLabel;
        closeText = rememberDeviceLabel;
        infoLine2 = lockCharacterHint;
        infoLine3 = lockClanHint;
        messagePrefix = depositLabel;
        // amountPromptFormat and inputHintFormat share a prompt that keeps a '#' marker.
        amountPromptFormat = inputHintFormat = enterAmountPrompt;
        removePendingText = clearInvitesLabel;
        allOptionLabel = splitAllLabel;
        defaultText14 = damageDodgeLabel;
        exitModeLabel = leavePlaceLabel;
        resultTitle = arenaLabel;
        joinLabel = spectateLabel;
        resultHeader = betSilverLabel;
        eventAlertText = noHpPotionText;
        itemAlertText = noMpPotionText;
        bossAlertText = noFoodText;
        equipTabLabel = refineLabel;
        slotTitleLabel = putRefineItemsText;
        tierSlotLabel = refineStoneText;
        equipLabel = refineButtonLabel;
        pendingLabel = equipRefinedText;
        hintLine1 = refineOneLineHint;
        hintLine2 = refineRandomHint;
        unequipLabel = continueLabel;
        confirmPromptText = claimAllMailConfirm;
        eventUnavailableMessage = tailedBeastEventDescription;
        ownerCountFormat = partyCountLabel;
        hintLine3 = refineMaxHint;
        paidActionLabel = unlockLimitLabel;
        firstUseOption = advancedBookText;
        secondUseOption = superBookText;
        confirmBackToMenu = logoutConfirm;
        quickActionLabel = summonLabel;
        specialActionLabel = susanoLabel;
        specialActionAltLabel = sixPathsLabel;
        // From here on the targets are arrays, so each alias and its source are one object: an
        // element write through either is seen through both.
        guideEntries = guideTable;
        promptLines = accountFieldLabels;
        // leftSlotLabels and skillTitle share armorSlotNames. The next line makes rightSlotLabels
        // and tabNamesOpen share weaponSlotNames.
        leftSlotLabels = skillTitle = armorSlotNames;
        rightSlotLabels = tabNamesOpen = weaponSlotNames;
        bottomSlotLabels = extraSlotNames;
        pickerOptions = classFilterNames;
        feeOptions = durationOptions;
        gridLabels = chatChannelNames;
        channelLabels = chatTabNames;
        statLabels = statNames = attackStatNames;
        extraStatLabels = defenseStatNames;
        cellLabels = crystalGemWords;
        classTitles = classDescriptions;
        // Four names share medicineShopNames, and the next two lines spread the grocery and
        // restaurant pairs over further names.
        firstShopTitles = stoneTitle2 = tabNamesAll = medicineShopNames;
        secondShopTitles = stoneTitle1 = groceryShopNames;
        stoneTitle3 = thirdShopTitles = restaurantShopNames;
        craftTitle = tabNamesRare = accessoryCategoryNames;
        // Five names share elementNames. An element write through any one of them changes what all
        // five show.
        gradeNames = rankNames = relationTitle = tabNamesSpecial = elementNames;
        timeUnits = unitLabels = currencyNames;
        accessoryTitle = toolSlotNames;
        // Five names share forgeTabNames. None of them points at forgeTabNamesFull.
        menuTitles = screenTitles = stoneTitle5 = tabLabels = upgradeTitles = forgeTabNames;
        squadTitle = goldShopTabs;
        remainingTexts = expiryStateNames;
        buttonLabels = shellGameLabels;
        wheelLabels = blessingLabels;
        infoLabels = memberLabels = partyMenuLabels;
        menuOptionLabels = deathOptions;
        tabNames = autoSettingTabs;
        // craftButton and moneyFormat are declared among the early fields but get their values
        // only here. Until this line they are null.
        craftButton = craftLabel;
        moneyFormat = silverFeeHint;
        bonusTypeNames = hokagePointNames;
        channelOptionLabels = chatSettingOptions;
        tabNamesExtra = rankingEventTabs;
        altTabNames = weeklyRankingTabs;
        // Three names share appearanceTabs.
        sideSlotLabels = slotLabelTexts = slotLabels = appearanceTabs;
        rankIcons = ramOptions;
        // settingTitles and titles share settingsMenu. mainMenuItems copied two of its entries
        // earlier, so later writes to settingsMenu do not reach it.
        settingTitles = titles = settingsMenu;
        // actionMenuItems and mainMenuItems are one array.
        actionMenuItems = mainMenuItems;
        materialLevelOptions = upgradeItemsText = stoneLevelFilters;
        checkLabels = autoPickOptions;
        filterAllLabel = battlefieldLabels;
        filterTypeLabel = villageFilterNames;
        rankOptions = goldAmountOptions;
        title = secretExchangeTabs;
        socialTitle = relationTabs;
        socialTabLabels = partyTabs;
        specialShopTitles = tokenNames;
        // These six lines alias the address-term arrays, each female-first, under the
        // punctuation-named fields.
        starWords = youAddressCapital;
        ampersandWords = youAddressLower;
        caretWords = seniorAddressCapital;
        percentWords = seniorAddressLower;
        tildeWords = siblingAddressTerms;
        underscoreWords = teacherAddressTerms;
        // Three names share systemMenuItems.
        menuNames = settingLabels = settingsMenuOptions = systemMenuItems;
        equipTabLabels = characterBackupTabs;
        scheduleTitle = activityTabs;
        optionMenuItems = rankPerks;
        rankingTabs = eventCategoryTabs;
        chestTitle = menuOptions = wheelTitle = chestTabs;
        sellLabels = weeklyRankingNames;
        travelChoices = masterLevelNames;
        eventNames = activityNames;
        optionTabs = displaySettingTabs;
        resolutionTexts = resolutionOptions;
        autoToggleTexts = wideViewTexts;
        teamNotes = newsTags;
        levelOptions = hpPotionOptions;
        chanceOptions = attackRangeOptions;
        itemLabels = shortcutActionNames;
        speedOptions = stoneMergeOptions;
        levelNames = stonePickOptions;
        extraOptions = equipPickOptions;
        storageTitle = elixirTabs;
        prizeNames = blessingRewardNames;
        keyboardOptionsDesktop = idleRestartOptions;
        keyboardOptionsMobile = screenModeOptions;
        classTitlesAlt = classDescriptionsAlt;
        // This is the last alias. After it, every screen name declared in the class has been set
        // except those no line here assigns, such as maxGoldError and hiddenNote.
        rowSlotLabels = collectionTabs;
    }

    /**
     * rsaLabel is private, so this accessor is the only way to read it from outside. The other
     * texts are plain public fields.
     */
    public static String getText406() {
        // Returns what decrypt gave during the latest initTexts run. The value is not recomputed
        // per call, and a rerun of initTexts replaces it.
        return rsaLabel;
    }

    // On iOS, swaps the first listed text found in s for its replacement.
    public static String fixIosText(String s) {
        // Gdx.app is set by the libGDX backend when the application starts. On any platform other
        // than iOS, the input, null included, comes back unchanged without being examined.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            // The loop walks characterNames from index 0, so the earliest listed name found in s
            // wins, and at most one name is replaced per call. For example, "Chiyo và Ebisu"
            // becomes "Chirio và Ebisu", and Ebisu is left as it was.
            for (int i = 0; i < characterNames.length; i++) {
                // contains is a plain, case-sensitive substring test with no word boundaries:
                // "karui" at index 4 does not match "Karui", and a short name matches inside any
                // longer word that holds it. On iOS, a null s throws NullPointerException here.
                if (s.contains(characterNames[i])) {
                    // replaceAll reads its first argument as a regular expression. Every listed
                    // name is only letters and spaces, so each matches literally, and no
                    // replacement contains '$' or '\', so each is inserted as written. All
                    // occurrences of that one name change: "Pain, Pain" becomes "Pychain,
                    // Pychain".
                    return s.replaceAll(characterNames[i], characterNamesRomanized[i]);
                }
            }
        }
        // Reached on platforms other than iOS, and on iOS when no listed name occurs in s. The
        // same reference is returned, not a new string.
        return s;
    }
}
